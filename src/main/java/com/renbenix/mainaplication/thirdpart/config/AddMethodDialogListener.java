/*
 * Handles the choice made in the add-method list that YingShiSetup.startAddDevice shows. Position
 * 1 opens the barcode scan screen for a result, which comes back through
 * YingShiSetup.onActivityResult. Any other position creates a OneStepWifiConfigurationManager and
 * opens the Wi-Fi SSID picker, whose answer goes to WifiConfigDoneCallback.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.content.DialogInterface;
import android.content.Intent;

import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.renbenix.mainaplication.ZBarScanActivity;
import com.renbenix.mainaplication.util.DialogInfo;

class AddMethodDialogListener implements DialogInterface.OnClickListener {
    final YingShiSetup setup;

    AddMethodDialogListener(YingShiSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which is the list position; YingShiSetup adds two items, so position 0 takes the Wi-Fi
        // branch below.
        if (which == 1) {

            final Intent intent = new Intent(setup.activity,
                    ZBarScanActivity.class);
            intent.putExtra("requestcode", setup.requestCode);
            // The scan is started from the fragment, so Android delivers the result to that
            // fragment; YingShiSetup.onActivityResult acts only when the code equals
            // setup.requestCode (456 unless changed).
            setup.fragment.startActivityForResult(intent, setup.requestCode);
        } else {
            final OneStepWifiConfigurationManager wifiConfigManager;
            wifiConfigManager = new OneStepWifiConfigurationManager(setup.activity, "");
            DialogInfo.showWifiSsidPicker(
                    setup.activity, new WifiConfigDoneCallback(this, wifiConfigManager));

        }

    }
}
