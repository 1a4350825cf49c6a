/*
 * Plain mutable record holder: id, title, content, times, type, extra, and device MAC, name and
 * room.
 */
package com.renbenix.mainaplication.db.models;

public class RecordModel {
    public int recordId;
    public String title;
    public String content;
    public String time;
    public String type;
    public String extra;
    public long timestamp;
    public String mac;
    public String deviceName;
    public String deviceRoom;
}
