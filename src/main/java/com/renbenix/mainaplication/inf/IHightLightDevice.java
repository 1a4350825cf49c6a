package com.renbenix.mainaplication.inf;

public interface IHightLightDevice extends ISwitchDevice{
    // get color temp, 0 to 1
    float getColorTemperature();

    // get brightness, 0 to 1
    public float getBrightness();

    /**
     * The level is a decimal string from "0" to "1", e.g. "0.45".
     */
    void setBrightness(String brightness);

    //set color temp, same form as setBrightness
    void setColorTemperature(String colorTemperature);
}
