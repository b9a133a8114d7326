package com.evdelix.h5microdalanshell.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full screen, adjustResize does not shrink the content when the keyboard shows; this resizes
 * the content view to the visible frame so it stays above the keyboard.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // setContentView must have run first so the content frame has a child; child 0 is the view
        // that gets resized.
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    private void resizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        // bottom rather than height, so the area under the status bar still counts as usable.
        int usableHeightNow = visible.bottom;
        // Layout passes with an unchanged frame are skipped, so requestLayout does not set off the
        // same resize again and again.
        if (usableHeightNow != mUsableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            // A difference of more than a quarter of the screen means the keyboard is showing.
            if (fullHeight - usableHeightNow > fullHeight / 4) {
                // E.g. full height 2000 and visible bottom 1200: 800 exceeds 500, so the view
                // shrinks to 1200.
                mLayoutParams.height = usableHeightNow;
            } else {
                mLayoutParams.height = fullHeight;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
