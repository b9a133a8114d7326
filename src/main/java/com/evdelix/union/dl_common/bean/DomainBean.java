/*
 * Plain holder of a url string and a host string, each with a getter and a setter; both start
 * null.
 */
package com.evdelix.union.dl_common.bean;

public class DomainBean {
    private String url;
    private String host;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
