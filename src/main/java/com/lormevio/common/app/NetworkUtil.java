package com.lormevio.common.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Network state and the diagnostics the app reports: net type, operator, DNS, local address, ping.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.lormevio.utils.NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "WIFI", "2G", "3G", "4G", "MOBILE" for another mobile type, "NONE" without a connection.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected())
            return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "WIFI";
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }

    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /** The system property net.&lt;key&gt;, e.g. "dns1"; "" when it can't be read. */
    public static String getDnsServer(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object value = get.invoke(null, "net." + key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Resolves the host: "ipAddresses" holds the addresses joined by commas (empty when it fails),
     * "useTime" the time taken, e.g. "35ms".
     */
    public static Map<String, String> resolveDns(String host) {
        Map<String, String> result = new HashMap<>();
        long start = System.currentTimeMillis();
        StringBuilder addresses = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (addresses.length() > 0)
                    addresses.append(',');
                addresses.append(address.getHostAddress());
            }
        } catch (Exception e) {
            // no address: the list stays empty
        }
        result.put("ipAddresses", addresses.toString());
        result.put("useTime", (System.currentTimeMillis() - start) + "ms");
        return result;
    }

    public static String getWifiIpAddress(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null || manager.getConnectionInfo() == null)
            return null;
        int ip = manager.getConnectionInfo().getIpAddress();
        if (ip == 0)
            return null;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /** Whether the active connection is a wired (Ethernet) one. */
    public static boolean isEthernet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_ETHERNET;
    }

    /** The IPv4 address of the Ethernet interface ("eth…"), or null. */
    public static String getEthernetIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().startsWith("eth"))
                    continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // no interface
        }
        return null;
    }

    /** The first IPv4 address of the device that is not a loopback address, or null. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // no interface
        }
        return null;
    }

    public static String buildPingCommand(String host) {
        return buildPingCommand(1, 64, 1, host);
    }

    /** count packets of size bytes, waiting at most timeoutSeconds for each reply. */
    public static String buildPingCommand(int count, int size, int timeoutSeconds, String host) {
        return "ping -c " + count + " -s " + size + " -W " + timeoutSeconds + " " + host;
    }

    /** The command's exit status; -1 when it can't be run. */
    public static int executeCommandForStatus(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            return process.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }

    /** What the command writes to its standard output; "" when it can't be run. */
    public static String executeCommand(String command) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
                output.append(line).append('\n');
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            // the output read so far stands
        }
        return output.toString();
    }
}
