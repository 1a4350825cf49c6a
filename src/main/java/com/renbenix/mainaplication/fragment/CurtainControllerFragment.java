/*
 * Shows a control screen for one stored curtain appliance. The constructor looks up the live
 * device for the appliance's MAC and keeps it as an ICurtain. onCreateView wires the arc, the
 * percentage label and three buttons to that device. The arc and label start at the device's
 * current percent. Dragging the arc changes only the label, and the device is told to open to the
 * arc's value only when the drag ends. The open, close and pause buttons call open, shutdown and
 * stop on the same device.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.ICurtain;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.view.SeekArc;
import com.renbenix.mainapp.R;

public class CurtainControllerFragment extends UmengFragment {

    public ElericApliace device;
    ICurtain curtain;
    ImageView appBarImage;

    @Bind(R.id.seekarc)
    SeekArc seekArc;
    @Bind(R.id.percent)
    TextView percentText;
    @Bind(R.id.open)
    Button openButton;
    @Bind(R.id.pause)
    Button pauseButton;
    @Bind(R.id.close)
    Button closeButton;

    public CurtainControllerFragment(ElericApliace device) {
        this.device = device;
        // The cast assumes the device found for this MAC implements ICurtain; every handler below
        // calls curtain directly.
        this.curtain = (ICurtain) ThirdPartDeviceManager.getInstance().getFoundDevice(device.getMac());
    }

    void stopCurtain() {
        curtain.stop();
    }

    void shutdownCurtain() {
        curtain.shutdown();
    }

    void openCurtain() {
        curtain.open();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a UmengActivity; the toolbar image is only changed when the
        // activity supplies one.
        appBarImage = ((UmengActivity) activity).getToolbarBg();
        if (appBarImage != null) {
            appBarImage.setImageResource(R.drawable.pic_bg_curtainui_app_bar);
            appBarImage.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.curtain_controller, null);
        ButterKnife.bind(this, rootView);

        // The percent is cast to int, so a fractional value such as 42.7 shows as 42 on both the
        // arc and the label.
        seekArc.setProgress((int) curtain.getPercent());
        percentText.setText((int) curtain.getPercent() + "%");

        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                percentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // The position is sent once, on release, instead of on every progress step while
                // dragging.
                curtain.open(seekArc.getProgress());
            }
        });

        openButton.setOnClickListener(view -> openCurtain());

        closeButton.setOnClickListener(view -> shutdownCurtain());

        pauseButton.setOnClickListener(view -> stopCurtain());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bound fields lets the old view be released while the fragment instance
        // itself lives on.
        ButterKnife.unbind(this);
    }
}
