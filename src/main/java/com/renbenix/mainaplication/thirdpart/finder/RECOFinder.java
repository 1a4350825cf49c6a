/*
 * Tracks devices on the local network by UDP broadcast and reports arrivals and losses to
 * ThirdPartDeviceManager. isConnected() must run first: it creates the UdpClient on port 48899 and
 * installs a listener that trims each reply and passes it to sendCommand(). sendCommand()
 * registers replies that have more than five comma-separated fields. connect() broadcasts a scan
 * on every second call and ages the hosts that have not replied since the previous broadcast,
 * dropping them after four silent rounds. disconnect() resets every Reco's pointcuts and clears
 * all state.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.Reco;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.R;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RECOFinder extends AbstractFinder {

    /**
     * Hosts that have replied since the last broadcast; only the keys are used, and connect()
     * clears the map after each aging pass.
     */
    private final HashMap<String, String> seenAddresses = new HashMap<String, String>();
    /**
     * Reco objects keyed by sender address; a host is reported as found only when it is first
     * added here.
     */
    private final HashMap<String, Reco> recoDevices = new HashMap<String, Reco>();
    /**
     * Number of consecutive broadcasts each host has missed; the entry is removed as soon as the
     * host replies again.
     */
    private final HashMap<String, Integer> missedCounts = new HashMap<String, Integer>();
    private Context context;

    public RECOFinder(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Toggled by each connect() call, so only every second call broadcasts and ages devices.
     */
    private boolean scanning;
    private UdpClient udpClient;

    @Override
    public void connect() {
        if (scanning) {
            scanning = false;
        } else {
            scanning = true;
            ArrayList<String> toBeRemoved = new ArrayList<String>();
            // Replies to this broadcast arrive later through the UDP listener, so the pass below
            // judges hosts by the replies gathered since the previous broadcast.
            udpClient.send("YZ-RECOSCAN".getBytes(), context.getString(R.string.lan_broadcast_host), Integer.parseInt(context.getString(R.string.reco_udp_port)));
            Iterator<String> iterator = recoDevices.keySet().iterator();
            while (iterator.hasNext()) {
                String host = iterator.next();
                if (seenAddresses.containsKey(host)) {
                    missedCounts.remove(host);
                } else {
                    if (missedCounts.containsKey(host)) {
                        // A host that stays silent through four broadcasts in a row counts 1, 2,
                        // 3, 4 and is dropped on the fourth, because the test is greater than 3.
                        missedCounts.put(host, missedCounts.get(host) + 1);
                        //not responded for more than 3 times, remove from list and notify the listener;
                        if (missedCounts.get(host) > 3) {
                            toBeRemoved.add(host);
                        }
                    } else {
                        missedCounts.put(host, 1);
                    }
                }
            }
            // Hosts to drop are collected first and removed here, so recoDevices is not changed
            // while its key set is being iterated.
            for (String addr : toBeRemoved) {
                Reco reco = recoDevices.get(addr);
                recoDevices.remove(addr);
                //重置所有的pointcut
                reco.initPointcuts();
                // The loss is reported by device name, while the maps stay keyed by host address.
                ThirdPartDeviceManager.getInstance(context).onDeviceLost(reco.getDeviceName());
            }
            toBeRemoved.clear();
            seenAddresses.clear();
        }
    }

    /**
     * Reads index 4, so at least five fields are needed. Fields 2 and 0 build the Reco, and field
     * 2 is also the key for the local device record. For example, "a,b,c,d,1,f" marks that record
     * selected, and any other value in field 4 clears it.
     */
    private void registerReco(String[] remoteInfo, String host) {
        seenAddresses.put(host, host);
        if (!recoDevices.containsKey(host)) {
            Reco reco = new Reco(remoteInfo[2], remoteInfo[0]);
            recoDevices.put(host, reco);
            DeviceObjs thirdPart = ThirdPartDeviceManager.getInstance(context).getDevice(reco.getDeviceName());
            if (reco != null && thirdPart != null) {
                    reco.setRoomName(thirdPart.getRoomName());
            }
            ThirdPartDeviceManager.getInstance(context).onDeviceFound(reco);
        }
        // Runs on every reply, not only the first, so the selected flag follows each reported
        // state.
        DeviceObjs thirdPart = ThirdPartDeviceManager.getInstance(context).getLocalDevice(remoteInfo[2]);
        if (thirdPart != null) {
            thirdPart.setSelected(remoteInfo[4].equals("1"));
        }
    }


    @Override
    public boolean sendCommand(String command, String host) {
        String[] remoteInfo = command.split(",");
        // More than five fields are required: six pass and five fail. An exception inside
        // registration is logged, and true is still returned.
        if (remoteInfo.length > 5) {
            try {
               registerReco(remoteInfo, host);
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }
            return true;
        } else
            return false;
    }

    @Override
    public void disconnect() {
        Iterator<Reco> iterator = recoDevices.values().iterator();
        while (iterator.hasNext()) {
            Reco reco = iterator.next();
            reco.initPointcuts();
        }
        missedCounts.clear();
        seenAddresses.clear();
        recoDevices.clear();
    }

    @Override
    public boolean isConnected() {
        this.udpClient = UdpClient.getInstance(48899, MyApplication.mBaseContext);
        udpClient.addonGetData(new UdpClient.udpOngetData() {

            @Override
            public void ongetdata(DatagramPacket packet) {
                // ignore packets from loopback and from this device
                if (!packet.getAddress().getHostAddress().equals("::1")
                        && !packet.getAddress().getHostAddress().equals(KeyList.localAddress)) {
                    int i = 0;
                    String target = null;
                    target = packet.getAddress().getHostAddress();
                    byte[] data = packet.getData();
                    // The scan stops at the smallest of 768, the buffer length and the end of the
                    // received data. For example, 60 bytes at offset 0 with a NUL at index 40 give
                    // a 40-byte string, and with no NUL all 60 bytes are used.
                    int end = Math.min(Math.min(768, data.length), packet.getOffset() + packet.getLength());
                    // The search for a NUL terminator starts at index 24; if end is below 24 the
                    // loop does not run and the string is cut at end.
                    for (i = 24; i < end; i++) {
                        if (data[i] == '\0') {
                            break;
                        }
                    }
                    String in = new String(packet.getData(), 0, Math.max(0, Math.min(i, end)));
                    // Arguments go in as (text, sender address), matching the parameter order of
                    // this class's sendCommand.
                    sendCommand(in, target);
                }
            }
        });
        return super.isConnected();
    }
}
