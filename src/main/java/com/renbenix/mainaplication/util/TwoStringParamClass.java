/*
 * Mutable public pair of two strings, stored exactly as the constructor receives them.
 */
package com.renbenix.mainaplication.util;

public class TwoStringParamClass {
    public String first;
    public String second;

    public TwoStringParamClass(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
