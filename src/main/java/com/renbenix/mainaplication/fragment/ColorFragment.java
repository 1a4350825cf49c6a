/*
 * Supplies a simple page view, either an inflated layout or a bare RelativeLayout with an optional
 * background, and optionally makes it clickable.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ColorFragment extends UmengFragment {
    /**
     * A value of -1 means no background, and the no-argument constructor keeps it.
     */
    private int backgroundResId=-1;
    private View.OnClickListener clickListener;
    private int layoutResId;

    public ColorFragment(){

    }
    public ColorFragment(int backgroundResId) {
        super();
        this.backgroundResId=backgroundResId;
    }
    /**
     * The second argument only separates this overload from the background one.
     */
    public ColorFragment(int layoutResId,int i) {
        this.layoutResId = layoutResId;
    }

    /**
     * The listener takes effect only if it is set before onCreateView, which is where it is
     * attached to the root.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View relativeLayout=null;
        // A positive layout id wins over any background id.
        if (layoutResId>0){
            relativeLayout = inflater.inflate(layoutResId, null);
        }else {
            relativeLayout=new RelativeLayout(getActivity());
            if(backgroundResId!=-1){
                relativeLayout.setBackgroundResource(backgroundResId);
            }
        }
        if (relativeLayout != null && clickListener != null) {
            relativeLayout.setOnClickListener(clickListener);
        }
        return relativeLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
