/*
 * Receives each warning as an ErrorUpdate event.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.notify.events.ErrorUpdate;

public interface IWarningListener {
    void onWarning(ErrorUpdate errorUpdate);
}
