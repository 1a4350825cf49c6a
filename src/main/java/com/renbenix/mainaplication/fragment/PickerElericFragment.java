package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithDeviceid;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an appliance and then one of its actions. Callers show only this fragment's view, in a
 * dialog; the picked appliance's detail page then opens in select mode on the activity's back
 * stack (the activity must be a UmengActivity), and each action chosen there is reported as a
 * ValueBean (title: the action's label, subtitle: its key) with the appliance's id.
 */
public class PickerElericFragment extends UmengFragment {

    private final IOnSelectActionWithDeviceid onSelectAction;
    private final List<ElericApliace> apliaces = new ArrayList<ElericApliace>();
    private UmengActivity activity;

    public PickerElericFragment(IOnSelectActionWithDeviceid onSelectAction) {
        this.onSelectAction = onSelectAction;
    }

    /**
     * Reads the appliances whose detail page can select actions.
     */
    public void loadApliaces(Activity activity) {
        this.activity = (UmengActivity) activity;
        apliaces.clear();
        for (ElericApliace apliace : ElericApliaceDB.getInstance().getAll()) {
            ElericApliasType type = apliace.getType();
            Class page = type.getDetailFragmentClass() != null ? type.getDetailFragmentClass() : type.getFragmentClass();
            if (page != null && ISetSelectListen.class.isAssignableFrom(page)) {
                apliaces.add(apliace);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> names = new ArrayList<String>();
        for (ElericApliace apliace : apliaces) {
            names.add(apliace.getRoom() + " " + apliace.getName());
        }
        ListView listView = (ListView) inflater.inflate(R.layout.list, container, false);
        listView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), R.layout.brand_list_item_text, R.id.list_item_tv, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogInfo.dismissAll();
                showActions(apliaces.get(position));
            }
        });
        return listView;
    }

    private void showActions(final ElericApliace apliace) {
        Fragment page = apliace.getType().createDetailFragment(apliace);
        ((ISetSelectListen) page).setSelectListener(new IOnSelectActionWithEnd() {
            @Override
            public void onSelect(String key, String value) {
                onSelectAction.onSelect(new ValueBean(value, key), apliace.getId());
            }

            @Override
            public void onEnd() {
                activity.getSupportFragmentManager().popBackStack();
            }
        });
        activity.replaceFragmentWithBackStack(page);
    }
}
