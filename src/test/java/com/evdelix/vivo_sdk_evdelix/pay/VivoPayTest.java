/*
 * Tests native pay from the game page's buy call, and holds helpers that MissedOrderTest reuses.
 * startGameAndLogIn builds H5GameActivity, waits for its WebView, keeps its H5GameJsInterface in
 * static fields and sends the login. buy sends an order JSON. callback and waitFor poll the loaded
 * URL or the logs while the main looper runs only tasks already due, so delayed reports stay
 * pending until a test moves the clock. reports collects "reportOrderComplete" log lines, and
 * resetDevice restores the pay flag, BackendStandIn's page and raw reply, and the animation scale.
 */
package com.evdelix.vivo_sdk_evdelix.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.webkit.WebView;

import com.evdelix.channel_base.bean.ChannelPayInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.webview.impl.H5GameJsInterface;
import com.evdelix.stub.backend.BackendStandIn;
import com.evdelix.testhost.TestDevice;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

/** Native pay: the page's buy through ChannelInterface, UnionVivoSdk and VivoPayManager to the vivo pay. */
@RunWith(RobolectricTestRunner.class)
public class VivoPayTest {

    /**
     * Static so that MissedOrderTest can use them; each startGameAndLogIn overwrites both.
     */
    public static H5GameActivity game;
    public static H5GameJsInterface page;

    /** Launches the game and gives it the page's second login (the page's own call, with its loginInfo). */
    public static void startGameAndLogIn(String accessToken) {
        TestDevice.boot();
        game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // Waits for a loaded URL before looking up the WebView, so its JavaScript interface is
        // already registered.
        WebView web = TestDevice.await(() -> TestDevice.loadedUrl(game.getWindow().getDecorView()) == null
                ? null : TestDevice.findWebView(game.getWindow().getDecorView()));
        page = (H5GameJsInterface) shadowOf(web).getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
        // A null token leaves access_token out of the JSON;
        // strategyReplyErrorFailsThePayBeforeAnyOrder relies on this to get "missing
        // access_token".
        String token = accessToken == null ? "" : "\"access_token\":\"" + accessToken + "\",";
        // A nanoTime-based union_user_id gives each login a new user.
        page.onLoginRsp("{\"params\":{" + token + "\"union_user_id\":\"" + System.nanoTime()
                + "\",\"union_user_account\":\"u_1\",\"union_app_id\":\"100001\"}}");
        // Runs tasks due now, so the login's posted work is done before the tests buy.
        shadowOf(Looper.getMainLooper()).idle();
        // Animations off (as in a phone's developer options), so their frames do not move the clock.
        ValueAnimator.setDurationScale(0);
    }

    /** The page's buy of 600 (fen); returns the game's order id. */
    public static String buy(String method) {
        // nanoTime keeps game order ids distinct across buys in one JVM.
        String orderId = "G" + System.nanoTime();
        page.buy("{\"method\":\"" + method + "\",\"params\":{\"order_id\":\"" + orderId + "\",\"role_uid\":\"r1\",\"role_name\":\"Hero\",\"server_id\":\"s1\",\"product_name\":\"Gems\","
                + "\"product_id\":\"p1\",\"pay_info\":\"60 gems\",\"product_count\":1,\"real_pay_money\":600}}");
        return orderId;
    }

    /** The JS callback the game page gets for method. */
    public static String callback(String method) {
        return waitFor(() -> {
            String url = TestDevice.loadedUrl(game.getWindow().getDecorView());
            return url != null && url.contains(method) ? url : null;
        });
    }

    /** Like TestDevice.await, but without moving the clock, so delayed work stays pending. */
    public static <T> T waitFor(Supplier<T> value) {
        // Up to 300 rounds with a 50 ms real sleep each, about 15 s in all; each round runs due
        // tasks without advancing the clock, and null means keep waiting.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing came in 15 s");
    }

    public static String reports() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoUnionSDK")) {
            if (item.msg.startsWith("reportOrderComplete")) {
                s.append(item.msg).append('\n');
            }
        }
        // null rather than an empty string, so waitFor can poll on it.
        return s.length() == 0 ? null : s.toString();
    }

    /** Puts back what these tests set. */
    @After
    public void reset() {
        resetDevice();
    }

    public static void resetDevice() {
        VivoUnionSDK.setPaidForTest(false);
        BackendStandIn.setH5PayPage(null);
        BackendStandIn.setRawReply(null);
        ValueAnimator.setDurationScale(1);
    }

    @Test
    public void unpaidOrderGoesThroughStrategyOrderAndSignAndFailsWithAToast() {
        startGameAndLogIn("tok_unpaid");
        // An unpaid buy still creates an order, so lastOrderSn changes while the callback carries
        // ret 0 and the toast shows the failure text.
        String before = BackendStandIn.lastOrderSn();

        buy("game.onPay");
        String callback = callback("game.onPay");

        assertTrue(callback, callback.contains("\"game.onPay\",{\"ret\":0,"));
        assertNotEquals(before, BackendStandIn.lastOrderSn());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidOrderSucceedsAndIsReportedCompleteAfterTheDelay() {
        startGameAndLogIn("tok_paid");
        VivoUnionSDK.setPaidForTest(true);

        buy("game.onPay");
        String callback = callback("game.onPay");

        assertTrue(callback, callback.contains("\"game.onPay\",{\"ret\":1,"));
        // No report after 1100 ms; the next 100 ms lets the delayed report run, and here it
        // reports succ=false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(null, reports());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(waitFor(VivoPayTest::reports).endsWith("] succ=false\n"));
    }

    @Test
    public void signRefusedByTheServerFailsThePayWithItsMessage() {
        startGameAndLogIn("tok_refused");
        // An order number BackendStandIn never issued, so the sign request fails with code 20 and
        // the server's message, passed on through onFailure.
        ChannelPayInfo order = new ChannelPayInfo();
        order.setOutTradeNo("SO_not_ordered");
        String[] failure = new String[1];
        VivoPayManager.pay(game, order, null, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                failure[0] = "success";
            }

            @Override
            public void onFailure(int code, String msg) {
                failure[0] = code + " " + msg;
            }
        });
        assertEquals("20 unknown order_sn", waitFor(() -> failure[0]));
    }

    @Test
    public void strategyReplyErrorFailsThePayBeforeAnyOrder() {
        startGameAndLogIn(null);
        String before = BackendStandIn.lastOrderSn();

        buy("game.onPay");
        String callback = callback("game.onPay");

        assertTrue(callback, callback.contains("\"game.onPay\",{\"ret\":0,"));
        // Without a token the strategy request fails before any order is made, so lastOrderSn is
        // unchanged and the toast shows that reply's error.
        assertEquals(before, BackendStandIn.lastOrderSn());
        assertEquals("missing access_token", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signAndRecordRequestsFailOnceOnAReplyThatIsNotJson() throws Exception {
        startGameAndLogIn("tok_raw");
        // From here on, every request gets this non-JSON body.
        BackendStandIn.setRawReply("<html>502 Bad Gateway</html>");
        List<String> results = new ArrayList<>();
        UnionCallBack<Object> callBack = new UnionCallBack<Object>() {
            @Override public void onSuccess(Object o) { results.add("success"); }
            @Override public void onFailure(int code, String msg) { results.add(msg); }
        };
        String url = "https://pay-api.example/v1/PayNew/meizuOrder";
        ChannelRepertory.junhaiVipPayRecord(new HashMap<>(), callBack);
        ChannelRepertory.requestPaySign(url, new HashMap<>(), callBack);
        ChannelRepertory.requestUCPaySign(url, new HashMap<>(), callBack);
        waitFor(() -> results.size() >= 3 ? true : null);
        // The real sleep and the 1100 ms idle give any second callback time to arrive; the list
        // must still hold exactly one message per request.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(List.of("数据异常", "数据异常", "数据异常"), results);
    }
}
