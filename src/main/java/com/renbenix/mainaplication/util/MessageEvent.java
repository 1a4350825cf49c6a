/*
 * Holds one final message string, set once by the constructor.
 */
package com.renbenix.mainaplication.util;

class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
