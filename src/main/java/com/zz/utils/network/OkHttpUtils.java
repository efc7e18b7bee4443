/*
 * Makes blocking GET and POST calls through one shared OkHttpClient that has a 10 s connect
 * timeout, 30 s read and write timeouts, and follows redirects. Every call builds a Request and
 * adds optional headers through addHeaders. It then runs the request in body, which logs any I/O
 * failure, non-2xx status or missing body and turns it into "". okHttpGetAll runs its own call
 * instead and answers the address reached after all redirects.
 */
package com.zz.utils.network;

import com.alibaba.fastjson.JSON;
import com.zz.utils.DLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls (run them off the main thread). Each answers the response body, or ""
 * when the request fails or the server answers with an error status.
 */
public class OkHttpUtils {

	private static final String TAG = "OkHttpUtils";
	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

	/**
	 * One client serves every call, so all calls share its connection pool; followSslRedirects
	 * also lets redirects cross between http and https.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.followRedirects(true)
			.followSslRedirects(true)
			.build();

	public static String okHttpGet(String url) {
		return okHttpGet(url, null, null);
	}

	/** GET with params added to the query and the given headers. */
	public static String okHttpGet(String url, Map<String, ?> params, Map<String, String> headers) {
		// HttpUrl.parse answers null for text that is not an http or https URL, and that gives ""
		// without sending a request.
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) return "";
		HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				// Values go through String.valueOf, so a null value is sent as "null";
				// addQueryParameter percent-encodes both key and value.
				urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
		addHeaders(builder, headers);
		return body(builder.build());
	}

	/** Follows the redirects of url and answers the final address, or "" on failure. */
	public static String okHttpGetAll(String url) {
		// Leading and trailing spaces are trimmed first, as pasted text often carries them.
		HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url.trim());
		if (httpUrl == null) return "";
		Request request = new Request.Builder().url(httpUrl).get().build();
		try (Response response = CLIENT.newCall(request).execute()) {
			// response.request() is the last request of the redirect chain, so a short link
			// answers its final address. The body is never read, and an error status still answers
			// that address.
			return response.request().url().toString();
		} catch (IOException e) {
			DLog.e(TAG, "okHttpGetAll " + url + ": " + e);
			return "";
		}
	}

	/** POST of params as an url-encoded form. */
	public static String postForm(String url, Map<String, ?> params) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				// Values are turned into strings as in the GET, and FormBody url-encodes them.
				form.add(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) return "";
		return body(new Request.Builder().url(httpUrl).post(form.build()).build());
	}

	/** POST of body as JSON, with the given headers. */
	public static String postJson(String url, Map<String, String> headers, Map<String, ?> body) {
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) return "";
		// fastjson turns the map into the JSON text of the body, sent with the UTF-8 JSON media
		// type.
		Request.Builder builder = new Request.Builder().url(httpUrl)
				.post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body)));
		addHeaders(builder, headers);
		return body(builder.build());
	}

	private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
		if (headers == null) return;
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// header replaces any earlier value under the same name rather than adding a second
			// one.
			builder.header(e.getKey(), e.getValue());
		}
	}

	private static String body(Request request) {
		try (Response response = CLIENT.newCall(request).execute()) {
			// Only 2xx statuses count as success, and redirects have already been followed by the
			// client at this point.
			if (!response.isSuccessful() || response.body() == null) {
				DLog.e(TAG, request.url() + " answered " + response.code());
				return "";
			}
			// string() reads the whole body into memory, decoding it by the response charset or
			// UTF-8 when none is given; try-with-resources closes the response on every path.
			return response.body().string();
		} catch (IOException e) {
			DLog.e(TAG, request.url() + ": " + e);
			return "";
		}
	}
}
