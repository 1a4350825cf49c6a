/*
 * Request body for msg/smsCode/openYSService, sent by TransferAPI.requestOpenYSServiceSmsCode. Its
 * params hold only the phone number, with no access token.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import com.videogo.openapi.annotation.Serializable;

public class OpenYSServiceSmsCodeReq {
    @Serializable(name = "method")
    public String apiMethod = "msg/smsCode/openYSService";

    @Serializable(name = "params")
    public Params params = new Params();

    @com.videogo.openapi.annotation.Serializable
    public class Params {
        @Serializable(name = "phone")
        public String phone;

    }


}
