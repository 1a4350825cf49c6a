/*
 * Request body for the device/sdk/addDevice call. TransferAPI.addDevice fills it, and
 * ReflectionUtils turns its annotated fields into JSON with a method string plus a params object
 * holding the serial, the validate code and the access token.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import com.videogo.openapi.annotation.Serializable;

public class AddDeviceReq {

    @Serializable(name = "method")
    public String apiMethod = "device/sdk/addDevice";

    @Serializable(name = "params")
    public Params params = new Params();

    @com.videogo.openapi.annotation.Serializable
    public class Params {
        @Serializable(name = "deviceSerial")
        public String deviceSerial;

        @Serializable(name = "validateCode")
        public String validateCode;

        @Serializable(name = "accessToken")
        public String accessToken;

    }


}
