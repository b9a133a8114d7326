/*
 * Serves game resources from the app's assets instead of the network when the app bundles one of
 * three known asset sets. The constructor decides once which set is present and loads an optional
 * suffix-to-MIME table. For the txd set it also reads or fetches a version list.
 * shouldInterceptRequest then maps each requested URL to an asset path with the matching resolver,
 * opens that asset and wraps it with a content type. A null result leaves the URL to the web
 * view's normal loading. onPageFinished announces page completion through a local broadcast.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.seldalor.common_utils.AssetsUtil;
import com.evdelix.h5microdalanshell.utils.DownloadUtil;
import com.evdelix.union.dl_common.common.FileUtil;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebViewClient {

    /**
     * Used to open assets and to send the page-finished broadcast.
     */
    private Context context;

    /**
     * Set once in the constructor from which marker asset exists; when several exist,
     * shouldInterceptRequest prefers shj, then jmxy, then txd.
     */
    private boolean isTxdGame;
    /**
     * Text of the txd version list. It stays null until it is read from the saved file or a
     * download succeeds, and while it is null no txd URL is served locally.
     */
    private String txdVersionJson;
    private boolean isJmxyGame;
    private boolean isShjQg;

    /**
     * Maps a file suffix, dot included, such as ".js", to a MIME type. It is null when the asset
     * is empty or not valid JSON, and then buildWebResourceResponse uses its built-in table.
     */
    private JSONObject contentTypeJson;
    /**
     * Action of the local broadcast sent from onPageFinished.
     */
    public static final String PAGE_FINISH_ACTION = "page_finish";

    /**
     * Holds what the platform web view needs to build its resource response; the code here always
     * sets charset to UTF-8.
     */
    public static class ResourceResponse {
        public String contentType;
        public String charset;
        public InputStream inputStream;

        public ResourceResponse(String type, String charset, InputStream stream) {
            contentType = type;
            this.charset = charset;
            inputStream = stream;
        }
    }

    public GameWebViewClient(Context context) {
        this.context = context;
        this.isTxdGame = AssetsUtil.fileExists(context, "txd_dapu");
        this.isJmxyGame = AssetsUtil.fileExists(context, "jmxy_res");
        this.isShjQg = AssetsUtil.fileExists(context, "cn_shj_outweb");

        LogUtil.d("txd游戏" + isTxdGame);
        LogUtil.d("Jmxy游戏" + isJmxyGame);
        LogUtil.d("Shj游戏" + isShjQg);

        String contentTypeString = AssetsUtil.readAssetsFile(context, "evdelix_chameleon/content_type.json");
        if (!TextUtils.isEmpty(contentTypeString)) {
            try {
                contentTypeJson = new JSONObject(contentTypeString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only the txd resolver uses the version list, so the other sets skip the file read and
        // download.
        if (isTxdGame) {
            txdInit(context);
        }
    }

    private void txdInit(Context context) {
        // A saved copy in the app's data directory is reused. Only when it is absent is the list
        // downloaded into that same file, which then serves later launches.
        File oldFileVersionFile = new File(context.getApplicationInfo().dataDir, "txd_oldVersion.json");
        if (oldFileVersionFile.exists()) {
            txdVersionJson = FileUtil.readSaveFileStr(oldFileVersionFile.getPath());
            LogUtil.d("txdVersionJson = " + txdVersionJson);
        } else {
            String url = "https://cdn.example/txd/txd_dapu/assets/update/oldFileVersion.json";
            DownloadUtil.download(url, oldFileVersionFile, new DownloadUtil.OnDownloadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(File file) {
                    // Fills the version list once the download succeeds; on failure it stays null
                    // and txd requests keep going to the network.
                    txdVersionJson = FileUtil.readSaveFileStr(file.getPath());
                }

                @Override
                public void onFail(File file, String msg) {
                }
            });
        }
    }


    /**
     * Returns null unless a resolver yields a path, the asset opens and its suffix gets a content
     * type. Example: a jmxy URL ending in /res/img/a.png opens jmxy_res/res/img/a.png, which comes
     * back as image/png when no table is loaded.
     */
    public ResourceResponse shouldInterceptRequest(View webView, String url) {
        ResourceResponse response = null;
        String path = null;
        if (isTxdGame || isJmxyGame || isShjQg) {
            if (isShjQg) {
                path = getShjQgResourcePath(url);
            } else if (isJmxyGame) {
                path = getJmxyResourcePath(url);
            } else {
                path = getTxdResourcePath(url);
            }
            if (!TextUtils.isEmpty(path)) {
                try {
                    // A missing asset throws IOException, which is caught below, so the request
                    // falls through to the network.
                    InputStream inputStream = context.getAssets().open(path);
                    response = buildWebResourceResponse(path, inputStream);
                    if (response != null) {
                        Log.d("shouldIntercept", "使用本地资源:" + path);
                        return response;
                    }
                    // No content type was found, so the stream that will not be handed to the web
                    // view is closed here.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    public void onPageFinished(View webView, String url) {
        LogUtil.d("game url load progress onPageFinished");
        Intent intent = new Intent();
        intent.setAction(PAGE_FINISH_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Root segment found in the first shj URL that matches; every later URL is cut against this
     * same cached value.
     */
    private String shjQgRootDir;

    private String getShjQgResourcePath(String url) {
        String path = null;
        if (TextUtils.isEmpty(shjQgRootDir)) {
            //用正则表达式取出项目的根目录
            Pattern p = Pattern.compile("cn_[\\s\\S]+/");
            Matcher m = p.matcher(url);
            if (m.find()) {
                shjQgRootDir = m.group();
            }
        }
        // A URL that does not contain the root is not an shj resource and is left to the network.
        if (TextUtils.isEmpty(shjQgRootDir) || !url.contains(shjQgRootDir)) {
            return null;
        }
        //所有发出的所有请求用根目录切割，获得相对路径
        path = url.substring(url.indexOf(shjQgRootDir) + shjQgRootDir.length());
        int paramIndex = path.indexOf("?");
        if (paramIndex > 0) {
            path = path.substring(0, paramIndex);
        }
        path = "cn_shj_outweb/" + path;
        return path;
    }

    /**
     * Serves a txd URL locally only when the version list holds the exact "file":"version" pair
     * the URL asks for; any other version comes from the network.
     */
    private String getTxdResourcePath(String url) {
        String path;
        if (!url.contains("txd_dapu")) {
            return null;
        }
        // Example: .../txd_dapu/js/a.js?v=3 gives path txd_dapu/js/a.js, file a.js, version 3 and
        // key "a.js":"3".
        if (url.contains("?")) {
            path = url.substring(url.indexOf("txd_dapu"), url.indexOf("?"));
        } else {
            path = url.substring(url.indexOf("txd_dapu"));
        }
        int queryIndex = url.indexOf("?");
        String file = url.substring(url.lastIndexOf("/") + 1, queryIndex >= 0 ? queryIndex : url.length());
        // The version is everything after the first "v=" in the URL.
        String version = url.substring(url.indexOf("v=") + 2);
        String fileVersionJson = "\"" + file + "\":\"" + version + "\"";
        // Map resources are checked per map folder, so txd_dapu/maps/m1/x.png looks up
        // "m1_map.mpt" instead of x.png.
        if (path.contains("maps")) {
            String fileName = path.substring(path.indexOf("maps/") + 5, path.lastIndexOf("/"));
            fileVersionJson = "\"" + fileName + "_map.mpt" + "\":\"" + version + "\"";
            Log.d("shouldIntercept", "maps fileVersionJson：" + fileVersionJson);
        }
        Log.d("shouldIntercept", "当前文件版本：" + fileVersionJson);
        // This is a plain substring test on the whole list text.
        if (txdVersionJson != null && txdVersionJson.contains(fileVersionJson)) {
            try {
                // Decodes percent-escapes so the path matches the asset's file name; for example,
                // %20 becomes a space.
                path = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            path = null;
        }
        return path;
    }

    /**
     * Keeps everything from "res/" onward under the jmxy_res folder, so .../game/res/ui/a.png maps
     * to jmxy_res/res/ui/a.png. The query is not removed here.
     */
    private String getJmxyResourcePath(String url) {
        String path;
        int resIndex = url.indexOf("/res/");
        if (resIndex < 0) {
            return null;
        }
        path = url.substring(resIndex + 1);
        path = "jmxy_res/" + path;
        return path;
    }

    /**
     * Picks the MIME type from the path's suffix. With no table, only .js, .png, .json and .ani
     * get a type and anything else yields null; with a table, an unknown suffix becomes
     * application/octet-stream.
     */
    private ResourceResponse buildWebResourceResponse(String url, InputStream inputStream) {
        ResourceResponse response = null;
        if (contentTypeJson == null) {
            if (url.endsWith(".js")) {
                response = new ResourceResponse("application/x-javascript", "UTF-8", inputStream);
            } else if (url.endsWith(".png")) {
                response = new ResourceResponse("image/png", "UTF-8", inputStream);
            } else if (url.endsWith(".json")) {
                response = new ResourceResponse("text/plain", "UTF-8", inputStream);
            } else if (url.endsWith(".ani")) {
                response = new ResourceResponse("application/octet-stream", "UTF-8", inputStream);
            }
        } else {
            // Takes the suffix with its dot, e.g. ".png" from cn_shj_outweb/img/a.png, to match
            // the table's keys.
            String suffix = url.substring(url.lastIndexOf("."));
            if (!contentTypeJson.has(suffix)) {
                response = new ResourceResponse("application/octet-stream", "UTF-8", inputStream);
            } else {
                response = new ResourceResponse(contentTypeJson.optString(suffix), "UTF-8", inputStream);
            }
        }
        return response;
    }
}
