/*
 * Maps each appliance type to an on icon, an off icon, a control fragment class and an optional
 * detail fragment class, and builds those fragments by reflection. createFragment looks up a
 * public constructor taking one ElericApliace and calls it with the given appliance.
 * createDetailFragment does the same with the detail class and falls back to the control class
 * when the detail class is null. A reflection failure, or a type with no class at all, gives null.
 * getNameRes maps groups of types onto shared name strings, with a default for the rest.
 */
package com.renbenix.mainaplication.util;

import android.support.v4.app.Fragment;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.ACFragment;
import com.renbenix.mainaplication.fragment.AboutAirFragment;
import com.renbenix.mainaplication.fragment.CameraFragment;
import com.renbenix.mainaplication.fragment.CurtainControllerFragment;
import com.renbenix.mainaplication.fragment.CurtainFragment;
import com.renbenix.mainaplication.fragment.FrigeFragment;
import com.renbenix.mainaplication.fragment.HFControlACFragment;
import com.renbenix.mainaplication.fragment.HFControlMusicFragmet;
import com.renbenix.mainaplication.fragment.HFControlOtherFragment;
import com.renbenix.mainaplication.fragment.HFControlTVFragment;
import com.renbenix.mainaplication.fragment.HFControlTopBox;
import com.renbenix.mainaplication.fragment.LightControllerFragment;
import com.renbenix.mainaplication.fragment.LightSetActionFragment;
import com.renbenix.mainaplication.fragment.MulitySwitchControllerFragment;
import com.renbenix.mainaplication.fragment.MulitySwitchSelectFragment;
import com.renbenix.mainaplication.fragment.OvenFragment;
import com.renbenix.mainaplication.fragment.PickerNotificationFragment;
import com.renbenix.mainaplication.fragment.SwitchControllerFragment;
import com.renbenix.mainaplication.fragment.WashMachineFragment;
import com.renbenix.mainaplication.fragment.WaterHeaterFragment;
import com.renbenix.mainapp.R;

import java.lang.reflect.Constructor;

/**
 * 
 * 1.电器的类型以及 其开关状态对应的icon
 * 2.根据类型，定义了两种fragment, fragment和detailFragment,
 * detailFragment 未定义时使用 fragment
 *
 */
public enum ElericApliasType 
{ 
	/**
	 * HF and RF share the same icons and control page, and neither has a detail page.
	 */
	HF (R.drawable.eleric_bg_hf_normal, R.drawable.eleric_bg_hf_offline,HFControlOtherFragment.class,null),
	RF (R.drawable.eleric_bg_hf_normal, R.drawable.eleric_bg_hf_offline,HFControlOtherFragment.class,null),
	
	SWITCH(R.drawable.eleric_bg_switch_on, R.drawable.eleric_bg_switch_off,SwitchControllerFragment.class,null),
	/**
	 * Both multi-switch types open the controller page normally and the select page as their
	 * detail.
	 */
	MULITY_SWITCH(R.drawable.eleric_bg_switch_on, R.drawable.eleric_bg_switch_off,MulitySwitchControllerFragment.class,MulitySwitchSelectFragment.class),
	MULITY_SWITCH_ITEM(R.drawable.eleric_bg_switch_on, R.drawable.eleric_bg_switch_off,MulitySwitchControllerFragment.class,MulitySwitchSelectFragment.class),
	
	LIGHT(R.drawable.eleric_bg_light_on, R.drawable.eleric_bg_light_off,SwitchControllerFragment.class,null),	
	/**
	 * Unlike LIGHT, this type has its own controller page and a separate action-setting detail
	 * page.
	 */
	LIGHT_CONTROLLER(R.drawable.eleric_bg_light_on, R.drawable.eleric_bg_light_off,LightControllerFragment.class,LightSetActionFragment.class),
	
	CURTAIN(R.drawable.eleric_bg_curtain_on, R.drawable.eleric_bg_cuitain_off,CurtainControllerFragment.class,CurtainFragment.class),
	/**
	 * Types with a null control class and no detail class, namely SENSOR, INDUTION, LOCKS, OTHERS
	 * and HEATING, get null from both create methods.
	 */
	SENSOR(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,null,null),
	
	INDUTION(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,null,null),
	AIR_SENSOR(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,AboutAirFragment.class,null),
	CAMERAS(R.drawable.eleric_bg_carmer_on, R.drawable.eleric_bg_carmer_off,CameraFragment.class,null),
	
	
	LOCKS(R.drawable.eleric_bg_lock_on, R.drawable.eleric_bg_lock_off,null,null),
	OTHERS(R.drawable.eleric_bg_curtain_on, R.drawable.eleric_bg_cuitain_off,null,null),
	
	TV(R.drawable.eleric_bg_tv_on, R.drawable.eleric_bg_tv_off,HFControlTVFragment.class,null), 
	AC(R.drawable.eleric_bg_ac_on, R.drawable.eleric_bg_ac_off,HFControlACFragment.class,null), 
	TOPBOX(R.drawable.eleric_bg_topbox_on, R.drawable.eleric_bg_topbox_off,HFControlTopBox.class,null), 
	MUSICBOX(R.drawable.eleric_bg_musicbox_on, R.drawable.eleric_bg_musicbox_off,HFControlMusicFragmet.class,null),  
	HEATING(R.drawable.eleric_bg_heating_on, R.drawable.eleric_bg_heating_off,null,null),
	/**
	 * The *_SWITCH types reuse the device icons but open the plain switch page instead of the
	 * remote-control page.
	 */
	TV_SWITCH(R.drawable.eleric_bg_tv_on, R.drawable.eleric_bg_tv_off,SwitchControllerFragment.class,null), 
	AC_SWITCH(R.drawable.eleric_bg_ac_on, R.drawable.eleric_bg_ac_off,SwitchControllerFragment.class,null), 
	TOPBOX_SWITCH(R.drawable.eleric_bg_topbox_on, R.drawable.eleric_bg_topbox_off,SwitchControllerFragment.class,null), 
	MUSICBOX_SWITCH(R.drawable.eleric_bg_musicbox_on, R.drawable.eleric_bg_musicbox_off,SwitchControllerFragment.class,null),  
	/**
	 * From here on, each type reuses the sensor icons whatever kind of device it is.
	 */
	HF_AGAIN(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,HFControlOtherFragment.class,null),
	WATER_HEATER_REAL(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,WaterHeaterFragment.class,null),
	WASH_MACHINE(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,WashMachineFragment.class,null),
	FRIAGE(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,FrigeFragment.class,null),
	OVEN(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,OvenFragment.class,null),
	AC2(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,ACFragment.class,null),

	PICKERNOTIFICATION(R.drawable.eleric_bg_senser_on, R.drawable.eleric_bg_sensor_off,PickerNotificationFragment.class,null);
	
	/**
	 * These initial values are always replaced, because every constant passes both icons to the
	 * constructor.
	 */
	private int onIconRes = R.drawable.eleric_bg_hf_normal;
	private int offIconRes = R.drawable.eleric_bg_hf_offline;
	/**
	 * A raw Class: it must name a Fragment subclass with a public (ElericApliace) constructor, or
	 * creation throws inside the try and the caller gets null.
	 */
	private final Class fragmentClass;
	private final Class detailFragmentClass;
	
	
	
	private ElericApliasType(int onIconRes,int offIconRes,Class fragment,Class detailFragmentClass)
	{
		this.offIconRes = offIconRes;
		this.onIconRes = onIconRes;
		this.fragmentClass = fragment;
		this.detailFragmentClass = detailFragmentClass;
	}
	

	/**
	 * 切换到fragment页面，通过传入elericApliace
	 * @param elericApliace
	 * @return 创建的 Fragment，失败时为 null
	 */
	public Fragment createFragment(ElericApliace elericApliace){
		Fragment f = null;
		// The signature searched for is exactly one parameter of type ElericApliace.
		Class[] c=new Class[]{ElericApliace.class};
		Class fragment = getFragmentClass();
		if(fragment!=null){

			try{
				// c holds a single non-null class, so each pass only logs its name and the null
				// branch is not taken.
				for(Class a:c){
					if(a==null)
					{
						LogManager.e(" c ＝＝ null ");
					
						return null;
					}
					else
					{ 
						LogManager.e(a.getName());
					}					
				}

				// getConstructor finds only public constructors; if there is no match it throws
				// NoSuchMethodException, which the catch below absorbs.
				Constructor constructor=fragment.getConstructor(c);
				LogManager.e(getFragmentClass().getName());
				// If the fragment's constructor itself throws, newInstance wraps the error in
				// InvocationTargetException. A cast to Fragment that fails throws
				// ClassCastException; both leave f null.
				f=(Fragment) constructor.newInstance(elericApliace);
			}catch(Exception e){
				// The exception is only logged; f keeps its initial null, and the caller gets no
				// other sign of the failure.
				LogManager.printStackTrace(e);			
			}
		}
		return f;
	}
	
	


	/**
	 * 创建 detailFragment 页面，未定义 detailFragment 时使用 fragment
	 * @param elericApliace
	 * @return 创建的 Fragment，失败时为 null
	 */
	public Fragment createDetailFragment(ElericApliace elericApliace){
		Fragment f = null;
		Class[] c=new Class[]{ElericApliace.class};
		Class fragment = getDetailFragmentClass();
		// With no detail class, the detail page is the control page, so MULITY_SWITCH gets
		// MulitySwitchSelectFragment here and TV gets HFControlTVFragment.
		if(fragment==null)
		fragment=getFragmentClass();
		if(fragment!=null){

			try{
				for(Class a:c){
					if(a==null)
					{
						LogManager.e(" c ＝＝ null ");
					
						return null;
					}
					else
					{ 
						LogManager.e(a.getName());
					}					
				}

				Constructor constructor=fragment.getConstructor(c);
				// Logs the control class name even when the detail class is the one being built.
				LogManager.e(getFragmentClass().getName());
				f=(Fragment) constructor.newInstance(elericApliace);
			}catch(Exception e){
				LogManager.printStackTrace(e);			
			}
		}
		return f;	
	}
	
	/**
	 * The control page of createFragment, for callers that show it inside their own page.
	 */
	public Fragment createControlFragment(ElericApliace elericApliace){
		// Delegates straight to createFragment, so it never uses the detail class.
		return createFragment(elericApliace);
	}

	public int getOnIconRes() {
		return onIconRes;
	}

	/**
	 * The background of the type's icon: the on icon.
	 */
	public int getBackgroundRes() {
		// Returns the same drawable as getOnIconRes.
		return onIconRes;
	}

	/**
	 * The string resource naming the type.
	 */
	public int getNameRes() {
		// Several types share one string. For example, AC2 gives device_ac like AC. Types not
		// listed, such as CURTAIN, SENSOR, CAMERAS, OVEN and PICKERNOTIFICATION, fall through to
		// eleric_apliace.
		switch (this) {
			case TV: case TV_SWITCH: return R.string.device_tv;
			case AC: case AC_SWITCH: case AC2: return R.string.device_ac;
			case TOPBOX: case TOPBOX_SWITCH: return R.string.device_topbox;
			case MUSICBOX: case MUSICBOX_SWITCH: return R.string.device_music;
			case HF: case RF: case HF_AGAIN: return R.string.ir_device;
			case SWITCH: case MULITY_SWITCH: case MULITY_SWITCH_ITEM: return R.string.device_switch;
			case LIGHT: case LIGHT_CONTROLLER: return R.string.device_droplight;
			case AIR_SENSOR: return R.string.air_sensor_device;
			case LOCKS: return R.string.device_door;
			case HEATING: return R.string.device_heating;
			case WATER_HEATER_REAL: return R.string.device_waterheater;
			case WASH_MACHINE: return R.string.device_washmachine;
			case FRIAGE: return R.string.device_friage;
			default: return R.string.eleric_apliace;
		}
	}
	public int getOffIconRes() {
		return offIconRes;
	}
	
	
	public int getUnableIconRes()
	{
		// The same disabled drawable is returned for every type, whatever icons it was built with.
		return R.drawable.eleric_bg_unable;
	}
	

	public Class getFragmentClass() {
		return fragmentClass;
	}


	public Class getDetailFragmentClass() {
		return detailFragmentClass;
	}

	}
