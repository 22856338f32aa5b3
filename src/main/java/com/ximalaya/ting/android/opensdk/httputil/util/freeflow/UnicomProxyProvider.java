/*
 * Builds proxy settings and authentication headers for sending requests through a mobile carrier's
 * proxy. createConfig picks the proxy host from the network type found by getNetType, with fixed
 * HTTP and HTTPS proxy ports. getHeader takes a FreeFlowResponse holding the earlier request and
 * response. With useBasic it returns a Basic credential from APPKEY and KEY; otherwise it copies
 * the request headers and adds a Digest answer to a 401 or 407 challenge. Challenge values from a
 * 401 are kept in instance fields and in the shared ncNum counter, so later calls with no new
 * challenge reuse the nonce with a rising count. The single instance comes from getInstance, and
 * init must supply a Context before createConfig is called.
 */
package com.ximalaya.ting.android.opensdk.httputil.util.freeflow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;
import com.ximalaya.ting.android.player.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 中国联通代理获取类
 */
public class UnicomProxyProvider implements IFreeFlowBase {

    /**
     * Challenge and answer header pairs: WWW-Authenticate is answered with Authorization, and
     * Proxy-Authenticate is answered with Proxy-Authorization.
     */
    private static final String HTTP_RES_HEADER = "WWW-Authenticate";
    private static final String HTTP_REQ_HEADER = "Authorization";
    private static final String TCP_RES_HEADER = "Proxy-Authenticate";
    private static final String TCP_REQ_HEADER = "Proxy-Authorization";
    /**
     * getHeader takes the proxy CONNECT digest path only when the code equals HTTPS_AUTH_CODE; any
     * other code, HTTP_AUTH_CODE included, takes the request digest path.
     */
    public static final int HTTP_AUTH_CODE = 401;
    public static final int HTTPS_AUTH_CODE = 407;

    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String KEY = "YOUR_SECRET_KEY";
    /**
     * Values returned by getNetType: TYPE_OTHER for a missing or non-mobile network, TYPE_WAP for
     * mobile, and TYPE_NET for mobile when the APN contains "net".
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_WAP = 1;
    public static final int TYPE_NET = 2;

    /**
     * Static switch shared by all callers; when it is true, getHeader sends only a Basic
     * Authorization header and skips the digest.
     */
    public static boolean useBasic = false;
    private Context mContext;

    /**
     * Nonce count for digest reuse: set to 1 when a fresh nonce arrives and incremented each time
     * a stored nonce is reused, so the first reuse sends 00000002.
     */
    public static AtomicInteger ncNum = new AtomicInteger(1);

    /**
     * Holder idiom: the instance is created when getInstance is first called, and class
     * initialization makes that creation thread-safe.
     */
    private static class HolderClass{
        private static final UnicomProxyProvider instance = new UnicomProxyProvider();
    }

    public static UnicomProxyProvider getInstance(){
        return HolderClass.instance;
    }

    public void init(@NonNull Context context) {
        // Keeps the application context rather than the caller's context; createConfig reads it
        // through getNetType, so init must run first.
        mContext = context.getApplicationContext();
    }

    /**
     * 获取basic 认证字符串
     *
     * @return 字符串
     */
    private String getAuthorization() {
        // The credential is the Base64 of "APPKEY:KEY" with "Basic " in front.
        String code = APPKEY + ":" + KEY;
        String strBase64 = BASE64Encoder.encode(code.getBytes());
        return "Basic " + strBase64;
    }

    /**
     * createConfig uses the net host for TYPE_NET and the wap host for every other network type.
     */
    public String NET_PROXY_HOST = "58.254.132.125";// 联通net代理服务器地址
    public String WAP_PROXY_HOST = "10.123.254.46";// 联通wap代理服务器地址

    /**
     * Synchronized, like createConfig, so calls on this instance do not interleave while the
     * stored challenge fields and ncNum are read and written.
     */
    @Override
    public synchronized Map<String, String> getHeader(FreeFlowResponse requestTask) {
        //设置请求头认证字段
        Map<String, String> reqHeader = new HashMap<String, String>();
        if (useBasic) {
            //使用basic验证
            String authorization = getAuthorization();
            reqHeader.put(HTTP_REQ_HEADER, authorization);
        } else {
            //使用digest验证
            //获取原请求头
            Map<String, List<String>> headers = requestTask.requestHeaders;
            if (headers != null && !headers.isEmpty()) {
                Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();
                for (Map.Entry<String, List<String>> entry : entrySet) {
                    List<String> value = entry.getValue();
                    if (value != null && value.size() != 0) {
                        // Only the last value of each original header is kept, because the result
                        // map holds one value per name; null or empty lists are skipped.
                        reqHeader.put(entry.getKey(), value.get(value.size() - 1));
                    }
                }
            }
            // Any exception while building the digest is printed, and the copied headers are still
            // returned without an auth field.
            try {
                String header = null;
                if (requestTask.code == HTTPS_AUTH_CODE) {
                    header = getHttpsAuthHeader(requestTask);
                    // A null digest leaves the map without an auth header and without
                    // Proxy-Connection.
                    if (header != null) {
                        reqHeader.put(TCP_REQ_HEADER, header);
                        reqHeader.put("Proxy-Connection", "Keep-Alive");
                    }
                } else {
                    header = getHttpAuthHeader(requestTask);
                    if (header != null) {
                        reqHeader.put(HTTP_REQ_HEADER, header);
                        reqHeader.put("Proxy-Connection", "Keep-Alive");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }


        }
        return reqHeader;
    }

    @Override
    public synchronized Config createConfig() {
        String proxyHost = "";
        // The HTTP proxy port 8080 and HTTPS proxy port 8143 are fixed; only the host depends on
        // the network type.
        int port = 8080;
        int httpsProxyPort=8143;
        // Any type other than TYPE_NET, including TYPE_OTHER for Wi-Fi or no network, selects the
        // wap host.
        int netType = getNetType(mContext);
        if (netType == TYPE_NET) {//net
            proxyHost = NET_PROXY_HOST;
        } else {//wap
            proxyHost = WAP_PROXY_HOST;
        }
        Config config = new Config();
        config.useProxy = true;//是否使用代理
        config.proxyHost = proxyHost;//代理ip
        config.proxyPort= port;//代理端口
        config.httpsProxyPort = httpsProxyPort;//https 代理端口
        config.mobileNetworkType = 1;//是否开启移动网络代理
        return config;
    }

    /**
     * Values from the last 401 response that held a Digest challenge; getHttpAuthHeader reuses
     * them when a response brings no new nonce.
     */
    private String lastRealm;
    private String lastAlgorithm;
    private String lastNonce;
    private String lastQop;

    /**
     * 生成http请求认证字段
     *
     * @return 字符串
     */
    private String getHttpAuthHeader(FreeFlowResponse requestTask) {
        if (requestTask == null) {
            return null;
        }

        String nonce = null;
        String qop = null;
        String realm = null;
        String algorithm = null;
        // nc stays 00000001 when a fresh nonce is parsed from this response.
        String nc = "00000001";//第一次请求
        String uri = "";
        // cnonce changes only once per second, because the hashed value is the current time in
        // whole seconds.
        String cnonce = MD5.md5(String.valueOf(System.currentTimeMillis() / 1000));//cnonce由客户端自己算出来，跟服务器端无直接关系
        // 获取服务器返回的验证失败头部
        Map<String, List<String>> responseHeaders = requestTask.responseHeaders;
        if (responseHeaders != null && responseHeaders.get(HTTP_RES_HEADER) != null) {
            List<String> headers = responseHeaders.get(HTTP_RES_HEADER);
            for (String header : headers) {
                // Every Digest challenge in the list is parsed and stored, so if several appear,
                // the last one wins.
                if (header.contains("Digest")) {
                    nonce = getHttpValue(header, "nonce");
                    qop = getHttpValue(header, "qop");
                    realm = getHttpValue(header, "realm");
                    algorithm = getHttpValue(header, "algorithm");
                    // Reads an unquoted algorithm token, such as algorithm=MD5, that the
                    // quoted-value parser returns as null.
                    Matcher am = Pattern.compile("algorithm=([^\\s,\"]+)").matcher(header);
                    if (algorithm == null && am.find()) {
                        algorithm = am.group(1);
                    }

                    lastNonce = nonce;
                    lastQop = qop;
                    lastRealm = realm;
                    lastAlgorithm = algorithm;
                }
            }
        }
        // 若此次缺失验证服务器没有返回相关数据，使用上次返回的数据
        if (nonce == null) {
            // No new nonce: reuse the stored challenge and raise the shared count, padded with
            // zeros to 8 digits; for example t=12 gives six zeros then "12", that is 00000012.
            nonce = lastNonce;
            qop = lastQop;
            realm = lastRealm;
            algorithm = lastAlgorithm;

            //nc的次数累加，补足8位
            StringBuilder sb = new StringBuilder();

            int t = ncNum.incrementAndGet();
            int num = 8 - (t + "").length();

            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    sb.append("0");
                }
            }

            sb.append(t);
            nc = sb.toString();
        } else {
            // A fresh nonce resets the counter so the next reuse starts again at 2.
            ncNum.set(1);
        }
        /**
         * request-uri的计算使用request-line中的request-uri
         */
        String requestMethod = requestTask.method;//具体的请求方法如：post,get
        // The digest uri is the encoded path plus any encoded query; for example, a URL with path
        // /a/b and query x=1 gives /a/b?x=1, and with no url it stays empty.
        if (requestTask.url != null){
             Uri requestUri = Uri.parse(requestTask.url);
             uri = requestUri.getEncodedPath();
             if (requestUri.getEncodedQuery() != null) {
                 uri += "?" + requestUri.getEncodedQuery();
             }
        }
        // HA1 hashes APPKEY:realm:KEY, HA2 hashes method:uri, and the response hashes
        // HA1:nonce:nc:cnonce:qop:HA2; the header below must carry the same nc, cnonce and uri so
        // the server can repeat the calculation.
        String A1 = APPKEY + ":" + realm + ":" + KEY;
        String A2 = requestMethod + ":" + uri;
        String HA1 = MD5.md5(A1);
        String HA2 = MD5.md5(A2);
        String response1 = MD5.md5(HA1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + HA2);
        if (response1 == null)
            return null;

        String response = "";
        // Fields are comma-separated with quoted values, except nc, which is written unquoted.
        response += String.format("Digest username=\"%s\",", APPKEY);
        response += String.format("realm=\"%s\",", realm);
        response += String.format("nonce=\"%s\",", nonce);
        response += String.format("uri=\"%s\",", uri);
        response += String.format("algorithm=\"%s\",", algorithm);
        response += String.format("cnonce=\"%s\",", cnonce);
        response += String.format("nc=%s,", nc);
        response += String.format("qop=\"%s\",", qop);
        response += String.format("response=\"%s\"", response1);

        return response;
    }

    /**
     * 生成https代理认证字段
     *
     * @return 字符串
     */
    private String getHttpsAuthHeader(FreeFlowResponse requestTask) {
        // This CONNECT path stores no challenge and uses no counter, so nc is always 00000001 and
        // all values come from this response's Proxy-Authenticate header.
        if (requestTask == null || requestTask.responseHeaders == null) {
            return null;
        }
        String nonce = null;
        String qop = null;
        String realm = null;
        String nc = "00000001";//第一次请求
        String uri = "";
        int port = 0;
        if (requestTask.url!=null){
            Uri uriFormat = Uri.parse(requestTask.url);
            uri = uriFormat.getHost();
            port = uriFormat.getPort();
            // Port 443 is filled in only for https URLs with no explicit port; other schemes keep
            // the -1 from getPort.
            if (port == -1 && "https".equalsIgnoreCase(uriFormat.getScheme())) {
                port = 443;
            }
        }
        String cnonce = MD5.md5(String.valueOf(System.currentTimeMillis() / 1000));//cnonce由客户端自己算出来，跟服务器端无直接关系
        // 获取服务器返回的验证失败头部
        Map<String, List<String>> responseHeaders = requestTask.responseHeaders;
        if (responseHeaders != null) {
            List<String> headers = responseHeaders.get(TCP_RES_HEADER);
            for (String header : headers) {
                if (header.contains("Digest")) {
                   nonce = getHttpValue(header, "nonce");
                   qop = getHttpValue(header, "qop");
                   realm = getHttpValue(header, "realm");
                }
            }
        }
        String A1 = APPKEY + ":" + realm + ":" + KEY;
        /**If the "qop" directive is unspecified or equals "auth",**/
        String A2 = "CONNECT" + ":" + String.format("%s:%d", uri, port);
        // HA2 hashes "CONNECT:host:port", for example "CONNECT:example.com:443", naming the tunnel
        // target instead of a path.
        String HA1 = MD5.md5(A1);
        String HA2 = MD5.md5(A2);
        String response1 = MD5.md5(HA1 + ":" + nonce + ":" + nc + ":" + cnonce
                + ":" + qop + ":" + HA2);
        if (response1 == null)
            return null;
        String response = "";
        response += String.format("Digest username=\"%s\",", APPKEY);
        response += String.format("realm=\"%s\",", realm);
        response += String.format("nonce=\"%s\",", nonce);
        // The uri field repeats host:port so it matches what went into HA2.
        response += String.format("uri=\"%s:%d\",", uri,port);
        response += String.format("cnonce=\"%s\",", cnonce);
        response += String.format("nc=%s,", nc);
        response += String.format("qop=\"%s\",", qop);
        response += String.format("response=\"%s\"", response1);
        return response;
    }

    /**
     * 获取http返回的值
     *
     * @param message 返回头部字符串
     * @param key     键
     * @return 返回字符串
     */
    private static String getHttpValue(String message, String key) {
        // Works in two steps: find key="..." and then take the text between the first pair of
        // quotes; for example, key "realm" on Digest realm="r", nonce="abc" gives r. An unquoted
        // or absent value gives null.
        String value = null;
        Pattern p = Pattern.compile(key + "=\"[^\"]+\"");
        Matcher m = p.matcher(message);
        if (m.find()) {
            value = m.group();
            p = Pattern.compile("\"[^\"]+\"");
            m = p.matcher(value);
            if (m.find()) {
                value = m.group();
                value = value.substring(1, value.length() - 1);
            }
        }
        return value;
    }


    /**
     * Wi-Fi and other non-mobile types give TYPE_OTHER. Mobile gives TYPE_WAP unless the
     * lowercased extra info contains "net", so an APN of "MyNet" gives TYPE_NET.
     */
    public static int getNetType(Context context) {
        int type = TYPE_OTHER;
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // A missing or unavailable active network returns TYPE_OTHER at once.
        if (info == null || !info.isAvailable()) {
            return type;
        }
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            type = TYPE_WAP;
            String apn = info.getExtraInfo();
            if (apn != null) {
                apn = apn.toLowerCase();
            }
            if (apn != null && apn.contains("net")) {
                type = TYPE_NET;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            type = TYPE_OTHER;
        }
        return type;
    }





}
