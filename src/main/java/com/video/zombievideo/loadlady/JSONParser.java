/*
 * Makes one blocking request per call. The params are URL-encoded as UTF-8. For any method other
 * than POST they are appended to the url as a query; for POST they are written as a form body. The
 * whole response is read as UTF-8 and parsed. An IOException, which includes an error status
 * raised by getInputStream, and a JSONException both give null. Connecting may take up to 5 s and
 * each read up to 10 s.
 */
package com.video.zombievideo.loadlady;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends one request to the content server and parses the answer as a JSONObject. GET puts the
 * params in the query, POST sends them as a form. Null when the server can't be reached or the
 * answer is no JSON.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			String query = encode(params);
			boolean post = "POST".equalsIgnoreCase(method);
			// A null or GET method takes this path: url x.php with a=1 becomes x.php?a=1, and a
			// url already holding ? gets &a=1.
			if (!post && query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			try {
				if (post) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(query.getBytes("UTF-8"));
					out.close();
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				in.close();
				return new JSONObject(body.toString("UTF-8"));
			} finally {
				// Runs after the JSON is built or a failure is thrown, so the connection is
				// released on both paths.
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Gives an empty string for null or empty params. Otherwise it joins encoded name=value pairs
	 * with &, turning a space into +; e.g. q and a b give q=a+b.
	 */
	private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}
}
