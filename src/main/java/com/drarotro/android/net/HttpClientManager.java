/*
 * Lazily builds one pooled, thread-safe HTTP client. On every call it reapplies the proxy named by
 * the system properties to that shared client. Because the method is synchronized, only one client
 * is ever created.
 */
package com.drarotro.android.net;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One HttpClient shared by all requests, safe for several requests at once.
 */
public class HttpClientManager {

	private static DefaultHttpClient httpClient;

	/**
	 * Also points the client at the proxy named by the system properties http.proxyHost and
	 * http.proxyPort, or at no proxy when they are not set.
	 */
	public static synchronized HttpClient getHttpClient() {
		// Built only on the first call; after that every caller shares the same instance and its
		// connection pool.
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// Allows 10 s to connect and 20 s of silence while waiting for data.
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			// Caps pooled connections to any single host at 10.
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		// Read on each call, not only at creation, so a changed proxy takes effect on the next
		// request.
		String proxyHost = System.getProperty("http.proxyHost");
		String proxyPort = System.getProperty("http.proxyPort");
		if (proxyHost != null && proxyPort != null) {
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Integer.parseInt(proxyPort)));
		} else {
			// Removes any proxy set by an earlier call.
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		return httpClient;
	}
}
