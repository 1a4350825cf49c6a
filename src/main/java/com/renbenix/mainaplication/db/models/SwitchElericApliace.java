/*
 * Switch-type appliance model that reaches its device only when connected and routes each device
 * call (toggle, open check, power read) through TraceAspect instead of calling it directly. Each
 * routed call follows one pattern: build a JoinPoint from a static part prepared when the class
 * loads, wrap the receiver, device and join point in an AroundClosure, pass it to
 * TraceAspect.weaveJoinPoint and unbox the result with Conversions. The static methods at the top
 * hold the actual device calls that the closures invoke. getCustomCard places a switch card from
 * createCard ahead of the base class's cards, and MyAdapter renders a single toggle row.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.inf.ISwticthEnergy;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.CustomSwitchCard;
import com.renbenix.mainapp.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SwitchElericApliace extends ElericApliace {

	// Bodies of the device calls; they run inside TraceAspect's around advice.
	static final void doChangeStatus(SwitchElericApliace apliace, ISwitchDevice device, JoinPoint jp) {
		device.changeStatus();
	}

	static final boolean isDeviceOpened(SwitchElericApliace apliace, ISwitchDevice device, JoinPoint jp) {
		return device.isOpened();
	}

	static final boolean isDeviceOpenedForCard(SwitchElericApliace apliace, ISwitchDevice device, JoinPoint jp) {
		return device.isOpened();
	}

	static final int readEnergy(SwitchElericApliace apliace, ISwticthEnergy energyD, JoinPoint jp) {
		return energyD.getEnergy();
	}

	public SwitchElericApliace(String name) {
		super(name);
		// Every constructor funnels through here, so init() runs once per instance; the DeviceObjs
		// form then also calls init(d) afterwards.
		init();
	}
	
	public SwitchElericApliace(){
		// Defaults the name to the enum constant's name, which for SWITCH is the text "SWITCH".
		this(ElericApliasType.SWITCH.name());
	}
	public SwitchElericApliace(DeviceObjs d){
		this();
		init(d);
	}

	@Override
	public boolean getStatus() {
		// A disconnected appliance reports false without touching the device.
		if(isConnect()){
			final ISwitchDevice device = (ISwitchDevice) owerDevice;
			final JoinPoint jp = Factory.makeJP(isOpenedPoint, this, device);
			final TraceAspect aspectOf = TraceAspect.aspectOf();
			// The advice returns Object; when it proceeds, this is the device's isOpened result
			// boxed by the closure, turned back into a primitive here.
			return Conversions.booleanValue(aspectOf.weaveJoinPoint(new SwitchElericApliace$IsDeviceOpenedClosure(
					new Object[] { this, device, jp }).linkClosureAndJoinPoint(4112)));
		}
		return false;
	}

	@Override
	public boolean isConnect() {
		return super.isConnect();
	}

	@Override
	public void onClick(Activity activity) {
		
		// Toggling is skipped entirely while the appliance is disconnected.
		if(isConnect()){
			final ISwitchDevice device = (ISwitchDevice) owerDevice;
			final JoinPoint jp = Factory.makeJP(changeStatusPoint, this, device);
			final TraceAspect aspectOf = TraceAspect.aspectOf();
			aspectOf.weaveJoinPoint(new SwitchElericApliace$ChangeStatusClosure(
					new Object[] { this, device, jp }).linkClosureAndJoinPoint(4112));
		}
	}

	@Override
	public String  getDescrbtion() {

		// Appends the localized switch label after a space, so a name such as Lamp becomes "Lamp "
		// followed by that label.
		return getName()+" "+ MyApplication.context.getString(R.string.switch_device);
	}

	@Override
	public ArrayList<Card>  getCustomCard(Activity activity, FragmentManager fm) {
		ArrayList<Card> cards=super.getCustomCard(activity, fm);
		// Only a connected appliance gets the switch card, inserted at index 0 so it comes before
		// the base cards.
		if(isConnect()){
		  	Card card=createCard(activity);
		  cards.add(0, card);
		}
		return cards;
	}


	/**
	 * Casts owerDevice to ISwitchDevice without a check; getCustomCard calls this only after
	 * isConnect() has returned true.
	 */
	CustomSwitchCard createCard(Context con){
		CustomSwitchCard card=new CustomSwitchCard(con);
		final ISwitchDevice device = (ISwitchDevice) owerDevice;
		final JoinPoint jp = Factory.makeJP(cardOpenedPoint, this, device);
		final TraceAspect aspectOf = TraceAspect.aspectOf();
		card.setChecked(Conversions.booleanValue(aspectOf.weaveJoinPoint(new SwitchElericApliace$IsDeviceOpenedForCardClosure(
				new Object[] { this, device, jp }).linkClosureAndJoinPoint(4112))));
		// Both listeners keep this appliance, so later clicks and status checks read its current
		// device through it.
		card.setClickListener(new SwitchElericApliace$CardClickListener(this));
		card.setStatusListener(new SwitchElericApliace$CardStatusListener(this));
		// Power is shown only for devices that also implement ISwticthEnergy; each # in the
		// current_power text is replaced by the reading, so a template "# W" with a reading of 120
		// becomes "120 W".
		if(owerDevice instanceof ISwticthEnergy){
			final ISwticthEnergy energyDevice = (ISwticthEnergy) owerDevice;
			final JoinPoint energyJp = Factory.makeJP(energyPoint, this, energyDevice);
			final TraceAspect energyAspect = TraceAspect.aspectOf();
			int energy=Conversions.intValue(energyAspect.weaveJoinPoint(new SwitchElericApliace$ReadEnergyClosure(
					new Object[] { this, energyDevice, energyJp }).linkClosureAndJoinPoint(4112)));
			card.setDescription(con.getString(R.string.current_power).replace("#", energy+""));
		}
		return card;
	}
	/**
	 * Single-row adapter showing the device's open or closed state with a toggle; the device is
	 * captured once in the constructor.
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Static part for the adapter's own isOpened call, separate from the outer class's points.
		 */
		private static JoinPoint.StaticPart isOpenedPoint;
		Context context;
		LayoutInflater inflater;
		ISwitchDevice device;

		static {
			initJoinPoints();
		}

		public MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// device stays null when disconnected, and getView then shows the closed state.
			if(isConnect()){
				device= (ISwitchDevice) owerDevice;
			}
			
		}

		private static void initJoinPoints() {
			Factory factory = new Factory("SwitchElericApliace.java", MyAdapter.class);
			isOpenedPoint = factory.makeSJP("method-call", factory.makeMethodSig("601",
					"isOpened", "com.renbenix.mainaplication.inf.ISwitchDevice",
					"", "", "", "boolean"), 149);
		}

		static final boolean isDeviceOpened(MyAdapter adapter, ISwitchDevice device, JoinPoint jp) {
			return device.isOpened();
		}

		@Override
		public int getCount() {
			// Always exactly one row: the switch itself.
			return 1;
		}

		@Override
		public Object getItem(int index) {
			// Item and id are simply the position passed in.
			return index;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled view is reused; only a null view is inflated.
			if (view == null) {
				view = inflater.inflate(R.layout.switch_layout_item, parent,
						false);
			}
			TextView title = (TextView) view.findViewById(R.id.title);
			ToggleButton btn = (ToggleButton) view.findViewById(R.id.switchView);
			if (device != null) {
				final JoinPoint jp = Factory.makeJP(isOpenedPoint, this, device);
				final TraceAspect aspectOf = TraceAspect.aspectOf();
				boolean isOpened = Conversions.booleanValue(aspectOf.weaveJoinPoint(
						new SwitchElericApliace$MyAdapter$IsDeviceOpenedClosure(new Object[] { this, device, jp })
								.linkClosureAndJoinPoint(4112)));
				if (isOpened) {
					btn.toggleOn();
					title.setText(context.getString(R.string.already_open));
				} else {
					btn.toggleOff();
					title.setText(context.getString(R.string.already_close));
				}
			} else {
				btn.toggleOff();
				title.setText(context.getString(R.string.already_close));
			}
			// An unfocusable toggle leaves the row itself able to receive list clicks.
			btn.setFocusable(false);
			return view;
		}

	}


	/**
	 * Static parts for the four routed calls; each instance method pairs one with this object and
	 * the device to make its JoinPoint.
	 */
	private static JoinPoint.StaticPart changeStatusPoint;

	private static JoinPoint.StaticPart isOpenedPoint;

	private static JoinPoint.StaticPart cardOpenedPoint;

	private static JoinPoint.StaticPart energyPoint;

	static {
		// Class initialization runs this before any instance method can build a JoinPoint from
		// these fields.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("SwitchElericApliace.java", SwitchElericApliace.class);
		changeStatusPoint = factory.makeSJP("method-call", factory
				.makeMethodSig("601",
						"changeStatus",
						"com.renbenix.mainaplication.inf.ISwitchDevice",
						"",
						"", "", "void"), 49);
		isOpenedPoint = factory
				.makeSJP("method-call", factory.makeMethodSig("601", "isOpened",
						"com.renbenix.mainaplication.inf.ISwitchDevice", "", "",
						"", "boolean"), 66);
		// Describes the same isOpened call as isOpenedPoint but is kept as its own point, so
		// createCard's check is traced apart from getStatus.
		cardOpenedPoint = factory.makeSJP("method-call", factory.makeMethodSig("601",
				"isOpened", "com.renbenix.mainaplication.inf.ISwitchDevice",
				"", "", "", "boolean"), 83);
		energyPoint = factory.makeSJP("method-call", factory.makeMethodSig("601",
				"getEnergy", "com.renbenix.mainaplication.inf.ISwticthEnergy",
				"", "", "", "int"), 104);
	}


}
