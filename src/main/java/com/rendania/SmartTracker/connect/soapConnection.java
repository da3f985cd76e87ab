package com.rendania.SmartTracker.connect;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one SOAP request (text/xml) to the gateway when getResponce is called and returns the
 * answer's text. A failed connection gives an err element with the reason instead, never null.
 */
public class soapConnection {

	String url;
	byte[] body;
	Context context;

	public soapConnection(String url, byte[] body, Context context) {
		this.url = url;
		this.body = body;
		this.context = context;
	}

	public String getResponce() {
		if (context != null && !new CheckConnectivity().checkNow(context)) {
			return "<err>No network connection available.</err>";
		}
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setConnectTimeout(30000);
			con.setReadTimeout(60000);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			con.disconnect();
			return text.toString("UTF-8");
		} catch (Exception e) {
			return "<err>Unable to communicate with server. " + e.getMessage() + "</err>";
		}
	}
}
