/*
 * Reports a device execution result as type, status code and description.
 */
package com.renbenix.mainaplication.inf;

public interface IOnDeviceExcuteListen {
    void onExecute(int type, int status, String description);
}
