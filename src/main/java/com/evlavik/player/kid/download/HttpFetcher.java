/*
 * Sends HTTP GET requests for ApkDownloadTask downloads with Apache HttpClient. execute checks for
 * an active network and builds a new client with 30-second timeouts and an optional carrier proxy.
 * It adds fixed headers, including a Range header, and returns the response only for 2xx codes.
 * close shuts down the client from the latest execute call.
 */
package com.evlavik.player.kid.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpFetcher {
	private Context context;
	private int timeoutSeconds;
	private DefaultHttpClient client = null;

	public HttpFetcher(Context context) {
		this.context = context;
		this.timeoutSeconds = 30;
	}

	private Map buildHeaders(ApkDownloadTask task) {
		Map headers = new LinkedHashMap();
		headers.put("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		headers.put("Accept-Language", "zh-CN");

		headers.put("Charset", "UTF-8");

		if (task.getDownloadMode() == 1) {
			// Mode 1 resumes after the bytes already in the temporary file, so 1024 bytes on disk
			// gives "bytes=1024-"; other modes start from 0.
			long length = task.getTempFileLength();

			headers.put("Range", "bytes=" + length + "-");
		} else {
			headers.put("Range", "bytes=0-");
		}

		headers.put("User-Agent",
				"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");

		headers.put("Connection", "Keep-Alive");
		return headers;
	}

	public HttpResponse execute(ApkDownloadTask task) {
		if (!isNetworkAvailable(this.context)) {
			return null;
		}
		// Each call replaces client, so close affects only the latest one.
		this.client = new DefaultHttpClient();
		if (this.timeoutSeconds > 0) {
			// timeoutSeconds 30 gives 30000 ms for both the socket and connection timeouts.
			this.client.getParams().setParameter("http.socket.timeout",
					1000 * this.timeoutSeconds);

			this.client.getParams().setParameter("http.connection.timeout",
					1000 * this.timeoutSeconds);
		}

		HttpHost proxy = getProxy(this.context);
		if (proxy != null) {
			this.client.getParams().setParameter("http.route.default-proxy",
					proxy);
		}

		HttpUriRequest req = new HttpGet(task.getUrl());

		Map headers = buildHeaders(task);

		for (String name : (Set<String>) headers.keySet()) {
			req.addHeader(name, headers.get(name).toString());
		}
		try {
			HttpResponse response = client.execute(req);

			int httpStatusCode = response.getStatusLine().getStatusCode();

			// Any 2xx code passes, so 206 Partial Content is returned and 404 gives null.
			return (("" + httpStatusCode).startsWith("2")) ? response : null;
		} catch (OutOfMemoryError e) {
			return null;
		} catch (Exception e) {
		}
		return null;
	}

	public void close() {
		// Shutting down the connection manager closes its connections, so call this after the
		// response body has been read.
		if (this.client != null)
			this.client.getConnectionManager().shutdown();
	}

	public boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

			// No active network gives false; if the lookup throws, the method returns true.
			return networkInfo != null;
		} catch (Exception e) {
		}
		return true;
	}

	public HttpHost getProxy(Context context) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

			if (networkInfo != null) {
				String extraInfo = networkInfo.getExtraInfo();

				// Some access point names in the network's extra info map to fixed proxy hosts.
				// The last check ignores case and the others are exact. Any other value, or an
				// exception, gives null.
				if (("cmwap".equals(extraInfo)) || ("uniwap".equals(extraInfo)) || ("cmwap".equals(extraInfo))  || ("ctwap:cdma".equals(extraInfo))) {
					return new HttpHost("10.0.0.172", 80);
				}
				if ("ctwap".equalsIgnoreCase(extraInfo)) {
					return new HttpHost("10.0.0.200", 80);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
