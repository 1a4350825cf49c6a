/*
 * Status listener taking an int status; the constants name the values 0, 1, 2 and 999.
 */
package com.renbenix.mainaplication.inf;

public interface IOnStatusChange {
    int STATUS_0 = 0;
    int STATUS_1 = 1;
    int STATUS_2 = 2;
    int STATUS_999 = 999;

    void onStatusChanged(int status);

}
