/*
 * Callback for a connection status code and for errors with their exception.
 */
package cc.talletro.ihome.wan.sdk;

public interface BasicMessageCallback {
	void onStatus(int status);
    void onError(String errorInfo,Exception e);
}
