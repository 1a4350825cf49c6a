/*
 * Lets the user pick curtain actions and passes them to a selection listener. Switching a toggle
 * on or off adds or removes a key and label pair in selectedParams. Releasing the seek bar adds a
 * JSON key together with a label that carries the percentage. Nothing is delivered until a menu
 * item is pressed. At that point every collected pair goes to the listener in list order, followed
 * by onEnd. The done menu only appears after setSelectListener has supplied a listener, and that
 * call also empties the list.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CurtainFragment extends ApliaceFragment implements CompoundButton.OnCheckedChangeListener, ISetSelectListen {

    @Bind(R.id.setLightNotice)
    TextView lightNoticeText;
    @Bind(R.id.seekBarLight)
    SeekBar lightSeekBar;
    @Bind(R.id.open)
    ToggleButton openToggle;
    @Bind(R.id.close)
    ToggleButton closeToggle;
    @Bind(R.id.stop)
    ToggleButton stopToggle;

    private IOnSelectActionWithEnd selectListener;
    List<TwoStringParamClass> selectedParams = new ArrayList<TwoStringParamClass>();

    public CurtainFragment(ElericApliace elericApliace) {
        super(elericApliace);
    }


    @Override
    public void setSelectListener(IOnSelectActionWithEnd end) {
        selectListener = end;
        // Each new listener starts with an empty selection.
        selectedParams = new ArrayList<TwoStringParamClass>();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key = "";
        String value = "";
        // Each toggle's tag must be one of the three strings; any other tag leaves key and value
        // empty.
        switch (buttonView.getTag().toString()) {
            case "SWITCH_OPEN":
                key = "FKEY_SWITCH_OPEN";
                value = "打开";
                break;
            case "SWITCH_CLOSE":
                key = "FKEY_SWITCH_CLOSE";
                value = "关闭";
                break;
            case "SWITCH_STOP":
                key = "FKEY_SWITCH_STOP";
                value = "停止";
                break;
        }

        // Unchecking removes only the first pair with this key. The break right after remove keeps
        // the for-each iterator from running on the changed list.
        if (isChecked == false) {
            for (TwoStringParamClass param : selectedParams) {
                if (param.first.equals(key)) {
                    selectedParams.remove(param);
                    break;
                }
            }
        } else {
            // Checking appends a pair, so pairs keep the order in which the toggles were switched
            // on.
            selectedParams.add(new TwoStringParamClass(key, value));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Without a listener, the menu built by the superclass is left as it is; with a listener,
        // it is replaced by the done menu.
        if (selectListener != null) {
            menu.clear();
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_curtain_controller, null);

        ButterKnife.bind(this, mRootView);

        // This is needed so that onCreateOptionsMenu runs and the done item can be shown.
        setHasOptionsMenu(true);


        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //进度条拖动时进度变化事件
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

            }

            //进度条拖动开始事件
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //进度条拖动结束事件
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each release adds a new pair instead of replacing an earlier one, so releasing
                // at 30 and then at 70 queues both progress entries, in that order.
                int progress = seekBar.getProgress();
                JSONObject object = new JSONObject();
                try {
                    // The first field of this pair is JSON text, for example
                    // {"key":"progress","value":70}, unlike the plain keys set by the toggles.
                    object.put("key", "progress");
                    object.put("value", progress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                selectedParams.add(new TwoStringParamClass(object.toString(), "打开到" + progress + "%"));
            }
        });

        openToggle.setOnCheckedChangeListener(this);
        closeToggle.setOnCheckedChangeListener(this);
        stopToggle.setOnCheckedChangeListener(this);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The item id is not checked, so any menu item delivers the list while a listener is set.
        // The list is not cleared afterwards.
        if (selectListener != null) {
            for (TwoStringParamClass param : selectedParams) {
                selectListener.onSelect(param.first, param.second);
            }
            selectListener.onEnd();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
