/*
 * Reports a mode change as a single on or off flag.
 */
package com.renbenix.mainaplication.inf;

public interface IOnModeChangListen {
    void onModeChanged(boolean onoff);
}
