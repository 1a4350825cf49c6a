package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.iii360.sup.common.utl.TimerTicker;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.util.Calendar;

/**
 * Edits one phone-side timer task: what it runs (Task.showTypePicker) and when, once at the
 * picked time of day, today or else tomorrow. Extras: "taskID", the task's id in TasksDB (none or
 * unknown for a new task), and "sceneID", the local scene a new task belongs to.
 */
public class SetTaskActivity extends UmengActivity implements View.OnClickListener,
		RadialTimePickerDialog.OnTimeSetListener {

	private Task task;
	private View form;
	private TextView actionView;
	private TextView timeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_task_edit);
		getSupportActionBar().setTitle(R.string.set_timer_task);
		String taskId = getIntent().getStringExtra("taskID");
		task = TextUtils.isEmpty(taskId) ? null : new TasksDB(this).getTaskByUniqueId(taskId);
		if (task == null) {
			task = new Task();
			task.setValue(getIntent().getStringExtra("sceneID"));
		}

		form = findViewById(R.id.task_form);
		actionView = (TextView) findViewById(R.id.add_action_content);
		timeView = (TextView) findViewById(R.id.add_timer_content);
		findViewById(R.id.add_date).setVisibility(View.GONE);
		findViewById(R.id.add_repeat).setVisibility(View.GONE);
		findViewById(R.id.add_action).setOnClickListener(this);
		findViewById(R.id.add_timer).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		// A picked appliance's action page opens over the form, which stays hidden below it.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				form.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
		refresh();
	}

	private void refresh() {
		actionView.setText(task.getTargetId() == null ? "" : task.getDescription());
		timeView.setText(task.getTicker() == null ? "" : DateFormat.format("MM/dd HH:mm", task.getTicker().getRunTime()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_action) {
			Task.showTypePicker(this, new Task.IOnTaskBuildDone() {
				@Override
				public void onTaskBuilt(Task picked) {
					if (picked != null) {
						task.setTargetId(picked.getTargetId());
						task.setTitle(picked.getTitle());
						task.setContent(picked.getContent2());
						refresh();
					}
				}
			});
		} else if (v.getId() == R.id.add_timer) {
			Calendar now = Calendar.getInstance();
			RadialTimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true)
					.show(getSupportFragmentManager(), "RadialTimePickerDialog");
		} else if (v.getId() == R.id.save) {
			if (task.getTargetId() == null) {
				DialogInfo.showToast(getString(R.string.select_action_notice));
				return;
			}
			if (task.getTicker() == null) {
				onClick(findViewById(R.id.add_timer));
				return;
			}
			task.save();
			finish();
		}
	}

	@Override
	public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hourOfDay);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		if (time.getTimeInMillis() <= System.currentTimeMillis()) {
			time.add(Calendar.DAY_OF_MONTH, 1);
		}
		task.setTicker(new TimerTicker(time.getTimeInMillis(), 0));
		refresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sigle_delete, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_delete) {
			// A task never saved has no row to delete.
			if (task.getDbKey().length() > 0) {
				task.delete();
			}
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
