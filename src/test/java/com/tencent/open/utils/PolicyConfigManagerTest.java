/*
 * Tests the policy fetch through a local HTTPS proxy that answers for the policy host. A body that
 * is not JSON leaves nothing stored, a JSON body is stored verbatim, and a second update during a
 * fetch adds no request.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.os.Bundle;

import com.demo.sinoe.test.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PolicyConfigManagerTest {
	@Test
	public void fetchKeepsThePolicyAndReturnsToIdle() throws Exception {
		// The policy host, reached through a local HTTPS proxy that answers for it.
		HeldCertificate host = new HeldCertificate.Builder().addSubjectAlternativeName("cgi.connect.qq.com").build();
		// Trusting only the certificate held here lets the tunnelled TLS handshake with the proxy
		// succeed as if the proxy were the host.
		HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
				.addTrustedCertificate(host.certificate()).build().sslSocketFactory());
		MockWebServer proxy = new MockWebServer();
		proxy.useHttps(new HandshakeCertificates.Builder().heldCertificate(host).build().sslSocketFactory(), true);
		// These properties make HttpsURLConnection tunnel through the proxy with CONNECT instead
		// of reaching the real host.
		System.setProperty("https.proxyHost", proxy.getHostName());
		System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
		Context app = RuntimeEnvironment.getApplication();
		PolicyConfigManager manager = new PolicyConfigManager(app);
		Bundle params = new Bundle();
		params.putString("appid", "1 2&3");

		// Each fetch uses two answers: one accepts the CONNECT and upgrades the socket to TLS, and
		// the other answers the GET and closes. The next fetch therefore opens a new tunnel.
		proxy.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
		proxy.enqueue(new MockResponse().setHeader("Connection", "close").setBody("not json"));
		manager.update(params);
		assertTrue(Start.until(() -> manager.state == 0));
		assertNull(app.getSharedPreferences("policy_conf", Context.MODE_PRIVATE).getString("policy", null));

		proxy.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
		proxy.enqueue(new MockResponse().setHeader("Connection", "close").setBody("{\"enabled\":true}"));
		manager.update(params);
		// The first call has just set state to 1, so this call normally starts nothing. The
		// request count of 4, two per fetch, shows that only two fetches ran.
		manager.update(params);
		assertTrue(Start.until(() -> manager.state == 0));
		assertEquals("{\"enabled\":true}",
				app.getSharedPreferences("policy_conf", Context.MODE_PRIVATE).getString("policy", null));
		assertEquals("CONNECT cgi.connect.qq.com:443 HTTP/1.1", proxy.takeRequest().getRequestLine());
		assertEquals("GET /qqconnectopen/openapi/policy_conf?appid=1+2%263 HTTP/1.1", proxy.takeRequest().getRequestLine());
		assertEquals(4, proxy.getRequestCount());
		proxy.shutdown();
	}
}
