package com.renbenix.mainaplication.inf;

public interface IHightLightDevice extends ISwitchDevice{
    // get color temp
    float getColorTemperature();

    // get brightness
    public float getBrightness();

    //set color
    void setColor(String color);

    /**
     * Takes an explicit on/off, while the inherited open and shutdown split this into two calls.
     */
    void setPowerState(boolean on);

    void setScene(String scene);


}
