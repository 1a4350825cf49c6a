/*
 * Models a bong bracelet as a device that fires triggers. Bracelet events and external triggers
 * are forwarded to a TriggerHelper as source strings; the helper also answers event queries and
 * builds the trigger card added to the base control cards. Clicking opens the device screen for
 * the fixed mac "bong", and deleting removes that mac's tasks.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.content.Intent;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IEventTrigger;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainaplication.view.CustomListCard;

import java.util.ArrayList;
import java.util.List;

public class Bong extends DeviceObjs implements IEventTrigger {
	public static final String MAC = "bong";
	/**
	 * Static, so getEventTypes returns the same list from every instance; the constructor also
	 * hands it to each helper.
	 */
	public static List<EventType> eventTypes = new ArrayList<>();
	TriggerHelper triggerHelper;

	public Bong(String mac) {
		// The base object always gets the fixed mac "bong" and an empty name, while the helper is
		// keyed by the mac argument.
		super("bong", "", DeviceTypes.BONG);
		triggerHelper = new TriggerHelper(mac, "", this);
		triggerHelper.setEventTypes(eventTypes);
		init();
	}

	private void init() {}

	// logs the bracelet event code after forwarding it to the trigger helper
	public void onBongEvent(int event) {
		// The helper receives the code as a decimal string, e.g. event 6 becomes "6"; codes
		// without a case, including 1 to 5, log "null".
		triggerHelper.onTrigger("" + event);
		switch (event) {
		case 0:
			LogManager.e("null");
			break;
		case 6:
			LogManager.e("ToLeft");
			break;
		case 7:
			LogManager.e("ToRight");
			break;
		case 8:
			LogManager.e("ToTop");
			break;
		case 9:
			LogManager.e("ToBottom");
			break;
		case 10:
			LogManager.e("Clockwise");
			break;
		case 11:
			LogManager.e("AntiClockwise");
			break;
		case 12:
			LogManager.e("SleepIn");
			break;
		case 13:
			LogManager.e("SleepOut");
			break;
		case 14:
			LogManager.e("BongIn");
			break;
		case 15:
			LogManager.e("BongOut");
			break;
		default:
			LogManager.e("null");
			break;
		}
	}

	public void onDelete(Activity activity) {
		new TasksDB(MyApplication.context).deleteByMac("bong");
	}

	@Override
	public void requestInfo(String event, onInfoBack back) {
		triggerHelper.queryEvent(event, back);
	}

	public void onClick(Activity activity) {
		// updateState is empty here and runs before the screen opens, so an override can refresh
		// state first.
		updateState();
		Intent intent = new Intent();
		intent.putExtra("mac", "bong");
		intent.setClass(activity, DevicesActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public List<EventType> getEventTypes() {
		return eventTypes;
	}

	@Override
	public List<Card> buildControlCards(Activity activity) {
		CustomListCard card = triggerHelper.createCard(activity);
		// The base cards are extended in place, or a new list is made when the base gives null;
		// the trigger card always ends up last.
		ArrayList<Card> list = (ArrayList) super.buildControlCards(activity);
		if (list == null) {
			list = new ArrayList<>();
		}
		list.add(card);
		return list;
	}

	protected void updateState() {
	}

	@Override
	public void onTrigger(String source) {
		triggerHelper.onTrigger(source);
	}
}
