/*
 * Holds the client's server endpoints as static fields, plus the helper at, which lets a system
 * property redirect a URL's host while the app runs. All fields except oauthRedirectUrl are public
 * and not final, so any code can reassign them. oauthRedirectUrl is fixed once, when the class is
 * initialised, according to the package flavour.
 */
package com.quararex.tt.download2;

import com.quararex.tt.tp.TPPackageUtil;

public abstract class ServerUrls {

    public static String primaryIp = "203.0.113.10";
    public static int primaryPort = 443;
    public static String secondaryIp = "203.0.113.20";
    public static int secondaryPort = 443;

    static public String regStepUrl = "http://data.service.example:8082/ttmobile/api/regstep";
    static public String regFailCheckUrl = "http://regcallbackapi.service.example:8082/ttmobile/api/insertRegfailCheck";
    static public String sessionCheckUrl = "http://auth.service.example/checksession.php";
    static public String vosApiUrl = "http://vosapi.service.example/vosapi";
    static public String payUrl = "http://www.service.example/user/paymobile?";
    static public String payStepUrl = "http://www.service.example/user/paymobilestep?";
    static public String payCallbackUrl = "http://www.service.example/user/callback";
    static public String payNoRegUrl = "http://www.service.example/user/paymobilenoreg";
    static public String inviteUrl = "http://www.service.example/user/mobileinvite?";

    /**
     * The setting tt.http.host (host or host:port) points the HTTP hosts above at that machine;
     * tt.https.host does the same for HTTPS addresses.
     */
    public static String at(String url) {
        String host = System.getProperty(url.startsWith("https:") ? "tt.https.host" : "tt.http.host");
        return host == null ? url : url.replaceFirst("^(\\w+://)[^/]+", "$1" + host);
    }

    /**
     * TPPackageUtil.isTpPackage() is called once, when the class is initialised. A later change in
     * its answer does not affect this value.
     */
    static public final String oauthRedirectUrl = TPPackageUtil.isTpPackage() ? "https://api.weibo.com/oauth2/default.html" : "http://portal.example/";

}
