/*
 * Static update and reset hooks; both bodies are empty, so calls do nothing.
 */
package com.renbenix.mainaplication.net;

public class DeviceInfo {
    public static void update(String deviceName, String operation, String state) {
    }

    public static void reset(){

    }
}
