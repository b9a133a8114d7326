/*
 * Prompt screen shown when anti-addiction limits apply. It reads the mode, user type, last login
 * time and message from the intent and shows the message. Its confirm button hands the same
 * authType on to AddicationActivity and then closes this screen. Close and back log the user out
 * through AddictionManager when no play time is left. Back is ignored in strong mode. The static
 * instance field points at the screen from the end of onCreate until onDestroy.
 */
package com.evdelix.channel_base.addiction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.TimeUtil;

public class PreventActivity extends Activity {

    private ImageView imgClose;
    private TextView tvSure, tv_msg;
    private TextView tvLastLoginTime;
    private String last_login_timeStr = "";
    private static final int WARK_AUTH = 1;
    private static final int STRONGE_AUTH = 2;
    private int authType = WARK_AUTH;
    private int userType = 0;
    /**
     * Set as the last step of onCreate and cleared in onDestroy. Whichever instance is destroyed
     * clears it, even if another instance is still showing.
     */
    public static PreventActivity instance = null;
    private String msg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                getResources().getIdentifier("darkhorse_activity_prevent", "layout", this.getPackageName())
        );
        if (getIntent() != null) {
            // Defaults apply when an extra is absent: authType 1, userType 0, lastLoginTime 0, and
            // a null msg.
            authType = getIntent().getIntExtra("authType", WARK_AUTH);
            userType = getIntent().getIntExtra("userType", 0);
            long last_login_time = getIntent().getLongExtra("lastLoginTime", 0);
            msg = getIntent().getStringExtra("msg");
            // The long extra is narrowed to int before formatting, because TimeUtil.dateChange is
            // called with an int here as in AddictionManager.
            last_login_timeStr = TimeUtil.dateChange((int) last_login_time);
        }
        imgClose = findViewById(
                getResources().getIdentifier("darkhorse_img_close", "id", this.getPackageName())
        );
        tvSure = findViewById(
                getResources().getIdentifier("darkhorse_tv_prevent_sure", "id", this.getPackageName())
        );
        tvLastLoginTime = findViewById(
                getResources().getIdentifier("darkhorse_tv_prevent_time", "id", this.getPackageName())
        );
        tv_msg = findViewById(
                getResources().getIdentifier("darkhorse_tv_prevent_content", "id", this.getPackageName())
        );
        // The label is filled in and then hidden with INVISIBLE, which keeps its space in the
        // layout.
        tvLastLoginTime.setText("上次登录时间：" + last_login_timeStr);
        tvLastLoginTime.setVisibility(View.INVISIBLE);
        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(msg)) tv_msg.setText(msg);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果可玩游戏时间为0，则调用注销登录方法
                if (AddictionManager.getInstance().getCanPlayTime() == 0) {
                    HmLogUtils.d("防沉迷退出登录3");
                    AddictionManager.getInstance().logout();
                }
                finish();
            }
        });
        // For userType 1 the confirm button is removed. That leaves only the close button, plus
        // back unless the mode is strong.
        if (userType == 1) {
            tvSure.setVisibility(View.GONE);
        }
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page is started before this screen finishes, so it replaces the prompt
                // and inherits the same dismiss rules.
                showAddictionUI();
                finish();
            }
        });
        instance = this;
    }

    private void showAddictionUI() {
        Intent intent = new Intent(this, AddicationActivity.class);
        intent.putExtra("authType", authType);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 如果可玩游戏时间为0，则调用注销登录方法
        if (AddictionManager.getInstance().getCanPlayTime() == 0) {
            HmLogUtils.d("防沉迷退出登录4");
            AddictionManager.getInstance().logout();
        }
        // In strong mode back does nothing beyond the play-time check above.
        if (authType == STRONGE_AUTH) {


        } else {
            super.onBackPressed();
            finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
