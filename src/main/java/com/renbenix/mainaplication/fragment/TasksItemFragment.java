/*
 * Shows one appliance's timed tasks as rows of title and date. The constructor takes the
 * appliance's task list, and onAttach supplies the inflater the adapter needs. onCreateView
 * installs the adapter, or a notice when the list is null. onResume fetches the list again and
 * refreshes the rows. The adapter reads the fragment's tasks field on every call, so replacing
 * that field is enough to change what it shows.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainapp.R;

import java.util.Calendar;
import java.util.List;

/**
 * 显示某一设备的所有定时任务列表
 */
public class TasksItemFragment extends UmengFragment implements AdapterView.OnItemClickListener {

	private final ElericApliace elericApliace;
	private List<Task> tasks;
	private LayoutInflater layoutInflater;
	private AbsListView listView;
	private View addButton;
	private MyAdatper adapter;

	/**
	 * The list is read once here and again on each resume. Enabling the options menu makes the
	 * system call onCreateOptionsMenu for this fragment.
	 */
	public TasksItemFragment(ElericApliace elericApliace) {
		this.elericApliace = elericApliace;
		tasks = elericApliace.getTaskList();
		setHasOptionsMenu(true);
	}

	/**
	 * Kept in a row's tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView titleView;
		TextView timeView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getView depends on this field, so the fragment must be attached before any row is drawn.
		layoutInflater = LayoutInflater.from(activity);
	}

	private class MyAdatper extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the field on each call, so the count follows the new list once onResume swaps
			// it in.
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, not an id taken from the task.
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			// A null view means there is no row to recycle, so one is inflated and its holder
			// attached. Otherwise the holder stored in the tag is reused.
			if (contentView == null) {
				contentView = layoutInflater.inflate(R.layout.task_list_item,
						parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) contentView
						.findViewById(R.id.textViewTitle);
				holder.timeView = (TextView) contentView
						.findViewById(R.id.excutetime);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			Task task = tasks.get(position);

			holder.titleView.setText(task.getContent2());

			Calendar calendar = Calendar.getInstance();
			// The creation time is stored as a decimal string; Long.valueOf throws
			// NumberFormatException if it is not a number.
			calendar.setTimeInMillis(Long.valueOf(task.getCreateTime()));

			// When a scheduled run time is present, it replaces the creation time as the date
			// shown.
			if (task.getTicker() != null) {
				calendar.setTimeInMillis(task.getTicker().getRunTime());
			}

			// The fields are joined without zero padding, so a month index of 0 and a day of 5
			// print as "/1/5" after the year.
			String time = "";
			// Calendar.MONTH is zero-based
			time += calendar.get(Calendar.YEAR) + "/"
					+ (calendar.get(Calendar.MONTH) + 1) + "/"
					+ calendar.get(Calendar.DAY_OF_MONTH);

			holder.timeView.setText(time);

			return contentView;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.config_list, container, false);

		addButton = view.findViewById(R.id.layout_item_add);
		listView = ((AbsListView) view.findViewById(R.id.config_listview));
		// A null list hides the list view and shows the no-task notice instead, leaving adapter
		// null.
		if (tasks != null) {
			adapter = new MyAdatper();
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			TextView tv = (TextView) view.findViewById(R.id.notice);
			tv.setVisibility(View.VISIBLE);
			tv.setText(getString(R.string.none_task_notice));
		}
		// Click listeners are attached in both branches, and the add button is then hidden in
		// both.
		listView.setOnItemClickListener(this);
		addButton.setOnClickListener(this);
		addButton.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == addButton.getId()) {
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sigle_add_btn, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		tasks = elericApliace.getTaskList();
		// no adapter exists when the list was empty at creation
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
