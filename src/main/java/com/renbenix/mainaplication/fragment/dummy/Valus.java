/*
 * Immutable holder pairing a name with an int value and a Class object.
 */
package com.renbenix.mainaplication.fragment.dummy;

public class Valus {

    public final String name;
    public final int value;
    public final Class type;

    public Valus(String name, int value, Class v) {
        this.name=name;
        this.value = value;
        type=v;
    }
}
