package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.R;

/**
 * TV remote. Each key's tag names the command type it sends, as HFControlModelFragment reads it.
 */
public class HFControlTVFragment extends HFControlModelFragment {

    public HFControlTVFragment(ElericApliace apliace) {
        super(apliace);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hf_controler_tv, null);
        applyTagState((ViewGroup) view);
        return view;
    }

}
