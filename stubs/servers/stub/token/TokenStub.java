/*
 * start builds one HTTPS server from the PKCS12 store and keeps it until stop, so later start
 * calls only replace the expected credentials. handle reads its parameters only from the URL
 * query, never from the request body, and counts every request, rejected ones included. requests()
 * returns that count, which is zeroed only when a new server is started.
 */
package stub.token;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 百度语音 SDK 的 OAuth 令牌服务 https://openapi.baidu.com/oauth/2.0/token 的替身：443 端口上的 HTTPS 服务。
 * 证书是构建时 keytool 做的 target/stub-tls/server.p12（CN=openapi.baidu.com）；只认测试给的 client_id、client_secret，
 * 对上了回一个现做的 access_token 和 expires_in，否则 401。
 */
public class TokenStub {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final AtomicInteger sRequests = new AtomicInteger();
    private static HttpsServer sServer;
    private static volatile String sClientId, sClientSecret;

    /** 已在运行时只换成新的凭据 */
    public static synchronized void start(String clientId, String clientSecret) {
        sClientId = clientId;
        sClientSecret = clientSecret;
        if (sServer != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("user.dir"), "target/stub-tls/server.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            // Robolectric 把 Conscrypt 排在安全提供者第一位，JDK 自己的 TLS 这时一握手就出错断连接（明确指定 SunJSSE 也一样）：
            // 有 Conscrypt 就用它做服务端，没有（普通 JVM，或 @ConscryptMode(OFF)）才用 SunJSSE
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS", Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            sServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("openapi.baidu.com"), 443), 0);
            sServer.setHttpsConfigurator(new HttpsConfigurator(context));
            sServer.createContext("/oauth/2.0/token", TokenStub::handle);
            sServer.start();
            sRequests.set(0);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** 这次 start 以来收到的请求数 */
    public static int requests() {
        return sRequests.get();
    }

    /** POST ?grant_type=client_credentials&client_id=..&client_secret=.. */
    private static void handle(HttpExchange ex) throws IOException {
        sRequests.incrementAndGet();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        boolean ok = ex.getRequestMethod().equals("POST") && "client_credentials".equals(query.get("grant_type"))
                && Objects.equals(query.get("client_id"), sClientId) && Objects.equals(query.get("client_secret"), sClientSecret);
        byte[] body = (ok ? "{\"access_token\":\"" + UUID.randomUUID() + "\",\"expires_in\":2592000}" : "{\"error\":\"invalid_client\"}").getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(ok ? 200 : 401, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
