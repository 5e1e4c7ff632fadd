/*
 * Wraps the system WifiManager in one enum instance that joins, drops and inspects Wi-Fi networks.
 * connect either reuses a saved configuration or builds one through createWifiConfiguration, then
 * steers the supplicant onto it. disconnect disables and forgets a saved network. Listeners
 * registered per Context share one map, and a single broadcast receiver, created with the first
 * listener and released when the map empties, passes the SSID to every listener once the
 * supplicant reaches COMPLETED. The other methods read scan results, the current SSID, a saved
 * key, the DHCP server address and whether the network is validated.
 */
package com.mivato.controller.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public enum WifiHelper {
    SINGLETON;

    private static final String TAG = "WifiHelper";

    /**
     * Keyed by the registering Context, so a second registration from the same Context replaces
     * its listener; the receiver reads it on each broadcast.
     */
    private Map<Context, IOnWifiStateListener> mMap = new HashMap<>();

    private WifiManager mWifiManager;

    /**
     * Non-null only while registered, so its presence stops a second receiver from being
     * registered.
     */
    private WifiBroadCastReceiver mWifiBroadCastReceiver;

    /**
     * 创建WifiConfiguration
     *
     * @param ssid     wifi名
     * @param password 密码
     * @param type     加密类型
     */
    private WifiConfiguration createWifiConfiguration(String ssid, String password, WifiCipherType type) {
        // Each bit set is cleared before the per-type settings so only the chosen type's flags
        // remain; for OPEN the password is never used.
        WifiConfiguration mWifiConfiguration = new WifiConfiguration();
        mWifiConfiguration.allowedAuthAlgorithms.clear();
        mWifiConfiguration.allowedGroupCiphers.clear();
        mWifiConfiguration.allowedKeyManagement.clear();
        mWifiConfiguration.allowedPairwiseCiphers.clear();
        mWifiConfiguration.allowedProtocols.clear();
        mWifiConfiguration.SSID = ssid;
        if (type == WifiCipherType.OPEN) {
            //开放网络
            mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WEP) {
            //添加密码至WifiConfiguration
            //WEP加密方式
            mWifiConfiguration.hiddenSSID = true;
            // A quoted WEP key is read by the framework as an ASCII key rather than hex digits.
            mWifiConfiguration.wepKeys[0] = "\"" + password + "\"";
            mWifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            mWifiConfiguration.wepTxKeyIndex = 0;
        } else if (type == WifiCipherType.WPA) {
            // 添加密码至WifiConfiguration
            //WPA-PSK加密方式
            mWifiConfiguration.preSharedKey = "\"" + password + "\"";
            // As with WEP, the SSID is flagged hidden so the supplicant probes for it directly;
            // the quoted preSharedKey above is read as a passphrase, not a 64-digit hex key.
            mWifiConfiguration.hiddenSSID = true;
            //修改加密算法参数-1
            mWifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            //修改加密组参数
            mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            //修改加密算法参数-2
            mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            //修改加密算法参数-3
            mWifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            //修改加密组参数
            mWifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            //修改加密算法参数-4
            mWifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            // ENABLED marks the configuration as eligible for association once it is added.
            mWifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        }
        return mWifiConfiguration;
    }

    /**
     * wifi连接
     *
     * @param ssid     wifi名
     * @param password 密码
     * @param type     加密类型
     */
    public String connect(String ssid, String password, WifiCipherType type) {
        // Returns null, not the SSID, when there is no WifiManager or Wi-Fi may not be turned on.
        if (mWifiManager == null) {
            return null;
        }

        // setWifiEnabled is tried only when Wi-Fi is off, and if that request is refused the
        // method gives up at once.
        if (!mWifiManager.isWifiEnabled() && !mWifiManager.setWifiEnabled(true)) {
            return null;
        }
        // Polls every 100 ms and blocks the calling thread until Wi-Fi reports enabled.
        while (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            SystemClock.sleep(100);
        }

        //若SSID不是双引号开头或者结尾，则需要手动添加双引号
        if (!ssid.startsWith("\"") && !ssid.endsWith("\"")) {
            // Saved configurations store the SSID quoted, so MyNet becomes "MyNet" to match them;
            // a name with a quote at only one end is left as it is.
            ssid = "\"" + ssid + "\"";
        }

        ShowLogUtil.info("connect ssid--->" + ssid);

        //在连接前，将已保存的同名配置移除
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        WifiConfiguration existingConfig = null;
        boolean clearWifiFlag = false;
        // Every saved entry with this SSID is removed, not just the first, so no duplicate entries
        // stay behind.
        for (WifiConfiguration existingConfigs : configurations) {
            if (ssid.equals(existingConfigs.SSID)) {//先remove
                existingConfig = existingConfigs;
                //remove ssid listed; the last matching entry decides the flag
                clearWifiFlag = mWifiManager.removeNetwork(existingConfigs.networkId);
            }
        }

        int networkId;
        WifiConfiguration wifiConfiguration;
        // The last match's id is kept only when it could not be removed; otherwise, including when
        // nothing matched, a fresh configuration is built and added.
        if (existingConfig != null && !clearWifiFlag) {
            networkId = existingConfig.networkId;
        } else {
            wifiConfiguration = createWifiConfiguration(ssid, password, type);
            networkId = mWifiManager.addNetwork(wifiConfiguration);
        }

        // The sequence is disconnect, then enable with disableOthers set to true, then reconnect,
        // so the device leaves its current network and tries only this one.
        mWifiManager.disconnect();
        mWifiManager.enableNetwork(networkId, true);
        mWifiManager.reconnect();

        // The quoted form is returned, not the argument as passed.
        return ssid;
    }

    /**
     * Only the first saved entry with a matching SSID is disabled and removed. The result is
     * whether disabling succeeded, whatever removal returned, and false for a null ssid, no
     * manager or no match.
     */
    public boolean disconnect(String ssid) {
        if (ssid == null) {
            return false;
        }

        if (mWifiManager == null) {
            return false;
        }

        //若SSID不是双引号开头或者结尾，则需要手动添加双引号
        if (!ssid.startsWith("\"") && !ssid.endsWith("\"")) {
            ssid = "\"" + ssid + "\"";
        }
        Log.d("ssid", ssid + "");

        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        for (WifiConfiguration conf : configurations) {
            if (ssid.equals(conf.SSID)) {
                boolean execution = mWifiManager.disableNetwork(conf.networkId);
                Log.d("ssid", execution + "***");
                mWifiManager.removeNetwork(conf.networkId);
                return execution;
            }
        }

        return false;
    }

    /**
     * Runs once, when SINGLETON is first touched, so App.getInstance must already return the
     * application by then.
     */
    WifiHelper() {
        mWifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    //Wifi加密类型
    public enum WifiCipherType {
        OPEN, WEP, WPA
    }

    /**
     * The receiver is registered with the application context and only while the map is empty.
     */
    public void registerWifiStateListener(Context context, IOnWifiStateListener listener) {
        // A receiver is created only when no listener is held and none exists yet.
        if (mMap.isEmpty()) {
            if (null == mWifiBroadCastReceiver) {
                //监听wifi状态
                IntentFilter filter = new IntentFilter();
                //wifi连接状态改变
                filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                mWifiBroadCastReceiver = new WifiBroadCastReceiver();
                context.getApplicationContext().registerReceiver(mWifiBroadCastReceiver, filter);
            }
        }
        mMap.put(context, listener);
    }

    /**
     * The receiver is unregistered from the application context once the map is empty.
     */
    public void unregisterWifiStateListener(Context context) {
        // A Context that was never registered changes nothing except that the empty check still
        // runs.
        mMap.remove(context);

        if (mMap.isEmpty()) {
            if (null != mWifiBroadCastReceiver) {
                context.getApplicationContext().unregisterReceiver(mWifiBroadCastReceiver);
                // Clearing the field lets the next first listener register a new receiver.
                mWifiBroadCastReceiver = null;
            }
        }
    }

    /**
     * Drops entries with an empty SSID and entries whose SSID starts with "Mivato-" and is exactly
     * 27 characters long.
     */
    public List<ScanResult> getWifiList() {
        // No new scan is started; the list reflects the last scan results the system holds.
        List<ScanResult> mWifiList = mWifiManager.getScanResults();
        List<ScanResult> results = new ArrayList<>();
        if (mWifiList != null && mWifiList.size() > 0) {
            Map<String, Integer> apMap = new HashMap<>();
            for (int i = 0; i < mWifiList.size(); i++) {
                ScanResult scanResult = mWifiList.get(i);
                Log.e(TAG, "搜索的wifi-ssid:" + scanResult.SSID);
                if (scanResult.SSID.isEmpty()) {
                    continue;
                }
                if (scanResult.SSID.startsWith("Mivato-") && scanResult.SSID.length() == 27) {
                    continue;
                }

                // The key is SSID plus capabilities, so several access points of one network
                // collapse to the first seen, scan order is kept, and the same name with different
                // security stays separate.
                String key = scanResult.SSID + " " + scanResult.capabilities;
                if (!apMap.containsKey(key)) {
                    apMap.put(key, i);
                    results.add(scanResult);
                }
            }
        } else {
            Log.e(TAG, "没有搜索到wifi");
        }
        return results;
    }

    /**
     * Returns an empty string when there is no manager, Wi-Fi is off, or the system hides the name
     * as <unknown ssid>. Otherwise it returns the name as WifiInfo reports it, which is quoted
     * when it decodes as UTF-8.
     */
    public String getCurrentSSID() {
        if (mWifiManager == null) {
            return "";
        }
        if (mWifiManager.isWifiEnabled()) {
            //返回当前接入的wifi相关信息
            if (!"<unknown ssid>".equals(mWifiManager.getConnectionInfo().getSSID())) {
                return mWifiManager.getConnectionInfo().getSSID();
            }
        }
        return "";
    }

    /**
     * 手机已保存网络的密码: the preSharedKey of the saved network with this SSID, quotes removed.
     * Android hands apps no saved keys (null or "*"), and then this returns null.
     */
    public static String getWifiPassword(String ssid) {
        WifiManager wifiManager = SINGLETON.mWifiManager;
        List<WifiConfiguration> configs = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            String key = config.preSharedKey;
            // A saved SSID matches whether it is stored quoted or raw, so both MyNet and the
            // already quoted form find the entry.
            boolean sameSsid = ("\"" + ssid + "\"").equals(config.SSID) || config.SSID != null && config.SSID.equals(ssid);
            // Only a quoted key of at least two characters counts, and anything else is skipped
            // while the search goes on; for example, a stored value of secret in quotes returns
            // secret.
            if (sameSsid && key != null && key.length() > 1
                    && key.startsWith("\"") && key.endsWith("\"")) {
                return key.substring(1, key.length() - 1);
            }
        }
        return null;
    }

    public String getWifiIp() {
        // Wi-Fi is switched on if it is off, but the DHCP info is read straight away without
        // waiting for Wi-Fi to come up.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        DhcpInfo wifiinfo = mWifiManager.getDhcpInfo();// 获得Dhcp信息
        //获得DHCP服务器ip值  小端模式 低位低字节
        int ip = wifiinfo.serverAddress;

        // Bytes are taken lowest first, so 0x0101A8C0 gives 192.168.1.1.
        return ((ip & 0xff) + "." +
                ((ip >> 8) & 0xff) + "." +
                ((ip >> 16) & 0xff) + "." +
                (ip >> 24 & 0xff));
    }

    /**
     * Called on the main thread by the receiver, with the SSID as WifiInfo returns it.
     */
    public interface IOnWifiStateListener {
        void onCompleted(String ssid);
    }

    //监听wifi状态
    private class WifiBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // The live map values are iterated, so onCompleted must not register or unregister
            // listeners while it runs.
            Collection<IOnWifiStateListener> values = mMap.values();
            Iterator<IOnWifiStateListener> iterator = values.iterator();
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                if (mWifiManager == null) {
                    return;
                }

                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                SupplicantState supState = wifiInfo.getSupplicantState();
                //wifi连接中的状态改变
                ShowLogUtil.info("Wifi 连接中的状态改变--->" + supState);
                // Only COMPLETED, reached after authentication finishes, notifies listeners; other
                // states are just logged. The SSID comes from the current connection info, not
                // from the intent.
                if (supState == SupplicantState.COMPLETED) {
                    String ssid = wifiInfo.getSSID();
                    ShowLogUtil.info("WifiBroadCastReceiver ssid=" + ssid);
                    while (iterator.hasNext()) {
                        iterator.next().onCompleted(ssid);
                    }
                }
            }
        }
    }

    public boolean isWifiOpen() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * True only when Wi-Fi is enabled and the active network, whatever its transport, has been
     * validated; with no active network the capabilities are null, so the result is false.
     */
    public boolean isNetworkAvailable() {
        if (mWifiManager.isWifiEnabled()) {
            Context context = App.getInstance().getApplicationContext();
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network active = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(active);

            if (networkCapabilities != null) {
                return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }

        return false;
    }
}
