/*
 * Builds and shows the dialogs that pick a room, a device, both, or a numbered port plus a device,
 * and passes the picks to a listener the caller supplies. The constructor fixes the device
 * catalogue and reads the saved room list from preferences plus a room resource. These back two
 * shared drop-down adapters that the dialogs reuse. Each dialog inflates the same
 * dialog_configdevice layout and hides or rewires its two AutoCompleteTextView fields. On OK it
 * checks the text and maps a device name to its catalogue entry. A typed room not yet known is
 * prepended to the stored pipe-separated list before the callback runs and the dialog is
 * dismissed.
 */
package com.renbenix.mainaplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances come only from create(). Each one takes a snapshot of the catalogue and room list when
 * it is built, so a room saved later by a dialog appears in the drop-down only for builders
 * created afterwards.
 */
public class ApliaceBuilder {

    /**
     * Device catalogue. Each entry pairs a localized display name with an ElericImage enum name
     * and an appliance type.
     */
    private final ArrayList<Values> values = new ArrayList<>();
    /**
     * Maps a display name to its catalogue entry and is used on OK to turn typed text into a full
     * entry. It is an exact, case-sensitive string match.
     */
    final HashMap<String, Values> valuesByName = new HashMap<>();
    /**
     * Room names offered by roomAdapter. They are filled once in the constructor and never changed
     * afterwards in this class.
     */
    private final ArrayList<String> roomNames = new ArrayList<>();
    /**
     * Raw pipe-separated room string: the saved preference with the resource room list appended.
     */
    String roomsConfig;
    /**
     * Backed by roomNames and shared by the room fields of showRoomAndDeviceDialog and
     * showRoomDialog.
     */
    final ArrayAdapter roomAdapter;
    /**
     * Backed by values and shared by every dialog that shows the device field.
     */
    final ArrayAdapter deviceAdapter;


    /**
     * The Context is used for string resources and the adapters. Preferences are always read
     * through MyApplication.mBaseContext.
     */
    private ApliaceBuilder(Context context) {

        // Fourteen built-in entries, and their order here is the order of the device drop-down.
        values.add(new Values(context.getString(R.string.device_ac), ElericImage.AC.name(), ElericApliasType.AC_SWITCH));
        values.add(new Values(context.getString(R.string.device_computer), ElericImage.COMPUT.name(), ElericApliasType.SWITCH));
        values.add(new Values(context.getString(R.string.device_daylight), ElericImage.TOPLIGHT.name(), ElericApliasType.LIGHT));
        values.add(new Values(context.getString(R.string.device_desklamp), ElericImage.DESKLIGHT.name(), ElericApliasType.LIGHT));
        values.add(new Values(context.getString(R.string.device_door), ElericImage.DOOR.name(), ElericApliasType.LOCKS));
        values.add(new Values(context.getString(R.string.device_droplight), ElericImage.LIGHT.name(), ElericApliasType.LIGHT));
        values.add(new Values(context.getString(R.string.device_friage), ElericImage.FRIAGE.name(), ElericApliasType.SWITCH));
        values.add(new Values(context.getString(R.string.device_switch), ElericImage.SWITCH.name(), ElericApliasType.SWITCH));
        values.add(new Values(context.getString(R.string.device_tv), ElericImage.TV.name(), ElericApliasType.TV_SWITCH));
        values.add(new Values(context.getString(R.string.device_socket), ElericImage.SOCKET.name(), ElericApliasType.SWITCH));
        values.add(new Values(context.getString(R.string.device_waterdisper), ElericImage.WATERDISPER.name(), ElericApliasType.HEATING));
        values.add(new Values(context.getString(R.string.device_heating), ElericImage.HEATING.name(), ElericApliasType.HEATING));
        values.add(new Values(context.getString(R.string.device_waterheater), ElericImage.WATERHEATER.name(), ElericApliasType.SWITCH));
        values.add(new Values(context.getString(R.string.device_washmachine), ElericImage.WASHMACHINE.name(), ElericApliasType.SWITCH));

        // If two resource names resolve to the same text, the later entry takes the map slot while
        // both stay in the drop-down.
        for (Values v : values) {
            valuesByName.put(v.name, v);
        }

        // Saved rooms are stored newest first, each followed by a pipe, so a non-empty stored
        // value ends with a pipe and appending the resource list needs no separator of its own.
        // For example, stored "Study|" plus a resource "Hall|Kitchen" gives "Study|Hall|Kitchen".
        roomsConfig = MyApplication.mBaseContext.getPrefString("PKEY_CONFIG_ROOMS", "");
        roomsConfig += context.getString(R.string.rooms);
        LogManager.e(roomsConfig);
        // The pipe is a regex metacharacter, hence the escape. Unescaped, it matches the empty
        // string and the split would break the text into single characters.
        String[] rooms = roomsConfig.split("\\|");
        for (String s : rooms) {
            // Drops the empty pieces left by leading, doubled or trailing pipes, such as those
            // from an empty preference.
            if (!TextUtils.isEmpty(s)) {
                roomNames.add(s);
            }
        }
        roomAdapter = new ArrayAdapter(context, R.layout.list_item, R.id.list_item_tv, roomNames);
        deviceAdapter = new ArrayAdapter(context, R.layout.list_item, R.id.list_item_tv, values);
    }

    /**
     * Each call builds a fresh instance, so the room list reflects the preference at the moment of
     * the call.
     */
    public static ApliaceBuilder create() {
        return new ApliaceBuilder(MyApplication.context);
    }

    /**
     * Variant in which the room field takes a port number from 1 to port instead of a room. The
     * listener receives the zero-based index as a string rather than a room name, and nothing is
     * saved to preferences.
     */
    public void showRoomAndDeviceDialogWithPort(final Activity activity, final int port, final SetRoomAndDeviceNamesListen listen) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_configdevice, null);

        final AutoCompleteTextView roomsInput = (AutoCompleteTextView) view.findViewById(R.id.et_rooms);
        TextInputLayout roomsWrapper = (TextInputLayout) view.findViewById(R.id.roomswrapper);
        // The "#" placeholder in the hint text becomes the port count, so a port of 4 puts "4"
        // where "#" was.
        roomsWrapper.setHint(activity.getString(R.string.input_port_mumber).replace("#", port + ""));

        roomsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keep the entered port number within 1..port
                try {
                    // Clamping rewrites the text, which fires this watcher again, but the new
                    // value is in range, so the second pass changes nothing. With port 4, typing 9
                    // becomes 4 and 0 becomes 1. Empty or non-numeric text throws
                    // NumberFormatException, which is logged and leaves the text as it is.
                    Integer i = Integer.valueOf(s.toString());
                    if (i < 1) {
                        roomsInput.setText(1 + "");
                    } else if (i > port) {
                        roomsInput.setText(port + "");
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
        // Drop-down choices "1" to port as strings. A port of 3 gives "1", "2", "3", and a port
        // below 1 gives an empty list.
        List<String> temp = new ArrayList<>();
        for (int i = 1; i < port + 1; i++) {
            temp.add(i + "");
        }
        final ArrayAdapter adapterRoom = new ArrayAdapter(activity, R.layout.list_item, R.id.list_item_tv, temp);
        // Returning true consumes the touch, so the field's own touch handling does not run and a
        // tap only opens the number list.
        roomsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                roomsInput.setAdapter(adapterRoom);
                roomsInput.showDropDown();
                return true;
            }
        });
        final AutoCompleteTextView deviceInput = (AutoCompleteTextView) view.findViewById(R.id.et_devices);
        deviceInput.setThreshold(0);
        deviceInput.setAdapter(deviceAdapter);
        // Returns false, unlike the port field, so the view's normal touch handling still runs
        // after the drop-down opens.
        deviceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deviceInput.setAdapter(deviceAdapter);
                ((AutoCompleteTextView) v).showDropDown();
                return false;
            }
        });
        DialogInfo.showCustomViewDialog(activity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The port is checked before the device, so at most one toast shows per
                        // tap.
                        String room = roomsInput.getText().toString();
                        String device = deviceInput.getText().toString();
                        if (ToolUtil.isEmpty(room)) {
                            DialogInfo.showToast(activity.getString(R.string.input_port_mumber));
                            return;
                        }
                        if (ToolUtil.isEmpty(device)) {
                            DialogInfo.showToast(activity.getResources().getString(R.string.please_choose_devicese_device));
                            return;
                        } else {
                            // Typed text that matches no catalogue name still yields an entry,
                            // with a null image and type. A match replaces it with the catalogue
                            // entry.
                            Values v = new Values(device, null, null);
                            if (valuesByName.containsKey(device)) {
                                v = valuesByName.get(device);
                            }
                            if (null != listen) {
                                // zero-based port index
                                int p = 0;
                                try {
                                    // A value of 3 gives index 2. Text that fails to parse leaves
                                    // p at 0, which is the first port.
                                    p = Integer.parseInt(room) - 1;
                                } catch (Exception e) {
                                    LogManager.printStackTrace(e);
                                }
                                listen.onRoomAndDeviceSelected(p + "", v);
                            }
                        }
                        // Reached even when listen is null, so the dialog closes either way once
                        // both fields are filled.
                        DialogInfo.dismissAll();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInfo.dismissAll();
                    }
                }, view, activity.getString(R.string.configdevice_title));
    }


    /**
     * Room plus device picker. A typed room not yet known is saved to preferences, then the
     * listener gets the raw room text and the matched entry or a new entry with null type.
     */
    public void showRoomAndDeviceDialog(final Activity activity, final SetRoomAndDeviceNamesListen listen) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_configdevice, null);

        final AutoCompleteTextView roomsInput = (AutoCompleteTextView) view.findViewById(R.id.et_rooms);
        roomsInput.setThreshold(0);
        roomsInput.setAdapter(roomAdapter);
        roomsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                roomsInput.setAdapter(roomAdapter);
                roomsInput.showDropDown();
                return false;
            }
        });
        final AutoCompleteTextView deviceInput = (AutoCompleteTextView) view.findViewById(R.id.et_devices);
        deviceInput.setThreshold(0);
        deviceInput.setAdapter(deviceAdapter);
        deviceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deviceInput.setAdapter(deviceAdapter);
                ((AutoCompleteTextView) v).showDropDown();
                return false;
            }
        });
        DialogInfo.showCustomViewDialog(activity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String room = roomsInput.getText().toString();
                        String device = deviceInput.getText().toString();
                        if (ToolUtil.isEmpty(room)) {
                            DialogInfo.showToast(activity.getResources().getString(R.string.please_choose_roomse_room));
                            return;
                        }
                        if (ToolUtil.isEmpty(device)) {
                            DialogInfo.showToast(activity.getResources().getString(R.string.please_choose_devicese_device));

                            return;
                        }
                        // This is an exact match against the known room names. A room that is
                        // part of a longer known name ("Bed" inside "Bedroom") is still saved.
                        if (!roomNames.contains(room)) {
                            // New rooms are prepended, which keeps the newest-first,
                            // pipe-terminated format that the constructor relies on. For example,
                            // "Study" with stored "Kitchen|" becomes "Study|Kitchen|".
                            String r = room + "|";
                            r += MyApplication.mBaseContext.getPrefString("PKEY_CONFIG_ROOMS", "");
                            MyApplication.mBaseContext.setPrefString("PKEY_CONFIG_ROOMS", r);
                        }
                        // As in the port dialog, an unmatched name gets a null image and type.
                        Values v = new Values(device, null, null);
                        if (valuesByName.containsKey(device)) {
                            v = valuesByName.get(device);
                        }
                        // Called after the preference write, so a listener that reads the stored
                        // rooms already sees the new one.
                        listen.onRoomAndDeviceSelected(room, v);
                        DialogInfo.dismissAll();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInfo.dismissAll();
                    }
                }, view, activity.getString(R.string.configdevice_title));
    }

    /**
     * Room-only picker. The device field is hidden, and the same save-if-unknown rule applies
     * before onRoomSelected.
     */
    public void showRoomDialog(final Activity activity, final SetRoomListen listen) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_configdevice, null);

        final AutoCompleteTextView roomsInput = (AutoCompleteTextView) view.findViewById(R.id.et_rooms);
        roomsInput.setThreshold(0);
        roomsInput.setAdapter(roomAdapter);
        roomsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                roomsInput.setAdapter(roomAdapter);
                roomsInput.showDropDown();
                return false;
            }
        });
        final AutoCompleteTextView deviceInput = (AutoCompleteTextView) view.findViewById(R.id.et_devices);
        // GONE removes the field from the layout, so the dialog shows only the room input. Its
        // text is never read.
        deviceInput.setVisibility(View.GONE);
        DialogInfo.showCustomViewDialog(activity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String room = roomsInput.getText().toString();
                        if (ToolUtil.isEmpty(room)) {
                            DialogInfo.showToast(activity.getResources().getString(R.string.please_choose_roomse_room));
                            return;
                        }
                        // Same exact-match check and newest-first prepend as in
                        // showRoomAndDeviceDialog.
                        if (!roomNames.contains(room)) {
                            String r = room + "|";
                            r += MyApplication.mBaseContext.getPrefString("PKEY_CONFIG_ROOMS", "");
                            MyApplication.mBaseContext.setPrefString("PKEY_CONFIG_ROOMS", r);
                        }
                        listen.onRoomSelected(room);
                        DialogInfo.dismissAll();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInfo.dismissAll();
                    }
                }, view, activity.getString(R.string.configdevice_title));
    }

    /**
     * Device-only picker with the room field hidden. No preference is written.
     */
    public void showDeviceDialog(final Activity activity, final setDeviceListen listen) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_configdevice, null);

        final AutoCompleteTextView roomsInput = (AutoCompleteTextView) view.findViewById(R.id.et_rooms);
        roomsInput.setVisibility(View.GONE);
        final AutoCompleteTextView deviceInput = (AutoCompleteTextView) view.findViewById(R.id.et_devices);
        deviceInput.setThreshold(0);
        deviceInput.setAdapter(deviceAdapter);
        deviceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deviceInput.setAdapter(deviceAdapter);
                ((AutoCompleteTextView) v).showDropDown();
                return false;
            }
        });
        DialogInfo.showCustomViewDialog(activity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String device = deviceInput.getText().toString();
                        if (ToolUtil.isEmpty(device)) {
                            DialogInfo.showToast(activity.getResources().getString(R.string.please_choose_devicese_device));
                            return;
                        } else {
                            // Unlike the other dialogs, an unmatched name here gets type OTHERS
                            // instead of null, while the image stays null.
                            Values v = new Values(device, null, ElericApliasType.OTHERS);
                            if (valuesByName.containsKey(device)) {
                                v = valuesByName.get(device);
                            }
                            if (null != listen) {
                                listen.onDeviceSelected(v);
                            }
                        }
                        DialogInfo.dismissAll();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInfo.dismissAll();
                    }
                }, view, activity.getString(R.string.configdevice_title));
    }

    /**
     * Receives the room text, or the zero-based port index from the port dialog, together with the
     * chosen device entry.
     */
    public interface SetRoomAndDeviceNamesListen {
        public void onRoomAndDeviceSelected(String room, Values values);
    }

    /**
     * Receives the room text as typed, after any new name has been saved.
     */
    public interface SetRoomListen {
        public void onRoomSelected(String room);
    }

    /**
     * Receives the catalogue entry for a known device name, or a new entry of type OTHERS for an
     * unknown one.
     */
    public interface setDeviceListen {
        public void onDeviceSelected(Values values);
    }
}
