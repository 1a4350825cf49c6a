/*
 * Serializable record for one scene: sceneIndex, sceneName and picId, set and read through
 * unchecked accessors. Fields start at 0 and null until set.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class Scene implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = -231878153078516787L;
    private int sceneIndex;
    private String sceneName;
    private int picId;

    public int getPicId() {
        return picId;
    }

    public int getSceneIndex() {
        return sceneIndex;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public void setSceneIndex(int sceneIndex) {
        this.sceneIndex = sceneIndex;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    @Override
    public String toString() {
        return "Scene [sceneIndex=" + sceneIndex + ", sceneName=" + sceneName
                + ", picId=" + picId + "]";
    }
}
