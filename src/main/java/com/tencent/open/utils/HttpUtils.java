/*
 * Makes a blocking HTTP request with the parameters in the URL query and returns the whole body
 * decoded as UTF-8.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
	public static class Result {
		public final String response;

		Result(String response) {
			this.response = response;
		}
	}

	/** Requests url with the Bundle's entries as its URL-encoded query; an answer that is not 2xx throws. */
	public static Result openUrl2(Context context, String url, String method, Bundle params) throws IOException {
		StringBuilder query = new StringBuilder();
		// The first pair gets ? and later ones get &. Keys and values are encoded, so an appid of
		// 1 2&3 becomes ?appid=1+2%263.
		for (String key : params.keySet()) {
			query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
		connection.setRequestMethod(method);
		int code = connection.getResponseCode();
		// Integer division keeps only the status class, so 200 to 299 pass, while 301 or 404 throw
		// before the body is read.
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code + " from " + url);
		}
		try (InputStream in = connection.getInputStream()) {
			return new Result(new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
