/*
 * Holds one process-wide DatagramChannel bound to UDP port 10000 and sends packets through it. The
 * channel comes from setSocketChannel or from bindSocket via reconnectChannel. mSend looks up a
 * device's address in WiwoGlobal.ipsMap, which the receive side fills, unless the uid's cached
 * socket model is 2, in which case it uses the server host. mSendBroadcast targets the subnet
 * broadcast address computed from the Wi-Fi DHCP info. Sends return 0 on success and negative
 * codes on failure.
 */
package com.zenlavex.lib.wiwo.net;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.data.ServerHostCache;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;

public class WiwoSocket {

    private static final String TAG = WiwoSocket.class.getSimpleName();

    /**
     * volatile so that a channel assigned or cleared on one thread is seen by senders on other
     * threads.
     */
    private static volatile DatagramChannel sReceiveChannel = null;

    /**
     * Returns a non-blocking channel with address reuse and broadcast enabled, bound to port
     * 10000; reuse is set before bind so that it takes effect.
     */
    public static DatagramChannel bindSocket() throws IOException {
        DatagramChannel datagramChannel = null;
        datagramChannel = DatagramChannel.open();
        if (datagramChannel != null) {
            try {
                datagramChannel.configureBlocking(false);
                DatagramSocket mSocket = datagramChannel.socket();
                if (mSocket != null) {
                    mSocket.setReuseAddress(true);
                    mSocket.setBroadcast(true);
                    mSocket.bind(new InetSocketAddress(10000));
                }
            } catch (IOException e) {
                // A channel whose setup failed is closed before the exception is rethrown, so
                // callers never receive a half-configured channel.
                closeSocket(datagramChannel);
                throw e;
            }
        }
        return datagramChannel;
    }

    public static void setSocketChannel(DatagramChannel datagramChannel) {
        sReceiveChannel = datagramChannel;
    }

    /**
     * Disconnect and close are attempted separately, so a failure in the first does not prevent
     * the second; null is ignored.
     */
    public static void closeSocket(DatagramChannel datagramChannel) {
        if (datagramChannel != null) {
            try {
                datagramChannel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                datagramChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到局域网广播地址 <br/>
     *
     * @return 广播地址，无法获取dhcp信息时返回null
     */
    private static InetAddress getBroadcastAddress(WifiManager wifiManager)
            throws UnknownHostException {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp != null) {
            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                // DhcpInfo keeps the first octet in the lowest byte, so shifting by k*8 fills
                // quads in address order.
                quads[k] = (byte) (broadcast >> k * 8 & 0xFF);
            }
            return InetAddress.getByAddress(quads);
        }
        LibLog.e(TAG, "Could not get dhcp info");
        return null;
    }


    private static void initSocket() {
        if (sReceiveChannel != null) {
            return;
        }
    }

    /**
     * socket发送数据包到uid对应的地址 <br/>
     *
     * @param buf
     * @param uid
     */
    public static int mSend(Context context, byte[] buf, String uid) {
        LibLog.d(TAG, "mSend()-uid[" + uid + "]");
        // With a non-null context this only starts WiwoService and returns 0, so the send goes
        // ahead; udpSend returns -1 if the channel is still null.
        if (sReceiveChannel == null) {
            if (reconnectChannel(context) == -1) {
                return -1;
            }
        }
        if (buf != null && uid != null && uid.length() > 0) {
            int flag;
            String host = WiwoGlobal.ipsMap.get(uid);//查找内网IP
            int model = SocketModelCahce.getModel(context, uid);
            // Model 2 overrides any LAN IP and sends through the server host instead.
            if (model == 2) {
                host = ServerHostCache.getServerHost(context);
            }
            if (host != null && host.length() > 0) {
                flag = udpSend(buf, host, WiwoGlobal.devicePort(context));
            } else {
                LibLog.e(TAG, "mSend()-uid[" + uid + "],ip[" + host + "]");
                // -3 means no address is known for the uid.
                flag = -3;
            }
            return flag;
        } else {
            LibLog.e(TAG, "mSend()-out[" + buf + "],uid[" + uid + "]");
            // -2 means the buffer is null or the uid is null or empty.
            return -2;
        }
    }

    /**
     * 描述 发送广播数据包
     *
     * @param buf
     */
    public synchronized static int mSendBroadcast(Context context, WifiManager wifiManager, byte[] buf, String uid) {
        if (sReceiveChannel == null) {
            if (reconnectChannel(context) == -1) {
                return -1;
            }
        }
        int flag = -1;
        try {
            if (sReceiveChannel != null) {
                // The settings value is the fallback; if getBroadcastAddress returns null,
                // getHostAddress throws, the exception is caught, and the setting stays in use.
                String broadcast = WiwoGlobal.setting(context, "wiwo_broadcast_host");
                try {
                    broadcast = getBroadcastAddress(wifiManager).getHostAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SocketAddress address = new InetSocketAddress(broadcast, WiwoGlobal.devicePort(context));
                sReceiveChannel.send(ByteBuffer.wrap(buf), address);
                LibLog.i(TAG, "mSendBroadcast()-" + StringUtil.bytes2HexString(buf)
                        + ",udpHost=" + broadcast.trim());
                flag = 0;
            } else {
                LibLog.e(TAG, "mSendBroadcast()-receiveChannel is null");
            }
        } catch (ClosedChannelException e) {
            e.printStackTrace();
            // Clearing the field makes the next send go through reconnectChannel.
            if (sReceiveChannel != null) {
                try {
                    sReceiveChannel.close();
                    sReceiveChannel.disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                sReceiveChannel = null;
            }
            initSocket();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 描述 重新连接通道
     *
     * @param context
     */
    private static int reconnectChannel(Context context) {
        // With a context, WiwoService is started and 0 is returned immediately; without one, a
        // channel is bound here and -1 is returned if binding fails.
        if (context != null) {
            Intent startIntent = new Intent(context, WiwoService.class);
            context.startService(startIntent);
        } else {
            try {
                sReceiveChannel = bindSocket();
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return 0;
    }

    /**
     * Returns 0 when the datagram is handed to the channel, and -1 when the channel is null or
     * send throws.
     */
    private static int udpSend(byte[] buf, String ip, int port) {
        try {
            if (sReceiveChannel != null) {
                SocketAddress address = new InetSocketAddress(ip,
                        port);
                sReceiveChannel.send(ByteBuffer.wrap(buf), address);
                LibLog.i(TAG, "udpSend()-" + StringUtil.bytes2HexString(buf)
                        + ",udpHost=" + ip.trim() + ",udpPort=" + port);
                return 0;
            } else {
                LibLog.e(TAG, "udpSend()-receiveChannel为空，重新获取");
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return -1;
        }
        return -1;
    }
}
