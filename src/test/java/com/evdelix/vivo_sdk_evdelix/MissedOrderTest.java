/*
 * Checks that a paid order whose completion report was still pending when the game screen
 * restarted is picked up after the next login. When the order's status query succeeds, the order
 * is reported complete exactly once. When BackendStandIn was reset and no longer knows the order,
 * the query fails and no report is made. Results are read from ShadowLog under the HmLogUtils and
 * VivoUnionSDK tags.
 */
package com.evdelix.vivo_sdk_evdelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.stub.backend.BackendStandIn;
import com.evdelix.vivo_sdk_evdelix.pay.VivoPayTest;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Missed orders: paid vivo orders not yet reported complete, handed back after the next login. */
@RunWith(RobolectricTestRunner.class)
public class MissedOrderTest {

    /** A paid order whose delayed report has not run yet, then the game screen started again, which logs in. */
    private static void payThenStartAgain(boolean backendForgetsOrders) {
        VivoPayTest.startGameAndLogIn("tok_missed");
        // Makes the pay succeed, so the buy answers ret 1 and its completion report is scheduled
        // for later.
        VivoUnionSDK.setPaidForTest(true);
        VivoPayTest.buy("game.onPay");
        assertTrue(VivoPayTest.callback("game.onPay").contains("{\"ret\":1,"));
        if (backendForgetsOrders) {
            // Resetting drops the order from BackendStandIn, so the status query after login gets
            // "unknown order_sn".
            BackendStandIn.reset();
        }
        Robolectric.buildActivity(H5GameActivity.class).setup();
    }

    /**
     * Counts HmLogUtils lines that start with "queryOrderPayStatus:" and contain part; for
     * example, two failing replies give 2 for "unknown order_sn".
     */
    private static int statusReplies(String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HmLogUtils")) {
            n += item.msg.startsWith("queryOrderPayStatus:") && item.msg.contains(part) ? 1 : 0;
        }
        return n;
    }

    @After
    public void reset() {
        VivoPayTest.resetDevice();
    }

    @Test
    public void paidOrderLeftUnreportedIsReportedCompleteAfterTheNextLogin() {
        payThenStartAgain(false);

        String reported = VivoPayTest.waitFor(VivoPayTest::reports);

        // Exactly one report line, with a word-character order id in brackets and succ=true, and
        // one successful status reply.
        assertTrue(reported, reported.matches("reportOrderComplete \\[\\w+] succ=true\n"));
        assertEquals(1, statusReplies("\"ret\":1"));
    }

    @Test
    public void orderWhoseStatusQueryFailsIsLeftMissed() {
        payThenStartAgain(true);

        // Waits for two failing status replies before checking that no report was logged at all.
        VivoPayTest.waitFor(() -> statusReplies("unknown order_sn") == 2 ? true : null);

        assertEquals(null, VivoPayTest.reports());
    }
}
