/*
 * Selection callback that adds an onEnd signal to the key and value selection.
 */
package com.renbenix.mainaplication.inf;

public interface IOnSelectActionWithEnd extends IOnSelectAction {
    void onEnd();
}
