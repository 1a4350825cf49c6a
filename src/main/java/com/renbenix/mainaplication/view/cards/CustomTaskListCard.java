/*
 * Shows the scheduled tasks tied to one condition as a list card. The constructor wires the
 * adapter and row clicks, then calls loadTasks. loadTasks asks InfoSync for the condition's tasks
 * and, on the main-thread handler, swaps them into the tasks list that the adapter reads and
 * refreshes the description. Tapping a row opens a SetTaskFragment for that task through the
 * hosting UmengActivity. Every row is titled with the condition's device id, shows a round icon
 * made from its first character, and lists the task's trigger time underneath.
 */
package com.renbenix.mainaplication.view.cards;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dexafree.materialList.cards.BasicListCard;
import com.iii360.sup.common.utl.ScreenUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.AutoTask;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.fragment.SetTaskFragment;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CustomTaskListCard extends  BasicListCard {

    private Conditions conditions;
    /**
     * Replaced as a whole, not mutated, when tasks arrive; the adapter and the click listener read
     * this field on every call, so both see the new list after the swap.
     */
    List<AutoTask> tasks = new ArrayList<>();
    final MyAdatper adapter;
    /**
     * Read once from the condition at construction and used as every row's title and icon letter.
     */
    private String deviceId;
    private final LayoutInflater inflater;

    public CustomTaskListCard(final Activity activity, final Conditions conditions) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.conditions = conditions;
        deviceId = conditions.ifttt_condition.getDevice_id();
        // The activity passed in must be a UmengActivity, because the click handler casts it to
        // push the fragment with a back-stack entry.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes tasks directly, matching getItemId, which returns the position.
                SetTaskFragment fragment = new SetTaskFragment(tasks.get(position), conditions.ifttt_condition.getDevice_id());
                ((UmengActivity)activity).replaceFragmentWithBackStack(fragment);
            }
        });
        adapter = new MyAdatper();
        setAdapter(adapter);
        // tasks is still the empty initial list here, so the card starts with the no-task notice
        // until loadTasks delivers a result.
        if(tasks.size() == 0){
            setDescription(getString(R.string.none_task_noticke));
        }else {
            setDescription(null);
        }
        // Starts the asynchronous load; results arrive later through the subscriber below.
        loadTasks();
    }

    @Override
    public int getLayout() {
        return R.layout.material_basic_custom_list_card_layout;
    }

    public void loadTasks(){
        // The subscriber is raw-typed, so each emitted item is cast to a task list in onNext; an
        // error only changes the description and leaves any earlier list in place.
        InfoSync.loadTasksByCondition(conditions.ifttt_condition.getId()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Posted to the main handler so the description view is touched on the UI thread
                // whichever thread the subscriber runs on.
                MyApplication.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setDescription("任务加载失败");
                    }
                });
            }

            @Override
            public void onNext(Object o) {
                onTasksLoaded((List<AutoTask>) o);
            }

            public void onTasksLoaded(final List<AutoTask> list){
                MyApplication.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning the list and notifying inside the same posted runnable keeps
                        // getCount and getView from seeing the list change between calls; an empty
                        // result brings the no-task notice back.
                        tasks = list;
                        adapter.notifyDataSetChanged();
                        if(tasks.size() == 0){
                            setDescription(getString(R.string.none_task_noticke));
                        }else {
                            setDescription(null);
                        }
                    }
                });
            }

        });
    }

    @Override
    public String getTitle() {
        return "定时任务";
    }

    class MyAdatper extends BaseAdapter{

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View-holder recycling: a new row is inflated and its subviews are cached in the tag
            // once, and recycled rows reuse that cached holder.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.task_list_item,parent,false);
                holder  = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
                holder.timeView = (TextView) convertView.findViewById(R.id.excutetime);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            AutoTask task = tasks.get(position);
            holder.titleView.setText(deviceId);
            // The time text is the localized prefix followed directly by the raw trigger_time
            // value.
            holder.timeView.setText(getString(R.string.excuteTime)+task.trigger_time);

            // Builds a 54 dp circle in the green colour with the first character of deviceId in
            // white. deviceId needs at least one character, since charAt(0) throws otherwise. For
            // a device id starting with 'A', every row shows the same 'A' icon.
            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .width(ScreenUtil.dip2px(54.0F))
                    .height(ScreenUtil.dip2px(54.0F))
                    .textColor(getResources().getColor(R.color.white))
                    .endConfig().buildRound(String.valueOf(deviceId.charAt(0)), getResources().getColor(R.color.green));

            holder.iconView.setImageDrawable(drawable);
            return convertView;
        }
    }

    /**
     * Caches the three row subviews so that getView skips findViewById on recycled rows.
     */
    class ViewHolder{
        TextView titleView;
        TextView timeView;
        ImageView iconView;
    }



}
