/*
 * Builds a form from the public params and the caller's params, adds an MD5 "sign", and posts it
 * with HttpURLConnection on a pool of three threads. Results go back through runOnUiThread, so
 * BHttpCallback always runs on the main thread. onResponse gets the body for HTTP 200; onFailure
 * gets the status for other codes and -1 for IO errors. The sign key is a static shared by all
 * requests, and getPublicParams is also read by HttpInfo.
 */
package com.seldalor.http_common;

import com.evdelix.union.dl_common.common.FileUtil;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.http_common.callback.BHttpCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form posts to the SDK servers: sent off the main thread, answered on it.
 */
public class BHttpUtil {
    /**
     * At most three requests run at once; any others wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
    /**
     * Read each time sign runs, which happens on the caller's thread when post is called.
     */
    private static String sAppSignKey = "";

    public static void setAppSignKey(String appSignKey) {
        sAppSignKey = appSignKey;
    }

    /**
     * Does exactly what the five-argument post does.
     */
    public static void postLumen(String url, Map<String, Object> params, boolean addPublicParams, boolean needSign, BHttpCallback callback) {
        post(url, params, addPublicParams, needSign, callback);
    }

    public static void post(String url, Map<String, Object> params, BHttpCallback callback) {
        post(url, params, true, true, callback);
    }

    /**
     * params may be null. addPublicParams adds getPublicParams(); needSign adds "sign".
     */
    public static void post(final String url, Map<String, Object> params, boolean addPublicParams, boolean needSign, final BHttpCallback callback) {
        // Both branches give a TreeMap, so the form is sent sorted by key; a caller key with the
        // same name as a public param overwrites the public value.
        final Map<String, String> form = addPublicParams ? getPublicParams() : new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null value becomes an empty string, never "null".
                form.put(entry.getKey(), toText(entry.getValue()));
            }
        }
        if (needSign) {
            // The sign covers every field put so far and is added last, so it is not part of its
            // own input; a caller param named "sign" is overwritten here.
            form.put("sign", sign(form));
        }
        // The form, including "time", is built on the caller's thread when post is called, not
        // when the request is sent.
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 15 seconds each for connect and read; a timeout throws an IOException and
                    // ends in onFailure with -1.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(form).getBytes(StandardCharsets.UTF_8));
                    out.close();
                    final int code = conn.getResponseCode();
                    // Any status other than 200, including another 2xx, fails with that status as
                    // the code, and the body is not read.
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(callback, code, new IOException("HTTP " + code + " " + url));
                        return;
                    }
                    final String body = new String(FileUtil.readFile(conn.getInputStream()), StandardCharsets.UTF_8);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    HmLogUtils.w(url + " " + e);
                    // -1 means there is no HTTP status: the connect, write or read failed.
                    fail(callback, -1, e);
                } finally {
                    if (conn != null) {
                        // Runs on every path, including the early return for a non-200 status.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * The one signing rule: md5 of the params sorted by key as k1=v1&k2=v2..., followed by the
     * key from setAppSignKey.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copied into a TreeMap so the pairs are ordered by key whatever map is passed; for
        // example, {b=2, a=1} with key K hashes "a=1&b=2K", with values as raw text, not
        // URL-encoded.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return EncryptUtil.md5(sb.append(sAppSignKey).toString());
    }

    /**
     * What the app knows now: app id, SDK version, virtual code, time, and the device data once
     * the device module has been created (it is, with the base module, in the first onCreate).
     */
    public static Map<String, String> getPublicParams() {
        Map<String, String> params = new TreeMap<>();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // Device data is added only once the base module has a context; before that, the map holds
        // just the four fields below.
        if (BaseSdkInfo.getInstance().getContext() != null) {
            for (Map.Entry<String, Object> entry : deviceInfo.getCommonDeviceData().entrySet()) {
                params.put(entry.getKey(), toText(entry.getValue()));
            }
        }
        params.put("union_app_id", toText(BaseSdkInfo.getInstance().getAppId()));
        params.put("sdk_ver", toText(deviceInfo.getSdkVersion()));
        params.put("virtual_code", toText(deviceInfo.getVirtualCode()));
        // Unix seconds, for example 1700000000, taken at each call.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    private static String toText(Object value) {
        // Keeps every form value non-null, as URLEncoder.encode requires.
        return value == null ? "" : String.valueOf(value);
    }

    private static String encode(Map<String, String> form) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, unlike the raw text that sign hashes; for
            // example, a space is sent as "+".
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Failures go through the main thread, just as successes do.
     */
    private static void fail(final BHttpCallback callback, final int code, final IOException e) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, e);
            }
        });
    }
}
