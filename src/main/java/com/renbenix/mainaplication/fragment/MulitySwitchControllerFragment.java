/*
 * Shows a multi-port switch device as a two-column grid, one cell per port, where tapping a cell
 * toggles that port and the more icon renames it or changes its icon. The floating action button
 * flips the whole device. The constructor resolves the device by MAC and fills channelApliaces,
 * which the adapter reads on each bind together with live port status. Every device call is routed
 * through TraceAspect: a JoinPoint and a closure are built, and the closure calls back into a
 * static helper here. With a selectListener set, checked open/close/change actions are collected
 * and reported from the options menu.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchItemApliace;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.view.LineGridView;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MulitySwitchControllerFragment extends ApliaceFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ISetSelectListen{

    /**
     * Borrowed from the host activity in onAttach and may be null, so every use checks it first.
     */
    private FloatingActionButton fab;
    private ImageView headerImage;
    private RelativeLayout toolbarLayout;
    private ImageView toolbarBg;


    /**
     * Filled by ButterKnife in onCreateView and set back to null in onDestroyView through the view
     * binder.
     */
    @Bind(R.id.gridView)
    LineGridView gridView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void setSelectListener(IOnSelectActionWithEnd listener) {
        // Setting a listener switches the fragment into select mode: onCheckedChanged records
        // actions, and the options menu shows the done menu and reports them.
        this.selectListener = listener;
    }

    /**
     * Click handler for the floating action button; it sends the device-wide changeStatus call
     * through TraceAspect, with ChangeStatusClosure carrying the arguments.
     */
    class ChangeStatusClickListener implements View.OnClickListener {

        /**
         * Describes the changeStatus call site once per class; each click builds a fresh JoinPoint
         * from it.
         */
        private static JoinPoint.StaticPart changeStatusPart = null;

        final MulitySwitchControllerFragment fragment;

        static {
            initStaticParts();
        }

        ChangeStatusClickListener(MulitySwitchControllerFragment fragment) {
            this.fragment = fragment;
        }

        private static void initStaticParts() {
            Factory factory = new Factory("MulitySwitchControllerFragment.java", ChangeStatusClickListener.class);
            changeStatusPart = factory.makeSJP("method-call",
                    factory.makeMethodSig("601", "changeStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "", "", "",
                    "void"), 109);
        }

        @Override
        public void onClick(View view) {
            // the call runs through the trace aspect
            IMulitiISwitchDevice device = fragment.switchDevice;
            // The JoinPoint records this listener as the caller and the device as the target;
            // changeStatus takes no arguments, so none are added.
            JoinPoint point = Factory.makeJP(changeStatusPart, this, device);
            TraceAspect aspect = TraceAspect.aspectOf();
            // The order matters: ChangeStatusClosure.run reads index 0 as the listener, 1 as the
            // device and 2 as the join point.
            Object[] state = {this, device, point};
            // The aspect receives the closure linked to the join point; proceeding runs the
            // closure, which ends in changeStatus on the device.
            aspect.traceJoinPoint(new ChangeStatusClosure(state).linkClosureAndJoinPoint(4112));
        }
    }


    /**
     * Grid adapter with one cell per device port; getItemCount asks switchDevice for the port
     * count, so the fragment's device must be set before the grid is shown.
     */
    public class MyAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        public MyAdapter(LayoutInflater inflater){
            this.inflater = inflater;
        }


        /**
         * attachToRoot is false because RecyclerView attaches the item view itself.
         */
        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view  = inflater.inflate(R.layout.fragment_switch_mulity_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns this adapter's ViewHolder.
            bindItemHolder((ViewHolder) holder, position);
        }

        public void bindItemHolder(ViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }



        @Override
        public long getItemId(int position) {
            // The port index serves as the item id.
            return position;
        }

        @Override
        public int getItemCount() {
            return switchDevice.getPortCount();
        }

        /**
         * One port cell: bind fills it from channelApliaces and from the device's port status, and
         * attaches a fresh click handler each time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Describes the getStatus(int) call site used by bind to style the cell.
             */
            private static JoinPoint.StaticPart statusPart = null;

            public View view;

            public ImageView image;
            public TextView desc;
            public ImageView more;

            static {
                initStaticParts();
            }

            public ViewHolder(View v) {
                super(v);
                view = v;
                image = (ImageView)v.findViewById(R.id.image);
                desc = (TextView)v.findViewById(R.id.desc_text);
                more = (ImageView)v.findViewById(R.id.more);
            }

            private static void initStaticParts() {
                Factory factory = new Factory("MulitySwitchControllerFragment.java", ViewHolder.class);
                statusPart = factory.makeSJP("method-call",
                        factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int",
                        "arg0", "", "boolean"), 307);
            }

            /**
             * Created on each bind with the cell's port index; on a tap it reads the port status
             * and then calls close or open, each step going through TraceAspect with its own
             * closure.
             */
            class SwitchItemClickListener implements View.OnClickListener{

                /**
                 * Three call-site descriptions, one each for the status read, the close and the
                 * open that onClick may perform.
                 */
                private static JoinPoint.StaticPart clickStatusPart = null;
                private static JoinPoint.StaticPart closePart = null;
                private static JoinPoint.StaticPart openPart = null;

                final ViewHolder holder;
                final int position;

                static {
                    initStaticParts();
                }

                SwitchItemClickListener(ViewHolder holder, int position) {
                    this.holder = holder;
                    this.position = position;
                }

                private static void initStaticParts() {
                    Factory factory = new Factory("MulitySwitchControllerFragment.java",
                            SwitchItemClickListener.class);
                    clickStatusPart = factory.makeSJP("method-call",
                            factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                            "boolean"), 318);
                    closePart = factory.makeSJP("method-call",
                            factory.makeMethodSig("601", "close", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                            "void"), 319);
                    openPart = factory.makeSJP("method-call",
                            factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                            "void"), 321);
                }

                @Override
                public void onClick(View view) {
                    // toggles the port: closes it when on, opens it when off
                    IMulitiISwitchDevice device = switchDevice;
                    // The position is boxed with Conversions.intObject because JoinPoint arguments
                    // and closure state are Object arrays.
                    JoinPoint point = Factory.makeJP(clickStatusPart, this, device, Conversions.intObject(position));
                    TraceAspect aspect = TraceAspect.aspectOf();
                    // The index order must match SwitchItemStatusClosure.run: listener, device,
                    // boxed position, join point.
                    Object[] state = {this, device, Conversions.intObject(position), point};
                    // The aspect returns the status as an Object, which booleanValue unboxes. For
                    // example, if port 2 is on, true comes back and the close branch runs for port
                    // 2.
                    if(Conversions.booleanValue(aspect.traceJoinPoint(new SwitchItemStatusClosure(state).linkClosureAndJoinPoint(4112)))) {
                        // Each branch reads switchDevice again and builds its own JoinPoint and
                        // state array, in the same four-slot order its closure expects.
                        IMulitiISwitchDevice closeDevice = switchDevice;
                        JoinPoint closePoint = Factory.makeJP(closePart, this, closeDevice, Conversions.intObject(position));
                        TraceAspect closeAspect = TraceAspect.aspectOf();
                        Object[] closeState = {this, closeDevice, Conversions.intObject(position), closePoint};
                        closeAspect.traceJoinPoint(new SwitchItemCloseClosure(closeState).linkClosureAndJoinPoint(4112));
                    } else {
                        IMulitiISwitchDevice openDevice = switchDevice;
                        JoinPoint openPoint = Factory.makeJP(openPart, this, openDevice, Conversions.intObject(position));
                        TraceAspect openAspect = TraceAspect.aspectOf();
                        Object[] openState = {this, openDevice, Conversions.intObject(position), openPoint};
                        openAspect.traceJoinPoint(new SwitchItemOpenClosure(openState).linkClosureAndJoinPoint(4112));
                    }
                }

                /**
                 * Called from SwitchItemStatusClosure.run; only the device and position are used,
                 * and the listener and join point are passed through unread.
                 */
                static final boolean readSwitchStatusForTask(SwitchItemClickListener holder, IMulitiISwitchDevice id, int position, JoinPoint jointPoint) {
                    return id.getStatus(position);
                }

                /**
                 * Called from SwitchItemCloseClosure.run and closes the given port.
                 */
                static final void closeSwitch(SwitchItemClickListener holder, IMulitiISwitchDevice id, int position, JoinPoint jointPoint) {
                    id.close(position);
                }

                /**
                 * Called from SwitchItemOpenClosure.run and opens the given port.
                 */
                static final void openSwitch(SwitchItemClickListener holder, IMulitiISwitchDevice id, int position, JoinPoint jointPoint) {
                    id.open(position);
                }
            }

            /**
             * A saved item supplies the cell's name and icon; otherwise a default label and icon
             * are shown. The device status then picks the on or off styling.
             */
            public void bind(final int position) {
                if(channelApliaces[position] != null) {
                    desc.setText(channelApliaces[position].getName());
                    image.setImageDrawable(channelApliaces[position].getImage());
                } else {
                    // Labels are one-based: position 0 gets the number 1 in its label.
                    desc.setText((position+1) + "号端口");
                    image.setImageResource(R.drawable.ic_plugui_default);
                }

                IMulitiISwitchDevice device = switchDevice;
                JoinPoint point = Factory.makeJP(statusPart, this, device, Conversions.intObject(position));
                TraceAspect aspect = TraceAspect.aspectOf();
                Object[] state = {this, device, Conversions.intObject(position), point};
                // On ports cycle through the six backgrounds by position, so position 7 uses 7 % 6
                // = 1, the second drawable. Off ports share one disabled background and grey text.
                if (Conversions.booleanValue(aspect.traceJoinPoint(new ViewHolderStatusClosure(state).linkClosureAndJoinPoint(4112)))) {
                    image.setBackgroundResource(backgrounds[position%backgrounds.length]);
                    desc.setTextColor(0xff333333);
                } else {
                    image.setBackgroundResource(R.drawable.bg_plugui_unable);
                    desc.setTextColor(0xff888888);
                }

                // A new listener is attached on every bind because a recycled holder may now show
                // a different port.
                view.setOnClickListener(new SwitchItemClickListener(this, position));

                // The more icon opens a device picker; the picked name, image and type are saved
                // to this port's item.
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogManager.e("on change name click");
                        ApliaceBuilder.create().showDeviceDialog(getActivity(), new ApliaceBuilder.setDeviceListen() {
                            @Override
                            public void onDeviceSelected(Values value) {

                                ElericApliace apliace;
                                // An empty slot gets a new item tied to deviceObjs and is stored
                                // in the array at once, so later binds show it.
                                if(channelApliaces[position] == null) {
                                    apliace = new MulitySwitchItemApliace(deviceObjs);
                                    channelApliaces[position] = apliace;
                                } else {
                                    apliace = channelApliaces[position];
                                }

                                apliace.setName(value.name);
                                apliace.setImageID(value.imageId);
                                apliace.setType(value.type);
                                apliace.setDeviceType(ElericApliasType.MULITY_SWITCH_ITEM.name());
                                // The tag stores the port index as text; the constructor parses it
                                // back to rebuild channelApliaces, so it must stay a plain integer
                                // string.
                                apliace.setTag(""+position);

                                apliace.save();

                                onResume();
                                // Redraws the grid so the cell shows the new name and icon; the
                                // handler does not read its argument, so null is accepted.
                                onDeviceStatusUpdate(null);
                            }
                        });
                    }
                });

            }

            /**
             * Called from ViewHolderStatusClosure.run; only the device and position are used to
             * read the port status.
             */
            static final boolean readSwitchStatus(ViewHolder mholder, IMulitiISwitchDevice id, int position, JoinPoint jointPoint) {
                return id.getStatus(position);
            }

        }
    }

    private MyAdapter adapter;

    /**
     * Backgrounds for cells of ports that are on, picked by position modulo the array length.
     */
    private int[] backgrounds = new int[]{
            R.drawable.bg_plugui1,R.drawable.bg_plugui2,R.drawable.bg_plugui3,R.drawable.bg_plugui4,R.drawable.bg_plugui5,R.drawable.bg_plugui6
    };

    /**
     * Looks up the device by MAC. If none is found, deviceObjs, switchDevice and channelApliaces
     * stay null. Otherwise the object must also implement IMulitiISwitchDevice, or the cast throws
     * ClassCastException.
     */
    public MulitySwitchControllerFragment(ElericApliace elericApliace) {
        super(elericApliace);
        this.elericApliace = elericApliace;
        DeviceObjs objs = ThirdPartDeviceManager.getInstance().getDevice(elericApliace.getMac());
        if(objs != null) {
            deviceObjs = objs;
            switchDevice = (IMulitiISwitchDevice) objs;
            // One slot per port; a slot stays null until its port has a saved item.
            channelApliaces = new ElericApliace[switchDevice.getPortCount()];
            for(ElericApliace apliace : objs.getApliaces()) {
                if(apliace instanceof MulitySwitchItemApliace) {
                    // The tag holds the port index written in onDeviceSelected. A non-numeric tag
                    // throws NumberFormatException, and an index at or beyond the port count
                    // throws ArrayIndexOutOfBoundsException.
                    int i = Integer.parseInt(apliace.getTag());
                    channelApliaces[i] = apliace;
                }
            }
        }
    }

    IMulitiISwitchDevice switchDevice;
    DeviceObjs deviceObjs;
    /**
     * Indexed by port number; null means that port has no saved name or image.
     */
    ElericApliace[] channelApliaces;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a UmengActivity, or this cast throws ClassCastException.
        fab = ((UmengActivity)getActivity()).getFab();
        if(fab != null) {
            fab.setImageResource(R.drawable.menu_putoff);
            fab.setVisibility(View.VISIBLE);
        }

        toolbarBg = ((UmengActivity)getActivity()).getToolbarBg();
        toolbarBg.setImageResource(R.drawable.bg_plugui_pic);
        toolbarBg.setVisibility(View.VISIBLE);

        toolbarLayout = ((UmengActivity)getActivity()).getToolbarLayout();
        toolbarLayout.setVisibility(View.VISIBLE);

        // A new header image is made on each attach; onCreateView sets its icon, which works
        // because onAttach always runs before onCreateView.
        headerImage = new ImageView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerImage.setLayoutParams(params);

        toolbarLayout.addView(headerImage);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(fab != null) {
            fab.setVisibility(View.GONE);
        }
        // headerImage is removed here because onAttach adds a new one each time.
        toolbarBg.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.GONE);
        toolbarLayout.removeView(headerImage);
    }

    private IOnSelectActionWithEnd selectListener;

    /**
     * Holds the checked actions in the order they were checked; each entry pairs the action key
     * with its display name.
     */
    private List<TwoStringParamClass> selectedItems = new ArrayList<>();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String value = "";
        String name = "";
        // buttonView must carry a non-null tag; tags other than the three known ones match no
        // case.
        switch (buttonView.getTag().toString()) {
            case "SWITCH_OPEN":
                value = "FKEY_SWITCH_OPEN";
                name = getString(R.string.open);
                break;
            case "SWITCH_CLOSE":
                value = "FKEY_SWITCH_CLOSE";
                name = getString(R.string.close);
                break;
            case "SWITCH_CHANGE":
                value = "FKEY_SWITCH_CHANGE";
                name = getString(R.string.change_status);
                break;
        }

        // Without a selectListener, checks are not recorded.
        if(selectListener != null) {
            if(isChecked) {
                selectedItems.add(new TwoStringParamClass(value, name));
            } else {
                // Removes only the first entry with a matching key; breaking right after remove
                // stops the for-each before it can throw ConcurrentModificationException on the
                // changed list.
                for(TwoStringParamClass paramClass : selectedItems) {
                    if(paramClass.first.equals(value)) {
                        selectedItems.remove(paramClass);
                        break;
                    }
                }
            }
        }
    }

    private final ElericApliace elericApliace;

    @Override
    public void onClick(View v) {
        // Tagged child views found by setClickListeners deliver their clicks here, and the
        // handling is left to ApliaceFragment.
        super.onClick(v);
    }

    /**
     * Walks the view tree depth-first and makes this fragment the click listener of each view with
     * a non-empty String tag. A group's children are visited before the group's own tag is
     * checked, and a non-String tag throws ClassCastException.
     */
    private void setClickListeners(ViewGroup parent) {
        int count = parent.getChildCount();
        for(int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);String tag = (String) child.getTag();
            if(child instanceof ViewGroup || child instanceof LinearLayout) {
                setClickListeners((ViewGroup) child);
            }

            if(!TextUtils.isEmpty(tag)) {
                LogManager.e(tag);
                child.setOnClickListener(this);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mulity_switch_controller, container, false);
        setClickListeners((ViewGroup) view);
        ButterKnife.bind(this, view);

        adapter = new MyAdapter(inflater);
        // Two columns; each cell is one port.
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        gridView.setAdapter(adapter);

        // Only the header icon depends on a device being found; it uses the device type's icon.
        if(deviceObjs != null) {
            headerImage.setImageResource(deviceObjs.getDeviceType().getIconRes());
        }

        if(fab != null) {
            // Without a floating action button there is no device-wide toggle.
            fab.setOnClickListener(new ChangeStatusClickListener(this));
        }



        return view;
    }

    /**
     * Target of ChangeStatusClosure.run; only the device is used, and the listener and join point
     * are passed through unread.
     */
    static void changeStatus(ChangeStatusClickListener listener,IMulitiISwitchDevice id, JoinPoint jointPoint) {
        id.changeStatus();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // In select mode the existing menu is replaced by the done menu.
        if(selectListener != null) {
            menu.clear();
            inflater.inflate(R.menu.done,menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(selectListener != null && item.getItemId() != android.R.id.home) {
            // Any menu item other than Home/Up triggers this. Checked actions are reported in the
            // order they were checked, then onEnd is called. selectedItems is cleared afterwards.
            for(TwoStringParamClass paramClass : selectedItems) {
                selectListener.onSelect(paramClass.first, paramClass.second);
            }
            selectedItems.clear();
            selectListener.onEnd();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bus subscription lasts from onResume to onPause, so status events reach the fragment
        // only while it is resumed.
        CustomBusProvider.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomBusProvider.register(this);
    }

    @Subscribe
    public void onDeviceStatusUpdate(DevicesStatus status) {
        LogManager.e("update device status");
        // Events can arrive before onCreateView has built the adapter; the null check skips those.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
