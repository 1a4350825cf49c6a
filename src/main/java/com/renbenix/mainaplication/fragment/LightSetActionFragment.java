/*
 * Lets a user pick actions for one light. Three toggle buttons add or remove switch actions. Two
 * seek bars preview brightness and color in a HueView, and when released they record one color
 * action that carries both values as JSON. Picks collect as string pairs in selectedActions, a
 * list that setSelectListener creates together with the listener. Recording, the done menu and
 * reporting all happen only while a listener is set, and a menu choice hands every pair to the
 * listener in the order picked and then calls onEnd.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.graphics.Color;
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

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.view.HueView;
import com.renbenix.mainapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LightSetActionFragment extends ApliaceFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ISetSelectListen {

    @Bind(R.id.hue)
    HueView hueView;


    /**
     * Each call replaces selectedActions with a new empty list, so picks made before it are
     * dropped.
     */
    @Override
    public void setSelectListener(IOnSelectActionWithEnd selectListener) {
        this.listener = selectListener;
        selectedActions=new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The button's tag chooses the action key and its label; a tag outside the three cases leaves
     * both as empty strings.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String tag = compoundButton.getTag().toString();
        String action = "";
        String tip = "";
        switch (tag) {
            case "SWITCH_OPEN":
                action = "FKEY_SWITCH_OPEN";
                tip = "打开";
                break;
            case "SWITCH_CLOSE":
                action = "FKEY_SWITCH_CLOSE";
                tip = "关闭";
                break;
            case "SWITCH_CHANGE":
                action = "FKEY_SWITCH_CHANGE";
                tip = "改变状态";
                break;
        }
        if (listener != null) {
            // Unchecking removes the matching action, checking adds it
            if (!isChecked) {
                for (TwoStringParamClass tspc : selectedActions) {
                    if (tspc.first.equals(action)) {
                        selectedActions.remove(tspc);
                        // Returning right after remove ends the loop before the changed list is
                        // iterated again, which would throw ConcurrentModificationException. Only
                        // the first matching pair is removed.
                        return;
                    }
                }
                return;
            }
            selectedActions.add(new TwoStringParamClass(action, tip));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Without a listener the fragment keeps the host's menu; with one it replaces every item
        // with the done menu.
        if(listener!=null) {
            menu.clear();
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_light_controller, container, false);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        ButterKnife.bind(this, view);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For progress 0 to 100 the modulo leaves the value unchanged, so saturation runs
                // from 1 to 101; progress 50 gives 51.
                hueView.setSaturation((float)progress%(float)101.0 + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(listener != null) {
                    JSONObject jo = new JSONObject();
                    try {
                        // Values go in as strings of the fraction of 100, so progress 50 becomes
                        // "0.5". Both bars are read, not only the one released.
                        jo.put("light", ""+(float)lightSeekBar.getProgress()/(float)100.0);
                        jo.put("color", ""+(float)colorSeekBar.getProgress()/(float)100.0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dropping any earlier color pair keeps at most one in the list, holding the
                    // latest values. The break stops the loop as soon as the list changes.
                    for (TwoStringParamClass tspc : selectedActions) {
                        if (tspc.second.equals("改变颜色")) {
                            selectedActions.remove(tspc);
                            break;
                        }
                    }
                    // Here first holds the JSON text and second the label, unlike the switch
                    // pairs, whose first is an action key.
                    selectedActions.add(new TwoStringParamClass(jo.toString(), "改变颜色"));
                }
            }
        });
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by 100.01 rather than 100 keeps the fraction below 1. Progress 100
                // gives 0.9999, so interpolateColor uses indexes 0 and 1, while a fraction of
                // exactly 1.0 would index past the end of gradientColors.
                int color = interpolateColor(progress/(float)100.01);

                // Pass the red, green and blue parts as fractions of 256
                hueView.setScale((((0x00ff0000 & color) >> 16)/(float)256.0) , (((0x0000ff00 & color) >> 8)/(float)256.0) , (((0x000000ff & color))/(float)256.0));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(listener != null) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("light", ""+(float)lightSeekBar.getProgress()/(float)100.0);
                        jo.put("color", ""+(float)colorSeekBar.getProgress()/(float)100.0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (TwoStringParamClass tspc : selectedActions) {
                        if (tspc.second.equals("改变颜色")) {
                            selectedActions.remove(tspc);
                            break;
                        }
                    }
                    selectedActions.add(new TwoStringParamClass(jo.toString(), "改变颜色"));
                }
            }
        });
        // Set after the listeners are attached, so when the value changes the preview listeners
        // run and draw the starting state. onStopTrackingTouch is not called here, so no color
        // pair is recorded until the user drags.
        lightSeekBar.setProgress(50);
        colorSeekBar.setProgress(50);
        openToggle.setOnCheckedChangeListener(this);
        closeToggle.setOnCheckedChangeListener(this);
        changeStatusToggle.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(listener!=null){
            // Any menu item triggers the report, since the item id is not checked.
            for(TwoStringParamClass tspc:selectedActions){
                listener.onSelect(tspc.first,tspc.second);
            }
            listener.onEnd();
        }
        return super.onOptionsItemSelected(item);
    }

    public LightSetActionFragment(ElericApliace apliace) {
        super(apliace);
        mAliace = apliace;
    }

    private final ElericApliace mAliace;
    /**
     * Null until setSelectListener runs; every use sits behind a listener != null check.
     */
    List<TwoStringParamClass> selectedActions;

    /**
     * Colors the color seek bar interpolates between, from left to right.
     */
    private static final int[] gradientColors = {
            0xFFFFFFFA,
            0xFFFFF76F
    };

    @Bind(R.id.open)
    ToggleButton openToggle;
    @Bind(R.id.close)
    ToggleButton closeToggle;
    @Bind(R.id.change_status)
    ToggleButton changeStatusToggle;
    @Bind(R.id.setLightNotice)
    TextView lightNotice;
    @Bind(R.id.seekBarLight)
    SeekBar lightSeekBar;
    @Bind(R.id.setColorNotice)
    TextView colorNotice;
    @Bind(R.id.seekBarColor)
    SeekBar colorSeekBar;

    /**
     * Null when the fragment was not opened for picking. It decides whether picks are recorded,
     * whether the done menu is shown and whether results are reported.
     */
    IOnSelectActionWithEnd listener;


    /**
     * Blends linearly between two neighbouring gradient stops, one ARGB channel at a time. The
     * caller must pass a fraction in [0, 1). With two stops, 0.5 gives i = 0 and secondaryProgress
     * 0.5, halfway between the first and second color.
     */
    private int interpolateColor(float progress) {
        float scaledProgress = progress * (float) (gradientColors.length - 1);
        int i = (int) scaledProgress;
        float secondaryProgress = scaledProgress - (float) i;
        int initialColor = gradientColors[i];
        int nextColor = gradientColors[i + 1];
        int alpha = lerpChannel(Color.alpha(initialColor), Color.alpha(nextColor), secondaryProgress);
        int r = lerpChannel(Color.red(initialColor), Color.red(nextColor), secondaryProgress);
        int g = lerpChannel(Color.green(initialColor), Color.green(nextColor), secondaryProgress);
        int b = lerpChannel(Color.blue(initialColor), Color.blue(nextColor), secondaryProgress);
        LogManager.e("r" + r + "| g" + g + "| b" + b);
        return Color.argb(alpha, r, g, b);
    }

    /**
     * Rounds to the nearest integer. For example, start 200, end 100 and progress 0.5 give delta
     * -100, and round(-50.0) = -50, so the result is 150.
     */
    private int lerpChannel(int start, int end, float progress) {
        int delta = end - start;
        return Math.round(delta * progress) + start;
    }
}
