package cc.talletro.ihome.wan.sdk;

public interface BasicMessageCallback {
	void a(int status); // onStatus
    void a(String errorInfo,Exception e); // onError
}
