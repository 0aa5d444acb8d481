/*
 * Static helpers that read device, network, battery and package details from an Android Context.
 * Serial lookup runs as a chain: getSerialNumber calls getSystemSerialNumber, which tries three
 * system properties through reflection and then the gservices android id. If the result is still
 * missing, it falls back to getUniqueId, which hashes the settings android id and the telephony
 * device id into a UUID. Calls that need telephony first check READ_PHONE_STATE and give back null
 * or "" when it is denied. Most failures are logged and become null, "", or -1 rather than being
 * thrown.
 */
package unnamed;

import androidx.core.content.PermissionChecker;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceUtils {

    public static final Logger2 LOG = new Logger2("DeviceUtils");
    public static final Uri         GSF_SERVICES_URI = Uri.parse("content://com.google.android.gsf.gservices");

    /**
     * Returns null when READ_PHONE_STATE is not granted (a check result other than 0), so every
     * caller must handle null.
     */
    public static TelephonyManager getTelephonyManager(Context ctx) {
        if (PermissionChecker.checkSelfPermission(ctx, "android.permission.READ_PHONE_STATE") != 0) {
            LOG.error("error get UID PERMISSION READ_PHONE_STATE is off.");
            return null;
        }
        return (TelephonyManager) ctx.getSystemService("phone");
    }

    /**
     * Queries the gservices provider with "android_id" as the selection argument and reads column
     * 1 of the first row. The decimal value is returned in hex, so "255" becomes "ff". Returns
     * null when there is no cursor, no row, fewer than two columns, or a value that is not numeric
     * (a null value also ends up as a caught NumberFormatException).
     */
    public static String getAndroidId(Context ctx) {
        String id = null;
        // Pass the name of the setting to look up, in this case "android_id"
        final String[] params = new String[]{"android_id"};
        // Perform the lookup
        final Cursor locCursor = ctx.getContentResolver().query(GSF_SERVICES_URI, null, null, params, null);

        if (locCursor == null) {
            return id;
        }
        // Read the first row
        if (locCursor.moveToFirst() && locCursor.getColumnCount() >= 2) {
            try {
                // Get the google ID
                final String locGoogleId = locCursor.getString(1);
                id = Long.toHexString(Long.parseLong(locGoogleId));
            } catch (final NumberFormatException ignored) {
            }
        }
        return id;
    }

    /**
     * Registering a null receiver for the battery-changed action only returns the sticky intent.
     * Nothing stays registered.
     */
    public static Map<String, Object> getBatteryInfo(Context ctx) {
        Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int    level = batteryIntent.getIntExtra("level", -1);
        int    scale = batteryIntent.getIntExtra("scale", -1);
        int    status   = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging as well.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        Map<String, Object> info = new HashMap<>();
        // Integer percentage that truncates toward zero: level 1 with scale 3 gives 33, and level
        // 45 with scale 50 gives 90.
        info.put("level", level * 100 / scale);
        info.put("isCharging", isCharging);

        return info;
    }
    public static long getFirstInstallTime(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.errorWithException("Error get first install time.", e);
            // -1 tells callers the install time could not be read.
            return -1;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context ctx) {
        // Returns null when permission is missing or when getDeviceId throws.
        TelephonyManager tMgr = getTelephonyManager(ctx);
        if (tMgr == null) return null;
        try {
            return tMgr.getDeviceId();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Walks interfaces and their addresses in enumeration order, skips loopback, and returns the
     * first address of the requested family. The address is upper-cased, then parsed again to
     * decide whether it is IPv4. Returns "" when nothing matches or when any exception occurs.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        InetAddress inetAddr = InetAddress.getByName(sAddr);
                        boolean isIPv4 = inetAddr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (isIPv4) continue;

                            int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
                            // For example, "FE80::1%WLAN0" is returned as "FE80::1".
                            return delim < 0 ? sAddr : sAddr.substring(0, delim);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LOG.errorWithException(ex.getMessage(), ex);
        }
        return "";
    }

    /**
     * Builds one string with an entry "name XX:XX:... " for each interface that has a hardware
     * address, each entry followed by a space. If an exception occurs partway through, the entries
     * collected so far are returned.
     */
    public static String getMacAddresses() {
        String macs = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    continue;
                }

                StringBuilder res1 = new StringBuilder();
                for (int i = 0; i < macBytes.length; i++) {
                    // %02X on a Byte prints negative bytes as unsigned, so (byte) 0xFF gives "FF".
                    // Bytes {0x1A, 0x2B} build "1A:2B:", and the trailing colon is then removed.
                    res1.append(String.format("%02X:", macBytes[i]));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                macs += nif.getName() + " " + res1.toString() + " ";
            }
        } catch (Exception ex) {
            LOG.errorWithException("Error get mac adress", ex);
        }
        return macs;
    }

    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // May return null when no network is active; getNetworkTypeName maps null to "Unknown".
        return connectivity.getActiveNetworkInfo();
    }

    /**
     * Gives "Wi-Fi" for Wi-Fi, a subtype name for the listed mobile subtypes, and "" for any other
     * type or subtype.
     */
    public static String getNetworkTypeName(NetworkInfo netInfo) {
        if (netInfo == null) return "Unknown";

        int    type    = netInfo.getType();
        int    subtype = netInfo.getSubtype();

        if (type == ConnectivityManager.TYPE_WIFI) {
            return "Wi-Fi";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:   return "1xRTT";
                case TelephonyManager.NETWORK_TYPE_CDMA:    return "CDMA";
                case TelephonyManager.NETWORK_TYPE_EDGE:    return "EDGE";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:  return "EVDO_0";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:  return "EVDO_A";
                case TelephonyManager.NETWORK_TYPE_GPRS:    return "GPRS";
                case TelephonyManager.NETWORK_TYPE_HSDPA:   return "HSDPA";
                case TelephonyManager.NETWORK_TYPE_HSPA:    return "HSPA";
                case TelephonyManager.NETWORK_TYPE_HSUPA:   return "HSUPA";
                case TelephonyManager.NETWORK_TYPE_UMTS:    return "UMTS";
                case TelephonyManager.NETWORK_TYPE_EHRPD:   return "EHRPD";
                case TelephonyManager.NETWORK_TYPE_EVDO_B:  return "EVDO_B";
                case TelephonyManager.NETWORK_TYPE_HSPAP:   return "HSPAP";
                case TelephonyManager.NETWORK_TYPE_IDEN:    return "IDEN";
                case TelephonyManager.NETWORK_TYPE_LTE:     return "LTE";
            }
        }
        return "";
    }

    /**
     * Tries sys.serialnumber, then ril.serialnumber, then ro.serialno, each read with "Error" as
     * the default. Falls back to getAndroidId when the result is still "Error" or "unknown". The
     * result can be null, either from getAndroidId or when reflection fails before any value is
     * read.
     */
    public static String getSystemSerialNumber(Context context){
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The SystemProperties class object is passed as the receiver; get is a static method,
            // so the receiver is ignored.
            serial = (String) get.invoke(c, "sys.serialnumber", "Error");
            LOG.info("sys.serialnumber:" +serial);
            if ("Error".equals(serial)){
                serial = (String) get.invoke(c, "ril.serialnumber", "Error");
                LOG.info("ril.serialnumber:" + serial);
            }
            if ("Error".equals(serial)){
                serial = (String) get.invoke(c, "ro.serialno", "Error");
                LOG.info("ro.serialno:" + serial);
            }
            // If still failing, try Android ID
            if ("Error".equals(serial) || "unknown".equals(serial)){
                serial = getAndroidId(context);
                LOG.info("AndroidId:" + serial);
            }
        }  catch (Exception e){
            LOG.errorWithException("Error get serial number :", e);
        }
        return serial;
    }

    public static String getSerialNumber(Context context){
        LOG.info("====getSerialNumber");
        String serial = null;
        try {
            serial = getSystemSerialNumber(context);

            // If still failing, try UID
            if (serial == null || "Error".equals(serial) || "unknown".equals(serial)){
                serial = getUniqueId(context);
                LOG.info("UID:" + serial);
            }
        }  catch (Exception e){
            LOG.errorWithException("Error get serial number :", e);
        }
        return serial;
    }

    @SuppressLint("MissingPermission")
    public static String getSimSerialNumber(Context ctx) {
        // Same permission and exception handling as getDeviceId: null on either failure.
        TelephonyManager tMgr = getTelephonyManager(ctx);
        if (tMgr == null) return null;
        try {
            return tMgr.getSimSerialNumber();
        } catch (Exception e) {
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static String getUniqueId(Context ctx) {
        if (PermissionChecker.checkSelfPermission(ctx, "android.permission.READ_PHONE_STATE") != 0) {
            LOG.error("error get UID PERMISSION READ_PHONE_STATE is off.");
            return "";
        }

        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice, androidId;
        try{
            // Concatenating with "" turns a null device id into "null", so hashCode below never
            // fails.
            tmDevice = "" + tm.getDeviceId();
        } catch (Exception e) {
            // If the telephony call throws, the system serial chain supplies the second part
            // instead.
            tmDevice = "" + getSystemSerialNumber(ctx);
        }
        androidId = "" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the android id's hash and the low 64 bits from the device
        // hash, each sign-extended from int. For example, two hashes of 1 give
        // "00000000-0000-0001-0000-000000000001". The same inputs always produce the same id.
        UUID deviceUuid = new UUID(androidId.hashCode(), tmDevice.hashCode());

        return deviceUuid.toString();
    }

    public static String getAppVersion(Context ctx) {
        try {
            // ---get the package info---
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // Only whether each placeholder is present matters, not their order or any other text
            // in the pattern.
            String v1 = Config.getStringOrDefault("version.pattern", "{versionCode}{versionName}");
            StringBuffer sb = new StringBuffer();
            if (v1.indexOf("{versionName}") != -1) {
                sb.append(pi.versionName);
            }
            // Output is versionName, then "." and versionCode: name "1.2" with code 7 gives
            // "1.2.7". A pattern with only {versionCode} gives ".7".
            if (v1.indexOf("{versionCode}") != -1) {
                sb.append(".");
                sb.append(pi.versionCode);
            }

            return sb.toString();
        } catch (Exception e) {
            LOG.errorWithException("Error retrieve version", e);
            return null;
        }
    }

    public static int getWifiSignalLevel(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int rssi = wifiManager.getConnectionInfo().getRssi();
        // With 5 levels the result ranges from 0 to 4.
        int level = WifiManager.calculateSignalLevel(rssi, 5);
        return level;
    }

    /**
     * Starts the app's launch activity with clear-top and clear-task flags, then ends the process
     * with System.exit, so no code after this call runs.
     */
    public static void restartApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        System.exit(0);
    }

}
