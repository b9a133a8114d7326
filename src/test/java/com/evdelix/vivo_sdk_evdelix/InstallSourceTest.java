/*
 * Checks how the install source from VivoUnionSDK becomes both the ad id and the stored special
 * channel id. A source of "store7" yields "ch_store7" for both. An empty source yields "ch_0" and
 * leaves the special id at "evdelix_default". Each test launches a fresh process and waits for its
 * init before reading the values.
 */
package com.evdelix.vivo_sdk_evdelix;

import static org.junit.Assert.assertEquals;

import com.evdelix.testhost.FreshProcess;
import com.evdelix.testhost.TestDevice;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallSourceTest {

    @After
    public void noInstallSource() {
        // Empties the install source after each test so that the next launch does not inherit it.
        VivoUnionSDK.setChannelInfoForTest("");
    }

    @Test
    public void vivoInstallSourceIsExchangedForTheEvdelixChannelId() {
        VivoUnionSDK.setChannelInfoForTest("store7");
        assertEquals("ch_store7", launchForAdId());
        assertEquals("ch_store7", specialChannelId());
    }

    @Test
    public void noInstallSourceGoesAsZeroAndKeepsTheDefaultSpecialId() {
        VivoUnionSDK.setChannelInfoForTest("");
        assertEquals("ch_0", launchForAdId());
        assertEquals("evdelix_default", specialChannelId());
    }

    private static String launchForAdId() {
        FreshProcess.awaitInit(FreshProcess.launchGame());
        // getAdId is empty until init fills it; mapping empty to null keeps TestDevice.await
        // polling until a value appears.
        return TestDevice.await(() -> {
            String adId = BaseSdkInfo.getInstance().getGlobalAction().getAdId();
            return adId.isEmpty() ? null : adId;
        });
    }

    private static String specialChannelId() {
        return PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "evdelix_special_channel_id");
    }
}
