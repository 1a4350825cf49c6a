/*
 * Models an air-sensor appliance whose readings come from its owner device, viewed as an
 * IAirSenserDevice. While the appliance is connected, onClick, getAirQualityValue and
 * getSensorValues each refresh the cached sensorDevice from owerDevice. When it is not connected,
 * the last two fall back to the last cached device. getAirQualityValue reduces the readings to one
 * number, and getSensorValues turns them into labelled ValueBean rows for display; -1 means a
 * reading is absent.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.NewApliaceContentActivity;
import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class AirSensorApliace extends ElericApliace {

	private IAirSenserDevice sensorDevice;
	private List<ValueBean> values = new ArrayList<ValueBean>();
	static final int[] noiseLevelStrings = new int[] { R.string.quiet, R.string.normal,
		R.string.clamorous};
	private static final int[] lightLevelStrings = new int[] { R.string.dark,
			R.string.dim, R.string.normal, R.string.bright };
	private static final int[] airQualityStrings = new int[] { R.string.excellent,
			R.string.good, R.string.normal, R.string.bad };
    
	/**
	 * Runs the base init() before init(deviceObjs), so device data is applied over the defaults;
	 * the public two-argument constructor then adds init(deviceObjs, type).
	 */
	private AirSensorApliace(DeviceObjs deviceObjs) {
		super(ElericApliasType.AIR_SENSOR.name());
		init();
		deviceType = ElericApliasType.AIR_SENSOR.name();
		init(deviceObjs);
	}

	public AirSensorApliace(DeviceObjs deviceObjs, ElericApliasType type) {
		this(deviceObjs);
		init(deviceObjs, type);
	}
    
	
	public AirSensorApliace(){
		super(ElericApliasType.AIR_SENSOR.name());
		init();
		
		deviceType = ElericApliasType.AIR_SENSOR.name();
	}

	@Override
	public boolean getStatus() {

		return true;
	}

	/**
	 * The owning device's description, or empty when no device is registered for getMac().
	 */
	@Override
	public String getDescrbtion() {
		DeviceObjs ownerDevice = ThirdPartDeviceManager.getInstance().getDevice(getMac());
		return (ownerDevice != null ? ownerDevice.getDescription() : "")
				+ " "
				+ MyApplication.context.getString(R.string.air_sensor_device);
	}

	@Override
	public void onClick(Activity activity) {
		// Opens the content screen only when connected, passing this appliance's id as the
		// elericID extra; otherwise the click does nothing.
		if(isConnect()){
			sensorDevice = (IAirSenserDevice) (owerDevice);
			Intent intent = new Intent();
			intent.setClass(activity, NewApliaceContentActivity.class);
			intent.putExtra("elericID", getId());
			activity.startActivity(intent);
		}
	}
	public int getAirQualityValue(){
		if(isConnect()){
			sensorDevice = (IAirSenserDevice) (owerDevice);
		}
		// When not connected, this uses the cached sensorDevice from an earlier connected call,
		// if there was one.
		if(sensorDevice == null){
			return -1;
		}
		// Prefers getPm25. Otherwise it takes the larger of getPm2d5 and getVoc when both exist,
		// or whichever one exists. For example, pm25 -1, pm2d5 2 and voc 3 give 3, and -1 is
		// returned when none is present.
		if(sensorDevice.getPm25() != -1){
		return sensorDevice.getPm25();
		}
		else if(sensorDevice.getPm2d5() != -1 && sensorDevice.getVoc() != -1){
			return Math.max(sensorDevice.getPm2d5(), sensorDevice.getVoc()) ;
		}
		else if(sensorDevice.getPm2d5() != -1){
			return sensorDevice.getPm2d5();
		}
		else if(sensorDevice.getVoc() != -1){
			return sensorDevice.getVoc();
		}else 
		return -1;
	}
	
	public  ArrayList<ValueBean> getSensorValues() {
		if(isConnect()){
			sensorDevice = (IAirSenserDevice) (owerDevice);
		}
		ArrayList<ValueBean> values = new ArrayList<ValueBean>();
		ValueBean bean;
		// If no sensor was ever cached, a toast is shown and an empty list is returned.
		if(sensorDevice == null){
			DialogInfo.showToast(MyApplication.context.getString(R.string.unknownerror));
		}else{
			// Temperature and humidity rows are always added; the remaining rows are skipped when
			// their reading is -1.
			bean = new ValueBean();
		    int temperatureValue = sensorDevice.getTemperatureValue();
			bean.setTitle(MyApplication.context.getString(R.string.temperature));
			bean.setIconRes(R.drawable.ic_temperature);
			bean.setLabel("" + temperatureValue);
			values.add(bean);
			bean = new ValueBean();
            int humidityValue = sensorDevice.getTemperature();
			bean.setTitle(MyApplication.context.getString(R.string.humidity));
			bean.setIconRes(R.drawable.ic_water);
			bean.setLabel("" + humidityValue);
			values.add(bean);
			bean = new ValueBean();
			int airQuality = sensorDevice.getPm2d5();
			if(airQuality != -1){
				// The level picks one of four quality labels by remainder and expects a
				// non-negative value; for example 5 % 4 = 1 selects the second label.
				int x = (airQuality) % 4;
				bean.setTitle(MyApplication.context.getString(R.string.pm2d5));
				bean.setIconRes(R.drawable.ic_volatilize);
				bean.setLabel(MyApplication.context.getString(airQualityStrings[x]));
				values.add(bean);
				
			}
			bean = new ValueBean();
			int gasLevel = sensorDevice.getVoc();
			if(gasLevel != -1){
				int y = (gasLevel) % 4;
				bean.setTitle(MyApplication.context.getString(R.string.voc));
				bean.setIconRes(R.drawable.ic_volatilize);
				bean.setLabel(MyApplication.context.getString(airQualityStrings[y]));
				values.add(bean);
				
			}
			bean = new ValueBean();
			int noiseLevel = sensorDevice.getNoise();
			if(noiseLevel != -1){
				// Noise and light are shown as raw numbers rather than mapped to labels.
				int z = (noiseLevel) ;
				bean.setTitle(MyApplication.context.getString(R.string.noise));
				bean.setIconRes(R.drawable.ic_volatilize);
				bean.setLabel("" + z);
				values.add(bean);
				
			}
			bean = new ValueBean();
		    int lightLevel = sensorDevice.getHumidity();
			int w = (lightLevel) ;
			if(lightLevel != -1){
				bean.setTitle(MyApplication.context.getString(R.string.device_light));
				bean.setIconRes(R.drawable.ic_volatilize);
				bean.setLabel("" + w);
				values.add(bean);
			}
		}
		return values;
		
	}

}
