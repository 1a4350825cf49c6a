package com.renbenix.mainaplication.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetSceneActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.view.CustomListCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observer;

/**
 * The events a device can raise, each the condition of a cloud rule (an ifttt condition with the
 * device's id and the event type) whose commands the server runs when the device reports it.
 */
public class TriggerHelper {
	private final String deviceId;
	/**
	 * The user of the device's own cloud, sent with the rules and events.
	 */
	private final String extraUserId;
	/**
	 * Kept as the extra of new rules, e.g. which alarms of a camera count.
	 */
	private final String filter;
	private List<EventType> eventTypes = new ArrayList<EventType>();
	private String title = "触发事件";

	public TriggerHelper(String deviceId, String extraUserId, DeviceObjs device) {
		this(deviceId, extraUserId, device, null);
	}

	/**
	 * The device is the one raising the events; its rules are keyed by deviceId.
	 */
	public TriggerHelper(String deviceId, String extraUserId, DeviceObjs device, String filter) {
		this.deviceId = deviceId;
		this.extraUserId = extraUserId;
		this.filter = filter;
	}

	public void setEventTypes(List<EventType> eventTypes) {
		this.eventTypes = eventTypes;
	}

	public List<EventType> getEventTypes() {
		return eventTypes;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Reports the event to the server while an account is signed in.
	 */
	public void onTrigger(String event) {
		if (!InfoSync.isSignedIn()) {
			return;
		}
		InfoSync.trigger(deviceId, event, extraUserId).subscribe(new Observer<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				LogManager.e(IOnRequsetDone.parseError(e).toString());
			}

			@Override
			public void onNext(JSONObject result) {
				LogManager.i(deviceId + " triggered: " + result);
			}
		});
	}

	/**
	 * Hands back the rules set on the event, off the main thread: their JSON, and how many there
	 * are as the level.
	 */
	public void fetchInfo(final String eventType, final onInfoBack back) {
		rulesOf(eventType).subscribe(new Observer<List<Conditions>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				LogManager.e(IOnRequsetDone.parseError(e).toString());
			}

			@Override
			public void onNext(List<Conditions> rules) {
				back.onInfo(new Gson().toJson(rules), rules.size());
			}
		});
	}

	public void queryEvent(String eventType, onInfoBack back) {
		fetchInfo(eventType, back);
	}

	public void addInfoCallback(String eventType, onInfoBack back) {
		fetchInfo(eventType, back);
	}

	/**
	 * One row per event; a row opens the rule of that event for editing, a new one if none is set.
	 */
	public CustomListCard createCard(final Activity activity) {
		CustomListCard card = new CustomListCard(activity);
		card.setTitle(title);
		final List<EventType> rows = new ArrayList<EventType>(eventTypes);
		final ArrayAdapter<EventType> adapter = new ArrayAdapter<EventType>(activity, android.R.layout.simple_list_item_1, rows);
		card.setAdapter(adapter);
		// A "#" shows the value saved with the event's rule: the one value of its extra, e.g. 60 of
		// {"humidity":60}.
		InfoSync.getConditions(deviceId, MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT")).subscribe(
				all -> MyApplication.mHandler.post(() -> {
					for (Conditions c : all) {
						for (int i = 0; i < rows.size(); i++) {
							EventType row = rows.get(i);
							if (row.getType().equals(c.ifttt_condition.getCondition()) && row.getDescription().contains("#")
									&& c.ifttt_condition.getExtra() != null) {
								JsonObject extra = new JsonParser().parse(c.ifttt_condition.getExtra()).getAsJsonObject();
								rows.set(i, new EventType(row.getType(), row.getDescription().replace("#",
										extra.entrySet().iterator().next().getValue().getAsString())));
							}
						}
					}
					adapter.notifyDataSetChanged();
				}),
				e -> LogManager.e(IOnRequsetDone.parseError(e).toString()));
		card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final EventType event = eventTypes.get(position);
				rulesOf(event.getType()).subscribe(new Observer<List<Conditions>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						DialogInfo.showToast(IOnRequsetDone.parseError(e).toString());
					}

					@Override
					public void onNext(List<Conditions> rules) {
						final Conditions rule = rules.isEmpty() ? newRule(event.getType()) : rules.get(0);
						MyApplication.mHandler.post(new Runnable() {
							@Override
							public void run() {
								openRule(activity, rule);
							}
						});
					}
				});
			}
		});
		return card;
	}

	rx.Observable<List<Conditions>> rulesOf(final String eventType) {
		return InfoSync.getConditions(deviceId, MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"))
				.map(all -> {
					List<Conditions> rules = new ArrayList<Conditions>();
					for (Conditions c : all) {
						if (eventType.equals(c.ifttt_condition.getCondition())) {
							rules.add(c);
						}
					}
					return rules;
				});
	}

	Conditions newRule(String eventType) {
		Conditions rule = new Conditions();
		rule.ifttt_condition = new Conditions.IftttCondition();
		rule.ifttt_condition.setDevice_id(deviceId);
		rule.ifttt_condition.setCondition(eventType);
		rule.ifttt_condition.setExtra(filter);
		rule.ifttt_condition.setExtra_user_id(extraUserId);
		rule.commands = new ArrayList<Conditions.IftttCommand>();
		return rule;
	}

	static void openRule(Activity activity, Conditions rule) {
		Intent intent = new Intent();
		intent.setClass(activity, SetSceneActivity.class);
		intent.putExtra("id", new Gson().toJson(rule));
		activity.startActivity(intent);
	}

	/**
	 * Adds the picked action (key, on the appliance or device deviceId) to the condition on the
	 * server, creating the condition if it has no id yet. With addToCondition the command is also
	 * put in condition.commands at once, so a list showing them has it before the reply.
	 */
	public static void saveCommand(ValueBean key, String deviceId, Conditions condition, boolean addToCondition,
			Observer<JSONObject> observer) {
		Conditions.IftttCommand command = new Conditions.IftttCommand();
		ElericApliace apliace = ElericApliaceDB.getById(deviceId);
		String mac = apliace != null ? apliace.getMac() : deviceId;
		DeviceObjs target = mac != null ? ThirdPartDeviceManager.getInstance().getDevice(mac) : null;
		if (target != null) {
			// The device says which of its ids the command is for and how it is sent.
			TwoStringParamClass params = target.buildParams(key);
			if (params == null) {
				observer.onError(new IllegalStateException("no command for " + mac));
				return;
			}
			command.setDevice_id(target.getNameForBean(key));
			command.setCommand(params.first);
			command.setExtra(params.second);
		} else {
			// A command no device runs, e.g. a push message: its text goes as extra.message.
			command.setDevice_id(deviceId);
			command.setCommand(key.getSubtitle());
			command.setExtra(InfoSync.params("message", key.getTitle()).toString());
		}
		List<Conditions.IftttCommand> commands = condition.commands != null ? condition.commands
				: new ArrayList<Conditions.IftttCommand>();
		if (addToCondition) {
			commands.add(command);
			condition.commands = commands;
		}
		String conditionId = condition.ifttt_condition.getId();
		if (TextUtils.isEmpty(conditionId)) {
			Conditions created = new Conditions();
			created.ifttt_condition = condition.ifttt_condition;
			created.commands = new ArrayList<Conditions.IftttCommand>(commands);
			if (!addToCondition) {
				created.commands.add(command);
			}
			InfoSync.addCondition(created).subscribe(observer);
		} else {
			command.setIfttt_condition_id(Integer.parseInt(conditionId));
			InfoSync.addConditionCommand(command).subscribe(observer);
		}
	}

	/**
	 * The commands of a condition: the command, and the device it is for.
	 */
	public static class MyCommandAdapter extends BaseAdapter {
		private Conditions conditions;
		private final LayoutInflater inflater;

		public MyCommandAdapter(Conditions conditions, LayoutInflater inflater) {
			this.conditions = conditions;
			this.inflater = inflater;
		}

		public void setConditions(Conditions conditions) {
			this.conditions = conditions;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return conditions.commands == null ? 0 : conditions.commands.size();
		}

		@Override
		public Object getItem(int position) {
			return conditions.commands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			Conditions.IftttCommand command = conditions.commands.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(command.getCommand());
			DeviceObjs target = command.getDevice_id() != null
					? ThirdPartDeviceManager.getInstance().getDevice(command.getDevice_id()) : null;
			((TextView) convertView.findViewById(android.R.id.text2)).setText(
					target != null && target.getDescription() != null ? target.getDescription() : command.getDevice_id());
			return convertView;
		}
	}
}
