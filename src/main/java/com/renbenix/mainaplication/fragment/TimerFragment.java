/*
 * Lists timed tasks as cards, soonest run first, and opens the task editor from a card or from the
 * add menu. onAttach creates the database helper and the preference store, and onCreateView keeps
 * the list view. onResume rebuilds every card from the database each time the fragment comes back
 * to the front. When there are no tasks, a one-off welcome card appears until its button stores a
 * preference flag.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.cards.OnButtonPressListener;
import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.iii360.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.SetTaskActivity;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.view.CustomTaskCard;
import com.renbenix.mainaplication.view.cards.CustomWelcomCard;
import com.renbenix.mainapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimerFragment extends UmengFragment {
    /**
     * Both of these are created in onAttach and used by onResume, which depends on attach having
     * run first.
     */
    private TasksDB tasksDb;
    MaterialListView materialListView;
    CustomWelcomCard welcomeCard;
    BaseContext baseContext;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tasksDb = new TasksDB(activity);
        baseContext = new BaseContext(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addtask) {
            // Opens the editor without a "taskID" extra, unlike a card click, which passes the
            // task's id.
            startActivity(new Intent(getActivity(), SetTaskActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Enabling the menu here, before the view is returned, makes the system call
        // onCreateOptionsMenu.
        setHasOptionsMenu(true);

        View inflate = inflater.inflate(R.layout.fragment_tasks, null);
        materialListView = (MaterialListView) inflate.findViewById(R.id.material_listview);

        return inflate;
    }

    @Override
    public String getTitle() {
        return "定时";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps cards from piling up across resumes, since every card is added
        // again below.
        materialListView.clear();
        List<Task> tasks = tasksDb.getTasksWithEmptyScene();
        // Tasks without a ticker sort last and compare equal to one another, and the rest sort by
        // ascending run time. For example, if the left task has no ticker and the right one does,
        // the result is 1 - 0 = 1, so the left task goes after the right.
        Collections.sort(tasks, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Task l = (Task) lhs;
                Task r = (Task) rhs;
                if (l.getTicker() == null || r.getTicker() == null)
                    return (l.getTicker() == null ? 1 : 0) - (r.getTicker() == null ? 1 : 0);
                if (l.getTicker() != null && r.getTicker() != null
                        && l.getTicker().getRunTime()>r.getTicker().getRunTime())
                    return  1;
                else if (l.getTicker() != null && r.getTicker() != null
                        && l.getTicker().getRunTime()<r.getTicker().getRunTime())
                    return -1;
                else
                    return 0;
            }
        });
        List<Card> cards = new ArrayList<>();
        for (Task task : tasks) {
            CustomTaskCard card = new CustomTaskCard(getActivity(), task);
            // Only tasks with a ticker get a background and a time line. A run time not later than
            // now counts as finished and gets the disabled background and the end text.
            if (task.getTicker() != null) {
                long runTime = task.getTicker().getRunTime();
                if (runTime > System.currentTimeMillis()) {
                    card.setBackgroundResource(task.getImageBackGroud());
                    // Formats the run time as MM/dd HH:mm in the device locale and appends it to
                    // the next-run label.
                    String format = new SimpleDateFormat("MM/dd   HH:mm", Locale.getDefault()).format(new Date(runTime));
                    card.setExecuteTime(getString(R.string.next_excute_time) + format);
                } else {
                    card.setBackgroundResource(R.drawable.eleric_bg_unable);
                    card.setExecuteTime(getString(R.string.excute_end));
                }
            }
            // Cards cannot be swiped away. The task is stored as the tag so that onClick can tell
            // which task was tapped.
            card.setDismissible(false);
            card.setDeviceName(task.getDescription());
            card.setTitle(task.getContent2());
            card.setIcon(task.getDrawableImage());
            card.setClickListener(this);
            card.setTag(task);
            cards.add(card);
        }
        materialListView.addAll(cards);

        // The welcome card is shown only when the list is empty and the flag has never been
        // stored.
        if (tasks.size() == 0 && !baseContext.getPrefBoolean("PKEY_NONE_VALUE_NOTICE_TASK")) {
            welcomeCard = new CustomWelcomCard(getActivity());
            welcomeCard.setOnButtonPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    // Storing the flag keeps the welcome card from coming back on later resumes.
                    // The card is made dismissible before it is removed, and then the whole list
                    // is cleared.
                    baseContext.setPrefBoolean("PKEY_NONE_VALUE_NOTICE_TASK", true);
                    welcomeCard.setDismissible(true);
                    materialListView.remove(welcomeCard);
                    welcomeCard=null;
                    materialListView.clear();
                }
            });
            materialListView.add(welcomeCard);
        }
        // The welcome card field outlives a resume, so a card left from an earlier pass is dropped
        // once tasks exist or the flag has been stored.
        if (null != welcomeCard) {
            if (tasks.size() > 0 || baseContext.getPrefBoolean("PKEY_NONE_VALUE_NOTICE_TASK")) {
                welcomeCard.setDismissible(true);
                materialListView.remove(welcomeCard);
                welcomeCard=null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only views tagged with a Task, which are the cards built in onResume, open the editor
        // for that task's id.
        if (view.getTag() instanceof Task) {
            startActivity(new Intent(getActivity(), SetTaskActivity.class).putExtra("taskID", ((Task) view.getTag()).getId()));
        }
    }


}
