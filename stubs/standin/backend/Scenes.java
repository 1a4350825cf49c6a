package standin.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's store of conditions (scenes and device rules): each account's
 * conditions, {ifttt_condition, commands, yourself}, kept in memory.
 */
public final class Scenes {
	private static final Map<String, List<JSONObject>> conditions = new HashMap<String, List<JSONObject>>();
	private static int lastId;

	private Scenes() {
	}

	/** A new id for a condition, command or task. */
	public static synchronized int nextId() {
		return ++lastId;
	}

	/** Stores the condition for the account under a new id, which it returns. */
	public static synchronized String add(BackendUsers.Account account, JSONObject condition) throws Exception {
		String id = String.valueOf(nextId());
		condition.getJSONObject("ifttt_condition").put("id", id);
		condition.put("yourself", true);
		list(account).add(condition);
		return id;
	}

	/** The account's conditions, oldest first; the list is the store's own. */
	public static synchronized List<JSONObject> list(BackendUsers.Account account) {
		List<JSONObject> list = conditions.get(account.phone);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			conditions.put(account.phone, list);
		}
		return list;
	}

	/** Removes the account's condition with that id; false when it has none. */
	public static synchronized boolean delete(BackendUsers.Account account, String id) {
		for (JSONObject c : list(account)) {
			if (c.optJSONObject("ifttt_condition").optString("id").equals(id)) {
				return list(account).remove(c);
			}
		}
		return false;
	}
}
