/*
 * Anti-addiction endpoints under one host: the web page that AddicationActivity loads and the
 * check API that NewAccountHttpHelper posts to.
 */
package com.evdelix.channel_base.addiction.constants;

public class AddicationUrl {

    public static final String HOST = "https://auth.gamevendor.example/v1/";

    public static final String ADDICATION_WEB_URL = HOST + "userCenter/addictionUI?from=android";

    public static final String CHECK_INDULGE = HOST + "userCenter/userAntiCheck";

}
