/*
 * Controls a six-outlet network power strip over HTTP and caches its outlet states and power
 * readings. Every switch call goes through sendCommand, which fills the URL template and waits for
 * the Volley reply on its own thread. It then reports 0, 2 or 999 to a callback, which updates
 * switchStates and opened on success and schedules a status refresh. initPointcuts, started from
 * the two-argument constructor, reads the current states and wattages into the same arrays. Caller
 * ports count from 0 and array index 0 stands for the whole strip, so every per-outlet access
 * shifts the port by one.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.dexafree.materialList.model.Card;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.httpConnectUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchApliace;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IMulitySwticthEnergy;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.inf.ISwticthEnergy;
import com.renbenix.mainaplication.net.StringRequst;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.config.RevogiSetup;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.cards.CustomTextCard;
import com.renbenix.mainapp.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Revogi extends DeviceObjs implements IMulitiISwitchDevice, IMulitySwticthEnergy, ISwticthEnergy{

  /**
   * sendCommand fills #ip#, #mac#, #port# and #isopen#, and a reply counts as success only if its
   * body contains "code":200.
   */
  final private String commandTemplate = "http://#ip#/?cmd=200&json={\"sn\":\"#mac#\",\"port\":#port#,\"state\":#isopen#}";
  final private int portBase = 1;
  /**
   * open(int) and close(int) add portBase and portOffset to a caller's port, so caller port 2
   * becomes strip port 3 and caller port -1 becomes 0, the whole strip.
   */
  final private int portOffset = 0;

  /**
   * Index 0 is the whole strip and indexes 1 to 6 the outlets; open() and shutdown() set every
   * entry, while per-port calls and initPointcuts set only 1 to 6.
   */
  final boolean switchStates[] = new boolean[7];
  /**
   * initPointcuts fills indexes 1 to 6 with single-outlet watts and index 0 with their sum.
   */
  final float powerReadings[] = new float[7];

  /**
   * Set by a successful whole-strip open or when initPointcuts sees any outlet on; only a
   * successful shutdown clears it.
   */
  boolean opened = false;

  public Revogi(String DeviceName) {
    super(DeviceName);
  }

  /**
   * ip with the strip's HTTP port (setting revogi_http_port), for the #ip# of a command URL.
   */
  public static String httpHost(String ip) {
    return ip + ":" + MyApplication.context.getString(R.string.revogi_http_port);
  }

  /**
   * A non-empty name starts the background status read, so until that thread finishes the arrays
   * hold false and 0.
   */
  public Revogi(String host, String mDeviceName) {
    super(host, mDeviceName, DeviceTypes.REVOGI);
    if(!TextUtils.isEmpty(mDeviceName)) {
      initPointcuts();
    }
    LogManager.e(mDeviceName);
  }



  /**
   * @param onOff
   * @param port if port is 0 then operate all ports
   * @param listener
   */
  private void sendCommand(final int onOff, final int port, final IOnStatusChange listener){
    // Example: port 3 and onOff 1 give a query with "port":3,"state":1, sent to the host from
    // httpHost and addressed to deviceName as sn.
    final String url = commandTemplate.replace("#ip#", httpHost(address)).replace("#mac#", deviceName).replace("#port#", "" + port).replace("#isopen#", "" + onOff);
    LogManager.e(url);
    // The request blocks for up to 10 seconds, so it runs on a new thread and the listener is
    // called from that thread, not the UI thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        int ret = 0;
        try {
          RequestFuture<String> future = RequestFuture.newFuture();
          StringRequst request = new StringRequst(Request.Method.GET, url, future, future);
          MyApplication.mQueue.add(request);
          String result = future.get(10, TimeUnit.SECONDS);
          LogManager.e(result);
          // Result codes: 0 success, 999 for a reply without code 200, 2 for interruption, request
          // failure or timeout; each callback here acts only on 0.
          if (!result.contains("\"code\":200")) {
            ret = 999;
            LogManager.e("excute error ");
          }
        } catch (InterruptedException e) {
          LogManager.printStackTrace(e);
          ret = 2;
          LogManager.e("excute error");
        } catch (ExecutionException e) {
          LogManager.printStackTrace(e);
          ret = 2;
          LogManager.e("excute error");
        } catch (TimeoutException e) {
          e.printStackTrace();
          LogManager.printStackTrace(e);
          ret = 2;
          LogManager.e("excute error");
        }
        // With a null listener the outcome is only logged.
        if(listener != null){
          listener.onStatusChanged(ret);
        }
      }
    }).start();
  }

  @Override
  public List<Card> createCards(Activity context, FragmentManager manager) {
    return super.createCards(context,manager);
  }

  @Override
  public void addDeviceToRoom(Activity activity) {
    // The device is saved with the chosen room before a multi-switch appliance wrapping it is
    // created, named from its description and tagged as auto-created.
    ApliaceBuilder.create().showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {
      @Override
      public void onRoomSelected(String room) {
        setRoomName(room);
        saveDevice();

        ElericApliace apliace = new MulitySwitchApliace(Revogi.this);
        apliace.setName(getDescription());
        apliace.setImageID(ElericImage.REVOGI.name());
        apliace.setTag("FKEY_TAG_AUTOCREATED");
        apliace.save();
      }
    });
  }

  @Override
  public List<Card> buildControlCards(final Activity activity) {
    List<Card> cards =  super.buildControlCards(activity);
    // Adds a network-setup card under the inherited control cards.
    CustomTextCard card = new CustomTextCard(activity);
    card.setTitleText(activity.getString(R.string.setNetWork));
    card.setDescriptionText("使revogi加入别的wifi网络");
    card.setClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only a strip in the manager's found or remote maps can be set up, and the address comes
        // from that found object, not from this instance.
        if(ThirdPartDeviceManager.getInstance().isFound(deviceName)){
          new Thread(new Runnable() {
            @Override
            public void run() {
              // RevogiSetup is created and shown from this background thread.
              String ip = ThirdPartDeviceManager.getInstance().getFoundDevice(deviceName).getAddress();
              RevogiSetup setup = new RevogiSetup(activity);
              setup.showDeviceChoices(ip);
            }
          }).start();
        }
      }
    });
    cards.add(card);
    return cards;
  }

  @Override
  public int getPortCount() {
    return 6;
  }


  @Override
  public void close(int port) {
    // Example: close(0) turns off strip port 1, while close(-1) yields 0 and switches the whole
    // strip off through shutdown().
    port = port + portOffset + portBase;
    if(port == 0 ){
      shutdown();
    }else {
      final int tempPort = port;
      sendCommand(0, port, new IOnStatusChange() {
        @Override
        public void onStatusChanged(int result) {
          LogManager.e("" + result);
          // The cached state changes only on success, but a refresh is scheduled either way.
          if(result == 0){
            switchStates[tempPort] = false;
          }
          CustomBusProvider.scheduleDevicesStatus();
        }
      });
    }
  }

  @Override
  public boolean isSelected() {
    return opened;
  }

  @Override
  public int getEnergy() {
    LogManager.e("" + powerReadings[0]);
    // Returns the summed wattage from the last initPointcuts read, truncated to an int.
    return (int)powerReadings[0];
  }

  /**
   * Watts of one outlet, port counted from 0 as in getStatus(int).
   */
  public float getCurrentPower(int port) {
    return powerReadings[port + 1];
  }

  @Override
  public int getEnergy(int port) {
    // Shifts by one like getStatus(int): port 0 is the first outlet.
    return (int)powerReadings[port + 1];
  }

  @Override
  public boolean getStatus(int i) {
    // Example: getStatus(5) reads index 6, the last outlet; getStatus(6) and higher return false.
    if((i + 1) < switchStates.length){
      return switchStates[i + 1];
    }
    return false;
  }

  @Override
  public boolean isOpened() {
    return opened;
  }

  @Override
  public void open() {
    // Port 0 switches every outlet; on success all seven entries, index 0 included, become true.
    sendCommand(1, 0, new IOnStatusChange() {
      @Override
      public void onStatusChanged(int result) {
        LogManager.e("" + result);
        if(result == 0){
          opened = true;
          for (int i = 0; i < switchStates.length; i++) {
            switchStates[i] = true;
          }
        }
        isSelected();
        CustomBusProvider.scheduleDevicesStatus();
      }
    });
  }

  @Override
  public void open(int port) {
    // Same shift as close(int): open(0) targets strip port 1 and open(-1) calls open().
    port = port + portOffset + portBase;
    if(port == 0 ){
      open();
    }else {
      final int tempPort = port;
      sendCommand(1, port, new IOnStatusChange() {
        @Override
        public void onStatusChanged(int result) {
          if(result == 0){
            switchStates[tempPort] = true;
          }
          CustomBusProvider.scheduleDevicesStatus();
        }
      });
    }
  }

  @Override
  public void changeStatus() {
    // The choice uses the cached flag, which stays unchanged until a command's callback succeeds.
    if(isOpened()){
      shutdown();
    }else{
      open();
    }
  }

  public void initPointcuts(){
    new Thread(new Runnable() {
      @Override
      public void run() {

        try {
          // cmd 511 asks for the strip's state; the code reads a data object holding a switch
          // array of 1/0 flags and a watt array with one entry per outlet.
          String url = "http://#ip#?cmd=511&json={\"sn\": #mac# }".replace("#ip#", httpHost(address)).replace("#mac#", deviceName);
          String data = httpConnectUtil.readContentFromGet(url, null);
          LogManager.e(data);
          JsonParser parser = new JsonParser();
          JsonObject object = parser.parse(data).getAsJsonObject();
          JsonObject root = object.getAsJsonObject("data");
          JsonArray ports = root.get("switch").getAsJsonArray();
          LogManager.e(ports.toString());
          for (int i = 0; i < 6; i++) {
            // If the switch array has fewer than six entries, the outlets it omits keep their
            // earlier state.
            if (switchStates.length > (i + 1) && ports.size() > i) {
              switchStates[i + 1] = ports.get(i).getAsInt() == 1;
              LogManager.e(switchStates[i + 1] + "~");
              if (switchStates[i + 1]) {
                opened = true;
              }
            }
          }

          ports = root.get("watt").getAsJsonArray();
          LogManager.e(ports.toString());
          float energy = 0;
          // Example: watts 10, 0, 5, 0, 0, 0 store 10, 0, 5, 0, 0, 0 at indexes 1 to 6 and 15 at
          // index 0, so getEnergy() returns 15.
          for (int i = 0; i < 6; i++) {
            float power = ports.get(i).getAsFloat();
            powerReadings[i+1] = power;
            energy+=power;
          }
          powerReadings[0] = energy;
        } catch (IOException e) {
          LogManager.printStackTrace(e);
        }
      }
    }).start();
  }

  @Override
  public void shutdown() {
    // Port 0 with state 0 turns every outlet off; on success every entry and the opened flag
    // become false.
    sendCommand(0, 0, new IOnStatusChange() {
      @Override
      public void onStatusChanged(int result) {
        if (result == 0) {
          opened = false;
          for (int i = 0; i < switchStates.length; i++) {
            switchStates[i] = false;
          }
        }
        isSelected();
        CustomBusProvider.scheduleDevicesStatus();
      }
    });
  }
}
