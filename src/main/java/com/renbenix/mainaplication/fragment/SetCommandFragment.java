/*
 * Edits the delay of one condition command. The field starts with the command's delay_time. Done
 * writes the typed value into the command and sends an update through InfoSync, while delete sends
 * a delete request instead. Both go through send, which subscribes and posts a back navigation
 * once a result arrives. A failure shows a toast, logs the parsed error and leaves the screen
 * open.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;

/**
 * Edits one action of a cloud condition: done stores how many seconds after the condition it
 * runs, delete removes it. Either goes back once the server has taken it.
 */
public class SetCommandFragment extends UmengFragment {

    private final Conditions.IftttCommand command;
    /**
     * Used here only for the action bar title, the condition's device id.
     */
    private final Conditions.IftttCondition condition;
    private EditText delayField;

    public SetCommandFragment(Conditions.IftttCommand command, Conditions.IftttCondition condition) {
        this.command = command;
        this.condition = condition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edittext, container, false);
        ((TextView) view.findViewById(R.id.notice1)).setText(command.getCommand() + "\n" + getString(R.string.scene_command_delay));
        delayField = (EditText) view.findViewById(R.id.content);
        // Number input keeps the field to digits.
        delayField.setInputType(InputType.TYPE_CLASS_NUMBER);
        delayField.setText(command.getDelay_time());
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        // Set on each resume, so the title returns when this screen comes back to the front.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(condition.getDevice_id());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
        // Done and delete come from two menu files, both inflated into the same menu.
        inflater.inflate(R.menu.sigle_delete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            String delay = delayField.getText().toString();
            // A blank field stores "0", so clearing it means no delay; "30" is stored as "30". The
            // command object changes before the request, so it keeps the new value even if the
            // server rejects it.
            command.setDelay_time(TextUtils.isEmpty(delay) ? "0" : delay);
            send(InfoSync.updateConditionCommand(command));
            return true;
        } else if (item.getItemId() == R.id.menu_delete) {
            send(InfoSync.deleteConditionCommand(command));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send(Observable<JSONObject> request) {
        request.subscribe(new Observer<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                LogManager.e(result.toString());
                // Posted through MyApplication.mHandler, so the navigation runs on that handler's
                // thread rather than the one delivering the result.
                MyApplication.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                });
            }

            // Leaving the screen depends on onNext alone; completion adds nothing.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The screen stays open on failure, so done or delete can be tried again.
                DialogInfo.showToast(getString(R.string.scene_command_fail));
                LogManager.e(IOnRequsetDone.parseError(e).toString());
            }
        });
    }
}
