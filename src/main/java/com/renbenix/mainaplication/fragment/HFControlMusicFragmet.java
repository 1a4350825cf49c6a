/*
 * Music-player remote that inflates the music control layout and wires its tagged buttons; all
 * behavior comes from HFControlModelFragment.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.R;

public class HFControlMusicFragmet extends HFControlModelFragment {

    public HFControlMusicFragmet(ElericApliace apliace) {
        super(apliace);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hf_controler_music, null);
        // On first creation commandValues is still empty, so the buttons look unbound until
        // onResume re-applies their state.
        applyTagState((ViewGroup) view);
        return view;
    }

}
