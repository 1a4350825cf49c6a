/*
 * Keeps one lazily created User with a mobile number and an account, which updateFromMap
 * overwrites field by field from a string-keyed map.
 */
package com.renbenix.mainaplication.util;

import java.util.Map;

public class User {
    private String mobile;
    private String account;
    private static User instance;
    private User(){}
    public static User getInstance(){
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void updateFromMap(Map<String, Object> map) {
        // A key mapped to null clears the field, and a value that is not a String throws
        // ClassCastException.
        if (map.containsKey("mobile")) {
            this.mobile = (String) map.get("mobile");
        }
        if (map.containsKey("account")) {
            this.account = (String) map.get("account");
        }
    }
}
