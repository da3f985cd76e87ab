/*
 * Builds one URL-encoded form from the pairs, sends it in the URL for GET or as the body for POST,
 * then reads the whole reply as UTF-8 text.
 */
package com.rendania.SmartTracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Calls the offers service: GET sends the pairs as a query, POST form-encoded. Returns the
 * answer's text, or null when the call fails.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (NameValuePair p : params) {
					// Pairs are joined with "&", names and values are encoded in UTF-8, and a null
					// value is sent empty: a=1 and b="x y" give "a=1&b=x+y".
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
			// A GET with no pairs keeps the URL without a question mark.
			if (method == GET && form.length() > 0) {
				url += "?" + form;
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			if (method == POST) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status of 400 or above returns null without reading the body.
			if (con.getResponseCode() >= 400) {
				return null;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			con.disconnect();
			return text.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
