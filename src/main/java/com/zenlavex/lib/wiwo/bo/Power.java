/*
 * Serializable record for one power reading: w and time as longs and a uid string, set and read
 * through unchecked accessors and printed together by toString.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class Power implements Serializable {
    private static final long serialVersionUID = 1356166401383305643L;
    /**
     * Long, so large readings fit; it starts at 0 until setW is called.
     */
    private long w;
    private long time;
    private String uid;

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public long getW() {
        return w;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setW(long w) {
        this.w = w;
    }

    @Override
    public String toString() {
        return "Power [w=" + w + ", time=" + time + ", uid=" + uid + "]";
    }
}
