/*
 * Shows a list of ValueBean rows in a RecyclerView and turns what the user does on a row into an
 * onSelect callback carrying the row's title, the chosen value and its position.
 * onCreateViewHolder inflates the same row layout for every view type, and onBindViewHolder passes
 * the position to ViewHolder.bind, which reads the bean from the shared items list. A checked bean
 * shows a switch; any other bean shows its label and, on click, opens a time picker or a list
 * choice dialog. The adapter only reports choices and never writes to the beans, so callers update
 * items themselves and then call notifyDataChanged.
 */
package com.renbenix.mainaplication.fragment.dummy;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlItemAdapter extends RecyclerView.Adapter {
    private List<ValueBean> items;
    private LayoutInflater inflater;
    /**
     * Receives every choice made on a row. The switch listener calls it without a null check, so
     * it must be set before a switch row is toggled; the dialog paths skip the call while it is
     * null.
     */
    IonSelect itemSelectListener;
    /**
     * Context used to build the time picker and the list choice dialog.
     */
    AppCompatActivity activity;

    public ControlItemAdapter(LayoutInflater inflater, List<ValueBean> items, AppCompatActivity activity) {
        this.items = items;
        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every view type gets the same layout; bind decides per bean whether the switch or the value
     * text is visible.
     */
    public ControlItemAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemSwitch = inflater.inflate(R.layout.fragment_frige_listitem, parent, false);
        return new ViewHolder(itemSwitch);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ViewHolder) holder, position);
    }

    public void setItemSelectListener(IonSelect listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Redraws every row from the items list, after its beans were changed in place.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Ids are positions, so an id stays with a place in the list, not with a bean that moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    /**
     * value is "开启" or "关闭" for switch rows, the formatted time for time rows, or the picked entry
     * for list rows; position is the one the row had when bound.
     */
    public interface IonSelect {
        void onSelect(String title, String value, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        TextView valueView;
        Switch switchView;
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.introduce);
            valueView = (TextView) itemView.findViewById(R.id.spinner);
            iconView = (ImageView) itemView.findViewById(R.id.image);
            this.switchView = (Switch) itemView.findViewById(R.id.switch1);
        }

        /**
         * position and bean are captured by the listeners created here, so a click reports the
         * data of the latest bind for this row.
         */
        public void bind(final int position) {
            final ValueBean bean = ControlItemAdapter.this.items.get(position);

            if (bean.isChecked()) {
                switchView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.GONE);
                // Clearing the old listener first stops setChecked from firing a recycled row's
                // callback for a state change the user did not make.
                switchView.setOnCheckedChangeListener(null);
                LogManager.e(bean.getTitle() + "|" + bean.getLabel());
                // Only the exact label "开启" turns the switch on; every other label leaves it off.
                switchView.setChecked(bean.getLabel().equals("开启"));
                // The tag carries the title into the listener below.
                switchView.setTag(bean.getTitle());
                switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        ControlItemAdapter.this.itemSelectListener.onSelect((String) switchView.getTag(), b ? "开启" : "关闭", position);
                    }
                });
            } else {
                switchView.setVisibility(View.GONE);
                valueView.setVisibility(View.VISIBLE);
                valueView.setText(bean.getLabel());
                valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> items = bean.getItems();
                        if (items.size() == 1) {
                            // a single entry holds a JSON description of the input to show
                            String itemstr = items.get(0);
                            try {
                                JSONObject jsonObject = new JSONObject(itemstr);
                                String type = jsonObject.getString("type");
                                // Only the "time" type opens anything; any other type does nothing
                                // on click.
                                switch (type) {
                                    case "time":
                                        String format = jsonObject.getString("timeformat");
                                        // The picker starts at 00:00 in 24-hour mode, not at the
                                        // bean's current value.
                                        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker timePicker, int i, int i1) {

                                                // Setting hour and minute in local time on the epoch
                                                // day means only the picked time reaches the
                                                // formatter; picking 7 and 30 gives 07:30 formatted
                                                // with the timeformat pattern.
                                                Date date = new Date(0);
                                                date.setHours(i);
                                                date.setMinutes(i1);
                                                String formatTime = TimeUtil.formatTime(format, date.getTime());

                                                if (itemSelectListener != null) {
                                                    itemSelectListener.onSelect(bean.getTitle(), formatTime, position);
                                                }
                                            }
                                        }, 0, 0, true);
                                        dialog.show();
                                        break;

                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing type or timeformat key is only
                                // logged, so the click shows nothing.
                                LogManager.printStackTrace(e);
                            }
                        } else {
                            // Used for two or more entries and also for none, which gives an empty
                            // list; the picked index i is looked up again in getItems.
                            DialogInfo.showListChoiceDialog(activity, "请选择" + bean.getTitle(), bean.getItems(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    if (itemSelectListener != null) {
                                        itemSelectListener.onSelect(bean.getTitle(), bean.getItems().get(i), position);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            // Title and icon are set for both kinds of row; an icon id of 0 leaves the image view
            // as it already was.
            descriptionView.setText(bean.getTitle());
            if (bean.getIconRes() != 0) {
                iconView.setImageResource(bean.getIconRes());
            }
        }
    }
}
