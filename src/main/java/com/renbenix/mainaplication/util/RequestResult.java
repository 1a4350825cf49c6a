/*
 * Public holder for a result code, a message and Gson JsonObject data.
 */
package com.renbenix.mainaplication.util;

import com.google.gson.JsonObject;

public class RequestResult {
    public int code;
    public String message;
    public JsonObject data;
}
