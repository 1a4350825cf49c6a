/*
 * Owns one static, non-blocking UDP DatagramChannel bound to port 48899 with broadcast enabled,
 * shared with APSocketReceiver through getSocketChannel. initSocket keeps an open channel and
 * otherwise opens and binds a new one. Both send methods call it first, then send one datagram on
 * port 48899, either to a given IP or to the subnet broadcast address. They return 0 on success,
 * -1 on a missing channel or I/O error, and mSend returns -2 for null data.
 */
package com.zenlavex.lib.wiwo.ap.net;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * {@link APSocket}wiwo udp socket封装<br>
 */
public class APSocket {
    private final static String TAG = APSocket.class.getSimpleName();
    private static DatagramChannel sReceiveChannel = null;

    private static InetAddress getBroadcastAddress(WifiManager wifi) throws UnknownHostException {
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp != null) {
            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] quads = new byte[4];
            // DhcpInfo holds the first octet in the low byte, so shifting by 0, 8, 16 and 24 emits
            // the octets in address order.
            for (int k = 0; k < 4; k++)
                quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
            return InetAddress.getByAddress(quads);
        } else {
            LibLog.e(TAG, "Could not get dhcp info");
            // Callers must handle null. mSendBroadcast catches the resulting exception and keeps
            // the broadcast host setting (wiwo_broadcast_host).
            return null;
        }
    }

    public static DatagramChannel getSocketChannel() {
        return sReceiveChannel;
    }

    public static void initSocket() {

        // 如果channel一直连接就不再重复生成udp连接了
        if (sReceiveChannel != null) {
            // A connected channel is also open, so this returns whenever the stored channel is
            // still open; a closed one is released and replaced below.
            if (sReceiveChannel.isConnected() || sReceiveChannel.isOpen()) {
                return;
            } else {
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

        try {
            sReceiveChannel = DatagramChannel.open();
            // Non-blocking mode lets APSocketReceiver register this channel with its Selector.
            sReceiveChannel.configureBlocking(false);
            DatagramSocket datagramSocket = sReceiveChannel.socket();
            if (datagramSocket != null) {
                // Socket options are set before bind so they apply to this binding of port 48899.
                datagramSocket.setReuseAddress(true);
                datagramSocket.setBroadcast(true);
                datagramSocket.bind(new InetSocketAddress(48899));
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // On a SocketException, such as a failed bind, the same socket is configured and bound
            // once more; a second failure is only printed and the channel stays stored.
            DatagramSocket datagramSocket = sReceiveChannel.socket();
            try {
                datagramSocket.disconnect();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                datagramSocket.setReuseAddress(true);
                datagramSocket.setBroadcast(true);
                datagramSocket.bind(new InetSocketAddress(48899));
            } catch (SocketException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int mSend(String ip, byte[] sendData) {
        LibLog.e(TAG, "mSend()-sendData:" + (sendData == null ? null : new String(sendData)));
        int isSuccess;
        // Reopens only when the channel is missing or closed; mSendBroadcast instead always lets
        // initSocket decide.
        if (sReceiveChannel == null || !sReceiveChannel.isOpen()) {
            initSocket();
        }
        if (sendData == null) {
            LibLog.e(TAG, "mSend()-mOut[" + sendData + "]");
            isSuccess = -2;
        } else {
            isSuccess = udpSend(ip, sendData);
        }
        return isSuccess;
    }

    public static int mSendBroadcast(Context context, WifiManager wifiMgr, byte[] sendData) {
        int isSuccess = -1;
        initSocket();
        try {
            if (sReceiveChannel != null) {
                InetSocketAddress broadAddr = null;
                // The setting is the fallback host; the computed broadcast address replaces it
                // whenever DHCP info is available.
                String bBroadAddr = WiwoGlobal.setting(context, "wiwo_broadcast_host");
                final int ApPort = 48899;
                try {
                    bBroadAddr = getBroadcastAddress(wifiMgr).getHostAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both the subnet broadcast and the setting use port 48899.
                broadAddr = new InetSocketAddress(bBroadAddr, ApPort);
                ByteBuffer buffer = ByteBuffer.wrap(sendData);
                sReceiveChannel.send(buffer, broadAddr);
                LibLog.i(TAG, "mSendBroadcast()-data:" + new String(sendData));
                isSuccess = 0;
            } else {
                LibLog.e(TAG, "mSendBroadcast()-sReceiveChannel is null");
                isSuccess = -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Replaces the shared channel without closing the old one, so cleanup of that one falls to the
     * caller.
     */
    public static void setSocketChannel(DatagramChannel socketChannel) {
        sReceiveChannel = socketChannel;
    }

    /**
     * udp包是无连接的，不会和服务器断开连接
     *
     * @param ip
     * @param sendData
     * @return
     */
    private static int udpSend(String ip, byte[] sendData) {
        int isSuccess;
        try {
            if (sReceiveChannel != null) {
                // Unicast to ip on port 48899; UDP gives no delivery confirmation, so 0 means only
                // that the datagram was handed to the channel.
                InetSocketAddress broadAddr = new InetSocketAddress(ip, 48899);
                ByteBuffer buffer = ByteBuffer.wrap(sendData);
                sReceiveChannel.send(buffer, broadAddr);
                isSuccess = 0;
            } else {
                LibLog.e(TAG, "udpSend()-sReceiveChannel is null");
                isSuccess = -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = -1;
        }
        return isSuccess;
    }
}
