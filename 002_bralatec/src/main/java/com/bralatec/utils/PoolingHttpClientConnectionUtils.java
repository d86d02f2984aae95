/*
 * Wraps Apache HttpClient around one static pooled connection manager, built once when the class
 * loads and shared by every client that getHttpClient builds. The pool handles plain HTTP, and
 * HTTPS limited to TLSv1.2 with the default hostname check. Callers build a client, then pass it
 * with a request and a context to one of three methods. readNet returns the body for any status,
 * http retries network errors and throws on statuses above 399, and getRedirectsUrl returns only
 * the Location header. Each of the three closes the response it gets, which returns the connection
 * to the pool.
 */
package com.bralatec.utils;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;

/**
 * java httpClient，支持多线程，连接池管理
 */
public class PoolingHttpClientConnectionUtils {
	public static PoolingHttpClientConnectionManager cm = null;

	static {
		// 使用系统默认的证书校验和主机名校验
		LayeredConnectionSocketFactory sslsf = null;
		try {
			SSLContext sslContext = new SSLContextBuilder().build();
			sslsf = new SSLConnectionSocketFactory(sslContext, new String[] { "TLSv1.2" }, null,
					SSLConnectionSocketFactory.getDefaultHostnameVerifier());
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}

		Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("https", sslsf).register("http", new PlainConnectionSocketFactory()).build();

		cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
		// 检查连接池中空闲超过1秒的连接的可用状态
		cm.setValidateAfterInactivity(1000);

		// The total limit caps all routes together at 20, the same as the per-route value. Other
		// requests wait for a free connection up to the 60 s connection request timeout.
		cm.setMaxTotal(20);// 最大连接总数
		cm.setDefaultMaxPerRoute(20);// 同时每个目的地址（服务提供端的Server）最大连接数
	}

	public CloseableHttpClient getHttpClient() {
		// 默认超时时间1分钟
		RequestConfig.Builder builder = RequestConfig.custom();
		// All three limits are 60000 ms: opening a socket, waiting for a pooled connection, and
		// waiting between packets of data.
		builder.setConnectTimeout(1000 * 60).setConnectionRequestTimeout(1000 * 60).setSocketTimeout(1000 * 60);
		// Each call makes a new client, but all of them draw on the one static pool; the retry
		// handler allows zero retries, so requests are resent only by the loop inside http.
		CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(builder.build())
				.setRetryHandler(new DefaultHttpRequestRetryHandler(0, false)).setConnectionManager(cm).build();
		return httpClient;

	}

	/**
	 * 读取网络数据，成功code是200时返回内容，否则返回错误响应内容，异常时返回null
	 * 
	 * @param request
	 * @return
	 */
	public String readNet(CloseableHttpClient httpClient, HttpUriRequest request, HttpContext httpContext) {
		// 返回内容
		String content = null;
		CloseableHttpResponse response = null;
		try {
			response = httpClient.execute(request, httpContext);
			HttpEntity entity = response.getEntity();
			// Any status other than 200, including other 2xx codes and redirects, takes this
			// branch, and its body is returned just as a success body is, so the result alone does
			// not show which case happened.
			if (response.getStatusLine().getStatusCode() != 200) {
				String entityStr = entity == null ? null : EntityUtils.toString(entity, Consts.UTF_8);
				String errorMsg = "readNet()返回码非200>>Code=" + response.getStatusLine().getStatusCode() + ",statusLine="
						+ response.getStatusLine() + ",entityStr=" + entityStr;
				System.out.println(errorMsg);
				return entityStr;
			} else {
				// 有返回
				if (entity != null) {
					content = EntityUtils.toString(entity, Consts.UTF_8);
				}
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			// Aborting drops the connection instead of reusing it, and the method then returns
			// null.
			request.abort();

		} finally {
			// Also runs on the early return, so the error body is read fully before the response
			// is closed.
			if (response != null) {
				try {
					response.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		// 返回entity内容
		return content;
	}

	/**
	 * 网络异常时最多重试3次的网络请求，状态码大于399时抛出异常
	 * 
	 * @param httpClient
	 * @param request
	 * @param httpContext
	 * @return
	 * @throws Exception
	 */
	public String http(CloseableHttpClient httpClient, HttpUriRequest request, HttpContext httpContext)
			throws Exception {
		// 返回内容responseBody
		String content = null;
		CloseableHttpResponse response = null;
		// Only IOException retries. The count goes 3, 2, 1, 0, so there are at most three
		// attempts, and the last error is thrown after the third failure.
		int retryTime = 3;
		boolean needRetry;
		String err;
		do {
			needRetry = false;
			err = null;
			try {
				response = httpClient.execute(request, httpContext);
				HttpEntity entity = response.getEntity();
				// Neither catch below handles this Exception, so once the finally has closed the
				// response it leaves the method at once, with no retry.
				if (response.getStatusLine().getStatusCode() > 399) {
					String entityStr = entity == null ? null : EntityUtils.toString(entity, Consts.UTF_8);
					String errorMsg = "statusLine=" + response.getStatusLine() + ",entityStr=" + entityStr;
					System.out.println(errorMsg);
					throw new Exception(errorMsg);
				} else {// 成功
					// 有返回的数据
					if (entity != null) {
						content = EntityUtils.toString(entity, Consts.UTF_8);
					}
				}
			} catch (UnsupportedOperationException ex) {
				// Not retried; the error is thrown.
				System.out.println(ex.getMessage());
				err = "不被允许的操作异常:" + ex.getMessage();
				request.abort();
			} catch (IOException ex) {
				needRetry = true;
				retryTime = retryTime - 1;
				err = "网络异常:" + ex.getMessage();
				if (retryTime <= 0) {
					request.abort();
				}
			} finally {
				if (response != null) {
					try {
						response.close();
					} catch (IOException ex) {

					}
				}
			}
		} while (needRetry && retryTime > 0);

		// err is set here only after an UnsupportedOperationException or a third IOException; if a
		// later try succeeds, the top of the loop has already cleared err.
		if (err != null) {
			throw new Exception(err);
		}
		// 返回结果
		return content;
	}

	/**
	 * 先跳转获取跳转的url
	 * 
	 * @param request
	 * @return
	 */
	public String getRedirectsUrl(CloseableHttpClient httpClient, HttpUriRequest request, HttpContext httpContext) {
		String redirectsUrl = null;
		// 返回内容
		CloseableHttpResponse response = null;
		try {
			// The header comes from whatever response execute returns, so the result is null when
			// that response has no Location header, and also null after an IOException or an
			// UnsupportedOperationException.
			response = httpClient.execute(request, httpContext);
			Header header = response.getFirstHeader("Location"); // 跳转的目标地址是在
																	// HTTP-HEAD当中的
			if (header != null) {
				redirectsUrl = header.getValue();
			}
		} catch (UnsupportedOperationException ex) {
			request.abort();
		} catch (IOException ex) {
			request.abort();
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException ex) {

				}
			}
		}
		return redirectsUrl;
	}
}
