/*
 * Runs TokenManager against TokenStub and counts the requests that reach the stub. The counts show
 * when a token is fetched, served from cache, fetched again after the credentials change, refused,
 * or never sent because a proxy is set. Each step reuses the one manager and changes only its
 * credentials.
 */
package com.cymera.fooddemo;

import com.baidu.speechsynthesizer.utility.token.TokenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import stub.token.TokenStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 任务 24：语音令牌。TokenManager 原样不动，经 https://openapi.baidu.com 找到本机的令牌服务替身（stub.token.TokenStub）。
 */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the stub started by the test is still stopped.
        TokenStub.stop();
    }

    @Test
    public void getToken_asksTheServerOnlyWhenNeeded() throws Exception {
        TokenStub.start("client-1", "secret-1");
        TokenManager manager = TokenManager.getInstance(RuntimeEnvironment.getApplication());

        // 没有凭据：返回 null，不发请求
        manager.setCredentials(null, null);
        assertNull(manager.getToken());
        // With no credentials, getToken returns null before anything is sent, so the count stays
        // at 0.
        assertEquals(0, TokenStub.requests());

        // 对的凭据：拿到替身现做的令牌；再取一次用的是缓存，不再请求
        manager.setCredentials("client-1", "secret-1");
        String token = manager.getToken();
        // The token must be 36 characters of lowercase hex digits and hyphens, the shape of a
        // textual UUID.
        assertTrue(token, token != null && token.matches("[0-9a-f-]{36}"));
        assertEquals(1, TokenStub.requests());
        assertEquals(token, manager.getToken());
        // A second read with unchanged credentials uses the cached token, so the count stays at 1.
        assertEquals(1, TokenStub.requests());

        // 换一套凭据：重新请求，得到另一个令牌
        TokenStub.start("client-2", "secret-2");
        // The assertions below expect the count to reach 2, so restarting the stub carries on the
        // count it started earlier.
        manager.setCredentials("client-2", "secret-2");
        String token2 = manager.getToken();
        assertTrue(token2, token2 != null && token2.matches("[0-9a-f-]{36}"));
        assertNotEquals(token, token2);
        assertEquals(2, TokenStub.requests());

        // 错的凭据：服务回 401，返回 null
        manager.setCredentials("client-2", "wrong");
        assertNull(manager.getToken());
        // A refused request still reaches the stub, so it adds one to the count even though no
        // token is returned.
        assertEquals(3, TokenStub.requests());

        // 设了代理时请求走代理：代理不通就拿不到令牌，服务也收不到请求
        int closed;
        // Port 0 takes a free port, and the socket is closed right away. What remains is a port
        // that nothing listens on, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // ConnectManager here reads exactly these two JVM properties as its proxy host and port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + closed);
        try {
            manager.setCredentials("client-2", "secret-2");
            assertNull(manager.getToken());
            // The count stays at 3 because the request stopped at the dead proxy and never reached
            // the stub.
            assertEquals(3, TokenStub.requests());
        } finally {
            // Cleared in finally so that later tests in the same JVM do not go through the dead
            // proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
