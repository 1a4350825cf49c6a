package com.renbenix.mainaplication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainapp.R;

/**
 * Learns one IR key of an appliance and stores it as a DeviceCommandObj. Extras: "mac", the
 * device that learns, and "apliceid", the appliance; then "commandid" to edit a stored command,
 * or "tableName", the command type a remote key sends, with "name" as the key's label and
 * "editable" false to keep that label; with neither, a new custom key.
 */
public class SetButtonActivity extends UmengActivity implements View.OnClickListener {

	private IRDevices device;
	/**
	 * Its name is the learned code and its command the label, as the remotes read them.
	 */
	private DeviceCommandObj command;
	private EditText nameField;
	private TextView stateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_set_button);
		DeviceObjs found = ThirdPartDeviceManager.getInstance(getApplicationContext())
				.getFoundDevice(getIntent().getStringExtra("mac"));
		if (!(found instanceof IRDevices)) {
			DialogInfo.showToast(getString(R.string.device_not_connect));
			finish();
			return;
		}
		device = (IRDevices) found;
		getSupportActionBar().setTitle(R.string.set_hf_button);

		String apliceId = getIntent().getStringExtra("apliceid");
		String commandId = getIntent().getStringExtra("commandid");
		String tableName = getIntent().getStringExtra("tableName");
		DeviceCommandsDB commandsDb = new DeviceCommandsDB(this);
		if (commandId != null) {
			command = commandsDb.getByUniqueId(commandId);
		} else if (tableName != null) {
			command = commandsDb.getByMacAndTableName(apliceId, tableName);
		}
		if (command == null) {
			command = new DeviceCommandObj(commandsDb);
			command.setExtra(apliceId);
			command.setType(tableName);
			CharSequence name = getIntent().getCharSequenceExtra("name");
			command.setCommand(name != null ? name.toString() : tableName);
		}

		nameField = (EditText) findViewById(R.id.button_name);
		nameField.setText(command.getCommand());
		nameField.setEnabled(getIntent().getBooleanExtra("editable", true));
		stateView = (TextView) findViewById(R.id.learn_state);
		showLearnState();
		findViewById(R.id.learn).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	private void showLearnState() {
		stateView.setText(TextUtils.isEmpty(command.getName()) ? R.string.commandvalue_none : R.string.ir_learned);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.learn) {
			DialogInfo.showToast(getString(R.string.learn_ir_notice));
			device.learnIR(new ResultCallBack() {
				@Override
				public void onResult(final String result) {
					// Devices answer from their own threads.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (TextUtils.isEmpty(result)) {
								DialogInfo.showToast(getString(R.string.ir_learn_fail));
							} else {
								command.setName(result);
								showLearnState();
							}
						}
					});
				}
			}, nameField.getText().toString(), this);
		} else if (v.getId() == R.id.save) {
			if (TextUtils.isEmpty(command.getName())) {
				DialogInfo.showToast(getString(R.string.commandvalue_none));
				return;
			}
			command.setCommand(nameField.getText().toString());
			command.save();
			DialogInfo.showToast(getString(R.string.ir_data_save_sucess));
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (command != null && command.getUuid() != null) {
			getMenuInflater().inflate(R.menu.sigle_delete, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_delete) {
			DialogInfo.showNoticeDialog(getString(R.string.confirmdelete), this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					command.delete();
					finish();
				}
			}, null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (device != null) {
			device.exitLearnIR();
		}
	}
}
