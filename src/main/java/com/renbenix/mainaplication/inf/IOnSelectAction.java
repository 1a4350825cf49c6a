/*
 * Callback for a selection, passing the chosen key and value.
 */
package com.renbenix.mainaplication.inf;

public interface IOnSelectAction {
    void onSelect(String key, String value);
}
