/*
 * Request body for msg/smsCode/secure. TransferAPI.requestSecureSmsCode sets the access token, and
 * the annotated fields serialize as a method name plus a params object.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import com.videogo.openapi.annotation.Serializable;

public class GetSecureSmcCodeReq {
    @Serializable(name = "method")
    public String apiMethod = "msg/smsCode/secure";

    @Serializable(name = "params")
    public Params params = new Params();

    @com.videogo.openapi.annotation.Serializable
    public class Params {
        @Serializable(name = "accessToken")
        public String accessToken;

    }


}
