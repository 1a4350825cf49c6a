/*
 * Wraps one curtain motor reached through HuantengUtils: it sends open, close, stop, reverse and
 * go-to-percent commands and keeps a polled position. Each command sends an asynchronous request.
 * On success its callback sets selected, the open flag, and calls refreshStatus. refreshStatus
 * polls the module until it reports no motion, stores position, and asks CustomBusProvider to
 * refresh device status. While a poll waits, busy is set, so isBusy reports motion and a new
 * refreshStatus call returns at once. createCards adds a four-button control card whose clicks
 * call the same command methods.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.CurtainApliace;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.ICurtain;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.cards.CustomViewCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTCurtain extends HTDevices implements ICurtain {

    /**
     * The id sent with every curtain request: deviceType without its first character, so "C42"
     * gives "42". An empty deviceType makes substring(1) throw StringIndexOutOfBoundsException.
     */
    private String deviceId2;
    /**
     * The last polled position, written only when a poll reports the module idle; getPercent
     * returns it.
     */
    int position;
    /**
     * True only while refreshStatus sleeps before a re-poll. While it is true, new refreshStatus
     * calls return at once, and isBusy reports it.
     */
    boolean busy;

    public HTCurtain(String deviceType) {
        super(deviceType);
        deviceId2 = deviceType.substring(1);
    }

    public HTCurtain(String deviceType, JSONObject jsonObject, String deviceName) {
        super(deviceType, "", DeviceTypes.HUANTENG_CURTAIN_CONTROLLER, deviceName);
        deviceId2 = deviceType.substring(1);
        // Runs the parent's parse of connectivity and name, then starts the first position poll.
        updateFromJson(jsonObject);
    }

    private void onReverseClick(View v) {
        // A successful reverse only shows a toast; it neither changes selected nor polls the
        // position again.
        HuantengUtils.reverseCurtain(deviceId2, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean issucess, JSONObject suc, JSONObject err) {
                if (issucess) {
                    DialogInfo.showToast("反转成功");
                }
            }
        });
    }

    private void onStopClick(View v) {
        stop();
    }

    private void onCloseClick(View v) {
        shutdown();
    }

    private void onOpenClick(View v) {
        open();
    }


    /**
     * Polls the module once. While data_hash.bools_content reads non-zero, the callback sleeps one
     * second and polls again. The chain ends only when bools_content reads 0, a request fails, or
     * JSON parsing throws.
     */
    final void refreshStatus() {
        if (busy) {
            return;
        }
        HuantengUtils.getGenericModule(deviceId2, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean issucess, JSONObject suc, JSONObject err) {
                if (issucess) {
                    try {
                        JSONObject object = suc.getJSONObject("data_hash");
                        if (object.getInt("bools_content") == 0) {
                            // The raw value comes from modes["0"] of the same data_hash. A missing
                            // key throws JSONException, which is only printed, so position keeps
                            // its old value.
                            int mode = object.getJSONObject("modes").getInt("0");
                            LogManager.e(mode + "");
                            // scale the raw mode value to the curtain position
                            position = (int) (mode * 6.666666666666667);
                            busy = false;
                            CustomBusProvider.scheduleDevicesStatus();
                        } else {
                            // still moving: wait and poll again
                            busy = true;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            busy = false;
                            refreshStatus();
                            // A status refresh is scheduled after every re-poll is issued, not
                            // only when movement ends.
                            CustomBusProvider.scheduleDevicesStatus();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns the int position widened to float, so the value is always a whole number.
     */
    @Override
    public float getPercent() {
        return position;
    }

    /**
     * The parent's list may be null, so a fresh list replaces it. The control card is inserted at
     * index 0, ahead of the parent's cards. Each button forwards to the matching command method.
     */
    @Override
    public List<Card> createCards(Activity activity, FragmentManager fm) {
        List<Card> cards = super.createCards(activity, fm);
        if (cards == null) {
            cards = new ArrayList<>();
        }
        CustomViewCard card = new CustomViewCard(activity);
        card.setTitleText("操作选项");
        View cardContent = LayoutInflater.from(activity).inflate(R.layout.card_htcurtain_control, null);
        card.setContentView(cardContent);
        Button open = (Button) cardContent.findViewById(R.id.open);
        Button close = (Button) cardContent.findViewById(R.id.close);
        Button stop = (Button) cardContent.findViewById(R.id.stop);
        Button reverse = (Button) cardContent.findViewById(R.id.reverse);
        open.setOnClickListener(this::onOpenClick);
        close.setOnClickListener(this::onCloseClick);
        stop.setOnClickListener(this::onStopClick);
        reverse.setOnClickListener(this::onReverseClick);
        cards.add(0, card);
        return cards;
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
        refreshStatus();
    }

    @Override
    public TwoStringParamClass buildParams(ValueBean bean) {
        return super.buildParams(bean);
    }

    /**
     * Shows the room picker. Only after a room is chosen does it store the room, save this device,
     * and persist a new CurtainApliace bound to this curtain, typed CURTAIN, with the curtain
     * image and the auto-created tag.
     */
    @Override
    public void addDeviceToRoom(Activity activity) {
        ApliaceBuilder.create().showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(String roomname) {
                setRoomName(roomname);
                saveDevice();
                ElericApliace elericApliace = new CurtainApliace(HTCurtain.this);
                elericApliace.setType(ElericApliasType.CURTAIN);
                elericApliace.setImageID(ElericImage.CURTAIN.name());
                elericApliace.setTag("FKEY_TAG_AUTOCREATED");
                elericApliace.save();
            }
        });
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    /**
     * Toggles on selected, which only the success callbacks of open, open(percent) and shutdown
     * change. The toggle therefore follows the last successful command, not the polled position.
     */
    @Override
    public void changeStatus() {
        if (isOpened()) {
            shutdown();
        } else {
            open();
        }
    }

    @Override
    public boolean isOpened() {
        return selected;
    }

    @Override
    public void open() {
        HuantengUtils.openCurtain(deviceId2, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean issucess, JSONObject suc, JSONObject err) {
                if (issucess) {
                    LogManager.e(suc.toString());
                    selected = true;
                    refreshStatus();
                }
            }
        });
    }

    /**
     * The percent is truncated before sending, so 45.9 becomes 45. A successful reply marks the
     * curtain open for any percent, including 0.
     */
    @Override
    public void open(float percent) {
        LogManager.e("open");
        HuantengUtils.setCurtainPercent(deviceId2, (int) percent, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean issucess, JSONObject suc, JSONObject err) {
                if (issucess) {
                    LogManager.e(suc.toString());
                    selected = true;
                    refreshStatus();
                }
            }
        });
    }

    /**
     * Offers four actions, labelled open, close, stop and opening degree, each keyed by a
     * HUANTENG_CURTAIN_ constant.
     */
    @Override
    public List<ValueBean> getValueBeans() {
        List<ValueBean> valueBeans = new ArrayList<>();
        valueBeans.add(new ValueBean("开", "HUANTENG_CURTAIN_OPEN"));
        valueBeans.add(new ValueBean("关", "HUANTENG_CURTAIN_CLOSE"));
        valueBeans.add(new ValueBean("停止", "HUANTENG_CURTAIN_STOP"));
        valueBeans.add(new ValueBean("打开程度", "HUANTENG_CURTAIN_STATUS"));
        return valueBeans;
    }

    @Override
    public void shutdown() {
        HuantengUtils.closeCurtain(deviceId2, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean issucess, JSONObject suc, JSONObject err) {
                if (issucess) {
                    LogManager.e(suc.toString());
                    selected = false;
                    refreshStatus();
                }
            }
        });
    }

    /**
     * Stop leaves selected unchanged and polls the position again only after a successful reply.
     */
    @Override
    public void stop() {
        LogManager.e("stopCurtain");
        HuantengUtils.stopCurtain(deviceId2, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean issucess, JSONObject suc, JSONObject err) {
                if (issucess) {
                    LogManager.e(suc.toString());
                    LogManager.e("stop sucess");
                    refreshStatus();
                }
            }
        });
    }
}
