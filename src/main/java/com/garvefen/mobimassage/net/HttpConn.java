package com.garvefen.mobimassage.net;

import com.garvefen.mobimassage.service.MobiService;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Base class for request threads. Subclasses do their work in run() and are started with start().
 * This class holds a shared client, the proxy and the service.
 */
public abstract class HttpConn extends Thread{

	/** The http client that sends the request. */
	protected DefaultHttpClient mHttpclient = new DefaultHttpClient();

	/** HTTP proxy if used, else null. Update with setProxy() and removeProxy() */
	protected HttpHost mProxy = null;

	protected MobiService mService = null;
	
	protected HttpConn(MobiService ct) {
		mService = ct;
	}

	/**
	 * Updates <code>mProxy</code> and the client's proxy parameter.
	 *
	 * @see #mProxy
	 * @see #removeProxy()
	 */
	public abstract void setProxy();

	/**
	 * Removes the <code>mProxy</code> parameter.
	 *
	 * @see #mProxy
	 * @see #setProxy()
	 */
	public abstract void removeProxy();
	
	/**
	 * Both timeouts are in milliseconds and apply only to this request. The socket timeout bounds
	 * the wait between incoming data, and the connection timeout bounds connection setup. In
	 * HttpClient, 0 means wait forever.
	 */
	public HttpPost generateHttpPost(String url, int socketTimeoutMillis,
			int connectionTimeoutMillis) {
		HttpPost httppost = new HttpPost(url);
		httppost.getParams()
				.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeoutMillis).setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT,
						connectionTimeoutMillis);
		return httppost;
	}
	
	public HttpGet generateHttpGet(String url, int socketTimeoutMillis,
			int connectionTimeoutMillis) {
		HttpGet httpget = new HttpGet(url);
		httpget.getParams()
				.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeoutMillis).setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT,
						connectionTimeoutMillis);
		return httpget;
	}
}
