/*
 * An air sensor that meets the air-sensor interface with placeholder readings: the temperature,
 * humidity, PM2.5, CO2, formaldehyde, VOC and PM10 getters each return -1. updateEndpoint only
 * passes the endpoint to logEndpointInfo, so endpoint data is logged but never stored as a
 * reading.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroAirSensor extends TalletroDevice implements IAirSenserDevice {
    public TalletroAirSensor(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_AIR_SENSOR);
    }

    public TalletroAirSensor(String cfg) {
        super(cfg);
    }

    @Override
    public int getTemperature() {
        return -1;
    }

    @Override
    public void updateEndpoint(DeviceEPInfo ep) {
        logEndpointInfo(ep);
    }

    @Override
    public int getHumidity() {
        return -1;
    }

    @Override
    public int getPm25() {
        return -1;
    }

    @Override
    public int getCo2() {
        return -1;
    }

    @Override
    public int getFormaldehyde() {
        return -1;
    }

    @Override
    public int getVoc() {
        return -1;
    }

    @Override
    public int getPm10() {
        return -1;
    }


}
