/*
 * Static HTTP helpers built on HttpURLConnection. postBytes sends a raw body with app-key,
 * timestamp, device-id and network-info headers. get and postMap both lead into request, which
 * turns a parameter map into a URL-encoded query through buildQuery and, when asked, adds a
 * signature from sign. isUrlReachable probes a URL and follows redirects by hand. Each call opens
 * its own connection with the same timeouts and closes it in finally, and the request helpers log
 * failures and return null instead of throwing.
 */
package com.xiaomi.onetrack.network;

import android.text.TextUtils;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.crypto.CloudConfig;
import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfoUtil;

import ijiami_1011.s.s.s;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpClient {
    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final int READ_TIMEOUT_MS = 15 * 1000;
    /**
     * Upper bound on hops in isUrlReachable; once three redirects have been followed and the third
     * target also answers 3xx, the URL is reported reachable.
     */
    private static final int MAX_REDIRECTS = 3;

    private static String TAG = s.d(new byte[]{}, "");

    private static final String METHOD_GET = s.d(new byte[]{}, "");
    private static final String METHOD_POST = s.d(new byte[]{}, "");
    private static final String PARAM_SEPARATOR = s.d(new byte[]{}, "");
    private static final String KEY_VALUE_SEPARATOR = s.d(new byte[]{}, "");
    private static final String CHARSET = s.d(new byte[]{}, "");
    private static final String SIGN_SUFFIX = s.d(new byte[]{}, "");

    public static final String HEADER_APP_KEY = s.d(new byte[]{}, "");
    public static final String HEADER_TIMESTAMP = s.d(new byte[]{}, "");
    public static final String HEADER_DEVICE_ID = s.d(new byte[]{}, "");
    public static final String HEADER_NETWORK_INFO = s.d(new byte[]{}, "");
    public static final String HEADER_CONTENT_TYPE = s.d(new byte[]{}, "");

    private HttpClient() {
    }

    /**
     * 发送字节数组请求
     */
    public static String postBytes(String url, byte[] bytes) throws IOException {
        // bytes must be non-null because its length is logged first. The result is the response
        // body decoded with CHARSET, or null when any I/O step fails, including error statuses,
        // because HttpURLConnection.getInputStream throws for codes of 400 and above.
        Logger.info(TAG, s.d(new byte[]{}, "") + url + s.d(new byte[]{}, "") + bytes.length);

        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod(METHOD_POST);

            conn.setRequestProperty(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
            // The app key is the second element of the cloud config values; it is both sent as a
            // header and logged.
            String appKey = CloudConfig.getInstance().getConfigValues()[1];
            conn.setRequestProperty(HEADER_APP_KEY, appKey);
            conn.setRequestProperty(HEADER_TIMESTAMP, Long.toString(System.currentTimeMillis()));
            conn.setRequestProperty(HEADER_DEVICE_ID, SystemInfoUtil.getDeviceId());
            conn.setRequestProperty(HEADER_NETWORK_INFO, AppContext.getNetworkInfo());
            conn.setRequestProperty(HEADER_CONTENT_TYPE, s.d(new byte[]{}, ""));
            Logger.info(TAG, s.d(new byte[]{}, "") + appKey);

            // write parameters
            outputStream = conn.getOutputStream();
            outputStream.write(bytes, 0, bytes.length);
            outputStream.flush();
            // Reading the response code completes the exchange; the code is only logged, and error
            // codes surface as the exception from getInputStream.
            int code = conn.getResponseCode();
            inputStream = conn.getInputStream();
            byte[] respData = IoUtils.readBytes(inputStream);
            Logger.info(TAG, String.format(s.d(new byte[]{}, ""), url, code));
            return new String(respData, CHARSET);
        } catch (IOException e) {
            Logger.error(TAG, String.format(s.d(new byte[]{}, ""), url, e.getMessage()));
            return null;
        } finally {
            // Streams are closed before the connection that owns them.
            IoUtils.close(inputStream);
            IoUtils.close(outputStream);
            IoUtils.close(conn);
        }
    }

    public static String postMap(String url, Map<String, String> params) throws IOException {
        return postMap(url, params, true);
    }

    /**
     * sig decides whether buildQuery appends the signature pair; the two-argument overload passes
     * true.
     */
    public static String postMap(String url, Map<String, String> params, boolean sig) throws IOException {
        return request(METHOD_POST, url, params, sig);
    }


    public static boolean isUrlReachable(String url) {
        // A null or empty URL is reported reachable without opening any connection.
        if (TextUtils.isEmpty(url)) {
            Logger.info(TAG, s.d(new byte[]{}, ""));
            return true;
        }

        HttpURLConnection conn = null;
        String redirectUrl = url;
        String method = METHOD_GET;
        int redirectCount = 0;
        int responseCode = 0;
        try {
            while (true) {
                // Trace: the first pass has responseCode 0 and connects to url; each 3xx raises
                // redirectCount, so after the third redirected hop also answers 3xx, the next pass
                // returns true here.
                if (redirectCount >= MAX_REDIRECTS) {
                    Logger.info(TAG, s.d(new byte[]{}, ""));
                    return true;
                }
                if (responseCode / 100 == 3) {
                    // handle redirect
                    redirectCount++;
                    // The target comes from a header of the previous response, so this must run
                    // before conn is replaced.
                    redirectUrl = conn.getHeaderField(s.d(new byte[]{}, ""));
                    Logger.info(TAG, s.d(new byte[]{}, "") + redirectUrl);
                }

                conn = (HttpURLConnection) new URL(redirectUrl).openConnection();
                // Automatic following is off so the loop can count and log each hop itself.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod(method);
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(READ_TIMEOUT_MS);
                responseCode = conn.getResponseCode();
                Logger.info(TAG, s.d(new byte[]{}, "") + redirectUrl + s.d(new byte[]{}, "") + responseCode);
                // server errors are unreachable, redirects are followed, anything else is reachable
                if (responseCode / 100 == 5) {
                    return false;
                }
                if (responseCode / 100 != 3) {
                    return true;
                }
            }
        } catch (ProtocolException e) {
            // A ProtocolException whose message contains a particular text counts as reachable;
            // any other protocol failure counts as unreachable.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains(s.d(new byte[]{}, ""))) {
                Logger.info(TAG, s.d(new byte[]{}, ""));
                return true;
            }
            return false;
        } catch (Exception e) {
            // Malformed URLs, timeouts and other network failures all count as unreachable.
            Logger.error(TAG, s.d(new byte[]{}, "") + e.getMessage());
            return false;
        } finally {
            try {
                IoUtils.close(conn);
            } catch (Exception ignored) {
            }
        }
    }

    public static String get(String url) throws IOException {
        // Without params there is no query and no signature, so the URL is used unchanged.
        return request(METHOD_GET, url, null, false);
    }

    public static String get(String url, Map<String, String> params) throws IOException {
        return request(METHOD_GET, url, params, true);
    }

    public static String get(String url, Map<String, String> params, boolean sig) throws IOException {
        return request(METHOD_GET, url, params, sig);
    }

    /**
     * For GET the query is appended to the URL after a separator; for POST it is written as the
     * body. With null params a POST writes no body and setRequestMethod is never called.
     */
    private static String request(String method, String url, Map<String, String> params, boolean sig) {
        HttpURLConnection conn = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // An empty map still goes through buildQuery and yields a non-null string, so a GET
            // still gets the separator appended.
            String query = params == null ? null : buildQuery(params, sig);
            String requestUrl = url;
            if (METHOD_GET.equals(method) && query != null) {
                requestUrl = url + s.d(new byte[]{}, "") + query;
            }
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            if (METHOD_GET.equals(method)) {
                conn.setRequestMethod(METHOD_GET);
            } else if (METHOD_POST.equals(method) && query != null) {
                conn.setRequestMethod(METHOD_POST);
                conn.setRequestProperty(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
                conn.setDoOutput(true);
                // write parameters
                byte[] queryBytes = query.getBytes(CHARSET);
                outputStream = conn.getOutputStream();
                outputStream.write(queryBytes, 0, queryBytes.length);
                outputStream.flush();
            }
            int code = conn.getResponseCode();
            inputStream = conn.getInputStream();
            byte[] respData = IoUtils.readBytes(inputStream);
            Logger.info(TAG, String.format(s.d(new byte[]{}, ""), url, code));
            return new String(respData, CHARSET);
        } catch (Exception e) {
            // Any exception, including the IOException thrown for error statuses, is logged, and
            // control falls through to return null.
            Logger.error(TAG, s.d(new byte[]{}, ""), e);
        } finally {
            IoUtils.close(inputStream);
            IoUtils.close(outputStream);
            IoUtils.close(conn);
        }
        return null;
    }

    /**
     * Pairs are joined in the map's iteration order, and a null value is encoded as a fixed
     * placeholder. With sig, the signature pair goes last, and its value is computed by sign over
     * the raw, unencoded params. Example: {a:"1", b:"x y"} without sig gives a,
     * KEY_VALUE_SEPARATOR, 1, PARAM_SEPARATOR, b, KEY_VALUE_SEPARATOR, x+y.
     */
    private static String buildQuery(Map<String, String> params, boolean sig) {
        StringBuilder sb = new StringBuilder();
        try {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                if (TextUtils.isEmpty(entry.getKey())) {
                    // Null or empty keys are dropped here, matching sign, which skips the same
                    // keys.
                    continue;
                }
                // The separator is added only between pairs, so none leads even when earlier
                // entries were skipped.
                if (sb.length() > 0) {
                    sb.append(PARAM_SEPARATOR);
                }
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
                sb.append(KEY_VALUE_SEPARATOR);
                sb.append(URLEncoder.encode(entry.getValue() == null ? s.d(new byte[]{}, "") : entry.getValue(), CHARSET));
            }
            if (sig) {
                String sigValue = sign(params);
                if (sb.length() > 0) {
                    sb.append(PARAM_SEPARATOR);
                }
                sb.append(URLEncoder.encode(s.d(new byte[]{}, ""), CHARSET));
                sb.append(KEY_VALUE_SEPARATOR);
                sb.append(URLEncoder.encode(sigValue, CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure, whatever was built so far is returned.
            Logger.error(TAG, s.d(new byte[]{}, ""));
        }
        return sb.toString();
    }

    /**
     * Keys are sorted so the result does not depend on map order. Each key is concatenated with
     * its value, SIGN_SUFFIX is appended, and the hex digest from HashUtils is returned. Example:
     * {b:"2", a:"1"} hashes "a1b2" followed by the suffix. A null value contributes the text null,
     * and null params hash the suffix alone.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            List<String> keys = new ArrayList<String>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                sb.append(key);
                sb.append(params.get(key));
            }
        }
        sb.append(SIGN_SUFFIX);
        String encodeStr = sb.toString();
        return HashUtils.digestStringToHex(encodeStr);
    }
}
