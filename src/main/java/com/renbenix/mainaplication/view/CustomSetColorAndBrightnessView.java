/*
 * Binds a CustomSetColorAndBrightnessCard to two SeekBars. It sets their progress and enabled
 * state from the card and forwards slider positions to the card's listeners. Both build overloads
 * cast the card and go through bindCard.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.dexafree.materialList.model.Card;
import com.renbenix.mainapp.R;

public class CustomSetColorAndBrightnessView extends BaseCardItemView {

    public CustomSetColorAndBrightnessView(Context context) {
        super(context);
    }

    public CustomSetColorAndBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSetColorAndBrightnessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void bindCard(final CustomSetColorAndBrightnessCard card) {
        super.build(card);
        SeekBar lightSeekbar = (SeekBar) this.findViewById(R.id.seekBarLight);
        SeekBar colorSeekbar = (SeekBar) this.findViewById(R.id.seekBarColor);
        // The setProgress calls run before the change listeners are attached, and the listeners
        // ignore changes not made by the user, so binding never reports a position.
        lightSeekbar.setProgress(card.lightProgress);
        colorSeekbar.setProgress(card.colorProgress);
        if (!card.colorEnabled) {
            colorSeekbar.setEnabled(false);
        }
        if (!card.lightEnabled) {
            lightSeekbar.setEnabled(false);
        }
        // The card's listener field is read on every event rather than captured here. A listener
        // set on the card after binding therefore still receives positions, and while the field is
        // null, positions are dropped.
        lightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != card.lightListener) {
                    card.lightListener.onPositionGot(seekBar.getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Reports each user-driven step during a drag, and onStopTrackingTouch reports the
            // final position once more. Example: dragging from 10 to 12 delivers 11, 12, then 12
            // again on release.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (null != card.lightListener && fromUser) {
                    card.lightListener.onPositionGot(seekBar.getProgress());
                }

            }
        });
        colorSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This has no fromUser check because it fires only when a touch ends.
                if(null != card.colorListener) card.colorListener.onPositionGot(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (null != card.colorListener && fromUser) {
                    card.colorListener.onPositionGot(seekBar.getProgress());
                }
            }
        });

    }

    @Override
    public final void build(BasicCard card) {
        this.bindCard((CustomSetColorAndBrightnessCard) card);
    }

    @Override
    public final void build(Card card) {
        this.bindCard((CustomSetColorAndBrightnessCard) card);
    }
}
