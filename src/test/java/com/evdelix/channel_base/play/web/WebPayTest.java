/*
 * Exercises the H5 pay page in WebActivity: opening it from a game purchase, what its JavaScript
 * bridge hands the page, and placing the order and reporting success back to the game. It also
 * covers the back key and quit dialog, payment-app links and the loading dialog. The purchase test
 * reuses VivoPayTest's logged-in game and device reset. Pages the game opens are read from the
 * application's queue of started activities.
 */
package com.evdelix.channel_base.play.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelix.channel_base.play.web.webview.JavaInterface;
import com.evdelix.dalanagentsdk.R;
import com.evdelix.stub.backend.BackendStandIn;
import com.evdelix.testhost.TestDevice;
import com.evdelix.vivo_sdk_evdelix.pay.VivoPayTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The H5 pay page: WebActivity and its bridge "UnionSDK". */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    private static final String PAGE = "https://pay.sdk-host.example/h5pay";

    private static WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebActivity open() {
        // Opens the page with no game or order behind it, for tests of the page's own behaviour.
        return open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(WebActivity.PARAM_URL, PAGE));
    }

    private static WebView view(WebActivity activity) {
        return TestDevice.findWebView(activity.getWindow().getDecorView());
    }

    private static JavaInterface bridge(WebActivity activity) {
        return (JavaInterface) shadowOf(view(activity)).getJavascriptInterface(JavaInterface.INTERFACE_NAME);
    }

    private static Intent nextStarted() {
        // Each getNextStartedActivity call takes an intent off the queue, so intents for other
        // screens are dropped while waiting for one aimed at WebActivity.
        return VivoPayTest.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next == null || next.getComponent() == null
                    || !next.getComponent().getClassName().equals(WebActivity.class.getName()) ? null : next;
        });
    }

    @After
    public void reset() {
        VivoPayTest.resetDevice();
    }

    @Test
    public void payPageOrdersThroughTheBridgeAndReportsSuccessToTheGame() throws Exception {
        VivoPayTest.startGameAndLogIn("tok_web");
        BackendStandIn.setH5PayPage(PAGE);
        // The last order number before buying, to show that invokePay creates a new one.
        String before = BackendStandIn.lastOrderSn();

        String orderId = VivoPayTest.buy("game.onPay");
        WebActivity payPage = open(nextStarted());

        assertEquals(PAGE, shadowOf(view(payPage)).getLastLoadedUrl());
        JavaInterface bridge = bridge(payPage);
        // The bridge gives the page the order (out_trade_no equal to the game's order id,
        // total_charge 600), the user's token, and a signed block with platform_id 3 and a
        // 32-character sign.
        JSONObject payInfo = new JSONObject(bridge.getPayInfo());
        assertEquals(orderId, payInfo.getString("out_trade_no"));
        assertEquals("600", payInfo.getString("total_charge"));
        assertEquals("tok_web", new JSONObject(bridge.getUserInfo()).getString("access_token"));
        JSONObject signed = new JSONObject(bridge.getSign());
        assertEquals(orderId, signed.getJSONObject("verify").getString("out_trade_no"));
        assertEquals(3, signed.getJSONObject("channel_platform").getInt("platform_id"));
        assertEquals(32, signed.getString("sign").length());

        // Paying through the bridge opens a second WebActivity at the same page, with the new
        // order_sn as its query.
        bridge.invokePay(14, "{}");
        WebActivity orderPage = open(nextStarted());
        assertNotEquals(before, BackendStandIn.lastOrderSn());
        assertEquals(PAGE + "?order_sn=" + BackendStandIn.lastOrderSn(), shadowOf(view(orderPage)).getLastLoadedUrl());

        // the WebView calls the page's bridge on its JavaBridge thread
        Thread javaBridge = new Thread(bridge(orderPage)::paySuccess, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        // Right after the bridge thread ends, the game WebView has not yet loaded the callback.
        // This holds only if the call is handed to the UI thread instead of running on JavaBridge;
        // the callback then arrives with ret 1 and the order page finishes.
        assertFalse("the game WebView is touched on the UI thread only",
                TestDevice.loadedUrl(VivoPayTest.game.getWindow().getDecorView()).contains("game.onPay"));
        assertTrue(VivoPayTest.callback("game.onPay").contains("\"game.onPay\",{\"ret\":1,"));
        assertTrue(orderPage.isFinishing());
    }

    @Test
    public void backGoesBackInThePageElseTheQuitDialogAsks() {
        WebActivity payPage = open();
        shadowOf(view(payPage)).pushEntryToHistory(PAGE);
        shadowOf(view(payPage)).pushEntryToHistory(PAGE + "/step2");

        // With two history entries, the first back press goes back inside the WebView and shows no
        // dialog.
        payPage.onBackPressed();
        assertEquals(1, shadowOf(view(payPage)).getGoBackInvocations());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // After that step back no earlier entry is left, so back opens the quit dialog: continue
        // keeps the page, and close finishes it.
        payPage.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        Button cancel = quit.findViewById(R.id.evdelix_btn_play_cancel);
        Button stay = quit.findViewById(R.id.evdelix_btn_play_continue);
        assertEquals(payPage.getString(R.string.evdelix_channel_dialog_play_quit_btn_close), cancel.getText().toString());
        assertEquals(payPage.getString(R.string.evdelix_channel_dialog_play_quit_btn_continue), stay.getText().toString());
        stay.performClick();
        assertFalse(quit.isShowing());
        assertFalse(payPage.isFinishing());

        payPage.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((Button) again.findViewById(R.id.evdelix_btn_play_cancel)).performClick();
        assertFalse(again.isShowing());
        assertTrue(payPage.isFinishing());
    }

    @Test
    public void back2GameClosesThePage() {
        WebActivity payPage = open();
        bridge(payPage).back2Game();
        assertTrue(payPage.isFinishing());
    }

    @Test
    public void alipayAndWeixinLinksGoToTheNativeApps() {
        WebActivity payPage = open();
        WebView view = view(payPage);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // With activity checks on, an intent no installed app handles fails, standing in for a
        // device where nothing takes weixin links. The link is still taken over, a toast is shown
        // and the page stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(payPage.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Ordinary page links load in the WebView. An alipays link goes out as ACTION_VIEW and
        // leaves the page open, while a weixin link that resolves is started and also finishes the
        // page.
        assertFalse(client.shouldOverrideUrlLoading(view, PAGE + "/next"));
        assertTrue(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?saId=1"));
        Intent alipay = shadowOf(payPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals("alipays://platformapi/startapp?saId=1", alipay.getDataString());
        assertFalse(payPage.isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(payPage).getNextStartedActivity().getDataString());
        assertTrue(payPage.isFinishing());
    }

    @Test
    public void progressDialogHidesPastSixtyPercent() {
        WebActivity payPage = open();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The loading dialog shows as soon as the page opens and hides only when progress passes
        // 60: 60 keeps it, 61 dismisses it.
        assertTrue(progress.isShowing());

        shadowOf(view(payPage)).getWebChromeClient().onProgressChanged(view(payPage), 60);
        assertTrue(progress.isShowing());
        shadowOf(view(payPage)).getWebChromeClient().onProgressChanged(view(payPage), 61);
        assertFalse(progress.isShowing());
    }
}
