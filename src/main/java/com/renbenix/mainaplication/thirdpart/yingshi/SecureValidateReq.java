/*
 * Request body for msg/sdk/secureValidate. TransferAPI.secureValidate fills the SMS code from its
 * argument and the access token from the EzvizAPI singleton before serializing it.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import com.videogo.openapi.annotation.Serializable;

public class SecureValidateReq {

    @Serializable(name = "method")
    public String apiMethod = "msg/sdk/secureValidate";

    @Serializable(name = "params")
    public Params params = new Params();

    @com.videogo.openapi.annotation.Serializable
    public class Params {
        @Serializable(name = "smsCode")
        public String smsCode;

        @Serializable(name = "accessToken")
        public String accessToken;

    }


}
