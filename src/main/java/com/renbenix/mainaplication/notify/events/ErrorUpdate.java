/*
 * Plain event holder for an error's time, title, message, detail and a status-change listener.
 */
package com.renbenix.mainaplication.notify.events;

import com.renbenix.mainaplication.inf.IOnStatusChange;

public class ErrorUpdate {
    public long timestamp;
    public String title;
    public String message;
    public String detail;
    public IOnStatusChange statusListener;
}
