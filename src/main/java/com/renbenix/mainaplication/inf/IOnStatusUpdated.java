/*
 * Single query telling whether a status has been updated.
 */
package com.renbenix.mainaplication.inf;

public interface IOnStatusUpdated {
    boolean isUpdated();
}
