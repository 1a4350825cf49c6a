/*
 * Request body for user/sdk/openYSService, filled by TransferAPI.openYSService. Unlike most
 * requests here it has no access token field, only the phone number and the SMS code.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import com.videogo.openapi.annotation.Serializable;

public class OpenYSServiceReq {
    @Serializable(name = "method")
    public String apiMethod = "user/sdk/openYSService";

    @Serializable(name = "params")
    public Params params = new Params();

    @com.videogo.openapi.annotation.Serializable
    public class Params {
        @Serializable(name = "smsCode")
        public String smsCode;

        @Serializable(name = "phone")
        public String phone;

    }


}
