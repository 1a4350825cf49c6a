/*
 * Holds one day entry for a list: title, date, subtitle, count and selection.
 */
package com.renbenix.mainaplication.db.models;

public class DayRecordItem {

    public String title;
    public String date;
    public String subtitle;
    public int count;
    public boolean selected;

    /**
     * The date argument goes into title, not date; date, subtitle and count keep their defaults.
     */
    public DayRecordItem(String date, boolean selected) {
        super();
        this.selected = selected;
        this.title = date;
    }
}
