/*
 * Checks when device activation is sent on a fresh game launch: after the READ_PHONE_STATE request
 * is answered, at once when that permission is already granted, and not at all when the stored
 * PERMISSION_CAN_REQUEST flag is false. It does this by counting HmLogUtils log lines for sending
 * and for backend acceptance.
 */
package com.evdelix.channel_base.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.testhost.FreshProcess;
import com.evdelix.testhost.TestDevice;
import com.seldalor.common_utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnionSdkInfoTest {
    // ActivateRequestHelper's log as it sends activeAccept, and ChannelRepertory's once the backend
    // took it (the stand-in refuses an activation without the public params' device fields)
    private static final String SENDING = "jihuo", ACTIVATED = "激活上报成功";

    @Test
    public void asksForPhoneStateAndActivatesOnceOnTheAnswerEvenARefusal() {
        H5GameActivity game = FreshProcess.launchGame();
        PermissionsRequest asked = TestDevice.await(() -> shadowOf(game).getLastRequestedPermission());
        assertEquals(262626, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        int[] refused = {PackageManager.PERMISSION_DENIED};
        // An answer carrying a request code other than the one asked with is ignored, so nothing
        // is sent.
        game.onRequestPermissionsResult(5, asked.requestedPermissions, refused);
        assertEquals(0, logged(SENDING));

        // Two refusals with the matching code still send activation only once; a refusal counts as
        // an answer.
        game.onRequestPermissionsResult(262626, asked.requestedPermissions, refused);
        game.onRequestPermissionsResult(262626, asked.requestedPermissions, refused);
        TestDevice.await(() -> logged(ACTIVATED) > 0 ? true : null);
        assertEquals(1, logged(SENDING));
    }

    @Test
    public void phoneStateAlreadyGrantedActivatesWithoutAsking() {
        // Granting before launch means the screen never asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        H5GameActivity game = FreshProcess.launchGame();
        TestDevice.await(() -> logged(ACTIVATED) > 0 ? true : null);
        assertNull(shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void storedFlagOffAsksNothingAndActivatesNothing() {
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), UnionSdkInfo.PERMISSION_CAN_REQUEST, false);
        H5GameActivity game = FreshProcess.launchGame();
        // With no log line to wait for, the test waits for init to end before checking that
        // nothing was asked or sent.
        FreshProcess.awaitInit(game);
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertEquals(0, logged(SENDING));
    }

    private static long logged(String start) {
        // Counts entries of that tag whose message starts with the prefix, so a repeated send
        // shows as a count above 1.
        return ShadowLog.getLogsForTag("HmLogUtils").stream().filter(log -> log.msg.startsWith(start)).count();
    }
}
