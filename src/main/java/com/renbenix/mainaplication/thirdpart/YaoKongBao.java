/*
 * Drives a remote-control box by sending hex commands, or codes from callers, to the device
 * address and reading its replies. Learning starts from a choice dialog in learnIR or learnRF.
 * That dialog stores the callback and sends a learn command, and the listener later turns a
 * learned code into a framed send packet for that callback. A count shared with the listener grows
 * with each wake command that getLostCount sends until a 0x23 reply resets it. connect sends the
 * wake and warmup commands in that order.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.content.DialogInterface;

import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.iii360.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainapp.R;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Talks to the device over UDP from port 9001 (device port: setting yaokongbao_udp_port). Requests
 * go out through send(), and replies arrive later in the listener that the three-argument
 * constructor registers.
 */
public class YaoKongBao extends DeviceObjs implements IRDevices, IRFDevice {
    /**
     * Set by learnIR and learnRF, so only the latest caller gets later replies or probe packets.
     * It may be null, and each use checks for that.
     */
    ResultCallBack callback;
    UdpClient udpClient;
    /**
     * Each constant is hex text that intStringToByte turns into bytes. Each already begins ff ee
     * and ends ef fe, so it is sent as is, without buildPacket.
     */
    private final String wakeCommand = "ffee2222effe";
    private final String warmupCommand = "ffeea300ff0000050000000000a7effe";
    private final String learnIrCommand = "ffeeb100000000050000000030e6effe";
    private final String learn315Command = "ffeeb300000000050000000030e8effe";
    private final String learn433Command = "ffeeb301000000050000000030f8effe";

    public YaoKongBao(String key) {
        super(key);
    }

    /**
     * Number of pings sent by getLostCount since the last 0x23 reply.
     */
    int counter;
    /**
     * Read from a string resource; a non-numeric value makes the three-argument constructor throw
     * NumberFormatException.
     */
    private int port;

    /**
     * Each instance adds its own listener to the client on port 9001, and the host check below
     * makes each one act only on packets from its own ip.
     */
    public YaoKongBao(String devicename, final String ip, final BaseContext base) {
        super(devicename, ip, DeviceTypes.YAOKONGBAO);
        udpClient = UdpClient.getInstance(9001, base);
        port = Integer.parseInt(base.getString(R.string.yaokongbao_udp_port));
        udpClient.addonGetData(new UdpClient.udpOngetData() {
            @Override
            public void ongetdata(DatagramPacket packet) {
                String host = packet.getAddress().getHostAddress();
                if (!host.equals(ip)) {
                    return;
                }
                byte data[] = packet.getData();
                switch (data[2]) {
                    case (byte) 0xB5:
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        break;
                    case (byte) 0xB2:
                    case (byte) 0xB4:
                        // learned code length, big-endian in bytes 6 and 7
                        int length = (data[6] & 0xff) * 256 + (data[7] & 0xff);
                        // Accepts 1 to 1023 code bytes and checks that the header, the two length
                        // bytes and the code fit within the received length. Example: bytes 6-7 =
                        // 01 2C give 300, so the packet must be at least 308 bytes long.
                        if (length > 0 && length < 1024 && 6 + length + 2 <= packet.getLength()) {
                            // Copying length + 2 bytes from offset 6 keeps the two length bytes in
                            // front of the code, so 300 code bytes become a 302-byte array.
                            length += 2;
                            byte[] code = new byte[length];
                            System.arraycopy(data, 6, code, 0, code.length);
                            String codecontent = NetDataTypeTransform.BytesToIntString(code);
                            String send;
                            // The prefix depends on the reply type and, for 0xB4, on byte 3 being
                            // 0x00 or 0x01. Every other case falls back to the 0xB2 prefix.
                            if ((data[2] & 0xFF) == 0xb2) {
                                send = "d17000000000" + codecontent;
                            } else if ((data[2] & 0xFF) == 0xb4) {
                                if (data[3] == 0x00) {
                                    send = "d30000000000" + codecontent;
                                } else if (data[3] == 0x01) {
                                    send = "d30100000000" + codecontent;
                                } else {
                                    send = "d17000000000" + codecontent;
                                }
                            } else {
                                send = "d17000000000" + codecontent;
                            }
                            // The prefixed hex is turned back into bytes so buildPacket can add
                            // the header, checksum and trailer. The callback gets that frame as
                            // hex text, in the form sendIR sends.
                            byte[] newdata = NetDataTypeTransform.intStringToByte(send);
                            String packetResult = buildPacket(newdata);
                            LogManager.e(packetResult);
                            if (callback != null) {
                                callback.onResult(packetResult);
                            }
                            return;
                        } else {
                            // An out-of-range length or a short packet logs the whole buffer and
                            // reports null to the callback.
                            LogManager.e("data length error" + NetDataTypeTransform.BytesToIntString(data));
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                        break;
                    case (byte) 0x23:
                        // Any 0x23 reply resets the ping count that getLostCount increases.
                        synchronized (YaoKongBao.this) {
                            counter = 0;
                        }
                        break;

                }
            }
        });
    }

    // Frames the payload as ff ee <payload> <checksum> ef fe
    private static String buildPacket(byte[] packet) {
        // The checksum is the byte-wise sum of the payload, wrapping at 256, so payload 01 FF sums
        // to 00.
        byte sum = 0;
        for (byte data : packet) {
            sum += data;
        }
        // Two header bytes, the payload, one checksum byte and two trailer bytes: a 3-byte payload
        // yields an 8-byte frame.
        byte[] finaldata = new byte[packet.length + 1 + 4];
        int finallen = finaldata.length;
        finaldata[0] = (byte) 0xff;
        finaldata[1] = (byte) 0xee;
        finaldata[finallen - 1] = (byte) 0xfe;
        finaldata[finallen - 2] = (byte) 0xef;
        finaldata[finallen - 3] = sum;
        System.arraycopy(packet, 0, finaldata, 2, packet.length);
        return NetDataTypeTransform.BytesToIntString(finaldata);
    }

    @Override
    public String getSerialNumber() {
        return "";
    }

    @Override
    public boolean learnIR(ResultCallBack callback, String value, final Activity a) {
        this.callback = callback;
        List<String> enums = new ArrayList<>();
        enums.add(a.getString(R.string.learn_IR_value));
        enums.add(a.getString(R.string.learn_RF_value));
        DialogInfo.showListChoiceDialog(a, a.getString(R.string.please_select), enums, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (which == 0) {
                    // Sent on a new thread so the dialog click does not wait on the network.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            udpClient.send(NetDataTypeTransform.intStringToByte(learnIrCommand), address, port);
                        }
                    }).start();
                } else if (which == 1) {
                    learnRF(YaoKongBao.this.callback, a);
                }
            }
        });
        // Returns false at once; any learned code arrives only through the callback.
        return false;
    }

    @Override
    public void exitLearnIR() {

    }

    @Override
    public boolean sendIR(final String code) {
        // Sends the code as given, hex text turned into bytes with no extra framing, on a new
        // thread. The false return says nothing about delivery.
        new Thread(new Runnable() {
            @Override
            public void run() {
                udpClient.send(NetDataTypeTransform.intStringToByte(code), address, port);
            }
        }).start();
        return false;
    }

    @Override
    public void sendRF(String code) {
        sendIR(code);
        LogManager.e(code);
    }

    @Override
    public void learnRF(final  ResultCallBack callback, final Activity a) {
        this.callback = callback;
        List<String> enums = new ArrayList<>();
        enums.add(a.getString(R.string.learn_433_value));
        enums.add(a.getString(R.string.learn_315_value));
        DialogInfo.showListChoiceDialog(a, a.getString(R.string.please_select), enums, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (which == 0 || which == 1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (which == 0) {
                                udpClient.send(NetDataTypeTransform.intStringToByte(learn433Command), address, port);
                            } else {
                                udpClient.send(NetDataTypeTransform.intStringToByte(learn315Command), address, port);
                            }
                        }
                    }).start();
                } else if (which == 2) {
                    // Choices 2 and 3 send nothing; they pass a locally built packet straight to
                    // the callback.
                    sendRandomIrProbe();
                } else if (which == 3) {
                    sendRandomRfProbe();
                }
            }
        });

    }

    /**
     * Sends the wake command, blocks the calling thread for half a second, then sends the warmup
     * command. An interruption is only logged, and warmup is still sent.
     */
    public void connect() {
        LogManager.e("prework");
        udpClient.send(NetDataTypeTransform.intStringToByte(wakeCommand), address, port);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        udpClient.send(NetDataTypeTransform.intStringToByte(warmupCommand), address, port);
    }

    final void sendRandomIrProbe() {
        // The 89 random bytes follow the header d3 01 00 00 00 00 and the length bytes 00 59 (89).
        // This is the layout the listener builds for a learned 0xB4 code with byte 3 = 0x01, and
        // the frame goes to the callback without being sent.
        byte[] talkBack = new byte[89];
        LogManager.e("length" + talkBack.length);
        new Random().nextBytes(talkBack);
        String packetResult = buildPacket(NetDataTypeTransform.intStringToByte("d301000000000059" + NetDataTypeTransform.BytesToIntString(talkBack)));
        if (callback != null)
            callback.onResult(packetResult);
    }

    final void sendRandomRfProbe() {
        byte[] talkBack = new byte[89];
        LogManager.e("length" + talkBack.length);
        new Random().nextBytes(talkBack);
        String packetResult = buildPacket(NetDataTypeTransform.intStringToByte("d301000000000059" + NetDataTypeTransform.BytesToIntString(talkBack)));
        if (callback != null)
            callback.onResult(packetResult);
    }

    /**
     * Counts this ping, sends the wake command and returns the count so far, which a 0x23 reply
     * resets to 0. Example: three calls with no reply return 1, 2 and 3, and a reply before the
     * fourth call makes it return 1. Reads and writes use this object's lock, which the listener's
     * reset also takes.
     */
    public int getLostCount() {
        synchronized (this) {
            counter++;
        }
        udpClient.send(NetDataTypeTransform.intStringToByte(wakeCommand), address, port);
        synchronized (this) {
            return counter;
        }
    }

    /**
     * The uid as the finder got it (lower-case hex); the device name is its upper-cased form.
     */
    public String getUid() {
        return deviceName.toLowerCase();
    }

    /**
     * A stored name is shown in place of the type's description.
     */
    public void setName(String name) {
        setDescription(name);
    }
}
