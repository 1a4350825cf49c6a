/*
 * Shows a list of Task objects inside a material list card and opens SetTaskActivity with the task
 * and scene ids when a row is tapped. The tasks field is shared by the constructor, setTasks, the
 * click listener and the inner adapter, and it is read at click and draw time rather than copied.
 * Replacing it through setTasks, which then calls notifyDataSetChanged, is what refreshes the
 * rows. Each row shows the task title, the schedule's run time when a schedule exists, and a text
 * drawable built from the title's first character.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.content.Intent;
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
import com.renbenix.mainaplication.SetTaskActivity;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomTaskListCard extends BasicListCard {

    /**
     * Must not be null, because size() is called on it in the constructor and in setTasks. An
     * empty list is the "no tasks" case.
     */
    List<Task> tasks;

    private final LayoutInflater inflater;
    private final MyAdatper adapter;

    public CustomTaskListCard(final Context context, List<Task> list,
                              final String sceneId) {
        super(context);
        inflater = LayoutInflater.from(context);
        tasks = list;

        a(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, SetTaskActivity.class);
                // The id is sent as a String built by concatenation. The receiving activity must
                // therefore read "taskID" as a string extra. The position indexes whatever list
                // tasks holds at click time, which may have been replaced by setTasks since
                // construction.
                intent.putExtra("taskID",""+(tasks.get(position)).getId());
                intent.putExtra("sceneID",sceneId);
                context.startActivity(intent);
            }
        });


        adapter = new MyAdatper();
        a(adapter);
        // With zero tasks, the R.string.none_task_noticke text is passed to the inherited b(...).
        // Otherwise null is passed. setTasks repeats this check after each replacement.
        if(tasks.size()==0){
            b(a(R.string.none_task_noticke));
        }else{
            b(null);
        }

    }

    public final void setTasks(List<Task> list) {
        tasks = list;
        adapter.notifyDataSetChanged();

        // Applies the same empty-list rule as the constructor so the card's text matches the new
        // list.
        if(tasks.size()==0){
            b(a(R.string.none_task_noticke));
        }else{
            b(null);
        }

    }

    @Override
    public final int g() {
        return R.layout.material_basic_custom_list_card_layout;
    }

    private class MyAdatper extends BaseAdapter {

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
            // Row ids are plain positions, so they do not stay with a task across setTasks calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored as the view's tag. findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.task_list_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
                holder.timeView = (TextView) convertView.findViewById(R.id.excutetime);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Task task = tasks.get(position);
            holder.titleView.setText(task.getTitle());
            // A new formatter is built on every getView call, using the device's default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd   HH:mm", Locale.getDefault());

            if(task.getSchedule()!=null){
                // The schedule's run time is what gets shown.
                String text = simpleDateFormat.format(task.getSchedule().getRunTime());
                holder.timeView.setText(a(R.string.excuteTime)+text);
            } else {
                // Clearing is needed because a recycled row may still show the previous task's
                // time.
                holder.timeView.setText("");
            }



            // 54dp is converted to pixels, and the same size is used for the icon's width and
            // height.
            int w = ScreenUtil.dip2px(54.0F);
            int h = ScreenUtil.dip2px(54.0F);
            int color = b().getColor(R.color.green);
            int white = b().getColor(R.color.white);
            // charAt(0) needs a non-empty title: an empty title throws
            // StringIndexOutOfBoundsException, and a null title throws NullPointerException.
            TextDrawable drawable = TextDrawable.a().a().a(w).b(h).c(white).b().a(String.valueOf(task.getTitle().charAt(0)), color);

            holder.iconView.setImageDrawable(drawable);

            return convertView;
        }
    }

    /**
     * Holds one row's three child views so each one is looked up only once per inflated row.
     */
    class ViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView iconView;
    }

}
