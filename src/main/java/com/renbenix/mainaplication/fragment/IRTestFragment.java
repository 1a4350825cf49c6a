/*
 * Shows a control panel for an infrared appliance so the user can try a list of learned commands,
 * then saves that list as the appliance's commands. onCreateView hosts the control fragment for
 * the appliance's type in a child container and gives it the commands plus a SendIrSelectListener,
 * which sends the chosen command through the devices object. The confirm button replaces the
 * stored commands and closes the activity. The devices and commands fields are read by that
 * listener, so they are package-visible and fixed at construction.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.util.List;

public class IRTestFragment extends UmengFragment {

    @Bind(R.id.fragment_container_child)
    FrameLayout fragmentContainer;

    @Bind(R.id.skip)
    Button confirmButton;

    final ElericApliace appliance;
    final IRDevices devices;
    final List<DeviceCommandObj> commands;

    public IRTestFragment(ElericApliace appliance, DeviceObjs deviceObjs, List<DeviceCommandObj> commands) {
        this.appliance = appliance;
        // The DeviceObjs passed in must be an IRDevices; any other type fails here with
        // ClassCastException.
        this.devices = (IRDevices) deviceObjs;
        this.commands = commands;
    }

    private FragmentManager childFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private IOnSelectAction selectAction;

    private HFControlModelFragment controlFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_irdata_test, null);

        childFragmentManager = getChildFragmentManager();
        // The appliance type decides which control fragment is built; as the cast requires, the
        // result must be an HFControlModelFragment or null.
        controlFragment = (HFControlModelFragment) appliance.getType().createControlFragment(appliance);
        if (controlFragment != null) {
            LogManager.e(controlFragment == null ? "f==null" : "f!=null");
            controlFragment.setSelectListener(new SendIrSelectListener(IRTestFragment.this));
            // With no commands there is nothing to test, so the screen is left and a toast is
            // shown, returning before the child fragment is added or the views are bound.
            if (commands == null || commands.size() == 0) {
                getActivity().onBackPressed();
                DialogInfo.showToast("数据异常");
                return view;
            }
            controlFragment.setCommands(commands);
            fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_child, controlFragment);
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved, where commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
        }
        ButterKnife.bind(IRTestFragment.this, view);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every command already stored for this appliance, then saves the tested
                // list in its place, each tagged with the appliance id in extra.
                for (DeviceCommandObj com : appliance.getCommandList()) {
                    com.delete();
                }
                for (DeviceCommandObj com : commands) {
                    com.setExtra(appliance.getId());
                    com.setUuid(null);
                    com.save();
                }
                DialogInfo.showToast(getString(R.string.ir_data_save_sucess));
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views so the fragment keeps no references into a destroyed
        // view.
        ButterKnife.unbind(IRTestFragment.this);
    }

}
