/*
 * Signals, with no arguments, that some data has changed.
 */
package com.renbenix.mainaplication.inf;

public interface IOnDataChangListen {
    void onDataChanged();
}
