/*
 * Keeps one enum constant per supported device class, each holding a category label, a display
 * description, an icon drawable and the DeviceObjs subclass that models it. The constructor stores
 * the four values once and the getters return them unchanged. createDevice is the route from a
 * constant back to a live object: it reflectively calls the subclass's String constructor with a
 * mac. The enum holds no mutable state, so every constant and its values are shared by all
 * callers.
 */
package com.renbenix.mainaplication.thirdpart;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.broadlink.BLA1;
import com.renbenix.mainaplication.thirdpart.broadlink.BLRM1;
import com.renbenix.mainaplication.thirdpart.broadlink.BLRM2;
import com.renbenix.mainaplication.thirdpart.broadlink.BLSPMINI;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HY10ASocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HY16ASocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYMagicBox;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYMulitySocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYSwtich1;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYSwtich2;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYXiaoU;
import com.renbenix.mainaplication.thirdpart.haier.HaierAC;
import com.renbenix.mainaplication.thirdpart.haier.HaierFrige;
import com.renbenix.mainaplication.thirdpart.haier.HaierKQHZ;
import com.renbenix.mainaplication.thirdpart.haier.HaierOven;
import com.renbenix.mainaplication.thirdpart.haier.HaierRSQ;
import com.renbenix.mainaplication.thirdpart.haier.HaierWashMachine;
import com.renbenix.mainaplication.thirdpart.huanteng.HTBulbs;
import com.renbenix.mainaplication.thirdpart.huanteng.HTCurtain;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorAccess;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HTIRSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HTNPress;
import com.renbenix.mainaplication.thirdpart.huanteng.HTRouter;
import com.renbenix.mainaplication.thirdpart.huanteng.HTTowers;
import com.renbenix.mainaplication.thirdpart.huanteng.HTWallSwitchs;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroDoorIndution;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroGasSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroIRIndution;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroParkSpaceSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroSmokeSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroWaterValve;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroAirSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind1ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind2ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind3ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind4Switch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBlindsController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroCurtainController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroElerctronWall;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroFirstDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroGasValve;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroIRController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroMoveMeasureSocket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroMoveSocket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPosition1Socket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPosition2Socket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion1Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion2Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion3Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion4Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroRegulaterLight;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroSecondDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroThirdDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroUrgentButton;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK1rd;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK2rd;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK3rdMini;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK3rdPro;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainapp.R;

/**
 * One constant per device class. The enum name is what DevicesDB stores in the deviceType column,
 * so renaming a constant orphans the rows saved under the old name. Descriptions of BroadLink
 * based types contain "BroadLink" or "HongYan": DevicesDB reads tag2 of those rows as BLDeviceInfo.
 */
public enum DeviceTypes {
	/**
	 * values() returns constants in this declaration order and ordinal() follows it, so inserting
	 * a constant mid-list shifts the ordinal of every later constant, while lookups by name are
	 * unaffected. This first group mixes makers: RECO, YAOKONGBAO and BONG use the generic
	 * ic_device icon, the others a maker-specific drawable.
	 */
	DOG("红外遥控", "小狗遥控器", R.drawable.ic_device_ui_littledog, Dog.class),
	RECO("智能插座", "Reco插座", R.drawable.ic_device, Reco.class),
	YAOKONGBAO("红外遥控", "遥控宝", R.drawable.ic_device, YaoKongBao.class),
	REVOGI("多孔插座", "Revogi排插", R.drawable.ic_device_ui_revogi, Revogi.class),
	ORIBO("智能插座", "WiWo插座", R.drawable.ic_device_ui_zenlavex, OriboISwitch.class),
	ORIBO_ALLONE("红外遥控", "WiWo遥控器", R.drawable.ic_device_ui_zenlavex, OriboAllOne.class),
	BONG("手环", "Bong手环", R.drawable.ic_device, Bong.class),
	YINGSHI_CAMERA("摄像头", "萤石摄像头", R.drawable.ic_device_ui_ezviz, YingShiCamera.class),

	/**
	 * The first argument is a category label shared across makers: "红外遥控" also appears on DOG,
	 * YAOKONGBAO, ORIBO_ALLONE, HONGYAN_MAGIC_BOX and TALLETRO_IR_CONTROLLER, so grouping by
	 * typeName gathers one category from every brand. The descriptions, by contrast, differ on
	 * every constant.
	 */
	BROADLINKA1("空气检测", "BroadLink A1空气盒子", R.drawable.ic_device_ui_broadlink1, BLA1.class),
	BROADLINKRM1("红外遥控", "BroadLink RM遥控器", R.drawable.ic_device_ui_broadlink1, BLRM1.class),
	BROADLINKRM2("红外遥控", "BroadLink RM2遥控器", R.drawable.ic_device_ui_broadlink1, BLRM2.class),
	/**
	 * BLSP2 also reports this constant as its type, so two device classes share BROADLINKSPMINI,
	 * yet createDevice on this constant always builds a BLSPMINI.
	 */
	BROADLINKSPMINI("智能插座", "BroadLink SP mini插座", R.drawable.ic_device_ui_broadlink1, BLSPMINI.class),
	/**
	 * HongYan constants use ic_device_ui_broadlink2 and the BroadLink ones
	 * ic_device_ui_broadlink1, so the icon alone tells the two families apart.
	 */
	HONGYAN10A_SOCKET("智能插座", "HongYan 10A插座", R.drawable.ic_device_ui_broadlink2, HY10ASocket.class),
	HONGYAN16A_SOCKET("智能插座", "HongYan 16A插座", R.drawable.ic_device_ui_broadlink2, HY16ASocket.class),
	HONGYAN_1_WALLSWITCH("墙壁开关", "HongYan 一路墙壁开关", R.drawable.ic_device_ui_broadlink2, HYSwtich1.class),
	HONGYAN_2_WALLSWITCH("墙壁开关", "HongYan 二路墙壁开关", R.drawable.ic_device_ui_broadlink2, HYSwtich2.class),
	HONGYAN_MAGIC_BOX("红外遥控", "HongYan 魔盒", R.drawable.ic_device_ui_broadlink2, HYMagicBox.class),
	HONGYAN_MULITY_SOCKET("多孔插座", "HongYan 排插", R.drawable.ic_device_ui_broadlink2, HYMulitySocket.class),
	HONGYAN_XIAOYOU("多孔插座", "HongYan 小U插座", R.drawable.ic_device_ui_broadlink2, HYXiaoU.class),

	/**
	 * Every Haier constant shares ic_device_ui_haier; only the category label and the class differ
	 * between them.
	 */
	HAIER_AC("空调", "海尔空调", R.drawable.ic_device_ui_haier, HaierAC.class),
	HAIER_FRIGE("冰箱", "海尔冰箱", R.drawable.ic_device_ui_haier, HaierFrige.class),
	HAIER_KQHZ("空气检测", "海尔空气盒子", R.drawable.ic_device_ui_haier, HaierKQHZ.class),
	HAIER_OVEN("烤箱", "海尔烤箱", R.drawable.ic_device_ui_haier, HaierOven.class),
	HAIER_RSQ("热水器", "海尔热水器", R.drawable.ic_device_ui_haier, HaierRSQ.class),
	HAIER_WASHMACHINE("洗衣机", "海尔洗衣机", R.drawable.ic_device_ui_haier, HaierWashMachine.class),
	HAIER_UNKOWN_DEVICE("未知设备", "海尔设备", R.drawable.ic_device_ui_haier, HaierUnKownDevice.class),

	/**
	 * The stored key is the constant name, not the class name: a row saved as HUANTENG_UFO is
	 * rebuilt as HTIRSensor, so renaming a device class leaves stored rows readable as long as the
	 * constant here still points to it.
	 */
	HUANTENG_BULBS("灯泡", "幻腾灯泡", R.drawable.ic_device_ui_huanteng, HTBulbs.class),
	HUANTENG_CURTAIN_CONTROLLER("窗帘", "幻腾窗帘控制器", R.drawable.ic_device_ui_huanteng, HTCurtain.class),
	HUANTENG_DOORACCESS("门禁", "幻腾门禁", R.drawable.ic_device_ui_huanteng, HTDoorAccess.class),
	HUANTENG_DOORSENSOR("门磁", "幻腾门磁", R.drawable.ic_device_ui_huanteng, HTDoorSensor.class),
	HUANTENG_NPRESS("随心开关", "幻腾随心开关", R.drawable.ic_device_ui_huanteng, HTNPress.class),
	HUANTENG_ROUTER("网关", "幻腾网关", R.drawable.ic_device_ui_huanteng, HTRouter.class),
	HUANTENG_TOWER("空气检测", "幻腾环境塔", R.drawable.ic_device_ui_huanteng, HTTowers.class),
	HUANTENG_UFO("人体感应", "幻腾人体感应器", R.drawable.ic_device_ui_huanteng, HTIRSensor.class),
	HUANTENG_WALL_SWITCH("墙壁开关", "幻腾墙壁开关", R.drawable.ic_device_ui_huanteng, HTWallSwitchs.class),

	/**
	 * Several Talletro constants share both category and icon and differ only in class, e.g. the
	 * three "门锁" constants map to the first, second and third door-lock classes.
	 */
	TALLETRO_AIR_SENSOR("空气检测", "泰立空气检测器", R.drawable.ic_device_ui_talletro, TalletroAirSensor.class),
	TALLETRO_BIND1_SWITCH("墙壁开关", "泰立一路绑定开关", R.drawable.ic_device_ui_talletro, TalletroBind1ISwitch.class),
	TALLETRO_BIND2_SWITCH("墙壁开关", "泰立二路绑定开关", R.drawable.ic_device_ui_talletro, TalletroBind2ISwitch.class),
	TALLETRO_BIND3_SWITCH("墙壁开关", "泰立三路绑定开关", R.drawable.ic_device_ui_talletro, TalletroBind3ISwitch.class),
	TALLETRO_BIND4_SWITCH("墙壁开关", "泰立四路绑定开关", R.drawable.ic_device_ui_talletro, TalletroBind4Switch.class),
	TALLETRO_BLINDS("窗帘", "泰立百叶窗控制器", R.drawable.ic_device_ui_talletro, TalletroBlindsController.class),
	TALLETRO_CURTAIN_CONTROLLER("窗帘", "泰立窗帘控制器", R.drawable.ic_device_ui_talletro, TalletroCurtainController.class),
	TALLETRO_DOOR_WINDOW_INDUTION("门磁", "泰立门窗感应器", R.drawable.ic_device_ui_talletro, TalleTroDoorIndution.class),
	TALLETRO_ELERCTRON_WALL("电子围栏", "泰立电子围栏", R.drawable.ic_device_ui_talletro, TalletroElerctronWall.class),
	TALLETRO_FIRST_DOORLOCK("门锁", "泰立门锁", R.drawable.ic_device_ui_talletro, TalletroFirstDoorLock.class),
	TALLETRO_SECOND_LOCK("门锁", "泰立二代门锁", R.drawable.ic_device_ui_talletro, TalletroSecondDoorLock.class),
	TALLETRO_THIRD_LOCK("门锁", "泰立三代门锁", R.drawable.ic_device_ui_talletro, TalletroThirdDoorLock.class),
	TALLETRO_GAS_SENSOR("燃气报警", "泰立燃气探测器", R.drawable.ic_device_ui_talletro, TalleTroGasSensor.class),
	TALLETRO_GAS_VALVE("阀门", "泰立燃气阀门", R.drawable.ic_device_ui_talletro, TalletroGasValve.class),
	TALLETRO_WATER_VALVE("阀门", "泰立水阀", R.drawable.ic_device_ui_talletro, TalleTroWaterValve.class),
	TALLETRO_IR_CONTROLLER("红外遥控", "泰立红外转发器", R.drawable.ic_device_ui_talletro, TalletroIRController.class),
	TALLETRO_IR_SENSOR("人体感应", "泰立人体感应器", R.drawable.ic_device_ui_talletro, TalleTroIRIndution.class),
	TALLETRO_MOVE_SOCKET("智能插座", "泰立移动插座", R.drawable.ic_device_ui_talletro, TalletroMoveSocket.class),
	TALLETRO_MOVE_MEAUSURE_SOCKET("智能插座", "泰立计量插座", R.drawable.ic_device_ui_talletro, TalletroMoveMeasureSocket.class),
	TALLETRO_PARKSPACE_SENSOR("车位检测", "泰立车位探测器", R.drawable.ic_device_ui_talletro, TalleTroParkSpaceSensor.class),
	TALLETRO_POSITION1_SOCKET("墙壁插座", "泰立一位墙壁插座", R.drawable.ic_device_ui_talletro, TalletroPosition1Socket.class),
	TALLETRO_POSITION2_SOCKET("墙壁插座", "泰立二位墙壁插座", R.drawable.ic_device_ui_talletro, TalletroPosition2Socket.class),
	TALLETRO_POSITION1_LIGHT("灯光开关", "泰立一路灯光开关", R.drawable.ic_device_ui_talletro, TalletroPostion1Light.class),
	TALLETRO_POSITION2_LIGHT("灯光开关", "泰立二路灯光开关", R.drawable.ic_device_ui_talletro, TalletroPostion2Light.class),
	TALLETRO_POSITION3_LIGHT("灯光开关", "泰立三路灯光开关", R.drawable.ic_device_ui_talletro, TalletroPostion3Light.class),
	TALLETRO_POSITION4_LIGHT("灯光开关", "泰立四路灯光开关", R.drawable.ic_device_ui_talletro, TalletroPostion4Light.class),
	TALLETRO_REGULATER_LIGHT("调光开关", "泰立调光开关", R.drawable.ic_device_ui_talletro, TalletroRegulaterLight.class),
	TALLETRO_SMOKE_SENSOR("烟雾报警", "泰立烟雾探测器", R.drawable.ic_device_ui_talletro, TalleTroSmokeSensor.class),
	TALLETRO_URGENT_BUTTON("紧急按钮", "泰立紧急按钮", R.drawable.ic_device_ui_talletro, TalletroUrgentButton.class),

	XIAOK1("智能插座", "小K插座一代", R.drawable.ic_device_ui_kongke, XiaoK1rd.class),
	XIAOK2("智能插座", "小K插座二代", R.drawable.ic_device_ui_kongke, XiaoK2rd.class),
	XIAOK3MINI("智能插座", "小K插座三代mini", R.drawable.ic_device_ui_kongke, XiaoK3rdMini.class),
	/**
	 * The semicolon ends the constant list; the language requires new constants to be placed
	 * before it, ahead of the fields.
	 */
	XIAOK3PRO("智能插座", "小K插座三代Pro", R.drawable.ic_device_ui_kongke, XiaoK3rdPro.class);

	/**
	 * All four fields are final and set once when the enum class initialises, so the values cannot
	 * change at run time.
	 */
	private final String typeName;
	private final String description;
	private final int iconRes;
	/**
	 * The bound to DeviceObjs lets createDevice return the constructed object without a cast.
	 */
	private final Class<? extends DeviceObjs> deviceClass;

	/**
	 * Enum constructors are implicitly private, so the constant list above is the only place
	 * instances are made.
	 */
	DeviceTypes(String typeName, String description, int iconRes, Class<? extends DeviceObjs> deviceClass) {
		this.typeName = typeName;
		this.description = description;
		this.iconRes = iconRes;
		this.deviceClass = deviceClass;
	}

	/**
	 * Category label, e.g. "智能插座" for RECO, ORIBO, BROADLINKSPMINI and the XIAOK sockets alike.
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * Per-device display text; the BroadLink and HongYan rows are recognised by substrings of this
	 * value.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Drawable resource id from R.drawable.
	 */
	public int getIconRes() {
		return iconRes;
	}

	/**
	 * Same value as getIconRes.
	 */
	public int getIconResId() {
		return iconRes;
	}

	/**
	 * Returned as Class<?>, so the DeviceObjs bound of the field is lost and callers needing it
	 * must cast.
	 */
	public Class<?> getDeviceClass() {
		return deviceClass;
	}

	/**
	 * Rebuilds a saved device through its class's public one-String constructor, passing the stored
	 * mac. Returns null when the class has no such constructor (HAIER_UNKOWN_DEVICE) or it throws.
	 */
	public DeviceObjs createDevice(String mac) {
		// Example: XIAOK1.createDevice("aa:bb") looks up XiaoK1rd's (String) constructor and
		// returns new XiaoK1rd("aa:bb"); a null mac is passed to the constructor unchanged.
		try {
			// getConstructor finds only public constructors declared by the class itself, since
			// constructors are not inherited; an exception thrown inside the constructor arrives
			// wrapped in InvocationTargetException.
			return deviceClass.getConstructor(String.class).newInstance(mac);
		} catch (Exception e) {
			// The exception is logged and swallowed rather than rethrown, so every caller has to
			// check for null.
			LogManager.printStackTrace(e);
			return null;
		}
	}
}
