/*
 * Request body for the updateDefence call, filled by TransferAPI.updateDefence with the device
 * serial, the defence flag and the current access token.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import com.videogo.openapi.annotation.Serializable;

public class UpdateDefenceReq {

    @Serializable(name = "method")
    public String apiMethod = "updateDefence";

    @Serializable(name = "params")
    public Params params = new Params();

    @com.videogo.openapi.annotation.Serializable
    public class Params {
        /**
         * Serialized under the key isDefence although the Java field is named defenceEnabled.
         */
        @Serializable(name = "isDefence")
        public int defenceEnabled;

        @Serializable(name = "deviceSerial")
        public String deviceSerial;

        @Serializable(name = "accessToken")
        public String accessToken;

    }


}
