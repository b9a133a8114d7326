/*
 * Contract for a channel SDK. It has hooks that mirror Activity lifecycle callbacks, and login,
 * pay, logout and exit calls that report through UnionCallBack. It also takes forwarded permission
 * and activity results, the login response and user-data uploads.
 */
package com.evdelix.channel_base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.seldalor.base_api.bean.SdkUserInfo;

import org.json.JSONObject;

public interface IUnionSdk {

    void onCreate(Activity activity);

    void init(Activity activity);

    void login(Context activity, UnionCallBack callBack);

    void pay(Activity activity, UnionPayInfo unionPayInfo,
             UnionCallBack callBack);


    /**
     * In BaseUnionSdk a null callback throws, and the one stored receives the logout outcome.
     */
    void setLogoutCallBack(UnionCallBack callBack);

    /**
     * BaseUnionSdk sends the result to the setLogoutCallBack callback rather than to this
     * parameter.
     */
    void logout(Context context, UnionCallBack callBack);

    void exit(Activity activity, UnionCallBack callBack);

    /**
     * True after a login response until a logout succeeds.
     */
    boolean isSecondLoginSuccess();

    void showChannelRealNameUI();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults);


    void onLoginRsp(Context context, SdkUserInfo unionLoginInfo);

    void uploadUserData(Activity activity, JSONObject jsonObject);
}
