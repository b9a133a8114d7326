/*
 * Holds a list of backup domains, each a url with an optional host, together with an on/off
 * switch. init first rebuilds both from the server reply cached in preferences, then requests a
 * fresh list. A usable reply replaces the list and is cached as raw JSON for the next start. The
 * single instance is created on the first getInstance call, and getDomain hands out the same list
 * that these updates change.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;

import com.evdelix.union.dl_common.bean.DomainBean;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.seldalor.common_utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchDomainManager {
    private static SwitchDomainManager sInstance;
    private Context mContext;
    private static String EVDELIX_AGENT_DOMAIN_KEY = "evdelix_agent_domain_key";
    private ArrayList<DomainBean> payDomainList = new ArrayList();
    private boolean domainSwitch;

    private SwitchDomainManager() {
    }

    public static SwitchDomainManager getInstance() {
        if (sInstance == null) {
            sInstance = new SwitchDomainManager();
        }

        return sInstance;
    }

    public void init(final Context context) {
        mContext = context;
        HashMap<String, Object> params = new HashMap();
        // Loading the cache before the request means getDomain already has the last known domains
        // while the network call is pending.
        initCacheDomain(context);
        RequestManager.request("https://api.example/v1/multipleDomain", params, new HttpCallback<JSONObject>() {
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    try {
                        JSONArray array = result.optJSONArray("domain");
                        // The switch is updated from every reply that parses, even one the check
                        // below then ignores.
                        domainSwitch = result.optBoolean("switch");
                        // A reply without a domain list, or with switch false while domains are
                        // cached, leaves the list and the cache unchanged.
                        if (array == null || payDomainList.size() > 0 && !domainSwitch) {
                            return;
                        }

                        payDomainList.clear();

                        for(int i = 0; i < array.length(); ++i) {
                            DomainBean bean = new DomainBean();
                            JSONObject object = array.getJSONObject(i);
                            bean.setUrl(object.optString("url"));
                            // host is set only when the text "host" occurs in the element's JSON.
                            // Otherwise the bean keeps whatever default DomainBean has.
                            if (object.toString().contains("host")) {
                                bean.setHost(object.optString("host"));
                            }

                            payDomainList.add(bean);
                        }

                        LogUtil.d("保存的域名:" + result.toString());
                        // The whole reply is cached, not just the list, so the next
                        // initCacheDomain restores both the domains and the switch from it.
                        PreferenceUtil.putString(context, EVDELIX_AGENT_DOMAIN_KEY, result.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            public void onFail(int code, String error) {
                LogUtil.d("reportRoleData " + error);
            }
        });
    }

    public void initCacheDomain(Context context) {
        // On a first run nothing is cached yet, so parsing can fail and the list stays as it was.
        String domainsStr = PreferenceUtil.getString(context, EVDELIX_AGENT_DOMAIN_KEY);

        try {
            JSONObject result = new JSONObject(domainsStr);
            JSONArray array = result.optJSONArray("domain");
            this.domainSwitch = result.optBoolean("switch");
            this.payDomainList.clear();

            for(int i = 0; i < array.length(); ++i) {
                DomainBean bean = new DomainBean();
                JSONObject object = array.getJSONObject(i);
                bean.setUrl(object.optString("url"));
                if (object.toString().contains("host")) {
                    bean.setHost(object.optString("host"));
                }

                this.payDomainList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.d("读取备用域名： " + domainsStr);
    }

    /**
     * Returns the live list rather than a copy, so callers see later replacements made by init.
     */
    public ArrayList getDomain() {
        return this.payDomainList;
    }

    /**
     * Reflects the most recent cached or server reply that parsed, defaulting to false.
     */
    public boolean isEvdelixDomainSwitch() {
        return this.domainSwitch;
    }
}
