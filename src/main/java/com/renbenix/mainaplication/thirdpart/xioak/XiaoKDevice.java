/*
 * Models a remote switch whose state is driven by request callbacks. open, shutdown and
 * queryStatus each send a request keyed by deviceName. They update the shared opened flag only
 * when the reply has isOk set and result 0, and then ask CustomBusProvider to schedule a status
 * refresh. queryStatus also records reachability in previousOpened, so found and lost
 * notifications reach the third-party device manager only when reachability changes. createCards
 * adds two cards: a delay-task card that shows a loading layout until its reply arrives, and a
 * timer-list card whose adapter is attached only after a successful timer-list reply.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.CustomListCard;
import com.renbenix.mainaplication.view.cards.CustomViewCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiaoKDevice extends com.renbenix.mainaplication.db.models.DeviceObjs implements ISwitchDevice {
    /**
     * Last switch state confirmed by a reply with result 0. It is assigned only inside request
     * callbacks, never directly by open() or shutdown(), so it keeps its old value until the reply
     * is handled.
     */
    boolean opened;
    /**
     * Despite its name, this holds whether the device was reachable at the last queryStatus reply
     * with result 0. Because it starts false, the first reply with a reachable state reports the
     * device as found.
     */
    boolean previousOpened = false;

    @Override
    public List<Card> createCards(Activity activity, FragmentManager fragmentManager) {
        // The parent's cards come first. A null list from super is replaced with an empty one so
        // the two cards below can always be appended.
        List<com.dexafree.materialList.model.Card> cards = super.createCards(activity, fragmentManager);
        if (cards == null)
            cards = new ArrayList<Card>();
        CustomDelayCardView cardTimerTask = new CustomDelayCardView(activity);
        final CustomListCard card = new CustomListCard(activity);
        card.setTitle("设备定时任务");
        final MyTimerAdapter adapter = new MyTimerAdapter();
        // The timer card is returned at once without an adapter. Only a reply with isOk set and
        // result 0 attaches one. Any other reply leaves the card without an adapter, and a missing
        // result key throws a JSONException that is only logged.
        XiaoKUtils.getTimerList(deviceName, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isOk, JSONObject content, JSONObject jsonContextMore) {
                try {
                    if (isOk && content.getInt("result") == 0) {
                        card.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
        cards.add(cardTimerTask);
        cards.add(card);
        return cards;
    }

    /**
     * Sends the hours as decimal strings, so openHours 3 becomes "3", and passes "false" as the
     * repeat value. The loading dialog is dismissed on every reply, whether it succeeded or
     * failed.
     */
    public void setDelayTask(Activity activity, int openHours, boolean isEnableOpenTask, int closeHours, boolean isEnableCloseTask) {
        DialogInfo.showLoadingDialog(activity, "laoding");
        XiaoKUtils.setDelayTask(deviceName, isEnableOpenTask, "" + openHours, isEnableCloseTask, "" + closeHours, "false", new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isOk, JSONObject content, JSONObject jsonContextMore) {
                try {
                    DialogInfo.dismissAll();
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
    }

    public XiaoKDevice(String name) {
        super(name);
    }

    public XiaoKDevice(String name, com.renbenix.mainaplication.thirdpart.DeviceTypes type) {
        super(name, null, type);
    }

    public void applyTiming(String type, boolean isOn, String key, int[] startTimes) {

    }

    /**
     * Chooses the command from the cached opened flag rather than a fresh query. If this is called
     * twice before the first reply is handled, the same command is sent twice.
     */
    @Override
    public void changeStatus() {
        if (opened)
            shutdown();
        else
            open();
    }

    public void sendCommand(String cmd) {
        XiaoKUtils.getKStatus(deviceName, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isOk, JSONObject content, JSONObject jsonContextMore) {
            }
        });
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public void open() {
        // opened becomes true only when the reply has isOk set and result 0. A failed request
        // leaves the flag and the status refresh untouched.
        XiaoKUtils.switchK(deviceName, true, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isOk, JSONObject content, JSONObject jsonContextMore) {
                try {
                    LogManager.e("open|" + content.toString());
                    if (isOk && content.getInt("result") == 0) {
                        opened = true;
                        CustomBusProvider.scheduleDevicesStatus();
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public void shutdown() {
        // Mirrors open: opened becomes false only on a reply with isOk set and result 0.
        XiaoKUtils.switchK(deviceName, false, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isOk, JSONObject content, JSONObject jsonContextMore) {
                try {
                    LogManager.e("shutdown| " + content.toString());
                    if (isOk && content.getInt("result") == 0) {
                        opened = false;
                        CustomBusProvider.scheduleDevicesStatus();
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
    }

    public void queryStatus() {
        XiaoKUtils.getKState(deviceName, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isOk, JSONObject content, JSONObject jsonContextMore) {
                // Records whether this reply shows the device as reachable, not whether its state
                // changed. It stays false only for "offline".
                boolean changed = false;
                try {
                    LogManager.e(content.toString());
                    if (isOk && content.getInt("result") == 0) {

                        // any state other than "offline" means the device is reachable
                        switch (content.getString("data")) {
                            // An offline reply leaves opened as it was, so the last known switch
                            // state survives the outage.
                            case "offline":
                                break;
                            case "close":
                                changed = true;
                                opened = false;
                                break;
                            default:
                                changed = true;
                                opened = true;
                                break;
                        }

                        // Notifications fire only when reachability changes. For example, with
                        // previousOpened false, a "close" reply gives changed true, so
                        // onDeviceFound runs once and previousOpened becomes true. Later "open" or
                        // "close" replies keep both values true and notify nothing until an
                        // "offline" reply flips changed back to false.
                        if (changed != previousOpened) {
                            if (changed) {
                                com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager.getInstance().onDeviceFound(XiaoKDevice.this);
                            } else {
                                com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager.getInstance().onDeviceLost(deviceName);
                                // After the loss is reported, the device is re-added through
                                // addUnconfigured if the manager returns no device under this
                                // name.
                                if (com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager.getInstance().getDevice(deviceName) == null) {
                                    com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager.getInstance().addUnconfigured(XiaoKDevice.this);
                                }
                            }
                            previousOpened = changed;
                        }
                        // The refresh is scheduled on every reply with result 0, including offline
                        // ones and ones where nothing changed.
                        CustomBusProvider.scheduleDevicesStatus();
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
    }

    public void sendHeartbeat() {
        // The result value is read only so that a malformed reply shows up in the log; nothing is
        // stored or notified.
        XiaoKUtils.getKStatus(deviceName, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isOk, JSONObject content, JSONObject jsonContextMore) {
                if (isOk) {
                    try {
                        content.getInt("result");
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Card that first shows a single loading layout, then swaps in the delay configuration view
     * when getDelayOpenInfo replies. The swap happens on failure too, in which case the widgets
     * are left unbound.
     */
    private class CustomDelayCardView extends CustomViewCard {
        private Activity activity;

        public CustomDelayCardView(Activity activity) {
            super(activity);
            setTitleText(activity.getString(R.string.device_delay_info));
            setContentView(LayoutInflater.from(activity).inflate(R.layout.single_loading, null));
            final View view = LayoutInflater.from(activity).inflate(R.layout.card_xiaok_delay_config, null);
            final ViewHold hold = new ViewHold(view);
            XiaoKUtils.getDelayOpenInfo(deviceName, new IOnRequsetDone<JSONObject>() {
                @Override
                public void onRequestDone(boolean isOk, JSONObject content, JSONObject jsonContextMore) {
                    if (isOk) {
                        hold.bindDelayInfo(content);
                    }
                    setContentView(view);
                }
            });
        }

        /**
         * Holds the widgets of the delay configuration view, wires its three buttons, and fills
         * the summary texts from a delay-info reply.
         */
        class ViewHold {
            View configView;
            View excuteTimeView;

            EditText openTimeInput;
            EditText closeTimeInput;
            EditText repeatInput;

            Switch openSwitch;
            Switch closeSwitch;

            TextView openInfo;
            TextView closeInfo;
            TextView repeatInfo;

            Button saveButton;
            Button editButton;
            Button cancelButton;

            public ViewHold(View view) {
                configView = view.findViewById(R.id.config_delay);
                excuteTimeView = view.findViewById(R.id.excutetime);
                openTimeInput = (EditText) view.findViewById(R.id.open_time);
                closeTimeInput = (EditText) view.findViewById(R.id.close_time);
                repeatInput = (EditText) view.findViewById(R.id.add_repeat);
                openSwitch = (Switch) view.findViewById(R.id.switch2);
                closeSwitch = (Switch) view.findViewById(R.id.switch3);

                openInfo =(TextView) view.findViewById(R.id.openinfo);
                closeInfo = (TextView) view.findViewById(R.id.closeInfo);
                repeatInfo = (TextView) view.findViewById(R.id.repeatInfo);
                saveButton = (Button) view.findViewById(R.id.save);
                editButton = (Button) view.findViewById(R.id.edit);
                cancelButton = (Button) view.findViewById(R.id.cancle);

                // Save sends the raw text of the three inputs without parsing or checks, and only
                // logs the reply. The summary texts and the visible panel are not updated
                // afterwards.
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XiaoKUtils.setDelayTask(deviceName, openSwitch.isChecked(), openTimeInput.getText().toString()
                                , closeSwitch.isChecked(), closeTimeInput.getText().toString(),
                                repeatInput.getText().toString(), new IOnRequsetDone<JSONObject>() {
                                    @Override
                                    public void onRequestDone(boolean isOk, JSONObject content, JSONObject jsonContextMore) {
                                        LogManager.e(String.valueOf(content));
                                    }
                                });
                    }
                });
                // Edit and cancel switch between the config form and the summary, so exactly one
                // of the two is visible after either click.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        configView.setVisibility(View.VISIBLE);
                        excuteTimeView.setVisibility(View.GONE);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        configView.setVisibility(View.GONE);
                        excuteTimeView.setVisibility(View.VISIBLE);
                    }
                });
            }

            public void bindDelayInfo(JSONObject content) {
                try {
                    // Only the first datalist entry is shown, and an empty list leaves every view
                    // untouched. All five keys are read before any view is changed, so a missing
                    // key throws and is logged with the views unchanged.
                    if (content.getInt("result") == 0) {
                        LogManager.e("getDeleyOpenInfo|" + content.toString());
                        JSONArray infos = content.getJSONArray("datalist");
                        if(infos.length()>0) {
                            JSONObject info = infos.getJSONObject(0);
                            String openEnable = info.getString("openEnable");
                            String closeEnable = info.getString("closeEnable");
                            String openTime = info.getString("openTime");
                            String closeTime = info.getString("closeTime");
                            String repeat = info.getString("repeat");

                            // The enable flags are strings, and only exactly "y" counts as
                            // enabled, so "Y" or "yes" shows as disabled.
                            openSwitch.setChecked(openEnable.equals("y"));
                            closeSwitch.setChecked(closeEnable.equals("y"));

                            // replace swaps every '#' in the resource text for the time. For
                            // example, a template "open at #" with openTime "8" reads "open at 8".
                            if(openEnable.equals("y"))
                                openInfo.setText(getString(R.string.open_at_time)
                                        .replace("#",openTime));
                            else
                                openInfo.setText("没有延时开启任务");

                            if(closeEnable.equals("y"))
                                closeInfo.setText(getString(R.string.close_at_time)
                                        .replace("#",closeTime));
                            else
                                closeInfo.setText("没有延时关闭任务");

                            // The repeat value is shown as received, with no check that it is
                            // numeric.
                            repeatInfo.setText(getString(R.string.repeat_time)
                                    .replace("#",repeat));
                        }
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Reports zero rows, so the timer card shows an empty list once this adapter is attached.
     */
    private class MyTimerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

}
