/*
 * Shows a notice and a text field with a done item in the options menu. Done turns the typed text
 * into a push message action, passes it to the select listener and goes back. setOnSelectAction
 * must be called before done for anything to be reported; without it, done still goes back.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithDeviceid;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;

/**
 * Composes a custom push message as an action: done reports it as a ValueBean (title: the
 * message, subtitle: PUSH_COMMAND) with the appliance's id, or null without an appliance, and
 * goes back.
 */
public class PickerNotificationFragment extends UmengFragment {

    /**
     * The command key of a push message action.
     */
    public static final String PUSH_COMMAND = "PUSH_MESSAGE";

    private final ElericApliace apliace;
    private IOnSelectActionWithDeviceid onSelectAction;
    /**
     * Set in onCreateView and read on done, so the done item relies on the view having been
     * created.
     */
    private EditText contentField;

    public PickerNotificationFragment(ElericApliace apliace) {
        this.apliace = apliace;
    }

    public void setOnSelectAction(IOnSelectActionWithDeviceid onSelectAction) {
        this.onSelectAction = onSelectAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edittext, container, false);
        ((TextView) view.findViewById(R.id.notice1)).setText(R.string.push_message_notice);
        contentField = (EditText) view.findViewById(R.id.content);
        // Without this the fragment's onCreateOptionsMenu is not called and the done item never
        // shows.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            String message = contentField.getText().toString();
            // Empty text shows the notice as a toast and keeps the screen open; nothing is
            // reported.
            if (TextUtils.isEmpty(message)) {
                DialogInfo.showToast(getString(R.string.push_message_notice));
            } else {
                if (onSelectAction != null) {
                    // With no appliance the listener gets a null id; for example, "hello" is
                    // reported as the pair hello and PUSH_MESSAGE with id null.
                    onSelectAction.onSelect(new ValueBean(message, PUSH_COMMAND), apliace != null ? apliace.getId() : null);
                }
                getActivity().onBackPressed();
            }
            // Returning true marks done as handled; any other item goes to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
