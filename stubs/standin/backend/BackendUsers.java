package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's own backend: its users, passwords, session tokens and points, kept in
 * memory. The handlers of stubs/standin/backend answer the app's requests from them.
 */
public final class BackendUsers {
	/** How long a token is valid, as the backend's sign-in promises it to the app. */
	public static final long TOKEN_LIFETIME = 604800000L;

	public static final class Account {
		public final String phone;
		public String password;
		public int points;
		/** The points' history, newest last: {"time","action","points"}. */
		public final org.json.JSONArray pointsDetail = new org.json.JSONArray();
		public final java.util.Set<String> redeemedCodes = new java.util.HashSet<String>();
		public final Map<String, Object> data = new HashMap<String, Object>();

		Account(String phone, String password) {
			this.phone = phone;
			this.password = password;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, Long> tokenExpiry = new HashMap<String, Long>();

	private BackendUsers() {
	}

	public static synchronized Account account(String phone) {
		return accounts.get(phone);
	}

	public static synchronized Account create(String phone, String password) {
		Account account = new Account(phone, password);
		accounts.put(phone, account);
		return account;
	}

	/** A new token for the account, valid for TOKEN_LIFETIME. */
	public static synchronized String issueToken(Account account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account.phone);
		tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_LIFETIME);
		return token;
	}

	/** The account whose valid token the request's cookie access_token carries, or null. */
	public static synchronized Account userOf(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("cookie");
		if (cookie == null) {
			return null;
		}
		for (String part : cookie.split(";")) {
			String[] pair = part.trim().split("=", 2);
			if (pair.length == 2 && pair[0].equals("access_token")) {
				Long expiry = tokenExpiry.get(pair[1]);
				if (expiry == null || expiry < System.currentTimeMillis()) {
					return null;
				}
				return accounts.get(tokens.get(pair[1]));
			}
		}
		return null;
	}
}
