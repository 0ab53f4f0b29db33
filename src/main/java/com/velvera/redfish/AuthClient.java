/*
 * Builds Apache HttpClient instances for HTTPS calls. Both methods create an SSL context with a
 * trust strategy that returns true for every chain. They allow TLSv1 and TLSv1.2 with all cipher
 * suites that context supports, skip host name verification, and use standard cookie parsing with
 * a new cookie store per client. The overload that takes seconds also sets connect, pool-request
 * and socket timeouts.
 */
package com.velvera.redfish;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLParameters;

import org.apache.http.client.CookieStore;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.TrustStrategy;

public class AuthClient {
	protected IPMIInterfaceConfig config;

	public CloseableHttpClient prepareHttpClient() throws Exception{
		SSLContextBuilder builder = new SSLContextBuilder();
		// Accepts any server certificate, e.g. self-signed BMC certificates
		builder.loadTrustMaterial(null, new TrustStrategy(){
			@Override
			public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				return true;  
			}
		});
		// Builds one context only to read its supported cipher suites; the factory below builds a
		// second context from the same builder.
		SSLParameters params = builder.build().getSupportedSSLParameters();
		String[] suites = params.getCipherSuites();
		// Only the protocols in this array are enabled, so a server limited to, for example,
		// TLSv1.1 cannot connect.
		SSLConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(
				builder.build(),
				new String[]{"TLSv1", "TLSv1.2"}, 
				suites, 
				SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		
		// No timeouts are set here, so the client's defaults apply.
		RequestConfig globalConfig = RequestConfig.custom()
				.setCookieSpec(CookieSpecs.STANDARD)
				.build();
		

		
		CookieStore cookieStore = new BasicCookieStore();
		// This context shares the cookie store but is never returned; the client reaches the store
		// through setDefaultCookieStore.
		HttpClientContext context = HttpClientContext.create();
		context.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
		
		CloseableHttpClient httpClient = HttpClients
				.custom()
				.setDefaultRequestConfig(globalConfig)
				.setDefaultCookieStore(cookieStore)
				.setSSLSocketFactory(sslSF)
				.build();
		return httpClient;
	}

	/**
	 * secTimeout is in seconds and is multiplied by 1000, so 30 becomes 30000 ms. Zero means no
	 * timeout in HttpClient, and values above about 2147483 overflow int.
	 */
	public CloseableHttpClient prepareHttpClient(int secTimeout) throws Exception{
		
		SSLContextBuilder builder = new SSLContextBuilder();
		builder.loadTrustMaterial(null, new TrustStrategy() {			
			@Override
			public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				return true;
			}
		});
		SSLParameters params = builder.build().getSupportedSSLParameters();
		String[] suites = params.getCipherSuites();
		SSLConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(
				builder.build(),
				new String[]{"TLSv1", "TLSv1.2"}, 
				suites, 
				SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		
		
		// The same value bounds connecting, waiting for a pooled connection, and waiting for data
		// on the socket.
		RequestConfig globalConfig = RequestConfig.custom()
				.setCookieSpec(CookieSpecs.STANDARD)
				.setConnectTimeout(secTimeout * 1000)
				.setConnectionRequestTimeout(secTimeout * 1000)
				.setSocketTimeout(secTimeout * 1000)
				.build();
		
		CookieStore cookieStore = new BasicCookieStore();
		HttpClientContext context = HttpClientContext.create();
		context.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
		
		CloseableHttpClient httpClient = HttpClients
				.custom()
				.setDefaultRequestConfig(globalConfig)
				.setDefaultCookieStore(cookieStore)
				.setSSLSocketFactory(sslSF)
				.build();
		return httpClient;
	}
}
