/*
 * Receives UDP datagrams on port 48899 and turns them into local broadcast Intents. run() takes
 * APSocket's shared channel, or binds its own, and registers it with a Selector. It copies each
 * datagram and its sender IP into a Message for proHandler. That handler runs on PorgressThread,
 * started by the constructor, which calls progress() to parse the text. ApGlobal.isExit is the
 * shared stop flag: the constructor clears it, and exit() sets it, wakes the selector and closes
 * the channel.
 */
package com.zenlavex.lib.wiwo.ap.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.ApGlobal;
import com.zenlavex.lib.wiwo.ap.util.ApBroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

/**
 * {@link APSocketReceiver}ap socket处理接收的数据<br>
 */
public class APSocketReceiver extends Thread {
    private final static String TAG = "ReceiveThread";
    public final static String ME = "ReceiveThread";
    /**
     * Separate from APSocket's field, but once run() has started it normally holds the same
     * channel, so exit() also closes the shared socket.
     */
    private static DatagramChannel sReceiveChannel = null;
    private Handler proHandler;
    private Context mContext;
    private volatile Selector mSelector;

    public APSocketReceiver(Context context) {
        mContext = context;
        ApGlobal.isExit = false;

        new PorgressThread().start();
    }

    final void progress(byte[] buf, String pIp) {
        if (buf == null) {
            LibLog.e(TAG, "progress()-buf is empty");
            return;
        }
        String pReChars = new String(buf);
        LibLog.i(TAG, "progress()-ip:" + pIp + ",receData:" + pReChars);

        if (pIp != null) {
            if (pReChars.indexOf(pIp) >= 0 || pReChars.indexOf("0.0.0.0") >= 0) {
                String pArray[] = pReChars.split(",");
                // Only exactly three fields are accepted; any other count sends nothing, and the
                // third field is only logged.
                if (pArray != null && pArray.length == 3) {// 0.0.0.0,,SC0001
                    String pIp1 = pArray[0];
                    final String pUid = pArray[1];
                    final String pMid = pArray[2];
                    LibLog.i(TAG, "progress()-pIp:" + pIp1 + ",pUid:" + pUid + ",pMid:" + pMid);
                    String action = ApBroadcastUtil.getAction("HF-A11ASSISTHREAD");
                    Intent intent = new Intent(action);
                    intent.putExtra("uid", pUid);
                    intent.putExtra("ip", pArray[0]);
                    ApBroadcastUtil.sendBroadcast(mContext, intent);
                }

            } else {
                // Other text is forwarded raw, with the sender IP, to the action currently set in
                // ApGlobal; a null action drops it.
                final String action = ApGlobal.currentBroadcastAction;
                if (action != null) {
                    Intent intent = new Intent(action);
                    intent.putExtra("ip", pIp);
                    intent.putExtra("data", pReChars);
                    ApBroadcastUtil.sendBroadcast(mContext, intent);
                }
            }

        }
    }

    public void exit() {
        ApGlobal.isExit = true;
        Selector selector = mSelector;
        if (selector != null) {
            // select(0) blocks with no timeout, so wakeup makes it return 0, and the loop then
            // sees isExit and ends.
            selector.wakeup();
        }
        if (sReceiveChannel != null) {
            try {
                sReceiveChannel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                sReceiveChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void run() {
        LibLog.d(TAG, "start socket thread");
        APSocket.initSocket();
        sReceiveChannel = APSocket.getSocketChannel();
        Selector sel = null;
        try {
            sel = Selector.open();
            mSelector = sel;
            if (sReceiveChannel == null) {
                sReceiveChannel = DatagramChannel.open();
                sReceiveChannel.configureBlocking(false);
                sReceiveChannel.socket().bind(new InetSocketAddress(48899));
            }
            if (sReceiveChannel != null) {
                sReceiveChannel.isOpen();
                sReceiveChannel.register(sel, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int rLength;
        StringBuffer rReChars = new StringBuffer();
        // 保存着（UdpClient）发送过来的数据，二进制
        ByteBuffer buf = ByteBuffer.wrap(new byte[1024 * 5]);
        while (!ApGlobal.isExit) {
            int eventNum = 0;
            try {
                eventNum = sel.select(0);
                if (eventNum == 0 || eventNum <= 0) {
                    continue;
                }

                Iterator<SelectionKey> it = sel.selectedKeys().iterator();

                SelectionKey key;
                while (it.hasNext()) {
                    key = it.next();
                    // The selector never clears its selected-key set itself; removing the key here
                    // keeps it from being handled again on the next pass.
                    it.remove();
                    if (key.isReadable()) {
                        DatagramChannel channel = (DatagramChannel) key.channel();
                        // 读数据
                        String rIP = null;
                        InetSocketAddress inetAddress = null;
                        try {
                            // A non-blocking receive returns null when nothing is ready; the
                            // resulting exception is swallowed, rIP stays null and the flip below
                            // gives length 0, so nothing is dispatched. Datagrams over 5120 bytes
                            // are cut to the buffer size.
                            inetAddress = (InetSocketAddress) channel.receive(buf);
                            rIP = inetAddress.getAddress().getHostAddress().trim();
                        } catch (Exception e) {
                        }
                        // flip sets the limit to the bytes received and the position to 0, so a
                        // 15-byte datagram gives rLength 15.
                        buf.flip();
                        rLength = buf.limit();

                        // 先拿到有数据的字节长度，然后下面读取接受到的数据
                        byte[] recData = new byte[rLength];
                        buf.get(recData, buf.position(), buf.limit());
                        // Datagrams that arrive before PorgressThread has created proHandler are
                        // dropped.
                        if (proHandler != null && rLength > 0) {
                            rReChars.setLength(0);
                            Message message = proHandler.obtainMessage();
                            Bundle bundle = message.getData();
                            bundle.putString("ip", rIP);
                            bundle.putByteArray("buf", recData);
                            message.setData(bundle);
                            proHandler.sendMessage(message);
                        }
                        buf.clear();
                    }
                }

            } catch (Exception e1) {
                // Any exception in select or dispatch ends the loop, and the cleanup below still
                // runs.
                e1.printStackTrace();
                break;
            }

        }

        if (sel != null) {
            try {
                sel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (proHandler != null) {
            // Quitting the looper makes Looper.loop return in PorgressThread so that thread
            // finishes; messages still queued are discarded.
            proHandler.getLooper().quit();
            proHandler = null;
        }
    }

    /**
     * 处理收到的数据
     */
    class PorgressThread extends Thread {
        private PorgressThread() {
        }

        @Override
        public void run() {

            // Looper.prepare must run first because the no-argument Handler binds to the current
            // thread's looper.
            Looper.prepare();

            proHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    byte[] buf = bundle.getByteArray("buf");
                    String ip = bundle.getString("ip");
                    progress(buf, ip);
                }
            };
            Looper.loop();

        }
    }


}
