/*
 * Obtains and caches an OAuth client-credentials access token, shared through one process-wide
 * instance. Callers set the client id and secret first; getToken then returns the cached token or,
 * when it is missing or past its expiry, posts the credentials to the token endpoint and parses
 * the JSON reply into the cached token and expiry. Each request builds its own HTTP client with
 * the device proxy, thirty-second timeouts and a TLS socket factory, and shuts it down afterwards.
 * Token refresh and credential changes both run under the instance lock, so at most one token
 * request runs at a time.
 */
package com.baidu.speechsynthesizer.utility.token;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {

    /**
     * Null until a reply containing access_token arrives, and reset to null by clearToken.
     */
    private String accessToken;

    /**
     * Deadline on the System.nanoTime clock, so it measures elapsed time in this process rather
     * than wall-clock time.
     */
    private long tokenExpireTime;

    private String clientId;

    private String clientSecret;

    private Context context;

    private static TokenManager instance;

    /**
     * Created on the first call; later calls return the same instance and ignore their context
     * argument.
     */
    public static synchronized TokenManager getInstance(Context context) {
        if (null == instance) {
            instance = new TokenManager(context);
        }
        return instance;
    }

    private TokenManager(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    public final synchronized void setCredentials(String aClientId, String aClientSecret) {
        // A change to either credential drops the cached token, so no token issued for other
        // credentials is reused. Setting the same values keeps it. It waits for a request that is
        // running under the lock, so that request's token is dropped too.
        if (!TextUtils.equals(aClientId, clientId) || !TextUtils.equals(aClientSecret, clientSecret)) {
            clearToken();
        }
        this.clientId = aClientId;
        this.clientSecret = aClientSecret;
    }

    /**
     * Returns null when either credential is empty, without any network call. Otherwise a missing
     * or expired token triggers a blocking request under the lock; if that request fails or the
     * reply has no token, the previous value is returned, which may be null or the expired token.
     */
    public String getToken() {
        // Logs only whether the token and credentials are empty, never their values.
        SpeechLogger.logD(String.format("getToken token is %1$s,%2$s,%3$s", TextUtils.isEmpty(accessToken) ? "empty" : "set", TextUtils.isEmpty(clientId), TextUtils.isEmpty(clientSecret)));
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
            synchronized (this) {
                if (TextUtils.isEmpty(accessToken) || System.nanoTime() >= tokenExpireTime) {
                    requestToken(clientId, clientSecret);
                }
            }
            return accessToken;
        }
        return null;
    }

    /**
     * A null token with zero expiry makes the next getToken request a new token.
     */
    public void clearToken() {
        accessToken = null;
        tokenExpireTime = 0L;
    }

    /**
     * Failures are only logged: a non-200 status or a protocol or I/O error leaves the cached
     * token and expiry unchanged.
     */
    private void requestToken(String aClientId, String aClientSecret) {

        HttpClient httpClient = createHttpClient();

        String tokenPostUrl = buildTokenUrl(aClientId, aClientSecret);

        HttpPost request = new HttpPost(tokenPostUrl);
        try {
            HttpResponse response = httpClient.execute(request);
            String result = EntityUtils.toString(response.getEntity());
            SpeechLogger.logV(String.format(Locale.getDefault(), "token response code:%1$d", response.getStatusLine().getStatusCode()));
            if (response.getStatusLine().getStatusCode() == 200) {
                parseTokenResponse(result);
            }
        } catch (ClientProtocolException e) {
            SpeechLogger.logD(e.toString());
        } catch (IOException e) {
            SpeechLogger.logD(e.toString());
        } finally {
            // Each request has its own client; its connections are closed with it.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Each field is applied on its own: a reply with access_token but no expires_in updates the
     * token and keeps the previous expiry, and invalid JSON changes nothing.
     */
    private void parseTokenResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("access_token")) {
                accessToken = json.getString("access_token");
                SpeechLogger.logD("token received");
            }
            if (json.has("expires_in")) {
                // For example, expires_in 2592000 is capped at 86400 seconds, so the expiry
                // becomes 86,400,000,000,000 ns after now; Math.min returns a long, so the
                // multiplication cannot overflow an int.
                int expiredIn = json.getInt("expires_in");
                //expiredIn最大为UINT的有效时长，可能导致越界，最大的有效时长为一天。
                tokenExpireTime = System.nanoTime() + Math.min(expiredIn, 60 * 60 * 24L) * 1000L * 1000L * 1000L; // 设置token 过期时间
                SpeechLogger.logD("expires " + expiredIn);
            }
        } catch (JSONException e) {
            SpeechLogger.logD(e.toString());
        }
    }

    /**
     * The three pairs are URL-encoded in UTF-8 in insertion order, giving
     * grant_type=client_credentials&client_id=…&client_secret=…; the credentials travel in the
     * query string of a POST that has no body.
     */
    private String buildTokenUrl(String aClientId, String aClientSecret) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "client_credentials"));
        params.add(new BasicNameValuePair("client_id", aClientId));
        params.add(new BasicNameValuePair("client_secret", aClientSecret));
        String extra = URLEncodedUtils.format(params, "utf-8");
        return new StringBuilder("https://" + "openapi.baidu.com/oauth/2.0/token?").append(extra).toString();
    }

    /**
     * Any exception while building the custom client, including a non-numeric proxy port, falls
     * back to a default client without the proxy, the timeouts or the custom socket factory.
     */
    private HttpClient createHttpClient() {
        DefaultHttpClient ret = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading with a null stream yields an empty key store; the sockets themselves come
            // from the SSLContext that TrustSocketFactory sets up.
            trustStore.load(null, null);

            SSLSocketFactory sf = new TrustSocketFactory(trustStore);
            // Host names must match the certificate exactly, with a wildcard covering only one
            // label.
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();

            //设置代理
            ConnectManager connectManager = new ConnectManager(context);
            String host = connectManager.getProxy();
            String port = connectManager.getProxyPort();
            // An empty proxy host means the client connects directly.
            if (!TextUtils.isEmpty(host)) {
                SpeechLogger.logD("host: " + host + ",port: " + port);
                HttpHost proxy = new HttpHost(host, Integer.valueOf(port));
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
            HttpConnectionParams.setSoTimeout(params, 30 * 1000);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

            ret = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            ret = new DefaultHttpClient();
        }
        return ret;
    }


    /**
     * Holds its own TLS SSLContext, initialised with the platform's default trust managers, and
     * routes both socket-creating methods through it.
     */
    private class TrustSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
            // The system's trusted certificates, as the default client would use.
            factory.init((KeyStore) null);
            TrustManager[] tms = factory.getTrustManagers();
            if (tms.length == 0) {
                tms = new TrustManager[]{new TrustManager() {
                }
                };
            }
            sslContext.init(null, tms, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            // Used when TLS is layered over a connection that is already open, such as a tunnel
            // through the proxy.
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket, which the connection manager then connects itself.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
