/*
 * Singleton that gathers device details into one map for callers. getInstance creates the shared
 * object, and onCreate must run before getCommonDeviceData. onCreate stores the application
 * context, caches the user agent, root flag and inner IP, starts the oaid lookup and creates the
 * DynamicInfo that supplies battery and sensor values. SDK version and virtual code come from the
 * append methods or, failing that, from the registered IDeviceNeed, and are cached once non-empty.
 */
package com.seldalor.common_device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.device.IDeviceNeed;
import com.seldalor.base_api.device.IDeviceProvider;
import com.seldalor.common_device.common.DeviceStatus;
import com.seldalor.common_device.common.DynamicInfo;
import com.seldalor.common_device.common.OaidManage;
import com.seldalor.common_device.interfaces.IOaidCallback;
import com.seldalor.common_device.logic.StaticInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;

public class DeviceInfo extends AbsBaseLifeCycle implements IDeviceProvider {
    /**
     * Created lazily by getInstance; init does nothing until it exists.
     */
    private static DeviceInfo sInstance;
    private Context mContext;
    /**
     * Set by registerDeviceProvider and used as the fallback source for the SDK version and
     * virtual code; it may stay null.
     */
    private IDeviceNeed mDeviceProvider;
    /**
     * Created in onCreate. getCommonDeviceData and getBatteryLevel read it without a null check,
     * so onCreate must come first.
     */
    private DynamicInfo mDynamicInfo;
    private String mWebUserAgent = "";
    private int mIsRoot = 0;
    private String mInnerIp = "";
    /**
     * Stays empty until the oaid callback fires, so an earlier getCommonDeviceData call returns an
     * empty oaid.
     */
    private String mOaid = "";
    private String mVirtualCode = "";
    public String mSdkVersion = "";

    /**
     * Fills the context-derived fields of this object only when the singleton exists. It returns
     * sInstance in that case and null otherwise.
     */
    private DeviceInfo init(Context context) {
        if (sInstance != null) {
            // Keeps the application context rather than the activity, so the long-lived singleton
            // does not hold on to an activity.
            this.mContext = context.getApplicationContext();
            // Creates a throwaway WebView only to read its default user agent. WebView must be
            // constructed on the main thread, so onCreate must be called there.
            this.mWebUserAgent = new WebView(this.mContext).getSettings().getUserAgentString();
            this.mIsRoot = StaticInfo.isRoot();
            this.mInnerIp = StaticInfo.getInnerIp();
            // The callback overwrites mOaid each time it fires.
            OaidManage.initOaid(this.mContext, new IOaidCallback() { // from class: com.seldalor.common_device.DeviceInfo.1
                @Override // com.seldalor.common_device.interfaces.IOaidCallback
                public void onOaidCallback(String oaid) {
                    DeviceInfo.this.mOaid = oaid;
                }
            });
            return sInstance;
        }
        return null;
    }

    @Override // com.seldalor.base_api.base.common.AbsBaseLifeCycle
    public void onCreate(Activity activity) {
        // init's return value is discarded; the fields it sets on this object are what matter.
        init(activity);
        // Each onCreate replaces any earlier DynamicInfo with a new one.
        this.mDynamicInfo = new DynamicInfo();
        this.mDynamicInfo.onCreate(activity);
    }

    @Override // com.seldalor.base_api.base.common.AbsBaseLifeCycle
    public void onDestroy(Activity activity) {
        DynamicInfo dynamicInfo = this.mDynamicInfo;
        // Guards against onDestroy being called before any onCreate.
        if (dynamicInfo != null) {
            dynamicInfo.onDestroy();
        }
    }

    public static DeviceInfo getInstance() {
        // Creates the object on the first call; later calls return the same one.
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    /**
     * Builds a new map on each call. Numbers such as screen size and OS level become strings by
     * prefixing "", while is_root stays an int and ios_idfa and android_adv_id are always empty
     * strings. It needs onCreate first, because mContext and mDynamicInfo are read directly.
     */
    public HashMap<String, Object> getCommonDeviceData() {
        HashMap<String, Object> datas = new HashMap<>();
        // getDisplay is called once per axis. For example, a 1080x2340 display gives screen_height
        // "2340" and screen_width "1080".
        datas.put("screen_height", "" + StaticInfo.getDisplay(this.mContext).y);
        datas.put("screen_width", "" + StaticInfo.getDisplay(this.mContext).x);
        datas.put("device_id", StaticInfo.getDeviceUUID(this.mContext));
        datas.put("android_imei", StaticInfo.getIMEI(this.mContext));
        datas.put("android_adv_id", "");
        datas.put("android_id", StaticInfo.getAndroidId(this.mContext));
        datas.put("device_name", StaticInfo.getDeviceName());
        datas.put("os_ver", "" + Build.VERSION.SDK_INT);
        datas.put("sdk_ver", getSdkVersion());
        datas.put("package_name", this.mContext.getPackageName());
        datas.put("os_type", "android");
        datas.put("net_type", NetworkUtils.getCurrentNetworkType(this.mContext));
        // The "" prefix turns a null user agent into the text "null" instead of storing null.
        datas.put("user_agent", "" + this.mWebUserAgent);
        datas.put("imsi", StaticInfo.getIMSI(this.mContext));
        datas.put("model", "" + StaticInfo.getDeviceModel());
        datas.put("brand", "" + StaticInfo.getDiviceBrand());
        datas.put("wifi_name", StaticInfo.getWifiName(this.mContext));
        datas.put("bluetooth", StaticInfo.getBlueToothAddr(this.mContext));
        datas.put("mac", StaticInfo.getMacAddr(this.mContext));
        datas.put("battery_level", getBatteryLevel());
        datas.put("screen_brightness", StaticInfo.getScreenBrightness(this.mContext));
        datas.put("android_imei2", StaticInfo.getImei2(this.mContext));
        datas.put("charge", DeviceStatus.isCharge(this.mContext));
        datas.put("usb", DeviceStatus.isOpenUsb(this.mContext));
        datas.put("baseband", DeviceStatus.getBaseband(this.mContext));
        datas.put("gravity_sensor", this.mDynamicInfo.mAccelerometeSensor);
        datas.put("ios_idfa", "");
        datas.put("cpu_type", StaticInfo.getCpuType());
        datas.put("inner_ip", this.mInnerIp);
        datas.put("is_root", this.mIsRoot);
        datas.put("orientation_sensor", this.mDynamicInfo.mOrientationSensor);
        datas.put("virtual_code", getVirtualCode());
        // Reads the cached oaid, which is empty until the asynchronous lookup has answered.
        datas.put("oaid", getOaid(this.mContext));
        datas.put("is_light_sensor", StaticInfo.hasLightSensor(this.mContext));
        datas.put("language", Locale.getDefault().getLanguage());
        // Logs the whole map at debug level.
        HmLogUtils.d("设备信息" + datas.toString());
        return datas;
    }

    /**
     * Returns the cached value when it is non-empty. Otherwise it asks the provider on each call
     * and caches the answer, so an empty or null answer is retried next time. With no provider,
     * the cached value is returned, which is empty at first.
     */
    public String getVirtualCode() {
        if (!TextUtils.isEmpty(this.mVirtualCode)) {
            return this.mVirtualCode;
        }
        IDeviceNeed iDeviceNeed = this.mDeviceProvider;
        if (iDeviceNeed != null) {
            this.mVirtualCode = iDeviceNeed.getVirtualCode();
        }
        return this.mVirtualCode;
    }

    /**
     * Works the same way as getVirtualCode. appendSdkVersion can preset the value so the provider
     * is never asked.
     */
    public String getSdkVersion() {
        if (!TextUtils.isEmpty(this.mSdkVersion)) {
            return this.mSdkVersion;
        }
        IDeviceNeed iDeviceNeed = this.mDeviceProvider;
        if (iDeviceNeed != null) {
            this.mSdkVersion = iDeviceNeed.getSdkVersion();
        }
        return this.mSdkVersion;
    }

    /**
     * Overwrites the cached value and returns this for chaining. An empty argument makes
     * getSdkVersion fall back to the provider again.
     */
    public DeviceInfo appendSdkVersion(String sdkVersion) {
        this.mSdkVersion = sdkVersion;
        return this;
    }

    /**
     * Same as appendSdkVersion, but for the value getVirtualCode returns.
     */
    public DeviceInfo appendVirtualCode(String virtualCode) {
        this.mVirtualCode = virtualCode;
        return this;
    }

    /**
     * Reads DynamicInfo's current battery field, so onCreate must come first; the "" prefix turns
     * the number into text.
     */
    public String getBatteryLevel() {
        return "" + this.mDynamicInfo.mBatteryLevel;
    }

    /**
     * Returns the value the oaid callback last stored, or an empty string before it has fired.
     */
    public String getOaid(Context context) {
        return this.mOaid;
    }

    @Override // com.seldalor.base_api.device.IDeviceProvider
    public void registerDeviceProvider(IDeviceNeed deviceNeed) {
        this.mDeviceProvider = deviceNeed;
    }
}
