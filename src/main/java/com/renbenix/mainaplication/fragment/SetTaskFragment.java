/*
 * Edits one AutoTask on screen (its scene condition, trigger time and weekday repeat flags) and
 * saves or deletes it through InfoSync. The task object is the shared state: the time picker, the
 * weekday toggles and the condition list all write into it, and refresh copies it back into the
 * bound views. Views exist only between onCreateView, which binds them and calls refresh, and
 * onDestroyView, which unbinds them. Server results arrive through Rx Observers and are posted to
 * MyApplication.mHandler before they move the activity back. Saving creates the task when it has
 * no id and updates it otherwise.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.doomonafireball.betterpickers.recurrencepicker.LinearLayoutWithMaxWidth;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.AutoTask;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.MyArrayAdapter;
import com.renbenix.mainapp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.Observer;

public class SetTaskFragment extends UmengFragment implements View.OnClickListener,
		CalendarDatePickerDialog.OnDateSetListener,
		RadialTimePickerDialog.OnTimeSetListener {

	@Bind(R.id.add_action_notice)
	TextView addActionNotice;
	@Bind(R.id.add_action_content)
	TextView addActionContent;
	@Bind(R.id.add_action)
	LinearLayout addAction;
	@Bind(R.id.add_timer_notice)
	TextView addTimerNotice;
	@Bind(R.id.add_timer_content)
	TextView addTimerContent;
	@Bind(R.id.add_timer)
	LinearLayout addTimer;
	@Bind(R.id.add_date_notice)
	TextView addDateNotice;
	@Bind(R.id.add_date_content)
	TextView addDateContent;
	@Bind(R.id.add_date)
	LinearLayout addDate;
	@Bind(R.id.add_repeat_notice)
	TextView addRepeatNotice;
	@Bind(R.id.add_repeat_content)
	TextView addRepeatContent;
	@Bind(R.id.add_repeat)
	LinearLayout addRepeat;
	@Bind(R.id.save)
	Button saveButton;

	/**
	 * Text that refresh puts into addActionContent; empty unless a constructor supplies it.
	 */
	private String title = "";
	AutoTask task;
	/**
	 * Trigger time parts, kept in step with task.trigger_time by refresh and used as the time
	 * picker's starting values.
	 */
	int hour, minute;

	public SetTaskFragment() {
		this.task = new AutoTask();
	}

	/**
	 * Edits an existing task; if it has an id, saving updates it and the delete menu removes it on
	 * the server.
	 */
	public SetTaskFragment(AutoTask t, String title) {
		this.title = title;
		this.task = t;
	}

	/**
	 * Starts a new task already tied to the given condition id and marked with category
	 * call_scene.
	 */
	public SetTaskFragment(String title, String id) {
		this.title = title;
		this.task = new AutoTask();
		this.task.ifttt_condition_id = id;
		this.task.category = "call_scene";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Shows the selected weekdays and the trigger time; an unset trigger time defaults to now
	void refresh() {
		addActionContent.setText(title);
		if (task != null) {
			// Each selected day adds its label plus a separator, so the text ends with a trailing
			// separator and is empty when no day is set.
			String weekContent = "";
			if(task.week_1){
				weekContent+="周一、";
			}
			if(task.week_2){
				weekContent+="周二、";
			}
			if(task.week_3){
				weekContent+="周三、";
			}
			if(task.week_4){
				weekContent+="周四、";
			}
			if(task.week_5){
				weekContent+="周五、";
			}
			if(task.week_6){
				weekContent+="周六、";
			}
			if(task.week_7){
				weekContent+="周日、";
			}
			LogManager.e(weekContent);
			addRepeatContent.setText(weekContent);
			// With no time yet, the current clock is stored without zero padding, so 9:05 becomes
			// 9:5; that still splits back into hour 9 and minute 5.
			if (task.trigger_time == null) {
				Calendar now = Calendar.getInstance();
				hour = now.get(Calendar.HOUR_OF_DAY);
				minute = now.get(Calendar.MINUTE);
				String time = hour + ":" + minute;
				this.task.trigger_time = time;
			} else {
				String times[] = task.trigger_time.split(":");
				// Only a two-part value updates hour and minute; otherwise the previous values
				// stay. A non-numeric part makes Integer.valueOf throw NumberFormatException.
				if (times.length == 2) {
					hour = Integer.valueOf(times[0]);
					minute = Integer.valueOf(times[1]);
				}
			}
			addTimerContent.setText(task.trigger_time);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_set_task, container,
				false);
		// The fields must be bound before the listeners and refresh below use them.
		ButterKnife.bind(this, view);
		saveButton.setOnClickListener(this);
		addActionContent.setOnClickListener(this);
		addTimerContent.setOnClickListener(this);
		addRepeatContent.setOnClickListener(this);
		refresh();
		// Without this, onCreateOptionsMenu is not called and the delete item does not appear.
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.set_timer_task));
		refresh();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDateSet(CalendarDatePickerDialog calendarDatePickerDialog,
						  int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so month 0 with day 3 shows as 1/3 after the year; only the
		// label changes, task is not touched.
		String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
		addDateContent.setText(date);
	}

	@Override
	public void onTimeSet(RadialTimePickerDialog dialog, int hour, int minute) {
		LogManager.e("hour " + hour + "  minute " + minute);
		// Stored unpadded, e.g. 7 and 30 give 7:30 and 8 and 5 give 8:5; refresh then parses it
		// back into hour and minute for the next picker.
		task.trigger_time = hour + ":" + minute;
		refresh();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == saveButton.getId()) {
			Observable<JSONObject> observable = null;
			// No id means the server has not stored the task yet, so it is created; otherwise it
			// is updated.
			if (task.id == null) {
				observable = InfoSync.createAutoTask(task);
			} else
				observable = InfoSync.updateAutoTask(task);
			observable.subscribe(new Observer<JSONObject>() {
				public void handleResponse(final JSONObject response) {
					LogManager.e(response.toString());
					// Going back is posted to MyApplication.mHandler rather than run inside the
					// callback; the null check skips it if the fragment was detached in the
					// meantime.
					MyApplication.mHandler.post(new Runnable() {
						@Override
						public void run() {
							Activity activity = getActivity();
							if (activity != null) {
								activity.onBackPressed();
							}
						}
					});
				}

				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable arg0) {
					// On failure the screen stays open with a toast and task keeps its edits.
					DialogInfo.showToast("创建或更新失败");
					LogManager.e(IOnRequsetDone.getErrorInfo(arg0).toString());
				}

				@Override
				public void onNext(JSONObject arg0) {
					handleResponse(arg0);
				}
			});

		} else if (view.getId() == addActionContent.getId()) {
			// Fetches the condition list and shows it in a list dialog; choosing an entry only
			// sets task.ifttt_condition_id.
			InfoSync.getConditions().subscribe(new Observer<ArrayList<Conditions>>() {
				public void handleConditions(final ArrayList<Conditions> list) {
					MyApplication.mHandler.post(new Runnable() {
						@Override
						public void run() {
							MyArrayAdapter<Conditions> adapter = new MyArrayAdapter<Conditions>(
									getActivity(), R.layout.list_item,
									R.id.list_item_tv, list);
							DialogInfo.showListDialog(getActivity(),
									getString(R.string.please_select_scene),
									adapter, new IOnPositionGot() {
										@Override
										public void onPositionGot(int p) {
											// p indexes the same list the adapter was built from,
											// so it maps straight to a Conditions entry.
											Conditions c = list.get(p);
											task.ifttt_condition_id = c.ifttt_condition
													.getId();
										}
									});
						}
					});

					LogManager.e("conditionses" + list.size());
				}

				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable arg0) {
					LogManager.e(IOnRequsetDone.getErrorInfo(arg0).toString());
					DialogInfo.showToast("获取列表失败");
				}

				@Override
				public void onNext(ArrayList<Conditions> arg0) {
					handleConditions(arg0);
				}
			});
		} else if (view.getId() == addTimerContent.getId()) {
			// A picker already shown under this tag is dismissed first, so only one is open.
			RadialTimePickerDialog rtpd = (RadialTimePickerDialog) getFragmentManager().findFragmentByTag(
					"RadialTimePickerDialog");
			if (rtpd != null) {
				rtpd.dismiss();
			}
			// Opens at the cached hour and minute in 24-hour mode and reports back through
			// onTimeSet.
			rtpd = RadialTimePickerDialog.newInstance(
					this, hour, minute, true);
			rtpd.show(getFragmentManager(), "RadialTimePickerDialog");
		} else if (view.getId() == addRepeatContent.getId()) {
			View contentView = View.inflate(getActivity(), R.layout.dialog_weekselect, null);

			LinearLayoutWithMaxWidth weekGroup = (LinearLayoutWithMaxWidth) contentView
					.findViewById(R.id.weekGroup);
			LinearLayoutWithMaxWidth weekGroup2 = (LinearLayoutWithMaxWidth) contentView
					.findViewById(R.id.weekGroup2);
			final ToggleButton[] mDayButtons = new ToggleButton[7];
			String titles[] = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日",};
			// A snapshot of the flags, used only to set each toggle's starting state.
			boolean checks[] = new boolean[]{task.week_1, task.week_2, task.week_3, task.week_4, task.week_5, task.week_6, task.week_7};
			// Maps each day button back to its weekday flag on the task
			CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Buttons are matched by view id, so the mapping relies on the seven toggles
					// having distinct ids in the layout.
					if(buttonView.getId()==mDayButtons[0].getId()){
						task.week_1= isChecked;
					}else if(buttonView.getId()==mDayButtons[1].getId()){
						task.week_2= isChecked;
					}else if(buttonView.getId()==mDayButtons[2].getId()){
						task.week_3= isChecked;
					}else if(buttonView.getId()==mDayButtons[3].getId()){
						task.week_4= isChecked;
					}else if(buttonView.getId()==mDayButtons[4].getId()){
						task.week_5= isChecked;
					}else if(buttonView.getId()==mDayButtons[5].getId()){
						task.week_6= isChecked;
					}else if(buttonView.getId()==mDayButtons[6].getId()){
						task.week_7= isChecked;
					}
					// Redraws the repeat text at once, while the dialog is still open.
					refresh();
				}
			};
			// Monday to Thursday sit in the first row, Friday to Sunday in the second
			int j = 0;
			for (int i = 0; i < 4; i++,j++) {

				mDayButtons[j] = (ToggleButton) weekGroup.getChildAt(i);
				mDayButtons[j].setText(titles[j]);
				mDayButtons[j].setTextOn(titles[j]);
				mDayButtons[j].setTextOff(titles[j]);
				// setChecked runs before the listener is attached, so setting the starting state
				// does not write back into task.
				mDayButtons[j].setChecked(checks[j]);
				mDayButtons[j].setOnCheckedChangeListener(listener);
			}
			// j continues at 4, filling array slots 4 to 6.
			for (int i = 0; i < 3; i++,j++) {
				mDayButtons[j] = (ToggleButton) weekGroup2.getChildAt(i);
				mDayButtons[j].setText(titles[j]);
				mDayButtons[j].setTextOn(titles[j]);
				mDayButtons[j].setTextOff(titles[j]);
				mDayButtons[j].setChecked(checks[j]);
				mDayButtons[j].setOnCheckedChangeListener(listener);
			}

			// Changes are applied as each toggle flips, so the dialog needs no confirm callback.
			DialogInfo.showTitledCustomDialog(getActivity(),
					contentView, "请选择日期");
		} else if (view.getId() == addDateContent.getId()) {
			CalendarDatePickerDialog cdp = (CalendarDatePickerDialog) getFragmentManager()
					.findFragmentByTag("CalendarDatePickerDialog");
			if (cdp != null) {
				cdp.dismiss();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls every bound view, so refresh and the click handlers must not run after this.
		ButterKnife.unbind(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				LogManager.e("on Home press");
				getActivity().onBackPressed();

				return true;
			case R.id.menu_delete:
				// A task without an id was never saved, so there is nothing to delete and the
				// screen just closes.
				if (task == null || task.id == null) {
					getActivity().onBackPressed();
					return true;
				} else {
					InfoSync.deleteAutoTask(task.id).subscribe(
							new Observer<JSONObject>() {

								public void handleResponse(
										final JSONObject response) {
									LogManager.e(response.toString());
									// Going back is posted to the main handler once the server
									// answers the delete.
									MyApplication.mHandler.post(new Runnable() {
										@Override
										public void run() {
											getActivity().onBackPressed();
										}
									});
								}

								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable arg0) {
									DialogInfo.showToast("删除失败");
									LogManager.e(IOnRequsetDone.getErrorInfo(arg0)
											.toString());
								}

								@Override
								public void onNext(JSONObject arg0) {
									handleResponse(arg0);
								}
							});
				}
				// The delete item counts as handled here whether or not the request succeeds.
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds the delete item that onOptionsItemSelected handles.
		inflater.inflate(R.menu.sigle_delete, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

}
