/*
 * Callback for a dialog's confirm action, delivering a key and its value.
 */
package com.renbenix.mainaplication.inf;

public interface DialogOkOnclickListener {
    void onOk(String key, String value);

}
