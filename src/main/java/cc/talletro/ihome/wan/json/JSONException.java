package cc.talletro.ihome.wan.json;

/**
 * Unchecked JSON error of the gateway SDK (callers catch it only where they choose to).
 */
public class JSONException extends RuntimeException {

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
