/*
 * Receives UDP datagrams on one non-blocking DatagramChannel and hands each packet to a second
 * Looper thread, so that parsing never stalls the read loop. run() waits on a Selector, copies
 * each datagram into a fresh array and posts it with the sender IP to proHandler. PorgressThread
 * owns that Handler and calls progress(), which checks the "hd" header and switches on the
 * two-byte command at offsets 4–5. Depending on the command it updates the online cache, the
 * per-uid LAN IP map, the socket model cache or the gateway status, then rebroadcasts the packet
 * as an Intent. A broadcast carrying flag 258 stops both threads.
 */
package com.zenlavex.lib.wiwo.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.OnlineCache;
import com.zenlavex.lib.wiwo.data.ServerHostCache;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.PhoneUtil;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * 描述 接收数据线程 功能：接收心跳数据、接收 长连接、接收产品状态推送
 * 接收数据包比较多，为避免堵塞，使用Hander实现队列机制，新增PorgressThread线程来执行
 */
public class NioReceiveThread extends Thread {
    
    private Context context;
    
    private static final boolean SHOW_LOG = true;
    
    String TAG = "NioReceiveThread";
    
    public static final String ME = "ReceiveThread";
    
    /**
     * Static, so it is shared by every instance, and each constructor call overwrites it; when it
     * is still null, run() opens and binds its own channel.
     */
    private static DatagramChannel receiveChannel = null;
    
    /**
     * Assigned on PorgressThread after its Looper is prepared, and read by run() and the exit
     * receiver; while it is null, received packets are logged and dropped.
     */
    Handler proHandler;
    
    private GatewayDao mGatewayDao;
    
    /**
     * PorgressThread is started here rather than in run(), so its Handler can be in place before
     * reading begins.
     */
    public NioReceiveThread(Context context, DatagramChannel c) {
        this.context = context;
        receiveChannel = c;
        BroadcastUtil.recBroadcast(mReceiver, context, ME);
        new PorgressThread().start();
    }
    
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, so intents without a flag are ignored.
            int flag = intent.getIntExtra("flag", -1);
            // 258为退出接收线程的标志
            if (flag == 258) {
                LibLog.e(TAG, "onReceive()-Exit receiver thread");
                BroadcastUtil.unregisterBroadcast(mReceiver, context);
                try {
                    // Interrupting the thread wakes the blocking Selector.select, and the loop
                    // condition then sees isInterrupted() and exits.
                    NioReceiveThread.this.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (proHandler != null) {
                        // Quitting the Looper ends Looper.loop() in PorgressThread; the queued
                        // packets are then discarded.
                        proHandler.getLooper().quit();
                        proHandler.removeCallbacksAndMessages(null);
                        proHandler = null;
                    }
                } catch (Exception e) {
                }
            }
        }
    };
    
    /**
     * 描述 处理接收的byte[] 前提：说明byte[]至少大于6 如果正好6个数，说明不处理
     * 数据流程：byte[0]、byte[1] 是头，byte[4]、byte[5] 是命令
     * 
     * @param recData
     * @param fromIP
     */
	final void progress(byte[] recData, String fromIP) {
        // Anything under 6 bytes is logged as bad; exactly 6 bytes is header plus command only and
        // is dropped silently.
        if (recData == null || recData.length < 6) {
            LibLog.e(TAG, "progress()-Data's length is wrong");
            return;
        } else if (recData.length == 6) {
            // 只有6个byte值，不处理
            return;
        }
        String head = StringUtil.bytesToString(recData, 2, 0);// 消息头须为hd
        if (!"hd".equals(head)) {
            LibLog.e(TAG, "progress()-Data's head [" + head + "] is wrong");
            return;
        }
        String cmd = StringUtil.bytesToString(recData, 2, 4);// 取第4-5下标指令
        // commandLen is decoded from offset 2 and, for qa/qg and hb, is compared against fixed
        // sizes.
        int commandLen = StringUtil.byte2Int(recData, 2);
        if ("qa".equals(cmd) || "qg".equals(cmd)) {
            // Byte 5 is the second letter of the command, so it is 'a' for qa and 'g' for qg.
            char contrlType = (char) (recData[5] & 0xff);
            // A qg packet with commandLen 18 is ignored completely: no cache updates and no
            // broadcast.
            if (contrlType == 'g' && commandLen == 18) {
                return;
            }
            String uid = StringUtil.bytesToHexString(recData, 7, 12).trim();
            String typeStr = StringUtil.bytesToString(recData, 6, 31);
            // Only product types 0 and 1 go on to be processed; every other model string stops
            // here.
            int type = AppTool.obtainProduct(typeStr);
            if (type != 0 && type != 1) {
                LibLog.e(TAG, "progress()-produce model[" + typeStr + "] don't progress");
                return;
            }
            if (fromIP != null) {
                fromIP = fromIP.trim();
                String serverIP = ServerHostCache.getServerHost(context);
                if (!fromIP.equals(serverIP)) {
                    // The sender's address is kept only when it is not the server host;
                    // WiwoSocket.mSend reads ipsMap to address the device directly.
                    WiwoGlobal.ipsMap.put(uid, fromIP);
                }
            }
            setOnline(uid, true);
            // Model 1 is recorded for the uid; mSend routes through the server host only when the
            // model is 2.
            SocketModelCahce.saveModel(context, uid, 1);
            // qa goes out on the generic action, and qg goes out on an action built from the uid.
            if (contrlType == 'a') {
                BroadcastUtil.sendBroadcast(context, BroadcastUtil.getAction(null, cmd), uid, recData);
            } else {
                BroadcastUtil.sendBroadcast(context, BroadcastUtil.getAction(uid, cmd), uid, recData);
            }
        } else if (cmd.equals("hb")) {
            String uid = StringUtil.bytesToHexString(recData, 6, 12).trim();
            int result = 0;
            // Byte 22 is read only when both the declared length and the actual length exceed 22;
            // a 20-byte heartbeat therefore yields result 0 and marks the device online.
            if (commandLen > 22 && recData.length > 22) {
                result = recData[22] & 0xff;
            }
            if (result == 8) {// 结果为8时设为离线
                setOnline(uid, false);
            } else {
                setOnline(uid, true);
            }
            Intent hbIntent = new Intent(BroadcastUtil.getAction(null, cmd));
            hbIntent.putExtra("uid", uid);
            hbIntent.putExtra("result", result);
            BroadcastUtil.sendBroadcast(context, hbIntent);
            return;
        } else if (cmd.equals("sf")) {
            // The status byte sits at offset 22, so at least 23 bytes are required.
            if (recData.length <= 22) {
                LibLog.e(TAG, "progress(sf)-Data's length is wrong");
                return;
            }
            String uid = StringUtil.bytesToHexString(recData, 6, 12).trim();
            setOnline(uid, true);
            int status = recData[22] & 0xff;
            Intent socketFlaseIntent = new Intent(BroadcastUtil.getAction(null, cmd));
            socketFlaseIntent.putExtra("uid", uid);
            socketFlaseIntent.putExtra("Status", status);
            BroadcastUtil.sendBroadcast(context, socketFlaseIntent);
            LibLog.i(TAG, "progress(sf)-uid[" + uid + "],status[" + status + "]");
            final int value = status;
            // The DAO is created lazily on the processing thread on the first sf packet and then
            // reused.
            if (mGatewayDao == null) {
                mGatewayDao = new GatewayDao(context);
            }
            mGatewayDao.updStatus(uid, value);
            // Only packets from an inner (LAN) address switch the uid's model to 1.
            if (PhoneUtil.isInnerIP(fromIP)) {
                SocketModelCahce.saveModel(context, uid, 1);
            }
        } else if (cmd.equals("di")) {
            String uid = StringUtil.bytesToHexString(recData, 6, 12).trim();
            setOnline(uid, true);
            SocketModelCahce.saveModel(context, uid, 1);
            Intent deviceIntent = new Intent(BroadcastUtil.getAction(null, cmd));
            deviceIntent.putExtra("uid", uid);
            BroadcastUtil.sendBroadcast(context, deviceIntent);
            return;
        } else if (cmd.equals("dn")) {
            // The type byte is at offset 19, so at least 20 bytes are required.
            if (recData.length <= 19) {
                LibLog.e(TAG, "progress(dn)-Data's length is wrong");
                return;
            }
            String uid = StringUtil.bytesToHexString(recData, 6, 12).trim();
            int type = recData[19] & 0xff;
            // Type 0 marks the device offline and 1 marks it online; any other type leaves the
            // online state unchanged but is still broadcast.
            if (type == 0) {
                setOnline(uid, false);
            } else if (type == 1) {
                setOnline(uid, true);
            }
            Intent deviceIntent = new Intent(BroadcastUtil.getAction(null, cmd));
            deviceIntent.putExtra("uid", uid);
            deviceIntent.putExtra("Type", type);
            BroadcastUtil.sendBroadcast(context, deviceIntent);
            return;
        } else if (cmd.equals("cl")) {// 连接
            String uid = StringUtil.bytesToHexString(recData, 6, 12).trim();
            // A cl packet that does not come from the server host is forwarded unchanged, without
            // touching the online state or the session.
            if (fromIP == null || !fromIP.equals(ServerHostCache.getServerHost(context))) {
                BroadcastUtil.sendBroadcast(context, BroadcastUtil.getAction(uid, cmd), uid, recData);
                return;
            }
            if (recData.length <= 22) {
                LibLog.e(TAG, "progress(cl)-Data's length is wrong");
                return;
            }
            // The session id is decoded from offset 18, and it is stored globally only when the
            // result byte is 0.
            int sessionId = StringUtil.bytes2Int2(recData, 18);
            int result = recData[22] & 0xff;
            if (result == 8) {
                setOnline(uid, false);
            } else {
                setOnline(uid, true);
            }
            if (result == 0) {
                LibLog.i(TAG, "progress()-Update sessionId[" + sessionId + "]");
                WiwoGlobal.setSessinoId(context, sessionId);
            }
            BroadcastUtil.sendBroadcast(context, BroadcastUtil.getAction(uid, cmd), uid, recData);
            return;
        } else {
            // Any other command is forwarded raw on its uid-specific action, with no cache
            // changes.
            String uid = StringUtil.bytesToHexString(recData, 6, 12).trim();
            BroadcastUtil.sendBroadcast(context, BroadcastUtil.getAction(uid, cmd), uid, recData);
        }
        
    }
    
    /**
     * Owns the message queue that serialises calls to progress(), one packet at a time, in arrival
     * order.
     */
    class PorgressThread extends Thread {
        
        private PorgressThread() {
        }
        
        @Override
        public void run() {
            
            Looper.prepare();
            // The no-argument Handler binds to the current thread's Looper, which is why it must
            // be created after Looper.prepare().
            proHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    byte[] recData = bundle.getByteArray("buf");
                    String fromIP = bundle.getString("ip");
                    // A malformed packet, such as one shorter than an offset read by a branch,
                    // throws here; the exception is logged, so the Looper keeps serving later
                    // packets.
                    try {
                        progress(recData, fromIP);
                    } catch (RuntimeException e) {
                        LibLog.e(TAG, "handleMessage()-Data from IP[" + fromIP + "] is wrong:" + e);
                    }
                }
            };
            Looper.loop();
        }
    }
    
    /**
     * 描述 在线状态变化时通知客户端，0为离线，1为在线
     * 
     * @param uid
     * @param isOnline
     */
    private void setOnline(String uid, boolean isOnline) {
        int value = isOnline ? 1 : 0;
        // The broadcast fires only on a change, so repeated heartbeats from a device already
        // online produce no further online Intents.
        if (value != OnlineCache.getOnLineStatus(context, uid)) {
            OnlineCache.setOnLineStatus(context, value, uid);
            Intent onlineIntent = new Intent(BroadcastUtil.getAction(null, "online"));
            onlineIntent.putExtra("uid", uid);
            onlineIntent.putExtra("online", value);
            BroadcastUtil.sendBroadcast(context, onlineIntent);
        }
    }
    
    @Override
    public void run() {
        LibLog.d(TAG, "Receive data thread is running");
        Selector sel = null;
        try {
            sel = Selector.open();
            // Fallback used when no channel was supplied: the thread opens a non-blocking
            // broadcast-capable channel on port 10000 by itself.
            if (receiveChannel == null) {
                receiveChannel = DatagramChannel.open();
                receiveChannel.configureBlocking(false);
                DatagramSocket socket = receiveChannel.socket();
                try {
                    socket.setReuseAddress(true);
                    socket.setBroadcast(true);
                    socket.bind(new InetSocketAddress(10000));
                } catch (BindException e) {
                    e.printStackTrace();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
            if (receiveChannel != null) {
                receiveChannel.register(sel, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();
        byte buf[] = new byte[1024 * 2];
        ByteBuffer recBuFFer = ByteBuffer.wrap(buf);
        e: while (!WiwoGlobal.isExitApp && !isInterrupted()) {
            try {
                // A timeout of 0 blocks until a key is ready or the selector is woken; a wakeup
                // with nothing ready returns 0 and simply loops again.
                int n = sel.select(0);
                if (n == 0) {
                    continue e;
                } else if (n > 0) {
                    Set<SelectionKey> selKeys = sel.selectedKeys();
                    Iterator<SelectionKey> it1 = selKeys.iterator();
                    for (; it1.hasNext();) {
                        SelectionKey key = it1.next();
                        // The key is removed from the selected set so that the next select() does
                        // not report it again.
                        it1.remove();
                        if (key.isReadable()) {
                            DatagramChannel channel = (DatagramChannel) key.channel();
                            String fromIP = null;
                            try {
                                // On a non-blocking channel, receive returns null when nothing is
                                // pending; the address lookup then throws and is swallowed, fromIP
                                // stays null, and the empty buffer means nothing is dispatched.
                                SocketAddress address = channel.receive(recBuFFer);
                                InetSocketAddress inetSocketAddress = (InetSocketAddress) address;
                                fromIP = inetSocketAddress.getAddress().getHostAddress().trim();
                            } catch (Exception e) {
                            }
                            // flip sets the limit to the number of bytes received and the position
                            // to 0, so the copy that follows takes exactly the datagram.
                            recBuFFer.flip();
                            final int possion = recBuFFer.limit();
                            // A new array is made for each packet because the Handler processes it
                            // later, while buf is reused for the next receive.
                            byte[] recData = new byte[possion];
                            recBuFFer.get(recData, recBuFFer.position(), recBuFFer.limit());
                            if (proHandler != null && possion > 0) {
                                sb.setLength(0);
                                for (int i = 0; i < possion; i++) {
                                    // Builds a comma-separated hex dump used only for the log line
                                    // below.
                                    sb.append(Integer.toHexString(buf[i] & 0xff) + ",");
                                }
                                String cmd = null;
                                if (possion > 4) {
                                    cmd = StringUtil.bytesToString(recData, 2, 4);
                                }
                                if (SHOW_LOG) {
                                    LibLog.i(TAG, "Receive data:" + sb.toString() + ",cmd:" + cmd + " from IP:" + fromIP + ",length=" + recData.length);
                                }
                                Message msg = proHandler.obtainMessage();
                                Bundle bundle = msg.getData();
                                bundle.putString("ip", fromIP);
                                bundle.putByteArray("buf", recData);
                                msg.setData(bundle);
                                proHandler.sendMessage(msg);
                            } else if (possion > 0) {
                                LibLog.e(TAG, "run()-proHandler is null");
                            }
                            // Resets position and limit so that the next receive writes from the
                            // start of buf.
                            recBuFFer.clear();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the loop ends reception for good; the code after the loop then
                // shuts down the processing Looper.
                break;
            }
        }
        if (proHandler != null) {
            proHandler.getLooper().quit();
            proHandler = null;
        }
        
    }
}
