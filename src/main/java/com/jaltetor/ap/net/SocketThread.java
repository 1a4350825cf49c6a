/*
 * Receives UDP datagrams on port 48899 and turns them into in-app broadcasts. run waits on a
 * selector and copies each datagram, with its sender's address, into a message. It hands that
 * message to a handler owned by a looper thread started in the constructor, so parsing runs off
 * the selector loop. handleReceived sends a packet that contains the sender's own ip and splits
 * into three comma fields as a search reply with uid and ip extras. It sends any other packet
 * under the action in ApGlobal.ssid with ip and data extras. stopReceiving sets
 * ApGlobal.debugMode, wakes the selector and closes the channel, which ends the loop, closes the
 * selector and quits the looper.
 */
package com.jaltetor.ap.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaltetor.ap.ApGlobal;
import com.jaltetor.ap.util.ApBroadcastUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * 链接网络进程类
 */
public class SocketThread extends Thread {
    public static final String tag = "ReceiveThread";
    private static final String threadName = "ReceiveThread";
    private Handler progressHandler;
    /**
     * Static, so every instance shares it, including stopReceiving on any instance.
     */
    private static DatagramChannel receiveChannel = null;

    private Context context;
    /**
     * Volatile because stopReceiving reads it from another thread to wake the blocking select.
     */
    private volatile Selector selector;

    public SocketThread(Context context) {
        this.context = context;
        new PorgressThread().start();
    }

    class PorgressThread extends Thread {

        private PorgressThread() {
        }

        public void run() {
            Looper.prepare();
            // Assigned inside the looper thread, so it stays null until that thread runs.
            // Datagrams that arrive before then are dropped by the null check in run.
            progressHandler = new Handler() {
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    byte[] buf = bundle.getByteArray("buf");
                    String ip = bundle.getString("ip");
                    handleReceived(buf, ip);
                }
            };
            Looper.loop();
        }
    }

    final void handleReceived(final byte[] buf, String ip) {
        if (buf == null) {
            Log.e(tag, "progress()-buf is empty");
        } else {

            String receData = new String(buf);
            Log.i(tag, "progress()-ip:" + ip + ",receData:" + receData);
            if (ip != null) {
                // A search reply carries the sender's ip as "ip,uid,mid"
                if (receData.indexOf(ip) >= 0) {
                    String[] datas = receData.split(",");
                    if (datas != null && datas.length == 3) {
                        String pIp = datas[0];
                        String pUid = datas[1];
                        String pMid = datas[2];
                        Log.i(tag, "progress()-pIp:" + pIp + ",pUid:" + pUid + ",pMid:" + pMid);
                        Intent intent = new Intent(ApBroadcastUtil.getAction("HF-A11ASSISTHREAD"));
                        intent.putExtra("uid", pUid);
                        intent.putExtra("ip", pIp);
                        ApBroadcastUtil.sendBroadcast(context, intent);
                    }
                } else {
                    // Command replies go to the receiver BaseModel registered under this action.
                    // If the action is null, the reply is dropped.
                    String action = ApGlobal.ssid;
                    if (action != null) {
                        Intent intent = new Intent(action);
                        intent.putExtra("ip", ip);
                        intent.putExtra("data", receData);
                        ApBroadcastUtil.sendBroadcast(context, intent);
                    }
                }
            }
        }
    }

    public void stopReceiving() {
        // Setting this flag is what makes the run loop exit the next time select returns.
        ApGlobal.debugMode = true;
        Selector s = selector;
        if (s != null) {
            // select(0) blocks with no timeout, so the loop sees the flag only after this wakeup.
            s.wakeup();
        }
        if (receiveChannel != null) {
            try {
                receiveChannel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                receiveChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void run() {
        Log.d(tag, "start socket thread");

        // Opening the shared channel first lets the receiver reuse the socket that ZenlavexSocket
        // already bound, instead of binding port 48899 a second time.
        ZenlavexSocket.openChannel();
        // Shares ZenlavexSocket's channel, so sends and replies use one socket on port 48899.
        // Closing it in stopReceiving makes ZenlavexSocket open a new one on its next openChannel.
        receiveChannel = ZenlavexSocket.getReceiveChannel();

        selector = null;
        try {
            selector = Selector.open();

            // A separate channel is opened only when ZenlavexSocket could not provide one.
            if (receiveChannel == null) {
                receiveChannel = DatagramChannel.open();
                receiveChannel.configureBlocking(false);
                receiveChannel.socket().bind(new InetSocketAddress(48899));
            }

            if (receiveChannel != null) {
                receiveChannel.isOpen();
                receiveChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();
        ByteBuffer buf = ByteBuffer.wrap(new byte[5 * 1024]);
        // The loop runs while debugMode is false. Any exception escaping its body, for example
        // from a closed selector, also ends it.
        while (!ApGlobal.debugMode) {
            try {
                // A zero timeout blocks until a key is ready or wakeup is called. After a wakeup,
                // n is 0 and the loop rechecks the flag.
                int n = selector.select(0);
                if (n == 0) {

                } else if (n > 0) {
                    Set<SelectionKey> keys = selector.selectedKeys();
                    Iterator<SelectionKey> iter = keys.iterator();

                    while (iter.hasNext()) {
                        SelectionKey key = iter.next();
                        // The key must be removed from the selected set, or the next select would
                        // report it again.
                        iter.remove();
                        if (key.isReadable()) {
                            DatagramChannel datagramChannel = (DatagramChannel) key
                                    .channel();
                            String ip = null;
                            try {
                                InetSocketAddress addr = (InetSocketAddress) datagramChannel
                                        .receive(buf);
                                // If receive finds no datagram it returns null, so this line
                                // throws and ip stays null. The buffer is then empty, size is 0,
                                // and nothing is posted.
                                ip = addr.getAddress().getHostAddress().trim();
                            } catch (Exception e) {

                            }
                            // Flip sets the limit to the number of bytes received and the position
                            // to 0, so size is the datagram length, at most 5120 bytes.
                            buf.flip();
                            int size = buf.limit();
                            byte[] content = new byte[size];
                            buf.get(content, buf.position(), buf.limit());

                            if (progressHandler != null && size > 0) {
                                sb.setLength(0);
                                Message msg = progressHandler.obtainMessage();
                                Bundle bundle = msg.getData();
                                bundle.putString("ip", ip);
                                bundle.putByteArray("buf", content);
                                msg.setData(bundle);
                                progressHandler.sendMessage(msg);
                            }
                            // Clearing resets the position and limit so the next receive writes
                            // from index 0.
                            buf.clear();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (progressHandler != null) {
            // Quitting the looper lets the looper thread started by the constructor finish its
            // run.
            progressHandler.getLooper().quit();
            progressHandler = null;
        }
    }
}
