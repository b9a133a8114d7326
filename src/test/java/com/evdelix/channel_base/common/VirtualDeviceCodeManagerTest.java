/*
 * Checks the virtual device code. The code created at launch is stored under KEY in preferences
 * and in system settings, and it reaches BaseSdkInfo, the common device data and the HTTP public
 * params. Lookups through the global action read preferences first, and they fall back to system
 * settings only while WRITE_SETTINGS is granted.
 */
package com.evdelix.channel_base.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;
import android.provider.Settings;

import com.evdelix.testhost.FreshProcess;
import com.evdelix.testhost.TestDevice;
import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.http_common.BHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceCodeManagerTest {
    /**
     * Used both as the preference key and as the Settings.System name.
     */
    private static final String KEY = "sdk_virtual_code_key_";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void codeAskedAtCreateIsSavedAndGivenToDeviceDataAndRequests() {
        // Granted so the code is also written to system settings.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        FreshProcess.launchGame();
        String code = TestDevice.await(this::savedCode);
        assertEquals(code, Settings.System.getString(app.getContentResolver(), KEY));
        assertEquals(code, BaseSdkInfo.getInstance().getVirtualCode());
        assertEquals(code, DeviceInfo.getInstance().getCommonDeviceData().get("virtual_code"));
        assertEquals(code, BHttpUtil.getPublicParams().get("virtual_code"));
    }

    @Test
    public void lookupTakesPreferencesFirstThenSystemSettingsWhenPermitted() {
        // as installed on a phone: the write-settings op left to the permission, not allowed by the user
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        FreshProcess.awaitInit(FreshProcess.launchGame());
        TestDevice.await(this::savedCode);
        // Blanking the preference forces the lookup to fall through, and without the permission
        // the settings value is not read, so the result is empty.
        PreferenceUtil.putString(app, KEY, "");
        Settings.System.putString(app.getContentResolver(), KEY, "vc_settings");
        ISdkGlobalAction action = BaseSdkInfo.getInstance().getGlobalAction();
        assertEquals("", action.getVirtualCode());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        assertEquals("vc_settings", action.getVirtualCode());
        PreferenceUtil.putString(app, KEY, "vc_preferences");
        // Once the preference is non-empty, it wins over the settings value.
        assertEquals("vc_preferences", action.getVirtualCode());
    }

    private String savedCode() {
        String code = PreferenceUtil.getString(app, KEY);
        // Empty counts as not saved yet, so await keeps polling.
        return code.isEmpty() ? null : code;
    }
}
