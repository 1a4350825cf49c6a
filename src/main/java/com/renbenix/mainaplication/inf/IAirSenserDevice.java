package com.renbenix.mainaplication.inf;

/* 空气传感器*/
public interface IAirSenserDevice {
    /**
     * Each reading comes back as a plain int; this interface fixes no units. -1 means the device
     * gives no value for that reading, which is what the defaults below return. AirSensorApliace
     * shows getTemperature as humidity and getHumidity as light, and the implementors fill them
     * that way.
     */
    int getTemperature();

    int getPm25();

    default int getTemperatureValue() {
        return -1;
    }

    default int getHumidity() {
        return -1;
    }

    default int getAirQuality() {
        return -1;
    }

    /**
     * Particle level; AirSensorApliace shows it modulo 4 as an air quality word.
     */
    default int getPm2d5() {
        return -1;
    }

    /**
     * Gas level; shown like getPm2d5.
     */
    default int getVoc() {
        return -1;
    }

    default int getNoise() {
        return -1;
    }

    default int getCo2() {
        return -1;
    }

    default int getFormaldehyde() {
        return -1;
    }

    default int getPm10() {
        return -1;
    }
}
