package com.renbenix.mainaplication.view;

import com.renbenix.mainapp.R;

/**
 * the kinds of elericApliace
 */
public enum ElericImage {
    /**
     * the tyoe of air controller
     */
    AC(R.drawable.eleric_ac),
    /**
     * the type of TV
     */
    TV(R.drawable.eleric_tv),
    /**
     * the tyoe of toplight
     */
    TOPLIGHT(R.drawable.eleric_toplight),
    /**
     * the tyoe of temp
     */
    TEMP(R.drawable.eleric_temp),
    /**
     * the tyoe of switch
     */
    SWITCH(R.drawable.eleric_switch),
    /**
     * the tyoe of soket
     */
    SOCKET(R.drawable.eleric_soket),
    /**
     * the tyoe of desklight
     */
    DESKLIGHT(R.drawable.eleric_desklight),
    /**
     * the tyoe of smoke detector
     */
    SMOKE(R.drawable.eleric_smoke),
    /**
     * the tyoe of washing machine
     */
    WASHMACHINE(R.drawable.eleric_washing_machine),
    /**
     * the tyoe of secret
     */
    SECRET(R.drawable.eleric_secret),
    /**
     * the tyoe of topbox
     */
    TOPBOX(R.drawable.eleric_topbox),
    /**
     * the tyoe of light
     */
    LIGHT(R.drawable.eleric_light),
    /**
     * the tyoe of gas
     */
    GAS(R.drawable.eleric_gas),
    /**
     * the tyoe of frige
     */
    FRIAGE(R.drawable.eleric_frige),
    /**
     * the tyoe of camer
     */
    CAMER(R.drawable.eleric_camer),
    /**
     * the tyoe of comput
     */
    COMPUT(R.drawable.eleric_comput),
    /**
     * the tyoe of curtain
     */
    CURTAIN(R.drawable.eleric_curtain),
    /**
     * the tyoe of musicbox
     */
    MUSICBOX(R.drawable.eleric_musicbox),
    /**
     * the tyoe of hf
     */
    HF(R.drawable.eleric_hf),
    /**
     * the tyoe of door
     */
    DOOR(R.drawable.eleric_door),
    /**
     * the tyoe of heating
     */
    HEATING(R.drawable.eleric_heating),
    /**
     * the tyoe of AIR_SENSOR
     */
    AIR_SENSOR(R.drawable.eleric_air_detact),
    /**
     * Each constant maps to one drawable. Renaming a constant changes what name() and valueOf()
     * return for it.
     */
    WATERDISPER(R.drawable.eleric_waterdisper),
    WATERHEATER(R.drawable.eleric_waterheater),
    OVEN(R.drawable.eleric_oven),
    REVOGI(R.drawable.eleric_revogi);

    /**
     * Drawable resource id for this kind, fixed when the enum constant is created.
     */
    final int resId;

    ElericImage(int i) {
        this.resId = i;
    }

    public int getResId() {
        return resId;
    }
}
