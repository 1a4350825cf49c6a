/*
 * Holds the single static UDP channel bound to port 48899, which the app uses both to send and,
 * through SocketThread, to receive. openChannel creates the channel, non-blocking with address
 * reuse and broadcast enabled, and returns early while the current one is still open. send targets
 * one device ip and sendBroadcast targets the subnet broadcast address computed from the DHCP
 * lease, both on port 48899. Each returns 0 on success and -1 when the channel is missing or an
 * I/O error occurs. send returns -2 for null data.
 */
package com.jaltetor.ap.net;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zenlavex.lib.wiwo.data.WiwoGlobal;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class ZenlavexSocket {
    private static final String tag = ZenlavexSocket.class.getSimpleName();
    /**
     * SocketThread gets this same channel through getReceiveChannel and reads replies from it, so
     * sends and receives share one socket.
     */
    private static DatagramChannel receiveChannel = null;

    public static int sendBroadcast(Context context, WifiManager wm, byte[] sendData) {
        int res = -1;
        openChannel();
        try {
            if (receiveChannel != null) {
                String broadcastIp;
                try {
                    broadcastIp = getBroadcastAddress(wm).getHostAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                    // getBroadcastAddress returns null without DHCP info. The resulting exception
                    // falls back to the broadcast host setting.
                    broadcastIp = WiwoGlobal.setting(context, "lan_broadcast_host");
                }

                InetSocketAddress sockAddr = new InetSocketAddress(broadcastIp, 48899);
                receiveChannel.send(ByteBuffer.wrap(sendData), sockAddr);
                Log.i(tag, "mSendBroadcast()-data:" + new String(sendData));
                res = 0;
            } else {
                Log.e(tag, "mSendBroadcast()-sReceiveChannel is null");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static int send(String ip, byte[] sendData) {
        int res;
        Log.e(tag, "mSend()-sendData:" + (sendData == null ? "null" : new String(sendData)));
        // The channel is reopened only when it is missing or closed, for example after
        // SocketThread.stopReceiving has closed it.
        if (receiveChannel == null || !receiveChannel.isOpen()) {
            openChannel();
        }
        if (sendData == null) {
            Log.e(tag, "mSend()-mOut[" + sendData + "]");
            res = -2;
        } else {
            res = udpSend2(ip, sendData);
        }

        return res;
    }

    // Subnet broadcast address from the current DHCP lease (ip & mask | ~mask)
    private static InetAddress getBroadcastAddress(WifiManager wm) throws UnknownHostException {
        DhcpInfo dhcp = wm.getDhcpInfo();
        if (dhcp != null) {
            int broadcast = dhcp.ipAddress & dhcp.netmask | ~dhcp.netmask;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                quads[k] = (byte) (broadcast >> k * 8 & 0xFF);
            }
            return InetAddress.getByAddress(quads);
        } else {
            Log.e(tag, "Could not get dhcp info");
        }
        return null;
    }


    public static DatagramChannel getReceiveChannel() {
        return receiveChannel;
    }

    public static void setReceiveChannel(DatagramChannel channel) {
        ZenlavexSocket.receiveChannel = channel;
    }

    private static int udpSend2(String ip, byte[] sendData) {
        int res = -1;
        try {
            if (receiveChannel != null) {

                // Every unicast goes to port 48899 on the target, the same port this channel is
                // bound to.
                InetSocketAddress sockAddr = new InetSocketAddress(ip, 48899);
                receiveChannel.send(ByteBuffer.wrap(sendData), sockAddr);
                res = 0;
            } else {
                Log.e(tag, "udpSend()-sReceiveChannel is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void openChannel() {

        if (receiveChannel != null) {
            // An open channel is returned as is, so repeated calls reuse one socket. Only a closed
            // channel is torn down and replaced.
            if (receiveChannel.isConnected() || receiveChannel.isOpen()) {
                return;
            }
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

        try {
            receiveChannel = DatagramChannel.open();
            receiveChannel.configureBlocking(false);
            DatagramSocket udpSocket = receiveChannel.socket();
            if (udpSocket != null) {
                // Address reuse must be set before bind so port 48899 can be rebound while an
                // earlier socket lingers. Broadcast must be enabled for sendBroadcast's
                // subnet-wide packets.
                udpSocket.setReuseAddress(true);
                udpSocket.setBroadcast(true);
                udpSocket.bind(new InetSocketAddress(48899));
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // On a socket error, the newly opened channel is kept and binding is tried once more
            // with the same options.
            DatagramSocket udpSocket = receiveChannel.socket();
            try {
                udpSocket.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                udpSocket.setReuseAddress(true);
                udpSocket.setBroadcast(true);
                udpSocket.bind(new InetSocketAddress(48899));
            } catch (SocketException e2) {
                e2.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
