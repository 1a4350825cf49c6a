/*
 * Builds, shows and closes the app's dialogs, toasts and snackbars through static helpers. Many
 * show methods first call dismissAll and then store the new dialog or toast in a shared static
 * field (alertDialog, customDialog, loadingDialog, toast), which is how the next show call or any
 * dismiss alias finds it to close it. Some methods post their view work to MyApplication.mHandler,
 * either always or only when called off the main thread, so the dialog can appear after the method
 * has returned. Many public methods are thin delegates or aliases that end in a few core builders.
 * The class reads MyApplication.context in its static initializer, so that context must be set
 * before the class is first touched.
 */
package com.renbenix.mainaplication.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ProgressBarIndeterminateDeterminate;
import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.WifiHelp;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.fragment.IOnPositionGot;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class DialogInfo {

    /**
     * Last custom toast built by showToast, kept so dismissAll can cancel it; each new toast
     * replaces the reference without cancelling the previous one.
     */
    static Toast toast;
    private static final ProgressDialog progressDialog = null;
    /**
     * Most recent AlertDialog from the builder methods here and from showConfigDeviceDialog;
     * dismissAll closes whatever it holds, and the reference is not cleared afterwards.
     */
    static AlertDialog alertDialog = null;
    /**
     * Shared by showCustomDialogOnMainThread, the titled custom dialogs and showProgressDialog;
     * whichever of them ran last owns it, and only that dialog is closed by dismissAll.
     */
    static Dialog customDialog = null;
    /**
     * Set only by showCancelableLoadingDialog, so dismissAll closes the latest loading dialog.
     */
    private static Dialog loadingDialog = null;
    /**
     * Row picked in the latest showSingleChoiceDialog; reset to 0 on each show, updated on each
     * tap, and read afterwards by code that can see this package-private field.
     */
    static int selectedIndex = 0;

    /**
     * Mode names offered as drop-down suggestions in showSceneNameInput, filled once when the
     * class loads.
     */
    private static final ArrayList<Values> modeValues = new ArrayList();

    static {
        // Each entry pairs a localized mode label with the name of a ModeImage constant. The
        // labels are read from MyApplication.context here, so that context must already exist when
        // DialogInfo is first loaded, or class initialization fails.
        modeValues.add(new Values(MyApplication.context.getString(R.string.mode_back_home),
                "" + ModeImage.NEW_HOME.name(), null));
        modeValues.add(new Values(MyApplication.context.getString(R.string.mode_leave_home),
                "" + ModeImage.LEAVEHOME.name(), null));
        modeValues.add(new Values(MyApplication.context.getString(R.string.mode_sleep),
                "" + ModeImage.NEW_SLEEP.name(), null));
        modeValues.add(new Values(MyApplication.context.getString(R.string.mode_work),
                "" + ModeImage.NEW_WORK.name(), null));
        modeValues.add(new Values(MyApplication.context.getString(R.string.mode_energy_saving),
                "" + ModeImage.SAVEBATTERY.name(), null));
        modeValues.add(new Values(MyApplication.context.getString(R.string.mode_food),
                "" + ModeImage.COOK.name(), null));
        modeValues.add(new Values(MyApplication.context.getString(R.string.mode_holiday),
                "" + ModeImage.GAME.name(), null));
        modeValues.add(new Values(MyApplication.context.getString(R.string.mode_talk),
                "" + ModeImage.HAPPY.name(), null));
    }

    /**
     * Shows a titled AlertDialog around a caller view, with app-string confirm and cancel buttons
     * plus a neutral button whose label the caller supplies. Any listener may be null, and
     * AlertDialog closes the dialog after any of the three buttons is pressed.
     */
    public static AlertDialog showThreeButtonDialog(Context context,
                                                    android.content.DialogInterface.OnClickListener positiveClickListener,
                                                    android.content.DialogInterface.OnClickListener neutralClickListener,
                                                    android.content.DialogInterface.OnClickListener negativeClickListener,
                                                    View view,
                                                    String title,
                                                    String neutral) {
        // Closes every dialog and toast still tracked here, so only the new dialog stays on
        // screen; the new dialog then takes over the alertDialog field.
        DialogInfo.dismissAll();
        alertDialog = (new AlertDialog.Builder(context)).setTitle(title)
                .setPositiveButton(MyApplication.context.getString(R.string.confirm), positiveClickListener)
                .setNegativeButton(MyApplication.context.getString(R.string.cancel), negativeClickListener)
                .setNeutralButton(neutral, neutralClickListener)
                .setView(view).create();
        alertDialog.show();
        // The title divider is looked up at run time by its platform id name and tinted only after
        // show(), because the dialog's views exist only once it is shown. When no view matches,
        // the null check skips the tint.
        int divierId = context.getResources().getIdentifier("titleDivider",
                "id", "android");
        View divider = alertDialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.purple));
        }
        return alertDialog;
    }

    /**
     * Same as showThreeButtonDialog without the neutral button. The number picker, the scene name
     * input and three alias methods further down all build on it.
     */
    public static AlertDialog showCustomViewDialog(Context context,
                                                   android.content.DialogInterface.OnClickListener positiveClickListener,
                                                   android.content.DialogInterface.OnClickListener negativeClickListener,
                                                   View view,
                                                   String title
    ) {
        DialogInfo.dismissAll();
        alertDialog = (new AlertDialog.Builder(context)).setTitle(title)
                .setPositiveButton(MyApplication.context.getString(R.string.confirm), positiveClickListener)
                .setNegativeButton(MyApplication.context.getString(R.string.cancel), negativeClickListener)
                .setView(view).create();
        alertDialog.show();
        int divierId = context.getResources().getIdentifier("titleDivider",
                "id", "android");
        View divider = alertDialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.purple));
        }
        return alertDialog;
    }

    /**
     * Show a two message dialog.
     *
     * @param title           show on the top.
     * @param message         show in the middle
     * @param context         to be dialog.
     * @param confirmListener when you click the confirm button
     * @param cancelListener  when you click the cancel button
     */
    public static AlertDialog showMessageDialog(String title, String message,
                                                Context context,
                                                android.content.DialogInterface.OnClickListener confirmListener,
                                                android.content.DialogInterface.OnClickListener cancelListener,
                                                String cancel,
                                                String confirm) {
        DialogInfo.dismissAll();
        // Both button labels come from the caller rather than from app strings, and the dialog
        // shows plain message text instead of a custom view.
        AlertDialog.Builder alertDialogBuilder = (new AlertDialog.Builder(
                context)).setTitle(title).setMessage(message)
                .setPositiveButton(confirm, confirmListener)
                .setNegativeButton(cancel, cancelListener);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        int divierId = context.getResources().getIdentifier("titleDivider",
                "id", "android");
        View divider = alertDialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.purple));
        }
        return alertDialog;
    }

    public static Dialog showCustomDialogOnMainThread(final Context context, final View view,
                                                      final DialogInterface.OnCancelListener cancelListener) {
        // Run at once on the main thread, else posted to the main handler, so this can be called
        // from any thread. Off the main thread, the dialog is built only after this method returns.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Creates a fresh dialog on each call and points customDialog at it; the dialog
                // customDialog held before is not closed here.
                customDialog = new Dialog(context, R.style.custom_dialog);
                customDialog.setContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                customDialog.show();
                // Set after show(), so back cancels the dialog and calls the listener when one was
                // given.
                customDialog.setCancelable(true);
                if (cancelListener != null) {
                    customDialog.setOnCancelListener(cancelListener);
                }

            }
        });
        // When called on the main thread, this is the dialog just shown, because the runnable has
        // already run.
        return customDialog;
    }


    /**
     * Passes a null cancel listener, so cancelling just closes the dialog.
     */
    public static Dialog showTitledCustomDialog(Context context, View view, String title) {
        return showTitledCustomDialogWithCancel(context, view, title, null);
    }

    public static Dialog showTitledCustomDialogWithCancel(final Context context, View customview, String title
            , final DialogInterface.OnCancelListener cancelListener) {
        // Inflation and addView run on the calling thread; only creating and showing the dialog is
        // posted when called off the main thread.
        LayoutInflater mInflater = LayoutInflater.from(context);
        // The dialog_custom layout frames the caller's view under a title. The caller's view must
        // not already have a parent, or addView throws IllegalStateException.
        final View view = mInflater.inflate(R.layout.dialog_custom, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.viewcontainer);
        linearLayout.addView(customview);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {


                customDialog = new Dialog(context, R.style.custom_dialog);
                customDialog.setContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                customDialog.show();
                customDialog.setCancelable(true);
                if (cancelListener != null) {
                    customDialog.setOnCancelListener(cancelListener);
                }

            }
        });

        return customDialog;
    }

    public static void clearDialogs() {
        dismissAll();
    }

    /**
     * Compares the current thread's Looper with the main Looper. A thread without a Looper gets
     * null from myLooper, which never equals the main one, so its work is posted.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MyApplication.mHandler.post(runnable);
        }
    }

    /**
     * Shows a numeric entry dialog and reports the result through got. It passes the parsed value
     * on confirm, and -1 on cancel or when the text is not a valid integer.
     */
    public static void showNumberPicker(final Context context, final int min, final int max
            , final IOnPositionGot got, String title, String notice) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.dialog_picknumber, null);
        TextView noticeView = (TextView) view.findViewById(R.id.notice);
        noticeView.setText(notice);
        final EditText editText = (EditText) view.findViewById(R.id.content);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is clamped to the range. With min 1 and max 10, typing 25 is replaced
                // by 10, and that setText fires this watcher once more with an in-range value,
                // which it leaves alone. With min 10, typing a first digit of 1 at once becomes
                // 10. Empty or non-numeric text throws NumberFormatException, which is logged, and
                // the text is kept.
                try {
                    Integer integer = Integer.valueOf(s.toString());
                    if (integer < min) {
                        editText.setText(min + "");
                    } else if (integer > max) {
                        editText.setText(max + "");
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }

            }
        });
        DialogInfo.showCustomViewDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int value;
                try {
                    // Integer.valueOf throws on empty text and on digits beyond int range; both
                    // cases become -1 below. Text that parses has already been clamped to [min,
                    // max] by the watcher.
                    value = Integer.valueOf(editText.getText().toString());
                } catch (NumberFormatException e) {
                    LogManager.printStackTrace(e);
                    value = -1;
                }
                got.onPositionGot(value);

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Cancel also reports -1, the same value as unreadable input.
                got.onPositionGot(-1);
            }
        }, view, title);
    }


    /**
     * Asks for a scene name, offering the fixed mode names from modeValues as drop-down
     * suggestions, and passes a non-empty entry to sceneNameAction.onSelect as its second
     * argument.
     */
    public static void showSceneNameInput(final Context context, final IOnSelectAction sceneNameAction) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.scene_set_name, null);
        final AutoCompleteTextView editText = (AutoCompleteTextView) view.findViewById(R.id.editText);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Opens the suggestion list as soon as the field gains focus, before anything
                    // is typed; AutoCompleteTextView otherwise waits until enough characters have
                    // been typed.
                    editText.showDropDown();
                }
            }
        });
        // ArrayAdapter shows each Values entry by its toString, and typed text is filtered against
        // those strings.
        editText.setAdapter(new ArrayAdapter<>(context, R.layout.list_item, R.id.list_item_tv, modeValues));
        DialogInfo.showCustomViewDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String name = editText.getText().toString();
                // An empty name only shows a toast. The dialog still closes, because the standard
                // AlertDialog button closes it after this listener returns, so the user must
                // reopen it to try again. The null negative listener makes cancel simply close the
                // dialog.
                if (TextUtils.isEmpty(name)) {
                    DialogInfo.showToast("value is null");
                } else {
                    sceneNameAction.onSelect("", name);
                }
            }
        }, null, view, context.getString(R.string.setscenename));

    }

    /**
     * Collects the SSID of every scan result from WifiHelp, logging each one, and hands the list
     * to showConfigDeviceDialog as suggestions. Nothing is filtered, so a network seen twice
     * appears twice.
     */
    public static void showWifiSsidPicker(Context context, IOnSetedDone done) {
        WifiHelp wiFiHelp = new WifiHelp(context);
        ArrayList<WifiHelp.CustomScanResult> wifiscanResult = wiFiHelp.getScanResult();
        final List<String> ssidList = new ArrayList<>();
        for (WifiHelp.CustomScanResult scanResult : wifiscanResult) {
            LogManager.e(scanResult.scanResult.SSID);
            ssidList.add(scanResult.scanResult.SSID);
        }
        showConfigDeviceDialog(context, done, ssidList);
    }

    /**
     * Asks for a Wi-Fi SSID and password, prefilled from the current network and the saved
     * password. On a valid confirm it stores both in preferences, closes the dialog and calls
     * done.onSetDone(ssid, passwd) when done is not null.
     */
    public static void showConfigDeviceDialog(final Context context, final IOnSetedDone done, final List<String> ssidList) {
        // Always posted, even from the main thread, so the dialog appears only after this method
        // has returned. Unlike most builders here, it does not call dismissAll first.
        MyApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {

                LayoutInflater mInflater = LayoutInflater.from(context);
                View view = mInflater.inflate(R.layout.dialog_configdevice, null);

                final AutoCompleteTextView roomname = (AutoCompleteTextView) view.findViewById(R.id.et_rooms);
                WifiHelp wifiHelp = new WifiHelp(context);
                String ssid = wifiHelp.getCurrentSSID();
                // Starts with the current SSID unless that SSID contains a fixed marker string; in
                // that case the field starts empty, and the user picks or types a network.
                roomname.setText(ssid.contains("Revogi") ? "" : ssid);
                roomname.setAdapter(new ArrayAdapter<>(context, R.layout.list_item, R.id.list_item_tv, ssidList));
                roomname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        roomname.showDropDown();
                    }
                });
                roomname.setClickable(false);

                final AutoCompleteTextView devicename = (AutoCompleteTextView) view.findViewById(R.id.et_devices);
                BaseContext baseContext = new BaseContext(context);
                String current_passwd = baseContext.getPrefString("PKEY_WIFI_PASSWD");
                // The saved password is prefilled only when it has at least 8 characters, the same
                // minimum enforced on confirm below.
                if (current_passwd != null && current_passwd.length() > 7) {
                    devicename.setText(current_passwd);
                }
                TextInputLayout roomnameLayout = (TextInputLayout) view.findViewById(R.id.roomswrapper);
                roomnameLayout.setHint(MyApplication.context.getString(R.string.set_up_config_wifi_ssid));
                TextInputLayout devicenameLayout = (TextInputLayout) view.findViewById(R.id.devicewrapper);
                devicenameLayout.setHint(MyApplication.context.getString(R.string.set_up_config_wifi_passwd));

                final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String ssid = roomname.getText().toString();
                                String passwd = devicename.getText().toString();

                                // Failed validation keeps the dialog open. An empty SSID, or a
                                // password that is empty or shorter than 8 characters, only shows
                                // a toast. For example, a 7-character password is rejected and can
                                // be corrected in place.
                                if (TextUtils.isEmpty(ssid)) {
                                    DialogInfo.showToast(context.getString(R.string.ssidnullnotice));
                                } else if (TextUtils.isEmpty(passwd) || passwd.length() < 8) {
                                    DialogInfo.showToast(context.getString(R.string.passwordnotice));
                                } else {
                                    // Both values are saved before the dialog closes and before
                                    // done runs, so done can read them back from preferences under
                                    // these same keys.
                                    MyApplication.mBaseContext.setPrefString("PKEY_WIFI_PASSWD", passwd);
                                    MyApplication.mBaseContext.setPrefString("PKEY_WIFI_SSID", ssid);
                                    dialog.dismiss();
                                    if (done != null) {
                                        done.onSetDone(ssid, passwd);
                                    }
                                }
                            }
                        };
                alertDialog = (new AlertDialog.Builder(context))
                        .setTitle(R.string.smartconfig)
                        .setPositiveButton(MyApplication.context.getString(R.string.confirm), confirmListener)
                        .setNegativeButton(MyApplication.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                // The view is attached after create() but before show(), which AlertDialog still
                // honours.
                alertDialog.setView(view);
                alertDialog.setCancelable(true);
                alertDialog.show();
                final AlertDialog configDialog = alertDialog;
                // Replacing the positive button's own click listener after show() stops
                // AlertDialog from closing the dialog on every press, so confirmListener now
                // decides when to dismiss. getButton returns the button only once the dialog has
                // been shown.
                configDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmListener.onClick(configDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
                int divierId = context.getResources().getIdentifier("titleDivider",
                        "id", "android");
                View divider = alertDialog.findViewById(divierId);
                if (divider != null) {
                    divider.setBackgroundColor(context.getResources().getColor(R.color.purple));// 设置分割线的颜色
                }

            }
        });
    }

    /**
     * The loading dialog gets no cancel listener, but back still closes it, because it is made
     * cancelable.
     */
    public static void showLoadingDialog(Context context, String tip) {
        showCancelableLoadingDialog(context, tip, null);
    }

    public static void showCancelableLoadingDialog(Context context, String tip, DialogInterface.OnCancelListener cancelListener) {
        // Closes every tracked dialog first, so only the new loading dialog remains.
        dismissAllDialogs();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading, null);
        // Only the dialog_view container becomes the dialog content, with the tip text already set
        // inside it.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView tipText = (TextView) v.findViewById(R.id.tipTextView);
        tipText.setText(tip);
        loadingDialog = new Dialog(context, R.style.custom_dialog);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Runs wholly on the calling thread, with no posting, unlike showCustomDialogOnMainThread.
        loadingDialog.show();
        LogManager.e("show");
        loadingDialog.setCancelable(true);
        if (cancelListener != null) {
            loadingDialog.setOnCancelListener(cancelListener);
        }
    }

    /**
     * Shows the adapter's rows in a titled custom dialog. Tapping a row reports its position to
     * got, when given, and then closes every tracked dialog, this one included through
     * customDialog.
     */
    public static void showListDialog(Context context, String title, BaseAdapter baseAdapter, final IOnPositionGot got) {
        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.list, null);
        listView.setAdapter(baseAdapter);
        showTitledCustomDialog(context, listView, title);
        // This listener is set before control returns to the main looper, so it is in place
        // before any row can be tapped.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (got != null) {
                    got.onPositionGot(position);
                }
                DialogInfo.dismissAll();
            }

        });
    }

    /**
     * Show a single message dialog.
     *
     * @param content show in the middle
     * @param context to be dialog.
     */
    public static void showSimpleDialog(Context context, String content, String title) {
        showConfirmDialog(context, content, title, null);
    }

    public static void showConfirmDialog(Context context, String content, String title,
                                         android.content.DialogInterface.OnClickListener listener) {
        showConfirmDialogWithDismiss(context, content, title, listener, null);
    }

    /**
     * Shows a message with a single confirm button, whose listener may be null. When given, the
     * dismiss listener runs however the dialog closes, whether by the button, back or dismissAll.
     */
    public static void showConfirmDialogWithDismiss(Context context, String content, String title,
                                                    android.content.DialogInterface.OnClickListener listener,
                                                    DialogInterface.OnDismissListener dismissListener) {
        DialogInfo.dismissAll();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // Only a positive button is added, so confirm and back are the user's ways to close it.
        alertBuilder.setTitle(title).setMessage(content)
                .setPositiveButton(R.string.confirm, listener)
                .setOnDismissListener(dismissListener);

        alertDialog = alertBuilder.create();
        alertDialog.show();
        int divierId = context.getResources().getIdentifier("titleDivider",
                "id", "android");
        View divider = alertDialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.purple));
        }
    }

    /**
     * Shows the choices as a plain tappable list, and the listener receives the tapped index into
     * choices as which. The dialog is kept only in a local, and no dismissAll runs first, so
     * dismissAll cannot close it and earlier dialogs stay open beneath it.
     */
    public static void showListChoiceDialog(Context context, String title, List<String> choices,
                                            android.content.DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        CharSequence names[] = new CharSequence[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            names[i] = choices.get(i);
        }
        builder.setItems(names, listener);

        AlertDialog alert = builder.create();
        alert.show();
        int divierId = context.getResources().getIdentifier("titleDivider", "id", "android");

        View divider = alert.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.purple));
        }
    }

    /**
     * Snackbar searches upward from the given view for a suitable parent, so any view inside the
     * screen's layout will do; the message shows for the short duration.
     */
    public static void showSnackbar(View backcontent, String message) {
        Snackbar.make(backcontent, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Logs the text and shows it in the app's custom toast layout, centred and offset vertically
     * by ToolUtil.dip2px(120.0F). The toast is always built on MyApplication.mHandler with the
     * application context, so any thread may call this without an Activity.
     */
    public static void showToast(final String content) {
        LogManager.e(content);
        if (content.contains("出错啦，请再试一次")) {
            LogManager.printStackTrace();
        }
        MyApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {

                View toastRoot = LayoutInflater.from(MyApplication.context).inflate(
                        R.layout.common_toast_alert, null);
                TextView toastTextView = (TextView) toastRoot.findViewById(R.id.toast_text);
                toastTextView.setText(content);
                toast = new Toast(MyApplication.context);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, ToolUtil.dip2px(120.0F));
                toast.setView(toastRoot);
                toast.show();
                // An alpha animation from 0.1 to 1 with zero duration and fill-after leaves the
                // toast view at full opacity from the start.
                AlphaAnimation out = new AlphaAnimation((float) 0.1, 1);
                out.setDuration(0L);
                out.setFillAfter(true);
                toastRoot.startAnimation(out);
            }
        });
    }

    /**
     * Notice dialog. The title is Notice.
     *
     * @param message         show in the middle
     * @param context         to be dialog.
     * @param confirmListener when you click the confirm button
     * @param cancelListener  when you click the cancel button
     */
    public static void showNoticeDialog(String message, Context context,
                                        android.content.DialogInterface.OnClickListener confirmListener,
                                        android.content.DialogInterface.OnClickListener cancelListener) {
        // Same shape as showTwoButtonDialog, but with the fixed, unlocalized title Notice.
        DialogInfo.dismissAll();
        AlertDialog.Builder alertDialogBuilder = (new AlertDialog.Builder(
                context)).setTitle("Notice").setMessage(message)
                .setPositiveButton(MyApplication.context.getString(R.string.confirm), confirmListener)
                .setNegativeButton(MyApplication.context.getString(R.string.cancel), cancelListener);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        int divierId = context.getResources().getIdentifier("titleDivider",
                "id", "android");
        View divider = alertDialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.purple));
        }
    }

    public static void showActivityDialog(
            String title,
            String message, Activity context,
            android.content.DialogInterface.OnClickListener confirmListener,
            DialogInterface.OnDismissListener dismissListener,
            String cancel,
            String confirm) {
        DialogInfo.dismissAll();
        // The cancel button has no listener and just closes the dialog. Every way of closing,
        // including confirm, back and dismissAll, reaches dismissListener. Taking an Activity
        // instead of a Context is the only difference from showDismissableDialog.
        AlertDialog.Builder alertDialogBuilder = (new AlertDialog.Builder(
                context)).setTitle(title).setMessage(message)
                .setPositiveButton(confirm, confirmListener)
                .setNegativeButton(cancel, null)
                .setOnDismissListener(dismissListener);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        int divierId = context.getResources().getIdentifier("titleDivider",
                "id", "android");
        View divider = alertDialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.purple));
        }
    }

    public static void showTwoButtonDialog(
            String title,
            String message, Context context,
            android.content.DialogInterface.OnClickListener confirmListener,
            android.content.DialogInterface.OnClickListener cancelListener) {
        DialogInfo.dismissAll();
        // Confirm and cancel labels come from app strings, each button gets its own optional
        // listener, and no dismiss listener is set.
        AlertDialog.Builder alertDialogBuilder = (new AlertDialog.Builder(
                context)).setTitle(title).setMessage(message)
                .setPositiveButton(MyApplication.context.getString(R.string.confirm), confirmListener)
                .setNegativeButton(MyApplication.context.getString(R.string.cancel), cancelListener);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        int divierId = context.getResources().getIdentifier("titleDivider",
                "id", "android");
        View divider = alertDialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.purple));
        }
    }

    public static void showDismissableDialog(
            String title,
            String message, Context context,
            android.content.DialogInterface.OnClickListener confirmListener,
            DialogInterface.OnDismissListener dismissListener,
            String cancel,
            String confirm) {
        DialogInfo.dismissAll();
        // Caller-chosen button labels; closing reaches dismissListener the same way as in
        // showActivityDialog.
        AlertDialog.Builder alertDialogBuilder = (new AlertDialog.Builder(
                context)).setTitle(title).setMessage(message)
                .setPositiveButton(confirm, confirmListener)
                .setNegativeButton(cancel, null)
                .setOnDismissListener(dismissListener);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        int divierId = context.getResources().getIdentifier("titleDivider",
                "id", "android");
        View divider = alertDialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.purple));
        }
    }

    /**
     * Lets the user pick one of items, with the first one checked at the start. The choice goes to
     * no listener but is left in selectedIndex, and both buttons just close the dialog. No title
     * divider tint is applied here.
     */
    public static void showSingleChoiceDialog(String items[], String title, Context context) {
        DialogInfo.dismissAll();
        selectedIndex = 0;

        AlertDialog.Builder builder = (new AlertDialog.Builder(context)).setTitle(title)
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For items A, B and C, tapping C sets selectedIndex to 2. The value keeps
                        // the last tap even if the user then presses cancel.
                        selectedIndex = which;
                    }
                }).setPositiveButton(R.string.confirm, null)
                .setNeutralButton(R.string.cancel, null);

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a progress dialog and returns a Handler that drives it. Send what 100 with an Integer
     * percent in obj to move the bar and show the number, or what 101 with a String in obj to
     * replace the tip. Inflation runs on the calling thread, and the dialog is always posted, so
     * it appears after return.
     */
    public static Handler showProgressDialog(
            final Context context, String tip, final DialogInterface.OnCancelListener cancelListener) {
        DialogInfo.dismissAll();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_progress_loading, null);
        final LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        final ProgressBarIndeterminateDeterminate progressBar = (ProgressBarIndeterminateDeterminate) v.findViewById(R.id.ProgressBarIndeterminateDeterminate);
        final TextView tipText = (TextView) v.findViewById(R.id.tipTextView);
        tipText.setText(tip);
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one. Messages are dispatched on that thread, which is also where the bar
        // and tip views are touched.
        Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // The super call keeps normal Runnable and handleMessage delivery; the switch then
                // reads what and obj of every message dispatched.
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case 100:
                        // obj must be an Integer here, or the cast throws. A percent of 0 or less
                        // is ignored: 45 sets the bar to 45 and the tip to 45%, while 0 leaves
                        // both unchanged.
                        int percent = (Integer) msg.obj;
                        if (percent > 0) {
                            progressBar.setProgress(percent);
                            tipText.setText(percent + "%");
                        }
                        break;
                    case 101:
                        // obj must be a String; the fall-through into default only breaks.
                        String tip = (String) msg.obj;
                        tipText.setText(tip);
                    default:
                        break;
                }
            }
        };
        // Creating and showing the dialog is always posted, even from the main thread.
        MyApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {
                customDialog = new Dialog(context, R.style.custom_dialog);
                customDialog.setContentView(layout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                customDialog.show();
                customDialog.setCancelable(true);
                if (cancelListener != null) {
                    customDialog.setOnCancelListener(cancelListener);
                }

            }
        });
        return handler;
    }

    /**
     * Each dismissal sits in its own try block, so a failure on one is logged and the rest still
     * run. The fields keep their references, so later calls dismiss the same objects again.
     */
    public static void dismissAll() {

        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

        try {
            LogManager.e("dismiss");
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                LogManager.e("dismiss");
            }

        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        try {
            LogManager.e("dismiss");
            if (customDialog != null) {
                customDialog.dismiss();
                LogManager.e("dismiss");
            }

        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

    }

    /**
     * Identical to dismissAll, for callers that use this name.
     */
    public static void dismissAllDialogs() {
        dismissAll();
    }

    // Other names callers use for the dialogs above.
    public static void dismiss() {
        dismissAll();
    }

    public static void dismissDialog() {
        dismissAll();
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static void showLoading(Context context, String tip) {
        showLoadingDialog(context, tip);
    }

    public static AlertDialog showCustomDialog(Context context, DialogInterface.OnClickListener positiveClickListener,
                                               DialogInterface.OnClickListener negativeClickListener, View view, String title) {
        return showCustomViewDialog(context, positiveClickListener, negativeClickListener, view, title);
    }

    public static AlertDialog showViewDialog(Context context, DialogInterface.OnClickListener positiveClickListener,
                                             DialogInterface.OnClickListener negativeClickListener, View view, String title) {
        return showCustomViewDialog(context, positiveClickListener, negativeClickListener, view, title);
    }

    public static AlertDialog showDialog(Context context, DialogInterface.OnClickListener positiveClickListener,
                                         DialogInterface.OnClickListener negativeClickListener, View view, String title) {
        return showCustomViewDialog(context, positiveClickListener, negativeClickListener, view, title);
    }

    /**
     * Shares its name with the view-based overload above but takes message text and caller-chosen
     * button labels, delegating to showMessageDialog.
     */
    public static AlertDialog showDialog(String title, String message, Context context,
                                         DialogInterface.OnClickListener confirmListener,
                                         DialogInterface.OnClickListener cancelListener, String cancel, String confirm) {
        return showMessageDialog(title, message, context, confirmListener, cancelListener, cancel, confirm);
    }

    /**
     * A confirm/cancel dialog; the dismiss listener hears every way it closes.
     */
    public static void showDialog(Activity context, String title, String message,
                                  DialogInterface.OnClickListener confirmListener,
                                  DialogInterface.OnDismissListener dismissListener) {
        showActivityDialog(title, message, context, confirmListener, dismissListener,
                context.getString(R.string.cancel), context.getString(R.string.confirm));
    }
}
