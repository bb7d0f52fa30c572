package me.zalverel.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机相关信息
 */
public class PhoneInfoUtils {
    /**
     * CPU 型号名称
     */
    public static String getModelName() {
        // The key is the lower-cased text before the first colon of a /proc/cpuinfo line. The
        // result is null when the file has no such line.
        return getMap().get("model name");
    }

    /**
     * 基带版本
     */
    public static String getRadio() {
        // Below API 14 getRadioVersion does not exist, so Build.RADIO is used.
        if (Build.VERSION.SDK_INT < 14) {
            return Build.RADIO;
        } else {
            return Build.getRadioVersion();
        }
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;

    }

    /**
     * 设备的ID
     *
     * @param context
     * @return
     */
    public static String getDevId(Context context) {
        // Without the READ_PHONE_STATE permission this call throws SecurityException. Nothing here
        // catches it; getPhoneInfo does.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // getSystemService gives null when the device has no telephony service.
        if (tm == null)
            return null;

        return tm.getDeviceId();
    }

    public static String getSubId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        return tm.getSubscriberId();
    }

    public static String getSimSerNum(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        return tm.getSimSerialNumber();
    }


    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBuildSerial() {
        String serial = null;
        // Build.SERIAL exists only from API 9, so older levels return null.
        if (Build.VERSION.SDK_INT >= 9) {
            serial = Build.SERIAL;
        }
        return serial;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        return getMap().get("hardware");
    }

    /**
     * CPU revision
     *
     * @return
     */
    public static String getRevision() {
        return getMap().get("revision");
    }

    /**
     * CPU 序列号
     *
     * @return
     */
    public static String getSerial() {
        return getMap().get("serial");
    }


    /**
     * Mac
     *
     * @return
     */
    public static String getConnetInfo(Context context) {
        // From API 23 the address is read from the network interfaces instead of from WifiInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Enumeration<NetworkInterface> networkInterface = NetworkInterface.getNetworkInterfaces();
                while (networkInterface.hasMoreElements()) {
                    NetworkInterface current = networkInterface.nextElement();
                    byte[] mac = current.getHardwareAddress();
                    // Interfaces with no hardware address, such as loopback, are skipped.
                    if (mac == null || mac.length == 0)
                        continue;
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Each byte becomes two upper-case hex digits and a colon. The trailing
                        // colon is removed next, so the bytes 0x0A 0x1B give "0A:1B".
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    // 只返回 wlan0 网卡的地址
                    if (current.getName().equals("wlan0")) {
                        return buf.toString();
                    }
                    // Other interfaces are passed over so that a later wlan0 is still found.
                    continue;
                }
            } catch (Exception e) {
                // Any failure, including a null interface enumeration, gives "unknown".
                return "unknown";
            }
            return "unknown";

        } else {
            // Below API 23 the result is null when there is no Wi-Fi service or no connection
            // info.
            String macAddr = null;
            // 获取wifi服务
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (wifiMan == null)
                return macAddr;

            // 获取wifi连接信息
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            // 获取mac 地址
            if (wifiInfo != null)
                macAddr = wifiInfo.getMacAddress();

            return macAddr;
        }

    }


    /**
     * 蓝牙地址
     *
     * @return
     */
    public static String getBlueTool() {
        BluetoothAdapter bluetoothAdapter = null;
        try {
            // getDefaultAdapter is null on devices without Bluetooth. The NullPointerException
            // that follows lands in the catch, and the method returns null.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Field mServiceField;
            // Reads the private field "mService" and calls getAddress on it by reflection. A
            // missing field, a missing method or a non-String result all end in null.
            mServiceField = bluetoothAdapter.getClass().getDeclaredField("mService");
            mServiceField.setAccessible(true);
            Object btManagerService = mServiceField.get(bluetoothAdapter);
            if (btManagerService != null) {
                Method method = btManagerService.getClass().getMethod("getAddress");
                Object obj = method.invoke(btManagerService);
                if (obj != null && obj instanceof String) {
                    return (String) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 处理器
     *
     * @return
     */
    public static String getFlags() {
        return getMap().get("flags");
    }

    public static String getSsid(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiMan == null)
            return null;

        // 获取wifi连接信息
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();

        String ssid = null;
        // 获取ssid
        if (wifiInfo != null)
            ssid = wifiInfo.getSSID();
        // Returned exactly as WifiInfo gives it, including any surrounding quotes.
        return ssid;
    }

    public static String getSimOperName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        return tm.getSimOperatorName();
    }


    public static String getBSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null)
            return null;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
            return null;
        return wifiInfo.getBSSID();
    }

    /**
     * 网络类型
     *
     * @param context
     * @return
     */
    public static String getNetInfo(Context context) {
        ConnectivityManager cmg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network. Otherwise it is the extra info, which can itself
        // be null.
        NetworkInfo nwInfo = cmg.getActiveNetworkInfo();
        if (null != nwInfo) {
            return nwInfo.getExtraInfo();
        } else {
            return null;
        }
    }


    public static String getPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getFingerPrint() {
        return Build.FINGERPRINT;
    }


    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBootLoad() {
        return Build.BOOTLOADER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDevices() {
        return Build.DEVICE;
    }

    public static String getBuildHardware() {
        return Build.HARDWARE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getManuFa() {
        return Build.MANUFACTURER;
    }


    /**
     * 手机号
     *
     * @param context
     * @return
     */
    public static String get1Num(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        return tm.getLine1Number();
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static String getSubType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network makes networkInfo null. The Throwable catch turns that into an
            // empty string. A non-Wi-Fi network gives its numeric subtype as text.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else {
                return String.valueOf(networkInfo.getSubtype());
            }
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * 获取版本
     * @param context
     * @return
     */
    public static int getVersionCode(Context context){
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (pkgInfo != null) {
            return pkgInfo.versionCode;
        }
        // Returns 0 when the package cannot be found.
        return 0;
    }


    /**
     * 获取cpu详细信息 cat /proc/cpuinfo
     *
     * @return
     */
    public static Map<String, String> getMap() {
        // Each call starts a new cat process. The five getters built on getMap each reread the
        // file, so getPhoneInfo runs it five times.
        Map<String, String> map = new HashMap<>();
        try {
            ProcessBuilder cmd;
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                if (!str.trim().equals("")) {
                    // Only the text between the first and second colon is kept, so "flags : a : b"
                    // stores "a". For repeated keys such as per-core lines, the last value wins.
                    String cuts[] = str.split(":");
                    if (cuts.length > 1) {
                        map.put(cuts[0].trim().toLowerCase(), cuts[1].trim());
                    }
                }
            }
            // The reader is closed only on success. After an IOException, whatever was parsed so
            // far is returned.
            bufferedReader.close();
        } catch (IOException ex) {
        }
        return map;
    }

    public static JSONObject getPhoneInfo(Context context) {
        // All values are gathered before the try. A SecurityException from the telephony getters
        // leaves that value null.
        JSONObject jsonObject = new JSONObject();
        String  modelName = getModelName();
        String radio = getRadio();
        String  release = getRelease();
        String  devId = null;
        try {
            devId = getDevId(context);
        } catch (SecurityException e) {
        }
        String subId = null;
        try {
            subId = getSubId(context);
        } catch (SecurityException e) {
        }
        String simSerNum = null;
        try {
            simSerNum = getSimSerNum(context);
        } catch (SecurityException e) {
        }
        String androidId = getAndroidId(context);
        String buildSerial = getBuildSerial();
        String  model = getModel();
        String  hardware = getHardware();
        String revision = getRevision();
        String  serial = getSerial();
        String connetInfo = getConnetInfo(context);
        String blueTool = getBlueTool();
        String flags = getFlags();
        String ssid = getSsid(context);
        String simOperName = getSimOperName(context);
        String bSsid = getBSsid(context);
        String netInfo = getNetInfo(context);
        String pkgName = getPkgName(context);
        String fingerPrint = getFingerPrint();
        String board = getBoard();
        String bootLoad = getBootLoad();
        String brand = getBrand();
        String devices = getDevices();
        String buildHardware = getBuildHardware();
        String product = getProduct();
        String manuFa = getManuFa();
        String get1Num = null;
        try {
            get1Num = get1Num(context);
        } catch (SecurityException e) {
        }
        String subType = getSubType(context);
        int versionCode = getVersionCode(context);

        try {
            // JSONObject.put with a null value leaves the key out, so only the fields that were
            // available appear.
            jsonObject.put("modelName",modelName);
            jsonObject.put("radio",radio);
            jsonObject.put("release",release);
            jsonObject.put("devId",devId);
            jsonObject.put("subId",subId);
            jsonObject.put("simSerNum",simSerNum);
            jsonObject.put("androidId",androidId);
            jsonObject.put("buildSerial",buildSerial);
            jsonObject.put("model",model);
            jsonObject.put("hardware",hardware);
            jsonObject.put("revision",revision);
            jsonObject.put("serial",serial);
            jsonObject.put("connetInfo",connetInfo);
            jsonObject.put("blueTool",blueTool);
            jsonObject.put("flags",flags);
            jsonObject.put("ssid",ssid);
            jsonObject.put("simOperName",simOperName);
            jsonObject.put("bSsid",bSsid);
            jsonObject.put("netInfo",netInfo);
            jsonObject.put("pkgName",pkgName);
            jsonObject.put("fingerPrint",fingerPrint);
            jsonObject.put("board",board);
            jsonObject.put("bootLoad",bootLoad);
            jsonObject.put("brand",brand);
            jsonObject.put("devices",devices);
            jsonObject.put("buildHardware",buildHardware);
            jsonObject.put("product",product);
            jsonObject.put("manuFa",manuFa);
            jsonObject.put("get1Num",get1Num);
            jsonObject.put("subType",subType);
            jsonObject.put("versionCode",versionCode);
        }catch (Exception e){

        }

        return jsonObject;
    }

    /**
     * 检测当前手机是否需要虚拟按键处理
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context phoneContext) {
        boolean hasNavigationBar = false;

        Resources rs = phoneContext.getResources();
        // The result starts from the framework resource config_showNavigationBar. An id of 0 means
        // the resource is missing, and the result stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys property overrides the resource: "1" means no bar and "0"
            // forces one. Any other value, or a reflection failure, keeps the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * 根据在attrs.xml中的 <attr name="actionBarSize" format = "dimension">获得ActionBar的高度。
     * @return
     */
    public static int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        // Returns 0 when the theme defines no actionBarSize. Otherwise the dimension is converted
        // to pixels for the current display.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * 是否为手机号：1 开头的 11 位数字，第二位 3-9
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 是否为电话号码：手机号，或带区号的固定电话（如 010-12345678）
     */
    public static boolean isPhoneNumber(String phone) {
        return isMobile(phone) || (phone != null && phone.matches("^0\\d{2,3}-?\\d{7,8}$"));
    }
}
