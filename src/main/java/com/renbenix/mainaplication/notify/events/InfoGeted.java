/*
 * Event object that carries one info string, passed in through the constructor.
 */
package com.renbenix.mainaplication.notify.events;

public class InfoGeted{
    public InfoGeted(String info) {
        this.info = info;
    }
    public  String info;
}
