/*
 * Serializable record for one socket entry: uid, password and model strings, a long time and an
 * int status, each with an unchecked getter and setter.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class Socket implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = -7550377719522911080L;
    private String uid;
    private String password;

    private String model;

    private long time;

    private int status;

    public String getModel() {
        return model;
    }

    public String getPassword() {
        return password;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Output includes the password exactly as stored, next to uid and model.
        return "Socket [uid=" + uid + ", password=" + password + ", model="
                + model + ", time=" + time + ", status=" + status + "]";
    }
}
