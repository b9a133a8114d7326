/*
 * Singleton wrapping BHttpUtil posts to the two anti-addiction endpoints. Each reply is unwrapped
 * as JSON: ret 1 passes "content" to onSuccess, and any other ret calls onFailure with ret and
 * "msg". For network and parse errors the two calls differ. checkIndulge retries the same request
 * every second without limit, while reportUserAge reports them as failures.
 */
package com.evdelix.channel_base.addiction.http;

import android.os.Handler;

import com.evdelix.channel_base.addiction.constants.AddicationUrl;
import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 网络请求
 */
public class NewAccountHttpHelper {

    /**
     * Error texts for a network error, a network exception, and a failed data parse.
     */
    public static final String ERROR_NET_EXCEPTION = "网络错误～";
    public static final String ERROR_NET_EXCEPTION_O = "网络异常";
    public static final String ERROR_DATA_ANALAYSIS = "数据解析失败";

    private static NewAccountHttpHelper mInstance;

    public static NewAccountHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (NewAccountHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new NewAccountHttpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Handler() binds to the Looper of the thread that first calls getInstance. That thread must
     * have a Looper, and it is where the retries are posted.
     */
    private Handler mHandler = new Handler();

    public void checkIndulge(final Map<String, Object> params,
                             final UnionCallBack callBack) {
        BHttpUtil.post(AddicationUrl.CHECK_INDULGE, params, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.w(e.toString());
                HmLogUtils.d("activate " + ERROR_NET_EXCEPTION);
                // Retries with the same params map one second later, so the online_time value sent
                // is the one captured when the request was first built.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkIndulge(params, callBack);
                    }
                }, 1000);
            }

            @Override
            public void onResponse(String response) {
                try {
                    HmLogUtils.d(response);
                    JSONObject mJSONObject = new JSONObject(response);
                    int ret = mJSONObject.getInt("ret");
                    // If ret is 1 but "content" is missing, getJSONObject throws and the request
                    // is retried rather than failed.
                    if (ret == 1) {
                        JSONObject content = mJSONObject.getJSONObject("content");
                        HmLogUtils.d("checkIndulge success");
                        callBack.onSuccess(content);
                    } else {
                        // A non-success reply without "msg" also throws here and leads to a retry.
                        String msg = mJSONObject.getString("msg");
                        callBack.onFailure(ret, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HmLogUtils.d("checkIndulge 数据解释错误～");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkIndulge(params, callBack);
                        }
                    }, 1000);
                }
            }
        });
    }

    public void reportUserAge(final Map<String, Object> params, UnionCallBack callback) {
        BHttpUtil.post(UrlConstants.REPORT_USER_AGE, params, new BHttpCallback() {
            @Override
            public void onFailure(int code, IOException e) {
                HmLogUtils.w(e.toString());
                // Network errors are passed to the caller with the code BHttpUtil supplied.
                callback.onFailure(code, ERROR_NET_EXCEPTION);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    int ret = mJSONObject.getInt("ret");
                    if (ret == 1) {
                        // optJSONObject gives null when "content" is absent, so the caller may
                        // receive null.
                        callback.onSuccess(mJSONObject.optJSONObject("content"));
                    } else {
                        callback.onFailure(ret, mJSONObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "ret" or "msg" where they are read,
                    // is reported with code -1.
                    callback.onFailure(-1, ERROR_DATA_ANALAYSIS);
                }
            }
        });
    }

}
