/*
 * Finds an IPv4 address for the device as a dotted string. The connected WiFi address comes first,
 * then the first non-loopback IPv4 address found on any interface.
 */
package com.zenmelia.anquangu.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 取本机 IP（微信支付下单用）
 */
public class HttpIpUtil {

    /**
     * 本机 IPv4 地址：先取 WiFi 地址，再找网卡上的非回环地址，都没有时为 127.0.0.1
     */
    public static String getIp(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null && wm.isWifiEnabled()) {
                WifiInfo info = wm.getConnectionInfo();
                int ip = info == null ? 0 : info.getIpAddress();
                if (ip != 0) {
                    // getIpAddress holds the first octet in the low byte, so 0x0100A8C0 gives
                    // 192.168.0.1. Masking with 0xff drops the sign bits that >> copies in.
                    return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
                }
            }
            // Interfaces are taken in the order the system lists them, so when several qualify the
            // first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
