/*
 * Receives the result of joining the strip's hotspot from RevogiSetup.startConfig. On success it
 * asks the strip, at the address held in the revogi_ap_host string resource, for its network list;
 * otherwise it shows a configuration error toast.
 */
package com.renbenix.mainaplication.thirdpart.config;

import com.iii360.sup.common.utl.net.WifiHelp;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

class WifiConnectListener implements WifiHelp.ConnectResut {
    final RevogiSetup setup;

    WifiConnectListener(RevogiSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onConnect(boolean success) {
        if (success) {
            // 连接成功，请求信号列表 (strip's address: setting revogi_ap_host)
            setup.showDeviceChoices(MyApplication.context.getString(R.string.revogi_ap_host));
        } else {
            DialogInfo.showToast(setup.activity
                    .getString(R.string.revogi_config_error));
        }

    }
}
