/*
 * Gives subclasses whose layout contains a toolbar view an action bar with an up button and a
 * transparent status bar. It runs after the subclass's view exists, and a layout without the
 * toolbar id is left unchanged.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainapp.R;

public class ToolBarUmengFragment extends UmengFragment implements View.OnClickListener {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // These casts require the host to be an UmengActivity; any other activity throws
        // ClassCastException here.
        if (toolbar != null) {
            ((UmengActivity)getActivity()).setSupportActionBar(toolbar);
            ((UmengActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((UmengActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationIcon(R.drawable.ic_menu_backup);
            // The status bar colour can only be set from Lollipop onward, and the flag lets the
            // window draw that background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        }
    }
}
