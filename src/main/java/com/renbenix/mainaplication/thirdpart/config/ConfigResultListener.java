/*
 * Receives the status code from SetupRequestTask on that task's worker thread and ends the strip
 * configuration: it closes all dialogs and shows a done or failed toast.
 */
package com.renbenix.mainaplication.thirdpart.config;

import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

class ConfigResultListener implements IOnStatusChange {
    final SetupDoneCallback parent;

    ConfigResultListener(SetupDoneCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStatusChanged(int status) {
        DialogInfo.dismissAll();
        // SetupRequestTask reports 0 only for a reply containing code 200; 999 (any other reply)
        // and 2 (IOException) both lead to the failure toast.
        if (status == 0) {
            DialogInfo
                    .showToast(parent.parent.setup.activity
                            .getString(R.string.revogi_config_done));
        } else {
            DialogInfo
                    .showToast(parent.parent.setup.activity
                            .getString(R.string.revogi_config_fail));
        }

    }
}
