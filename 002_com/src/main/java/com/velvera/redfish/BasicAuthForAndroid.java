package com.velvera.redfish;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Basic-auth Redfish GET client built on the platform's HttpsURLConnection only, for runtimes
 * (Android) where the Apache HttpClient of BasicAuthClient is not usable. Like AuthClient it
 * accepts any server certificate and host name (BMCs use self-signed certificates).
 */
public class BasicAuthForAndroid extends AuthClient {
	private String token;
	private String responseString = "";

	public BasicAuthForAndroid(IPMIInterfaceConfig config) {
		this.config = config;
		this.token = Base64.getEncoder().encodeToString((config.getUserName() + ":" + config.getPassword()).getBytes());
	}

	public int send_https_get(String url) throws Exception {
		responseString = "";
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);

		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		connection.setSSLSocketFactory(context.getSocketFactory());
		connection.setHostnameVerifier((host, session) -> true);
		connection.setConnectTimeout(120 * 1000);
		connection.setReadTimeout(120 * 1000);
		connection.setRequestMethod("GET");
		connection.setRequestProperty("Authorization", "Basic " + token);

		if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
			System.out.println("[ YOU -> BMC : Sending http get " + url + "]");
		}
		try {
			int statusCode = connection.getResponseCode();
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				responseString = new String(out.toByteArray(), StandardCharsets.UTF_8);
			}
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0) {
				System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]");
			}
			return statusCode;
		} finally {
			connection.disconnect();
		}
	}

	public String getResponseString() {
		return responseString;
	}
}
