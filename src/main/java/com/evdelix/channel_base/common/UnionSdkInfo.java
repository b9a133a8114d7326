/*
 * Process-wide singleton that keeps the application context and reads SDK settings from the app's
 * manifest meta-data. initSdk must run first with a non-null context. The first such call stores
 * the context, starts CacheManager's clock with the current epoch second, and then requests
 * permissions and activation through ActivateRequestHelper or queries IMEI status directly,
 * depending on the Android version. Later calls are ignored. Every getter reads through the stored
 * context; appId and appKey are cached in static fields after the first lookup, the package name
 * in an instance field.
 */
package com.evdelix.channel_base.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.http.ActivateRequestHelper;
import com.seldalor.common_utils.ChannelUtils;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;

public class UnionSdkInfo {
    private static final String XML_DL_CHANNEL = "JUNHAI Channel";
    private static final String XML_DL_APP_ID = "DL_APPID";
    private static final String XML_DL_APP_KEY = "DL_APPKEY";
    public static final String PERMISSION_CAN_REQUEST = "permission_can_request";
    /**
     * Besides serving the getters, a non-null value marks the SDK as already initialised.
     */
    private Context mContext;
    private static UnionSdkInfo instance = new UnionSdkInfo();
    private static String appId;
    private static String appKey;
    private static String xmlChannel;
    private String mPackageName;
    private UnionSdkInfo() {
    }
    public static UnionSdkInfo getInstance() {
        return instance;
    }

    /**
     * 初始化SDK公共信息，只执行一次
     */
    public void initSdk(Context context) {
        // A null context returns before anything is stored, so a later call with a real context
        // can still initialise.
        if (context == null) {
            HmLogUtils.e(getClass().getSimpleName() + ", context is null");
            return;
        }

        if (mContext == null) {
            CacheManager.getInstance().initTime((int) (System.currentTimeMillis() / 1000));
            HmLogUtils.d(getClass().getSimpleName() + ", init common sdk info");
            mContext = context;
            // 必要配置初始化数据
            initCfg();
            // 预备处理Android 6.0及以上权限或直接初始化执行相关操作
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // Runtime permissions apply only when both the device and the app's target are
                // Android 6 or newer. The preference defaults to true, so only a stored false
                // skips both the permission request and the activation it triggers here.
                boolean permissionCanReq = PreferenceUtil.getBoolean(context, PERMISSION_CAN_REQUEST, true);
                if (permissionCanReq) {
                    ActivateRequestHelper.getInstance().requestPermissonAndActivate(context);
                }
            } else {
                // Older devices or targets skip the permission step and only query IMEI status.
                ActivateRequestHelper.getInstance().sysGetImeiStatus(ActivateRequestHelper.CODE_GET);
            }
            HmLogUtils.d(getClass().getSimpleName() + ", version: " + ChannelConstants.VERSION);
        }else {
            HmLogUtils.d("SdkInfo 只初始化一次, 忽略重复调用");
        }

    }
    /**
     * Empty here; initSdk calls it once, after storing the context and before the activation step.
     */
    public void initCfg(){
    }
    /**
     * 获取被融合SDK的渠道号
     */
    public String getUnionChannel() {
        // Reads the channel through the stored context, so the result depends on initSdk having
        // run.
        return ChannelUtils.getChannal(mContext);
    }
    public String getAppId() {
        try {
            if (appId != null) {
                return appId;
            }
            if (mContext == null) {
                HmLogUtils.e("context is null");
                return null;
            }
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf accepts any meta-data type, so an integer 1001 becomes "1001", and a
            // missing key becomes the text "null", which is then cached.
            appId = String.valueOf(appInfo.metaData.get(XML_DL_APP_ID));
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    public String getAppName() {
        String appName = null;
        try {
            // Returns null when the package lookup throws NameNotFoundException.
            PackageInfo packageInfo = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0);
            appName = packageInfo.applicationInfo.loadLabel(this.mContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
    public String getAppKey() {
        HmLogUtils.d("getAppKey.....................................");
        try {
            if (appKey != null) {
                return appKey;
            }
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null for an absent or non-string value; appKey then stays null and
            // the lookup repeats on the next call.
            appKey = appInfo.metaData.getString(XML_DL_APP_KEY);
            return appKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    public int getRotation() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // One of the Surface rotation constants, 0 to 3, for quarter turns from the natural
        // orientation.
        return display.getRotation();
    }
    public String getPackageName() {
        // Read once through the context and reused after that.
        if (mPackageName == null) {
            mPackageName = this.mContext.getPackageName();
        }
        return this.mPackageName;
    }
}
