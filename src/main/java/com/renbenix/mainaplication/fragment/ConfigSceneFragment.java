/*
 * Shows one trigger condition as a stack of cards: an info card with the device id and event
 * count, a card listing the condition's commands, and a card of tasks. The Conditions object given
 * to the constructor is shared state: the adapter, the row click handler and the menu actions all
 * read it, and loadConditions swaps it for a freshly fetched copy before refreshing the cards.
 * onResume refreshes the cards from the current object and starts that reload, so it relies on
 * onCreateView having built the cards first. The options menu adds a command, deletes the whole
 * condition or opens task creation.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dexafree.materialList.view.MaterialListView;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.inf.IOnSelectActionWithDeviceid;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.CustomInfoCard;
import com.renbenix.mainaplication.view.CustomListCard;
import com.renbenix.mainaplication.view.cards.CustomTaskListCard;
import com.renbenix.mainapp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class ConfigSceneFragment extends UmengFragment {

    /**
     * Taken from the activity in onAttach and used to build the device picker's view inside the
     * menu handler, where no inflater parameter is in scope.
     */
    LayoutInflater inflater;

    private MaterialListView listView;
    /**
     * Replaced by loadConditions when a reload returns exactly one match; every other member reads
     * whichever object is current at call time.
     */
    Conditions condition;
    CustomListCard listCard;
    TriggerHelper.MyCommandAdapter commandAdapter;
    CustomInfoCard infoCard;
    private CustomTaskListCard taskListCard;

    /**
     * Fetches the conditions for the current device id and the account stored under the
     * PKEY_SELF_ACCOUNT preference. Only a result of exactly one condition is adopted; an empty or
     * longer list changes nothing, and errors are ignored. For example, one condition with 3
     * commands sets the subtitle to "共有 3 个事件" and clears the notice text.
     */
    public void loadConditions() {
        Observer<ArrayList<Conditions>> observer = new Observer<ArrayList<Conditions>>() {
            public void handleConditions(ArrayList<Conditions> conditions) {
                if (conditions.size() == 1) {
                    condition = conditions.get(0);
                    // The adapter and card updates are deferred through the application handler
                    // instead of running inside the observer callback.
                    MyApplication.mHandler.post(new Runnable() {
                        public void run() {
                            commandAdapter.setConditions(condition);
                            infoCard.setSubtitle("共有 " + condition.commands.size() + " 个事件");
                            if(condition.commands.size()==0){
                                listCard.setNoticeText(MyApplication.context.getString(R.string.none_action_notice));
                            }else{
                                listCard.setNoticeText(null);
                            }
                        }
                    });
                }
            }

            @Override
            public void onNext(ArrayList<Conditions> conditions) {
                handleConditions(conditions);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // The device id is read at call time, so after a reload the next call uses the adopted
        // object's id.
        InfoSync.getConditions(condition.ifttt_condition.getDevice_id(), MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"))
                .subscribe(observer);
    }

    /**
     * The condition, its ifttt_condition and its commands list must be non-null, since
     * onCreateView and onResume dereference them without checks.
     */
    public ConfigSceneFragment(Conditions cond) {
        this.condition = cond;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_and_delete_task, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated with no parent, so it is returned unattached for the framework to
        // add.
        View view = inflater.inflate(R.layout.fragment_apliace_info, null);
        listView = (MaterialListView) view.findViewById(R.id.material_listview);
        infoCard = new CustomInfoCard(getActivity());
        listView.add(infoCard);
        listCard = new CustomListCard(getActivity());
        listCard.setTitle(getString(R.string.items_list));
        // The adapter starts on the same condition object; loadConditions later points it at the
        // fetched one through setConditions.
        commandAdapter = new TriggerHelper.MyCommandAdapter(condition,inflater);
        listCard.setAdapter(commandAdapter);

        listCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into condition.commands, so
                // adapter rows must keep that list's order.
                SetCommandFragment setCommandFragment = new SetCommandFragment(condition.commands.get(position),
                        condition.ifttt_condition);
                ((UmengActivity) getActivity()).replaceFragmentWithBackStack(setCommandFragment);
            }
        });
        listView.add(listCard);
        taskListCard = new CustomTaskListCard(getActivity(), condition);
        listView.add(taskListCard);
        // Without this flag, onCreateOptionsMenu is never called and the add, delete and task
        // actions stay hidden.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            List<String> items = new ArrayList<>();
            items.add("设备列表");
            items.add("自定义消息推送");
            // The index of the chosen entry selects the switch case below: 0 opens the device
            // picker, 1 opens the custom notification picker.
            DialogInfo.showListChoiceDialog(getActivity(), "请选择", items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both pickers share this callback. It saves the selected value as a command
                    // on the current condition, and on success it shows a toast and reloads the
                    // condition.
                    IOnSelectActionWithDeviceid onSelectAction = new IOnSelectActionWithDeviceid() {
                        @Override
                        public void onSelect(ValueBean key, String deviceid) {
                            Observer<JSONObject> observer = new Observer<JSONObject>() {
                                public void logAddResult(JSONObject result) {
                                    LogManager.e(result.toString());
                                    DialogInfo.showToast("添加成功");
                                    loadConditions();
                                }

                                @Override
                                public void onNext(JSONObject jsonObject) {
                                    logAddResult(jsonObject);
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    DialogInfo.showToast("添加失败");
                                    LogManager.e(IOnRequsetDone.parseError(e).toString());
                                }
                            };
                            TriggerHelper.saveCommand(key, deviceid, condition, true, observer);
                            // onResume is called directly right after the save starts. The cards
                            // refresh and a reload begins before the save result arrives, and the
                            // success path then reloads once more.
                            ConfigSceneFragment.this.onResume();
                        }
                    };

                    switch (which) {
                        case 0: {
                            PickerElericFragment pickerElericFragment = new PickerElericFragment(onSelectAction);
                            // The picker is never attached as a fragment. Its data is loaded
                            // first, then its view is built by hand with this fragment's inflater
                            // and shown inside a dialog.
                            pickerElericFragment.loadApliaces(getActivity());
                            DialogInfo.showTitledCustomDialog(getActivity(), pickerElericFragment.onCreateView(inflater, null, null),getString(R.string.please_select_apliace));
                        }
                        break;

                        case 1: {
                            // The picker is built with null and only gets its callback through the
                            // setter on the next line.
                            PickerNotificationFragment pickerNotificationFragment = new PickerNotificationFragment(null);
                            pickerNotificationFragment.setOnSelectAction(onSelectAction);
                            ((UmengActivity) getActivity()).replaceFragmentWithBackStack(pickerNotificationFragment);
                        }
                        break;
                    }
                }
            });
        } else if (item.getItemId() == R.id.menu_delete) {
            Observer<JSONObject> observer = new Observer<JSONObject>() {
                public void logDeleteResult(JSONObject result) {
                    LogManager.e(result.toString());
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    logDeleteResult(jsonObject);
                }

                @Override
                public void onCompleted() {
                    // Success is reported on completion, not in onNext. The screen, if still
                    // shown, is then left through the back action, posted via the handler.
                    DialogInfo.showToast("删除成功");
                    MyApplication.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // After detaching, getActivity() returns null, so the back action runs
                            // only while the fragment is still added.
                            if (isAdded()) {
                                getActivity().onBackPressed();
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    DialogInfo.showToast("删除失败");
                    LogManager.e(IOnRequsetDone.parseError(e).toString());
                }
            };
            // This removes the entire condition, not a single command. That is why success leaves
            // the screen.
            InfoSync.deleteCondition(condition).subscribe(observer);

        } else if (item.getItemId() == R.id.menu_addtask) {
            // The task screen gets both the device id and the condition's id from ifttt_condition.
            SetTaskFragment deviceTaskFrament = new SetTaskFragment(condition.ifttt_condition.getDevice_id(),condition.ifttt_condition.getId());
            ((UmengActivity) getActivity()).replaceFragmentWithBackStack(deviceTaskFrament);
        }
        // Every branch falls through to here, so the result always comes from the superclass, even
        // for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(condition.ifttt_condition.getDevice_id());
        // With an empty commands list the card shows the "no action" notice; otherwise the notice
        // is cleared.
        if(condition.commands.size()==0){
            listCard.setNoticeText(getString(R.string.none_action_notice));
        }else{
            listCard.setNoticeText(null);
        }
        infoCard.setTitle(condition.ifttt_condition.getDevice_id());
        infoCard.setSubtitle("共有 " + condition.commands.size() + " 个事件");
        // The cards are first redrawn from the object already held. The reload then may replace
        // that object and redraw them again through the handler.
        commandAdapter.notifyDataSetChanged();
        loadConditions();
        // This null check means tasks are reloaded only if onCreateView has created the task card.
        if (taskListCard != null) {
            taskListCard.loadTasks();
        }
    }
}
