package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.Dog;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/**
 * The rules the model layer's jobs rest on: appliances open the pages of their types, request
 * errors reach the caller, appliances and their commands survive the database, and a change is
 * synced.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void appliancesOpenThePagesOfTheirTypes() {
		// An appliance opens the page of its type, the detail page falling back to that page. Each
		// type sits on a found device of a kind that carries it, stored as the cloud sync stores it
		// (the device type picks the appliance class). IR remotes and the rest sit on an IR hub.
		Map<String, String> kinds = new HashMap<>();
		for (String pair : ("MULITY_SWITCH:REVOGI MULITY_SWITCH_ITEM:REVOGI LIGHT_CONTROLLER:HUANTENG_BULBS "
				+ "CURTAIN:HUANTENG_CURTAIN_CONTROLLER AIR_SENSOR:HUANTENG_TOWER CAMERAS:YINGSHI_CAMERA AC2:HAIER_AC "
				+ "WATER_HEATER_REAL:HAIER_RSQ WASH_MACHINE:HAIER_WASHMACHINE FRIAGE:HAIER_FRIGE OVEN:HAIER_OVEN").split(" ")) {
			kinds.put(pair.split(":")[0], pair.split(":")[1]);
		}
		for (ElericApliasType type : ElericApliasType.values()) {
			DeviceTypes kind = DeviceTypes.valueOf(kinds.getOrDefault(type.name(), "DOG"));
			DeviceObjs device = kind.createDevice("MAP" + type.ordinal());
			ThirdPartDeviceManager.getInstance().onDeviceFound(device);
			String id = "map" + type.ordinal();
			ElericApliaceDB.getInstance().insert(type.name(), device.getDeviceName(), "客厅", type.name(), null,
					type.name(), "0", id, 1L);
			ElericApliace apliace = ElericApliaceDB.getById(id);
			Class<?> page = type.getFragmentClass();
			Class<?> detail = type.getDetailFragmentClass() != null ? type.getDetailFragmentClass() : page;
			assertEquals(type.name(), page, classOf(type.createFragment(apliace)));
			assertEquals(type.name(), detail, classOf(type.createDetailFragment(apliace)));
		}
	}

	private static Class<?> classOf(Fragment fragment) {
		return fragment == null ? null : fragment.getClass();
	}

	@Test
	public void requestErrorsReachTheCallerAsJson() {
		StandIns.start();
		// The backend refuses a wrong password with its JSON reply; a proxy in front of it answers
		// in plain text while it is down.
		String signIn = "/api/users/sign_in";
		StandIns.handle(signIn, exchange -> {
			if ("wrong".equals(StandIns.params(exchange, "").get("password"))) {
				StandIns.json(exchange, 401, "{\"result\":false,\"error\":\"密码错误\"}");
			} else {
				StandIns.reply(exchange, 502, "text/plain", "Bad Gateway");
			}
		});
		try {
			List<JSONObject> errors = new ArrayList<>();
			IOnRequsetDone<JSONObject> callback = new IOnRequsetDone<JSONObject>() {
				@Override
				public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject error) {
					assertFalse(isSuccess);
					assertNull(result);
					errors.add(error);
				}
			};
			User.signInRemote("13800000000", "wrong", callback);
			Waits.until("refusal", 5000, () -> errors.size() == 1);
			assertEquals("false 密码错误", errors.get(0).optBoolean("result", true) + " " + errors.get(0).optString("error"));
			// Not the server's refusal: no "result", which would make autoSignIn forget the account.
			User.signInRemote("13800000000", "secret", callback);
			Waits.until("proxy error", 5000, () -> errors.size() == 2);
			assertFalse(errors.get(1).has("result"));
			assertEquals(502, errors.get(1).optInt("status"));
			assertFalse(errors.get(1).optString("error").isEmpty());
		} finally {
			StandIns.http().removeContext(signIn);
		}
	}

	@Test
	public void applianceAndItsCommandsSurviveTheDatabase() {
		Dog dog = new Dog("ACCF23A1B2C6", "127.0.0.1", app);
		dog.setRoomName("客厅");
		ElericApliace ir = new IRElericApliace(dog);
		ir.setDeviceType(ElericApliasType.HF.name());
		ir.setName("电视");
		ir.save();
		DeviceCommandObj key = new DeviceCommandObj();
		key.setExtra(ir.getId());
		key.setType("power");
		key.setName("0102");
		key.setCommand("开");
		key.save();

		// Read from the table, not the cache.
		ElericApliace back = ElericApliaceDB.getInstance().getByMac(dog.getDeviceName()).get(0);
		assertEquals(IRElericApliace.class, back.getClass());
		assertEquals(ElericApliasType.HF, back.getType());
		assertEquals(ir.getId(), back.getId());
		assertEquals("电视 客厅 " + ir.getUpdateTime(), back.getName() + " " + back.getRoom() + " " + back.getUpdateTime());
		DeviceCommandObj command = back.getCommandByTableName("power");
		assertEquals(key.getUuid(), command.getUuid());
		assertEquals("0102 开 " + ir.getId() + " " + key.getTimestamp(),
				command.getName() + " " + command.getCommand() + " " + command.getExtra() + " " + command.getTimestamp());
		// An edit finds the row by the command's id.
		key.setCommand("电源");
		key.update();
		assertEquals("电源", back.getCommandByTableName("power").getCommand());
	}

	@Test
	public void oneChangeIsSyncedWithTheAccountsToken() {
		StandIns.start();
		String add = "/api/sync/apliace/add";
		List<String> seen = new ArrayList<>();
		StandIns.handle(add, exchange -> {
			synchronized (seen) {
				seen.add(exchange.getRequestHeaders().getFirst("cookie") + " " + StandIns.body(exchange));
			}
			StandIns.json(exchange, 200, "{\"result\":true}");
		});
		try {
			Dog dog = new Dog("ACCF23A1B2C7", "127.0.0.1", app);
			// Signed out, a change stays local.
			new IRElericApliace(dog).save();
			MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", true);
			MyApplication.mBaseContext.setPrefString("PKEY_SELF_TOKEN", "token1");
			MyApplication.mBaseContext.setPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME", System.currentTimeMillis() + 60000);
			ElericApliace ir = new IRElericApliace(dog);
			ir.save();
			Waits.until("sync", 5000, () -> !seen.isEmpty());
			assertEquals(1, seen.size());
			String[] request = seen.get(0).split(" ", 2);
			assertEquals("access_token=token1", request[0]);
			JSONObject json = new JSONObject(request[1]);
			assertEquals(ir.getId() + " ACCF23A1B2C7 HF", json.getString("id") + " " + json.getString("mac") + " " + json.getString("type"));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		} finally {
			StandIns.http().removeContext(add);
		}
	}
}
