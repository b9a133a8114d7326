/*
 * Checks the game's exit dialog. Back opens it, and its negative button closes it, leaving the
 * game running and its page URL unchanged. On the next back press a newly built dialog appears,
 * and its positive button finishes the game. A subclass records finish() so the test process keeps
 * running for the checks.
 */
package com.evdelix.h5microdalanshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.evdelix.testhost.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameExitTest {

    /** The game screen with its finish() recorded: the real one ends the process (System.exit). */
    public static class Game extends H5GameActivity {
        /**
         * Set instead of finishing, so the assertions can read it after each click.
         */
        boolean finishCalled;

        @Override
        public void finish() {
            finishCalled = true;
        }
    }

    @Test
    public void backOpensTheChannelExitDialogCancelKeepsTheGameConfirmClosesIt() {
        TestDevice.boot();
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        View screen = game.getWindow().getDecorView();
        String gameUrl = TestDevice.await(() -> TestDevice.loadedUrl(screen));

        game.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the click posted before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.finishCalled);
        // The URL is unchanged, so cancelling did not reload the game page.
        assertEquals(gameUrl, TestDevice.loadedUrl(screen));

        game.onBackPressed();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Each back press builds a new dialog rather than showing the old one again.
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.finishCalled);
    }
}
