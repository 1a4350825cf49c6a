package com.renbenix.mainaplication.inf;

/* 空气传感器*/
public interface IAirSenserDevice {
    /**
     * Each reading comes back as a plain int; this interface fixes no units.
     */
    int getHumidity();

    int getTemperature();

    int getAirQuality();

    int getPm25();

    int getVoc();

    int getLight();

    int getNoise();
}
