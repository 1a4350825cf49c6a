/*
 * Discovers devices over UDP and reports arrivals and losses to ThirdPartDeviceManager, keyed by
 * serial number. isConnected() must run first: it creates the UdpClient on port 8888 and installs
 * a listener that parses each JSON reply and reports any serial it has not seen before. connect()
 * broadcasts a query carrying the current date and time on every second call. Like RECOFinder, it
 * drops serials that missed four broadcasts in a row. disconnect() clears the serial state and
 * closes the UDP client.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iii360.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.HaierUnKownDevice;
import com.renbenix.mainaplication.thirdpart.Revogi;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.R;

import java.net.DatagramPacket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class RevogiFinder extends AbstractFinder {

    /**
     * Serials that have replied since the last broadcast; the values are unused, and the map is
     * cleared after each aging pass.
     */
    final HashMap<String, String> respondedSerials = new HashMap<String, String>();
    /**
     * Every serial reported as found, mapped to itself; a serial is reported only when it is first
     * added.
     */
    final HashMap<String, String> knownSerials = new HashMap<String, String>();
    /**
     * Number of consecutive broadcasts each serial has missed; the entry is removed when the
     * serial replies.
     */
    private final HashMap<String, Integer> missedCounts = new HashMap<String, Integer>();
    private UdpClient udpClient;
    /**
     * Flipped by each connect() call, so broadcasting and aging happen on every second call.
     */
    private boolean scanning;
    Context context;

    public RevogiFinder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void connect() {
        if (scanning) {
            scanning = false;
        } else {
            scanning = true;
            ArrayList<String> toBeRemoved = new ArrayList<String>();
            // Produces text with a comma between the date and time parts, in the device's default
            // time zone, while the message always appends +8.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.CHINA);//设置日期格式
            String date = df.format(new Date());
            udpClient.send(("00sw=all," + date + ",+8").getBytes(), context.getString(R.string.lan_broadcast_host), Integer.parseInt(context.getString(R.string.revogi_udp_port)));
            Iterator<String> iterator = knownSerials.keySet().iterator();
            while (iterator.hasNext()) {
                String serial = iterator.next();
                if (respondedSerials.containsKey(serial)) {
                    missedCounts.remove(serial);
                } else {
                    if (missedCounts.containsKey(serial)) {
                        missedCounts.put(serial, missedCounts.get(serial) + 1);
                        //not responded for more than 3 times, remove from list and notify the device manager;
                        if (missedCounts.get(serial) > 3) {
                            toBeRemoved.add(serial);
                        }
                    } else {
                        missedCounts.put(serial, 1);
                    }
                }
            }
            for (String serial : toBeRemoved) {
                // knownSerials maps each serial to itself, so the loss is reported under the
                // serial string.
                String name = knownSerials.get(serial);
                knownSerials.remove(serial);
                ThirdPartDeviceManager.getInstance().onDeviceLost(name);
            }
            toBeRemoved.clear();
            respondedSerials.clear();
        }
    }

    @Override
    public boolean sendCommand(String host, String body) {
        return false;
    }

    @Override
    public boolean isConnected() {
        udpClient = UdpClient.getInstance(8888, MyApplication.mBaseContext);
        udpClient.addonGetData(new UdpClient.udpOngetData() {
            @Override
            public void ongetdata(DatagramPacket packet) {
                String response = null;
                // The whole receive buffer is decoded, not just packet.getLength() bytes, so
                // anything after the last closing brace is cut off below.
                String in = new String(packet.getData());
                if (in.contains("}")) {
                    response = in.substring(0, in.lastIndexOf("}") + 1);
                    // Text of 20 characters or fewer is ignored. Longer text must hold a data
                    // object with sn and name strings, or the Gson calls throw inside the
                    // listener.
                    if (!TextUtils.isEmpty(response) && response.length() > 20) {
                        JsonElement json = new JsonParser().parse(response);
                        JsonObject dataObj = json.getAsJsonObject().getAsJsonObject("data");
                        String serialNumber = dataObj.get("sn").getAsString();
                        String name = dataObj.get("name").getAsString();
                        // Marked on every reply, so a known serial's missed count is reset at the
                        // next aging pass.
                        respondedSerials.put(serialNumber, "");
                        if (!knownSerials.containsKey(serialNumber)) {
                            knownSerials.put(serialNumber, serialNumber);
                            // Serials starting with SWW6 become Revogi objects bound to the
                            // sender's address, with any stored room name copied over. Any other
                            // serial is reported as a HaierUnKownDevice carrying its reported
                            // name.
                            if(serialNumber.startsWith("SWW6")){
                                Revogi revogi = new Revogi(serialNumber, packet.getAddress().getHostAddress());
                                DeviceObjs thirdPart = ThirdPartDeviceManager.getInstance(context).getDevice(revogi.getDeviceName());
                                if (revogi != null && thirdPart != null) {
                                    revogi.setRoomName(thirdPart.getRoomName());
                                }
                                ThirdPartDeviceManager.getInstance(context).onDeviceFound(revogi);
                            }else{
                                HaierUnKownDevice unKownDevice = new HaierUnKownDevice("revogi未知设备",name);
                                ThirdPartDeviceManager.getInstance(context).onDeviceFound(unKownDevice);
                            }
                        }
                    }
                }
            }
        });
        return super.isConnected();
    }

    @Override
    public void disconnect() {
        // All three maps are emptied so counting restarts from zero. The UDP client is closed only
        // if isConnected() created it.
        respondedSerials.clear();
        knownSerials.clear();
        missedCounts.clear();
        if(udpClient!=null) {
            udpClient.disConnect();
        }
    }

}
