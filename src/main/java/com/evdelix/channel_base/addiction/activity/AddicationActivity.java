/*
 * Shows the anti-addiction web page in a WebView and decides whether the player may leave it. The
 * "authType" intent extra picks the mode: 1 shows the close button and allows back, and 2 hides
 * the close button and ignores back. Whenever the player tries to leave, the page first asks
 * AddictionManager for the remaining play time, and logs the user out if it is 0.
 */
package com.evdelix.channel_base.addiction.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evdelix.channel_base.addiction.constants.AddicationUrl;
import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.evdelix.channel_base.addiction.view.BaseWebView;
import com.seldalor.common_utils.HmLogUtils;

public class AddicationActivity extends Activity {

    private ImageView imgClose;
    private static final int WARK_AUTH = 1;
    private static final int STRONGE_AUTH = 2;
    private BaseWebView webView;
    /**
     * Stays at 1 (dismissable) when the intent carries no "authType" extra.
     */
    private int authType = WARK_AUTH;
    private String REAL_NAME_ACTION = "com_rn_real_name_action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at run time, so the host package must
        // contain resources with exactly these names.
        setContentView(
                getResources().getIdentifier("darkhorse_activity_addication", "layout", this.getPackageName())
        );
        webView = this
                .findViewById(getResources().getIdentifier("darkhorse_web_addication", "id", this.getPackageName()));
        if (getIntent() != null) {
            authType = getIntent().getIntExtra("authType", WARK_AUTH);
        }
        webView = this
                .findViewById(getResources().getIdentifier("darkhorse_web_addication", "id", this.getPackageName()));
        webView.loadUrl(AddicationUrl.ADDICATION_WEB_URL);
        imgClose = findViewById(
                getResources().getIdentifier("darkhorse_img_close", "id", this.getPackageName())
        );
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果可玩游戏时间为0，则调用注销登录方法
                if (AddictionManager.getInstance().getCanPlayTime() == 0) {
                    HmLogUtils.d("防沉迷退出登录 1");
                    AddictionManager.getInstance().logout();
                }
                finish();
            }
        });
        // Any authType other than 1 or 2 leaves the close button at the visibility set in the
        // layout.
        if (authType == WARK_AUTH) {
            imgClose.setVisibility(View.VISIBLE);
        } else if (authType == STRONGE_AUTH) {
            imgClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // 如果防沉迷强认证弹出且不关闭则不能关闭web防沉迷界面
        // 如果可玩游戏时间为0，则调用注销登录方法
        if (AddictionManager.getInstance().getCanPlayTime() == 0) {
            HmLogUtils.d("防沉迷退出登录2");
            AddictionManager.getInstance().logout();
        }
        // With strong auth the back key is swallowed, but the logout check above still runs. At
        // zero play time, pressing back logs out while this page stays open.
        if (authType != STRONGE_AUTH) {
            super.onBackPressed();
        }
    }
}
