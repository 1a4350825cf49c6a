package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.db.models.ElericApliace;

/**
 * Set-top-box remote. A box answers to the same TV_* command types as a TV (the cloud's box keys
 * map onto them, see IRSetModelFragment), so it shows the TV keys.
 */
public class HFControlTopBox extends HFControlTVFragment {

    public HFControlTopBox(ElericApliace apliace) {
        super(apliace);
    }

}
