/*
 * Model for two sliders, brightness and colour. It holds each slider's starting progress, whether
 * each is enabled and a position listener for each. The fields are package-private and are read
 * directly by CustomSetColorAndBrightnessView, both at bind time and from its slider callbacks.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainaplication.fragment.IOnPositionGot;
import com.renbenix.mainapp.R;

public class CustomSetColorAndBrightnessCard extends BasicCard {
    /**
     * Both default to true. The view disables a slider only when its flag is false.
     */
    boolean colorEnabled = true;
    boolean lightEnabled = true;

    public CustomSetColorAndBrightnessCard(Context context) {
        super(context);
    }

    int lightProgress;
    int colorProgress;

    IOnPositionGot lightListener;

    public final void setBrightnessListener(IOnPositionGot lightListener) {
        this.lightListener = lightListener;
    }

    public final void setColorProgress(int progress) {
        this.colorProgress = progress;
    }

    IOnPositionGot colorListener;

    public final void setColorListener(IOnPositionGot colorListener) {
        this.colorListener = colorListener;
    }

    public final void setBrightnessProgress(int lightProgress) {
        this.lightProgress = lightProgress;
    }

    @Override
    public final int getLayout() {
        return R.layout.material_setcolor_brightness_layout;
    }

}
