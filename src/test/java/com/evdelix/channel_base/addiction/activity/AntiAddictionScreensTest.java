/*
 * Robolectric tests of the two anti-addiction screens, PreventActivity and AddicationActivity,
 * opened by intents that carry authType 1 or 2. Two tests open a screen alone and check its texts
 * and close button, and what its sure button starts. The other two launch H5GameActivity, log a
 * user in through the AntiAddictionTest helpers, and check how back and close behave with play
 * time left and with none. Each test starts from reset addiction state and ends by tearing down
 * the launched game.
 */
package com.evdelix.channel_base.addiction.activity;

import static com.evdelix.channel_base.addiction.http.AntiAddictionTest.launch;
import static com.evdelix.channel_base.addiction.http.AntiAddictionTest.played;
import static com.evdelix.channel_base.addiction.http.AntiAddictionTest.secondLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdelix.channel_base.addiction.constants.AddicationUrl;
import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.evdelix.channel_base.addiction.http.AntiAddictionTest;
import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.testhost.TestDevice;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionScreensTest {

    /**
     * The two authType values these tests pass to the screens.
     */
    private static final int WEAK = 1, STRONG = 2;
    /**
     * nanoTime gives each test instance its own user name, so play records from one test do not
     * match another.
     */
    private final String user = "s" + System.nanoTime();
    /**
     * Stays null in tests that never launch the game, and is passed to tearDown as it is.
     */
    private ActivityController<H5GameActivity> game;

    @Before
    public void setUp() {
        AntiAddictionTest.resetAddiction();
    }

    @After
    public void after() throws InterruptedException {
        AntiAddictionTest.tearDown(game);
    }

    /**
     * setup() runs create, start and resume, so the views are ready when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, int authType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("authType", authType);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Views are found by resource name, the same way the SDK's own layouts are looked up.
     */
    private static <T extends View> T view(Activity screen, String name) {
        return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }

    @Test
    public void preventScreenShowsTheNoticeAndSureOpensTheRealNamePage() {
        // STRONG with a msg extra: the notice text shows the msg, and both close and sure are
        // visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreventActivity.class)
                .putExtra("authType", STRONG).putExtra("userType", 0).putExtra("lastLoginTime", 1700000000L)
                .putExtra("msg", "notice");
        PreventActivity screen = Robolectric.buildActivity(PreventActivity.class, intent).setup().get();
        assertEquals("notice", ((TextView) view(screen, "darkhorse_tv_prevent_content")).getText().toString());
        assertEquals(View.VISIBLE, view(screen, "darkhorse_img_close").getVisibility());
        TextView sure = view(screen, "darkhorse_tv_prevent_sure");
        assertEquals(View.VISIBLE, sure.getVisibility());
        assertEquals("确定", sure.getText().toString());

        // Sure starts the real-name page with the same authType and finishes the notice.
        sure.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddicationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(STRONG, next.getIntExtra("authType", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void realNamePageLoadsTheAddictionPageWithItsClose() {
        AddicationActivity page = open(AddicationActivity.class, WEAK);
        // The page loads the fixed addiction URL and, with WEAK, shows its close button.
        assertEquals(AddicationUrl.ADDICATION_WEB_URL, TestDevice.loadedUrl(page.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, view(page, "darkhorse_img_close").getVisibility());
    }

    @Test
    public void withTimeLeftWeakAuthLetsTheUserLeaveAndStrongAuthOnlyByClose() throws Exception {
        game = launch();
        secondLogin(game, user);
        // Waits for the toast, so the check's reply has been handled before the play time is read.
        TestDevice.await(ShadowToast::getTextOfLatestToast); // the notice of the check's reply
        assertTrue(AddictionManager.getInstance().getCanPlayTime() > 0);
        // Stopped so that no heartbeat runs while the screens are tested.
        AddictionManager.getInstance().stop(); // no heartbeat needed here

        // With WEAK, back closes the notice; with STRONG, back is ignored and only the close
        // button ends it.
        PreventActivity weak = open(PreventActivity.class, WEAK);
        weak.onBackPressed();
        assertTrue(weak.isFinishing());
        PreventActivity strong = open(PreventActivity.class, STRONG);
        strong.onBackPressed();
        assertFalse(strong.isFinishing());
        view(strong, "darkhorse_img_close").performClick();
        assertTrue(strong.isFinishing());

        // With WEAK, the real-name page can be left by back; with STRONG, it hides its close and
        // ignores back.
        AddicationActivity weakPage = open(AddicationActivity.class, WEAK);
        weakPage.onBackPressed();
        assertTrue(weakPage.isFinishing());
        AddicationActivity strongPage = open(AddicationActivity.class, STRONG);
        assertEquals(View.GONE, view(strongPage, "darkhorse_img_close").getVisibility());
        strongPage.onBackPressed();
        assertFalse(strongPage.isFinishing());
        // Leaving these screens keeps the second login in place while time is left.
        assertTrue(UnionVivoSdk.getInstance().isSecondLoginSuccess());
    }

    @Test
    public void withNoTimeLeftCloseAndBackLogOut() throws Exception {
        game = launch();
        // Records 3600 of prior play for this user at the current time, before the login check
        // runs.
        played(game.get(), user, (int) (System.currentTimeMillis() / 1000), 3600);
        secondLogin(game, user);
        // Waits for the real-name toast that the check shows when no time is left.
        TestDevice.await(() -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        PreventActivity notice = open(PreventActivity.class, WEAK);
        AddicationActivity strongPage = open(AddicationActivity.class, STRONG);

        // A fresh login whose check has not returned yet; closing the notice must still log out.
        secondLogin(game, user); // logged in again, before its check comes back
        view(notice, "darkhorse_img_close").performClick();
        assertFalse(UnionVivoSdk.getInstance().isSecondLoginSuccess());
        assertTrue(notice.isFinishing());

        // Logs in again so the back press has a login to end; the strong page logs out but stays
        // open.
        secondLogin(game, user);
        strongPage.onBackPressed();
        assertFalse(UnionVivoSdk.getInstance().isSecondLoginSuccess());
        assertFalse(strongPage.isFinishing());
    }
}
