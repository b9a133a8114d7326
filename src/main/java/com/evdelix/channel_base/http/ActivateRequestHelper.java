/*
 * Holds back a one-time activation report until two status flags are ready: the phone-state
 * permission step and the promotion extras step. sysGetImeiStatus and sysExtras each store their
 * status and call activate once it is above CODE_REQUEST. activate goes on to activateActual only
 * when both flags are above CODE_REQUEST. isActivated lets ChannelRepertory.activate run at most
 * once per instance. extraStatus starts at CODE_GET, so until sysExtras lowers it, only the
 * permission step holds activation back.
 */
package com.evdelix.channel_base.http;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.evdelix.channel_base.interfaces.OnPermissionCallback;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.evdelix.channel_base.utils.PermissionUtils;
import com.seldalor.common_utils.HmLogUtils;

public class ActivateRequestHelper {


    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static ActivateRequestHelper instance;




    public static final int CODE_DEFAULT = 0;

    public static final int CODE_REQUEST = 1;

    public static final int CODE_GET = 2;

    public static final int CODE_ERROR = 3;

    /**
     * Starts ready (CODE_GET), so extras only block activation if sysExtras sets CODE_DEFAULT or
     * CODE_REQUEST.
     */
    private int extraStatus = CODE_GET;

    /**
     * Starts at CODE_DEFAULT, so activation waits until requestPermissonAndActivate or another
     * caller reports a status above CODE_REQUEST.
     */
    private int getImeiStatus = CODE_DEFAULT;

    private boolean isActivated = false;

    public static ActivateRequestHelper getInstance() {
        if (instance == null) {
            instance = new ActivateRequestHelper();
        }
        return instance;
    }

    /**
     * Context must be an Activity when the permission is missing, because of the cast below.
     */
    public void requestPermissonAndActivate(final Context context) {

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Marks the step as pending before asking, so an activate call from the extras side
            // cannot fire in the meantime.
            sysGetImeiStatus(ActivateRequestHelper.CODE_REQUEST);

            PermissionUtils.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    new OnPermissionCallback() {
                        @Override
                        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            HmLogUtils.d("检查权限onRequestPermissionsResult");

                            // Sets CODE_GET whatever grantResults holds, so activation goes ahead
                            // even if the user denies the permission.
                            sysGetImeiStatus(ActivateRequestHelper.CODE_GET);
                        }
                    });
        } else {
            sysGetImeiStatus(ActivateRequestHelper.CODE_GET);
        }

    }


    public void activate() {
        HmLogUtils.d("activate extraStatus:"+extraStatus+ " getImeiStatus:"+getImeiStatus);
        // Both values must be CODE_GET or CODE_ERROR; for example extraStatus 2 with getImeiStatus
        // 1 logs and returns without activating.
        if (extraStatus > CODE_REQUEST && getImeiStatus > CODE_REQUEST) {
            activateActual();
        }
    }

    //IMEI 获取状态回调
    public void sysGetImeiStatus(int status) {
        this.getImeiStatus = status;
        if (this.getImeiStatus > CODE_REQUEST) {
            activate();
        }
    }

    //推广信息回调
    public void sysExtras(int status) {
        this.extraStatus = status;
        if (this.extraStatus > CODE_REQUEST) {
            activate();
        }
    }


    private void activateActual() {

        if (isActivated) {
            //已经激活过
            return;
        }
        // Set before the network call and never cleared, even in onFailure, so a failed report is
        // not sent again by this instance.
        isActivated = true;

        HmLogUtils.d("jihuo ");
        ChannelRepertory.activate(null, new UnionCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                HmLogUtils.d("激活上报失败 code ="+errorCode+" msg = "+errorMsg);
            }

            @Override
            public void onSuccess(Object msg) {
                HmLogUtils.d("激活上报成功");
            }
        });

    }
}
