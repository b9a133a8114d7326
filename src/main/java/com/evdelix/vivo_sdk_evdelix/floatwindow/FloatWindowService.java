/*
 * Shows a draggable button in a window attached to the SDK's current Activity; onBind builds it
 * once, and callers drive it through FloatWindowBinder. A show request goes through mHandler to
 * showFloatWindow, which adds the window at the left edge and calls updateViewLayoutToHide; after
 * a delay, that slides the button half off screen. Touches drag the window, snap it to the nearer
 * side on release and collapse it when pushed past an edge. During a drag, a centred hint appears,
 * and releasing over it removes the window. Listened animations flip isShowTotalFloatWindow as
 * they start, and a half-hidden button is faded when its animation ends.
 */
package com.evdelix.vivo_sdk_evdelix.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.seldalor.common_utils.HmLogUtils;

/**
 * 悬浮窗服务类
 **/

public class FloatWindowService extends Service implements ObjectAnimator.AnimatorListener, View.OnClickListener, View.OnTouchListener {
    private static final int SHOW_RIGHT = 0x00000001;
    private static final int SHOW_NOT = 0x00000000;
    private static final int SHOW_RED_POINT = 0x00000010;
    /**
     * SHOW_NOT (0) and this value are the two states isShowTotalFloatWindow takes.
     * onAnimationStart flips between them by subtracting the state from this constant.
     */
    private static final int SHOW_TOTAL_FLOAT_WINDOW = 0x00000100;
    private Activity mActivity;
    /**
     * Holds SHOW_TOTAL_FLOAT_WINDOW while the button is fully visible and SHOW_NOT once the
     * half-hide animation has started. ACTION_DOWN reads it to decide whether to bring the button
     * back out.
     */
    private int isShowTotalFloatWindow;
    private WindowManager.LayoutParams mParams;
    private WindowManager mWM;
    private ViewGroup mView;
    private ImageButton floatWindowImgBtn;
    /**
     * While true, each touch event first cancels any running hide or show animation set.
     */
    private boolean isDownShowNot = true;
    private Point mDisplaySize;
    private AnimatorSet animatorSet;
    private AnimatorSet animatorSetShow;
    /**
     * Tracks whether mView is attached to mWM. showFloatWindow adds the view only while this is
     * false, and hideFloatWindow clears it.
     */
    private boolean isAdded = false;
    private ObjectAnimator translateAnimation = null;
    private ObjectAnimator translateAnimationShow = null;
    private TextView tripTv;
    private ViewGroup mTripView;
    private WindowManager.LayoutParams mTripParams;
    /**
     * True while the close hint view is attached. It keeps createTrip from adding the hint twice
     * during one drag.
     */
    boolean tripIsAdded = false;
    /**
     * Set while the finger is over the close hint. ACTION_UP removes the window when this is true.
     */
    private boolean isShouldRemove = false;
    private boolean isUserHide = false;
    private boolean isUserShow = false;
    /**
     * Raw screen position of the last ACTION_DOWN or drag step. Each ACTION_MOVE measures dx and
     * dy from it, so a drag moves the window step by step.
     */
    private int startX;
    private int startY;
    private int tripWidth;
    private int tripHeight;
    /**
     * When true, ACTION_UP returns early: it neither snaps the window nor removes it, and the
     * click is suppressed.
     */
    private boolean isIntercept;

    @Override
    public IBinder onBind(Intent intent) {
        HmLogUtils.d("FloatWindowService onBind");
        // Everything here builds on the SDK's current Activity; without one, a binder is returned
        // over uninitialised views, whose show() and hide() then do nothing.
        Activity activity = UnionVivoSdk.getInstance().getmActivity();
        if (activity != null && activity instanceof Activity) {
            mActivity = activity;
        } else {
            HmLogUtils.e("FloatWindowService Activity is null:" + activity);
            return new FloatWindowBinder();
        }
        // The order matters: initView sets up mWM, mParams and mDisplaySize, initVariable finds
        // the button, and initListener needs that button.
        initView();
        initVariable();
        initListener();
        return new FloatWindowBinder();
    }

    private void initVariable() {
        // This inflation replaces the view from initView, so this instance is the one added to the
        // window and the one holding floatWindowImgBtn.
        mView = (ViewGroup) View.inflate(this, getResources().getIdentifier("evdelix_uc_server_float_window", "layout", this.getPackageName()), null);
        floatWindowImgBtn = mView.findViewById(getResources().getIdentifier("evdelix_imgBtn_float_window", "id", this.getPackageName()));
        floatWindowImgBtn.setTag("sdk_user_open");
        HmLogUtils.d("vivo大蓝悬浮球 initVariable");
    }

    private void initListener() {
        floatWindowImgBtn.setOnTouchListener(this);
        floatWindowImgBtn.setOnClickListener(this);
    }

    private void initView() {
        // The WindowManager comes from the Activity, so windows added through it belong to that
        // Activity's window.
        mWM = (WindowManager) mActivity.getSystemService(Service.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mDisplaySize = new Point();
        // Uses Display.getSize from API 13 and falls back to the older width and height getters
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mWM.getDefaultDisplay().getSize(mDisplaySize);
        } else {
            mDisplaySize.x = mWM.getDefaultDisplay().getWidth();
            mDisplaySize.y = mWM.getDefaultDisplay().getHeight();
        }
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the button to the windows behind it, and
        // FLAG_NOT_FOCUSABLE keeps key focus with the Activity.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        // An attached dialog window needs its parent's token, so the Activity decor view's token
        // is used.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mParams.token = mActivity.getWindow().getDecorView().getWindowToken();
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.x = 0;
        // The button starts 100 px below the vertical middle; for example, a 1920 px tall display
        // gives y = 1060.
        mParams.y = mDisplaySize.y / 2 + 100;
        mView = (ViewGroup) View.inflate(this, getResources().getIdentifier("evdelix_uc_server_float_window", "layout", this.getPackageName()), null);
    }

    public class FloatWindowBinder extends Binder {
        /**
         * Posts message 101 so showFloatWindow runs on mHandler's thread rather than the caller's.
         */
        void show() {
            Message msg = new Message();
            msg.what = 101;
            mHandler.sendMessage(msg);
        }

        /**
         * Unlike show, hide runs hideFloatWindow directly on the calling thread.
         */
        void hide() {
            hideFloatWindow();
        }
    }

    /**
     * 显示整个悬浮窗口
     */
    public void showFloatWindow() {
        // mParams stays null when onBind found no Activity, so show does nothing in that case.
        if (mParams == null) {
            return;
        }
        // Each show resets the window to the left edge at the start height and clears any earlier
        // slide, rotation or fade.
        mParams.x = 0;
        mParams.y = mDisplaySize.y / 2 + 100;
        try {
            HmLogUtils.w("showFloatWindow");
            floatWindowImgBtn.setTranslationX(0);
            floatWindowImgBtn.setRotation(0);
            floatWindowImgBtn.setAlpha(1.0f);
            HmLogUtils.w("showFloatWindow-------------------------------------");
            // The flag keeps the view from being added twice when show is called while the window
            // is already up.
            if (!isAdded) {
                isAdded = true;
                mWM.addView(mView, mParams);
            }
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // An unconstrained measure makes getMeasuredWidth valid before layout, which the
            // half-width slide in updateViewLayoutToHide depends on.
            floatWindowImgBtn.measure(w, h);
            isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW;
            updateViewLayoutToHide(3000);
        } catch (Exception e) {
            e.printStackTrace();
            // If addView threw, the flag is cleared so the next show tries to add the view again.
            isAdded = false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == floatWindowImgBtn.getId()) {
            // The dialog style is looked up by name in the Activity's resources. A click reaches
            // this method only when onTouch leaves the button clickable and returns false.
            new UserCenterDialog(mActivity, mActivity.getResources().getIdentifier("inputDialog", "style", mActivity.getPackageName())).show();
        }
    }

    public void updateViewLayoutToShow() {
        HmLogUtils.d("updateViewLayoutToShow");
        floatWindowImgBtn.setAlpha(1.0f);
        // The button stays disabled until onAnimationEnd enables it again.
        floatWindowImgBtn.setEnabled(false);
        mWM.updateViewLayout(mView, mParams);
        translateAnimationShow = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX",
                floatWindowImgBtn.getTranslationX(), 0);
        animatorSetShow = new AnimatorSet();
        animatorSetShow.setTarget(floatWindowImgBtn);
        animatorSetShow.playTogether(translateAnimationShow);
        // Zero duration with a 1 ms delay snaps translationX straight back to 0. The listener
        // added below flips the state to fully shown when the animation starts.
        animatorSetShow.setDuration(0);
        animatorSetShow.setStartDelay(1);
        animatorSetShow.start();
        translateAnimationShow.addListener(FloatWindowService.this);
        // Schedules the next half-hide, so the button slides away again 3000 ms after coming out.
        updateViewLayoutToHide(3000);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (isDownShowNot) {
            if (animatorSet != null && animatorSet.isStarted()) {
                animatorSet.cancel();
            }
            if (animatorSetShow != null && animatorSetShow.isStarted()) {
                animatorSetShow.cancel();
            }
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                HmLogUtils.d("ACTION_DOWN");
                startX = (int) motionEvent.getRawX();
                startY = (int) motionEvent.getRawY();
                // When the button is half hidden (SHOW_NOT), a press schedules a hide and then
                // brings the button fully out. Either way, the default branch runs last, so after
                // ACTION_DOWN isDownShowNot is true, isIntercept is false and the button is
                // clickable.
                switch (isShowTotalFloatWindow) {
                    case SHOW_NOT:
                        isDownShowNot = false;
                        HmLogUtils.d("展示整个~~~~");
                        updateViewLayoutToHide(3000);
                        updateViewLayoutToShow();
                        isIntercept = true;
                        // fall through
                    default:
                        isDownShowNot = true;
                        isIntercept = false;
                        floatWindowImgBtn.setClickable(true);
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                HmLogUtils.d("move+++++");
                int x = (int) motionEvent.getRawX();
                int y = (int) motionEvent.getRawY();
                int dx = x - startX;
                int dy = y - startY;
                HmLogUtils.d("ViewConfiguration.get(this).getScaledTouchSlop() = " + ViewConfiguration.get(mActivity).getScaledTouchSlop());
                // Compares squared distance with four times the touch slop. For example, with a
                // slop of 8 the limit is 32, so a step of dx = 5 and dy = 3 (25 + 9 = 34) disables
                // the click.
                if (dx * dx + dy * dy > ViewConfiguration.get(mActivity).getScaledTouchSlop() * 4) {
                    HmLogUtils.d("禁止点击事件");
                    floatWindowImgBtn.setClickable(false);
                }
                //贴边时继续向屏幕外拖动则收起，否则跟随拖动
                if ((mParams.x == 0 && dx < -Math.sqrt(ViewConfiguration.get(mActivity).getScaledTouchSlop())) ||
                        (mParams.x == mDisplaySize.x - floatWindowImgBtn.getWidth() && dx > Math.sqrt(ViewConfiguration.get(mActivity).getScaledTouchSlop()))) {
                    // Reached when the window sits on the left edge (x = 0) and the step goes
                    // further left than sqrt(slop), or sits on the right limit and goes further
                    // right. The button half-hides after only 10 ms, and isIntercept makes the
                    // release do nothing.
                    HmLogUtils.d("动画收起来");
                    floatWindowImgBtn.setEnabled(false);
                    updateViewLayoutToHide(10);
                    isIntercept = true;
                    if (tripIsAdded) {
                        cancelTrip();
                    }
                } else {
                    HmLogUtils.d("拖动");
                    // Adds this step's offset to the window position. A position that is already
                    // negative is reset to 0 instead.
                    mParams.x = mParams.x < 0 ? 0 : dx + mParams.x;
                    mParams.y = mParams.y < 0 ? 0 : dy + mParams.y;
                    // Caps x and y so the button stays fully on screen. For example, a 1080 px
                    // wide display and a 120 px wide button give a maximum x of 960.
                    if (mParams.x > mDisplaySize.x - floatWindowImgBtn.getWidth()) {
                        mParams.x = mDisplaySize.x - floatWindowImgBtn.getWidth();
                    }
                    if (mParams.y > mDisplaySize.y - floatWindowImgBtn.getHeight()) {
                        mParams.y = mDisplaySize.y - floatWindowImgBtn.getHeight();
                    }
                    mWM.updateViewLayout(mView, mParams);
                    // Moving the reference point to the current finger position makes the next dx
                    // and dy relative to this step.
                    startX = (int) motionEvent.getRawX();
                    startY = (int) motionEvent.getRawY();
                    HmLogUtils.e("start x = " + startX + "startY = " + startY);
                    if (!tripIsAdded) {
                        createTrip();
                    }
                }
                // Uses startX and startY, which hold the latest raw finger position only after a
                // drag step. The close hint exists only once a drag step has created it, so a first
                // drag straight into the edge skips the check.
                if (mTripParams == null) {
                    break;
                }
                // The hint text turns red while the finger is inside the hint, and isShouldRemove
                // arms removal on release.
                if (isPointInTrip(startX, startY)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tripTv.getLayoutParams();
                    tripTv.setText("松开关闭悬浮窗");
                    tripTv.setTextColor(Color.RED);
                    tripTv.setLayoutParams(layoutParams);
                    isShouldRemove = true;
                } else {
                    //恢复原样
                    tripTv.setText("拖到此处关闭悬浮窗");
                    tripTv.setTextColor(Color.WHITE);
                    isShouldRemove = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The close hint is removed on every release, before the early return.
                if (tripIsAdded) {
                    HmLogUtils.d("关闭提示");
                    cancelTrip();
                }
                isDownShowNot = true;
                // Returning true consumes the release, so no click follows a collapse.
                if (isIntercept) {
                    return true;
                }
                if (isShouldRemove) {
                    hideFloatWindow();
                    // Recorded after removal; nothing in this class reads it.
                    isUserHide = true;
                } else {
                    // Snaps to the nearer side by where the finger lifted. On a 1080 px wide
                    // display, a release at x = 500 goes to the left edge, and one at x = 600 goes
                    // to the right edge at 1080 minus the button's measured width.
                    if (motionEvent.getRawX() < mDisplaySize.x / 2) {
                        HmLogUtils.d("图标icon吸附在左边");
                        mParams.x = 0;
                        updateViewLayoutToHide(3000);
                    } else {
                        HmLogUtils.d("图标icon吸附在右边");
                        mParams.x = mDisplaySize.x - floatWindowImgBtn.getMeasuredWidth();
                        updateViewLayoutToHide(3000);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tripIsAdded) {
                    HmLogUtils.d("关闭提示");
                    cancelTrip();
                }
                break;
            default:
                break;
        }
        // Returning false lets the button's own handling run, so a release that did not move past
        // the slop becomes a click.
        return false;
    }

    public void cancelTrip() {
        if (mTripView != null) {
            try {
                // The flag is cleared before removal, so it ends up false even when removal
                // throws.
                tripIsAdded = false;
                mWM.removeViewImmediate(mTripView);
            } catch (Exception e) {
                HmLogUtils.w(e.toString());
            }
        }
    }

    public void hideFloatWindow() {
        isShouldRemove = false;
        HmLogUtils.d("hideFloatWindow");
        if (mView != null) {
            try {
                // Cleared first, so a later showFloatWindow adds the view again even if this
                // removal threw.
                isAdded = false;
                mWM.removeViewImmediate(mView);
            } catch (Exception e) {
                HmLogUtils.w(e.toString());
            }
        }
    }

    public void updateViewLayoutToHide(final int time) {
        HmLogUtils.d("updateViewLayoutToHide");
        HmLogUtils.d("隐藏mParams.x >>>>>>>>>>>>>>>>  " + mParams.x);
        // Applies the current position at once, and only the slide is deferred.
        mWM.updateViewLayout(mView, mParams);
        //平移处理，隐藏掉半边
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only x = 0 slides left; any other position, including a mid-screen one, slides
                // right.
                if (mParams.x == 0) {
                    HmLogUtils.d("floatWindowImgBtn.getWidth()>>>>>>>>>>>>>>" + floatWindowImgBtn.getMeasuredWidth());
                    // Moves the button half its measured width off the edge. For example, a 120 px
                    // button slides from 0 to -60.
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX",
                            0, -floatWindowImgBtn.getMeasuredWidth() / 2);
                    HmLogUtils.d("左移");

                } else {
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX",
                            0, floatWindowImgBtn.getMeasuredWidth() / 2);
                    HmLogUtils.d("右移");
                }
                // Cancelling the previous set keeps two half-hide slides from running at once when
                // this is called in quick succession.
                if (animatorSet != null && animatorSet.isStarted()) {
                    animatorSet.cancel();
                }
                animatorSet = new AnimatorSet();
                animatorSet.setTarget(floatWindowImgBtn);
                animatorSet.playTogether(translateAnimation);
                animatorSet.setDuration(200);
                // time is the wait before the 200 ms slide starts: 3000 ms after a show or snap,
                // and 10 ms on an edge collapse.
                animatorSet.setStartDelay(time);
                animatorSet.start();
                // Starting this animation flips isShowTotalFloatWindow through onAnimationStart.
                translateAnimation.addListener(FloatWindowService.this);
            }
        }, 20);
    }


    @Override
    public void onAnimationStart(Animator animator) {
        HmLogUtils.d("开始动画是否展示全部悬浮窗 isShowTotalFloatWindow = " + isShowTotalFloatWindow);
        // Toggles the state by subtraction: 0x100 - 0x100 = 0 (SHOW_NOT) for a hide, and 0x100 - 0
        // = 0x100 for a show. This stays correct only while hide and show starts alternate.
        isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW - isShowTotalFloatWindow;
        floatWindowImgBtn.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // After a half-hide, the visible half is dimmed to 50% opacity.
        if (isShowTotalFloatWindow == SHOW_NOT) {
            floatWindowImgBtn.setAlpha(0.5f);
        }
        floatWindowImgBtn.setEnabled(true);
        HmLogUtils.d("结束动画偏移值getTranslationX>>>>>>>>>>>>>>>>>>" + floatWindowImgBtn.getTranslationX());

    }


    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }


    public void createTrip() {
        // The hint view and its params are built once, on the first drag, and reused for every
        // later drag.
        if (mTripParams == null || mTripView == null) {

            //加载服务提示语的视图
            int layout = mActivity.getResources().getIdentifier("evdelix_windows_trip", "layout",
                    mActivity.getPackageName());
            mTripView = (ViewGroup) View.inflate(this, layout, null);
            //初始化服务提示语视图参数
            mTripParams = new WindowManager.LayoutParams();
            mTripParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mTripParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mTripParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mTripParams.format = PixelFormat.TRANSLUCENT;
            mTripParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            mTripParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            mTripParams.gravity = Gravity.START | Gravity.TOP;
            tripTv = mTripView.findViewById(mActivity.getResources().getIdentifier("tv_trip", "id",
                    mActivity.getPackageName()));

            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mTripView.measure(w, h);
            // Both measures use the same unconstrained specs, so the width and height come from
            // identical passes.
            tripWidth = mTripView.getMeasuredWidth();
            int w2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mTripView.measure(w2, h2);
            tripHeight = mTripView.getMeasuredHeight();
            HmLogUtils.e("ll_sendHeight = " + tripWidth);
            // Centres the hint box on the display; isPointInTrip tests against this rectangle.
            mTripParams.x = mDisplaySize.x / 2 - tripWidth / 2;
            mTripParams.y = mDisplaySize.y / 2 - tripHeight / 2;
            //x为控件到左边的距离，y为控件到顶部的距离
        }
        //添加服务提示语的视图
        mWM.addView(mTripView, mTripParams);
        // Each call adds the view. The caller checks tripIsAdded first, and cancelTrip clears it
        // on removal.
        tripIsAdded = true;
    }

    /**
     * 判断点是否在关闭提示的区域内
     */
    private boolean isPointInTrip(int x, int y) {
        HmLogUtils.d("x = " + x + "mTripParams.x = " + mTripParams.x + " tripWidth = " + tripWidth + " tripHeight = " + tripHeight);
        // The comparisons are strict, so points on the hint's border count as outside; with the
        // hint at x = 340, a finger at x = 340 does not arm removal.
        return x > mTripParams.x && y > mTripParams.y && x < mTripParams.x + tripWidth && y < mTripParams.y + tripHeight;
    }

    /**
     * Only message 101 is handled, which runs showFloatWindow. This is the path
     * FloatWindowBinder.show uses.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                showFloatWindow();
            }
        }
    };
}
