/*
 * A ViewPager whose setDevices stores a list of devices and installs a new inner adapter on every
 * call. That adapter reports a fixed count of one. Its instantiateItem and destroyItem defer to
 * PagerAdapter, and its isViewFromObject returns false. onMeasure defers entirely to ViewPager.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renbenix.mainaplication.db.models.ElericApliace;

import java.util.ArrayList;

/**
 * shows devices in a ViewPager
 */
public class DevicesPaper extends ViewPager {

    private ArrayList<ElericApliace> devices;


    public DevicesPaper(Context context) {
        super(context);

    }

    public DevicesPaper(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setDevices(ArrayList<ElericApliace> devices){
        this.devices = devices;
        // Setting a new adapter makes ViewPager rebuild its pages from the first position.
        MyAdapter adapter = new MyAdapter();
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private class MyAdapter extends PagerAdapter{


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The count is one whatever the stored device list holds.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return false;
        }
    }

}
