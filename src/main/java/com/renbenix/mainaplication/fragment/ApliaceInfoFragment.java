/*
 * Lists details for one appliance as cards and lets the user rename it or move it to another room.
 * onResume rebuilds the whole list each time: first a header card, whose text depends on whether
 * ThirdPartDeviceManager currently finds a device for the appliance's mac, then any cards the
 * appliance supplies itself. The edit menu opens a room-and-name dialog, and applyRoomAndName
 * saves the result and calls onResume again to redraw. The appliance also adds its own menu items
 * and sees every selected item first.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.iii360.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainaplication.view.CustomInfoCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

public class ApliaceInfoFragment extends UmengFragment {
    private MaterialListView materialListView;
    private final ElericApliace elericApliace;
    String mac="";
    /**
     * The mac is read once here, so the appliance must be non-null. Later lookups in onResume all
     * use this stored copy.
     */
    public ApliaceInfoFragment(ElericApliace elericApliace){
        this.elericApliace=elericApliace;
        this.mac=elericApliace.getMac();
        setHasOptionsMenu(true);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit, menu);
        elericApliace.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apliace_info, null);
        materialListView = (MaterialListView) view.findViewById(R.id.material_listview);
        return  view;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The appliance receives every item before the edit case below, and the result of its
        // handling is not used.
        elericApliace.onOptionsItemSelected(item,getActivity());
        switch (item.getItemId()) {
            case R.id.menu_edit:
            ApliaceBuilder.create().showRoomAndDeviceDialog(getActivity(), (s, values) -> applyRoomAndName(s, values));
            break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty name or room leaves the old value in place, so a blank name with a room of
     * "Kitchen" changes only the room. The model is saved either way, and then onResume redraws
     * the cards and the title.
     */
    final void applyRoomAndName(String s, Values values) {
        if(!StringUtil.isEmpty(values.name)){
            elericApliace.setName(values.name);
        }
        if(!StringUtil.isEmpty(s)){
            elericApliace.setRoom(s);
        }
        elericApliace.save();
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps repeated calls, such as the one from applyRoomAndName, from
        // stacking duplicate cards.
        materialListView.clear();
        CustomInfoCard card=new CustomInfoCard(getActivity());
        card.setSubtitle(elericApliace.getRoom());
        card.setTitle(elericApliace.getName());
        DeviceObjs deviceObjs=ThirdPartDeviceManager.getInstance().getFoundDevice(mac);
        if(deviceObjs!=null){
            card.setDescription(deviceObjs.getDescription() + " \t " + getString(R.string.online)+"\n设备ID:"+deviceObjs.getDeviceName());
            // Only switch-type or IR device classes make the card clickable, and a click opens
            // DevicesActivity with the mac as an extra. Other found devices get a plain card.
            if(IMulitiISwitchDevice.class.isAssignableFrom(deviceObjs.getDeviceType().getDeviceClass())||IRDevices.class.isAssignableFrom(deviceObjs.getDeviceType().getDeviceClass())){
                card.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), DevicesActivity.class);
                        intent.putExtra("mac",mac);
                        startActivity(intent);
                    }
                });
            }
        }else {
            card.setDescription(elericApliace.getDescrbtion()+ " \t " + getString(R.string.offline));
        }
        materialListView.add(card);
        // Appliance-specific cards go after the info card. A null result adds nothing.
        ArrayList<Card> customCards=elericApliace.getCustomCard(getActivity(),getChildFragmentManager());
        if(customCards!=null){
            materialListView.addAll(customCards);
        }
        if(((UmengActivity)getActivity()).getSupportActionBar()!=null){
            if(elericApliace!=null){
                ((UmengActivity)getActivity()).getSupportActionBar().setTitle(elericApliace.getName());
            }
        }
    }

}
