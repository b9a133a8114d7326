/*
 * Checks which domain list SwitchDomainManager holds across three game starts. With nothing
 * cached, the server's list is taken and written to preferences. With a cached list and the switch
 * off, the cached list is kept. With BackendStandIn's switch on, the server's list replaces the
 * cache again. Each start boots the device and builds H5GameActivity. The checks read the
 * singleton's in-memory list through hosts() and the stored JSON through PreferenceUtil.
 */
package com.evdelix.union.dl_common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.stub.backend.BackendStandIn;
import com.evdelix.testhost.TestDevice;
import com.evdelix.union.dl_common.bean.DomainBean;
import com.seldalor.common_utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchDomainManagerTest {

    /**
     * Preference key for the stored domain JSON; the test also writes it directly to seed a cached
     * list.
     */
    private static final String CACHE_KEY = "evdelix_agent_domain_key";

    @After
    public void switchOff() {
        // Turns the domain switch off after each test so that later starts get the default reply.
        BackendStandIn.setDomainSwitch(false);
    }

    @Test
    public void serverListIsTakenWhenNoneIsCachedOrTheSwitchIsOn() {
        Context app = RuntimeEnvironment.getApplication();
        // a new process: nothing in memory, nothing cached
        SwitchDomainManager.getInstance().getDomain().clear();
        startGame();
        assertEquals(List.of("api.example"), hosts());
        // The stored JSON escapes slashes, so the check looks for the URL written with
        // backslash-slash pairs.
        assertTrue(PreferenceUtil.getString(app, CACHE_KEY).contains("https:\\/\\/api.example\\/v1\\/"));

        // Seeds a cached list whose switch is false; the next start keeps it rather than the
        // server's list.
        PreferenceUtil.putString(app, CACHE_KEY, "{\"domain\":[{\"url\":\"https://old.example/v1/\",\"host\":\"old.example\"}],\"switch\":false}");
        startGame();
        assertEquals(List.of("old.example"), hosts());

        // With the switch on, the server's reply wins over the cached list, and the new cache
        // records "switch":true.
        BackendStandIn.setDomainSwitch(true);
        startGame();
        assertEquals(List.of("api.example"), hosts());
        assertTrue(PreferenceUtil.getString(app, CACHE_KEY).contains("\"switch\":true"));
    }

    /** The game screen runs SwitchDomainManager at channel init; its reply comes before the login's. */
    private static void startGame() {
        TestDevice.boot();
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        TestDevice.await(() -> TestDevice.loadedUrl(game.getWindow().getDecorView()));
    }

    /**
     * Collects hosts in list order, casting each element to DomainBean because the loop reads them
     * as Object.
     */
    private static List<String> hosts() {
        List<String> hosts = new ArrayList<>();
        for (Object domain : SwitchDomainManager.getInstance().getDomain()) {
            hosts.add(((DomainBean) domain).getHost());
        }
        return hosts;
    }
}
