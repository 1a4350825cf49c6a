/*
 * Maps action codes to API endpoint templates built on KeyList.apiBaseUrl; callers replace the
 * #name# tokens in each template with real values.
 */
package com.renbenix.mainaplication.service;

import com.renbenix.mainaplication.util.KeyList;

public class HttpUrl {
    /**
     * Declared first so it is initialized before the URL constants that concatenate it.
     */
    private static final String baseUrl = KeyList.apiBaseUrl;
    public static final int ACTION_VERIFY_CODE = 1000;
    public static final String VERIFY_CODE_URL = baseUrl + "login_userVerifyCode?mobile=#mobile#";
    public static final int ACTION_REGIST = 1001;
    public static final String REGIST_URL = baseUrl + "login_userRegist?mobile=#mobile#&pwd1=#pwd1#&pwd=#pwd#&mobileCode=#mobileCode#";
    public static final int ACTION_AUTH_USER = 1002;
    public static final String AUTH_URL = baseUrl + "login_authUser?mobile=#mobile#&pwd=#pwd#";

    public static String getUrl(int actionType) {
        // An action code that matches no case returns this initial value unchanged, e.g.
        // getUrl(999).
        String url = "";
        switch (actionType) {
            case ACTION_VERIFY_CODE:
                url = VERIFY_CODE_URL;
                break;
            case ACTION_REGIST:
                url = REGIST_URL;
                break;
            case ACTION_AUTH_USER:
                url = AUTH_URL;
                break;

        }

        return url;
    }
}
