/*
 * Shows an appliance's user-defined IR commands as a three-column grid of labelled buttons. A
 * floating button and an add menu item both open SetButtonActivity to create a command. onAttach
 * creates the DeviceCommandsDB, and onResume reloads the command list from it and refreshes the
 * adapter, which reads the fragment's commands field directly. Long-pressing a cell opens
 * SetButtonActivity on that command unless a select listener is set; taps go to a per-cell
 * listener that holds the view holder and position.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.SetButtonActivity;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnModeChangListen;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class HFControlOtherFragment extends ApliaceFragment implements IOnModeChangListen, ISetSelectListen {
    private RecyclerView recyclerView;
    private FloatingActionButton addButton;
    private DeviceCommandsDB commandsDb;
    final IRDevices devices;
    private final MyAdapter adapter;
    /**
     * Replaced, not mutated, on each onResume. The adapter reads only this field, so each
     * replacement must be followed by notifyDataSetChanged.
     */
    List<DeviceCommandObj> commands = new ArrayList<DeviceCommandObj>();
    /**
     * Set through setSelectListener; when it is non-null, long presses on cells open nothing.
     */
    IOnSelectActionWithEnd selectListener;
    final ElericApliace aplice;

    public HFControlOtherFragment(ElericApliace apliace) {
        super(apliace);
        this.aplice = apliace;
        this.devices = (IRDevices) ThirdPartDeviceManager.getInstance()
                .getFoundDevice(this.aplice.getMac());
        adapter = new MyAdapter();
    }

    @Override
    public void setSelectListener(IOnSelectActionWithEnd listener) {
        this.selectListener = listener;
    }

    private boolean editMode = false;

    @Override
    public void onModeChanged(boolean editMode) {
        LogManager.e("mode  " + editMode);
        this.editMode = editMode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here because it needs the Activity, and this happens before onResume reads from
        // it.
        commandsDb = new DeviceCommandsDB(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sigle_add_btn, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hf_controler_custom, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.gridView1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        addButton = (FloatingActionButton) view.findViewById(R.id.fabBtn);
        addButton.setContentDescription(buttonLabel);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the MAC and the appliance id are passed, with no commandid, unlike the long
                // press on a cell.
                Intent intent = new Intent(getActivity(), SetButtonActivity.class);
                intent.putExtra("mac", aplice.getMac());
                intent.putExtra("apliceid", aplice.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
        // Needed so onCreateOptionsMenu is called, which adds the menu_add item handled below.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        LogManager.e("item.getItemId" + item.getItemId());
        if (item.getItemId() == R.id.menu_add) {

            Intent intent = new Intent(getActivity(), SetButtonActivity.class);
            intent.putExtra("mac", aplice.getMac());
            intent.putExtra("apliceid", aplice.getId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched by the appliance's id. The whole grid is redrawn because every position may have
        // shifted.
        commands = commandsDb.getByMac(aplice.getId());
        adapter.notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        // owning fragment, read by the button's click listener class
        final HFControlOtherFragment fragment = HFControlOtherFragment.this;
        private ImageButton button;
        private TextView label;

        public MyViewHolder(View itemView) {
            super(itemView);
            button = (ImageButton) itemView.findViewById(R.id.textbtn);
            label = (TextView) itemView.findViewById(R.id.text);

        }

        /**
         * The label shows the command's command text. Both listeners are replaced on each bind, so
         * a reused holder never acts for its old position.
         */
        public void bindCommand(final int position) {
            button.setVisibility(View.VISIBLE);
            label.setVisibility(View.VISIBLE);
            label.setText(commands.get(position).getCommand());
            // Tap handling is delegated to a listener that receives this holder, whose fragment
            // field it can read, and the position.
            this.button.setOnClickListener(new HFControlOtherFragment$MyViewHolder$CellClickListener(this, position));

            this.button.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (selectListener == null) {
                        LogManager.e("try start SetButtonActivity");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                SetButtonActivity.class);
                        intent.putExtra("mac", aplice.getMac());
                        intent.putExtra("apliceid", aplice.getId());
                        // commandid selects the existing command to edit. The position captured at
                        // bind time is looked up in the list current at the moment of the press.
                        intent.putExtra("commandid", commands.get(position).getUuid());
                        startActivity(intent);
                        return true;
                    }
                    // In selection mode, returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }


    private class MyAdapter extends
            RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // The item count follows whichever list onResume last assigned.
            return commands.size();
        }

        public MyViewHolder createHolder(ViewGroup parent,int viewType) {
            // Inflating with the parent but without attaching lets the RecyclerView attach the
            // cell itself, while the layout params still come from the parent.
            View rootview = LayoutInflater.from(getActivity()).inflate(
                    R.layout.hf_custom_gird_btn, parent,false);

            return new MyViewHolder(rootview); // 创建一个视图并返回ViewHolder
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
            bindHolder((MyViewHolder) holder, position);//给ViewHolder设置数据
        }

        public void bindHolder(MyViewHolder holder, final int position) {

            holder.bindCommand(position);

        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes whenever a reload moves it.
            return position;
        }

        public int getCount() {
            return commands.size();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }
    }

}
