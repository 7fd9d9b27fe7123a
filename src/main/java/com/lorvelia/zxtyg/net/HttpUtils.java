/*
 * Static HTTP helpers built on HttpURLConnection and the Apache client. httpPost sends a multipart
 * body through postMultipart when files are given and otherwise a UTF-8 form through the Apache
 * client. httpGet encodes the map with encodeParams, appends it with buildUrl, opens the
 * connection with openConnection and reads the body with readResponse, which takes the charset
 * from Content-Type via getCharset, unwraps gzip and reads through readStream. fetchStream and
 * fetchBitmap fetch a URL with fixed timeouts and return null instead of throwing.
 */
package com.lorvelia.zxtyg.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class HttpUtils {

	private static boolean enabled = true;

	public static String httpPost(Context context,String url, Map<String, String> params,
			Map<String, LocalFile> files,int connectTimeout,int readTimeout) throws IOException {
		String response = null;
		// Both branches iterate params, so it must be non-null; only the multipart branch uses
		// context and the two timeouts, and the form branch returns null instead of throwing on
		// failure.
		if (files != null && !files.isEmpty()) {
			response = postMultipart(context,url, params, files, "UTF-8",connectTimeout,readTimeout);
		} else {
			response = httpPost(params, url);
		}
		return response;
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param encode
	 * @return
	 * @throws IOException
	 */
	public static String postMultipart(Context context,String url, Map<String, String> params,
			Map<String, LocalFile> files, String encode,int connectTimeout,int readTimeout) throws IOException {
		// The current time in milliseconds serves as the boundary, declared in the Content-Type
		// header and repeated around every part below.
		String boundary = "" + System.currentTimeMillis();
		String contentType = "multipart/form-data;charset=" + encode
				+ ";boundary=" + boundary;
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			conn = openConnection(context,new URL(url), "POST", contentType);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			out = conn.getOutputStream();

			// Every part starts with CRLF, two dashes and the boundary, and the body ends with the
			// same line plus two trailing dashes, so a text part reads CRLF--boundary CRLF, its
			// headers, a blank line and the value.
			byte[] entryBoundaryBytes = ("\r\n--" + boundary + "\r\n")
					.getBytes(encode);

			for (Entry<String, String> entry : params.entrySet()) {
				byte[] textBytes = textPart(entry.getKey(), entry.getValue(),
						encode);
				out.write(entryBoundaryBytes);
				out.write(textBytes);
			}

			for (Entry<String, LocalFile> entry : files.entrySet()) {
				LocalFile lf = entry.getValue();
				byte[] fileBytes = filePart(entry.getKey(), lf.getName(),
						lf.getMd5(), encode);
				out.write(entryBoundaryBytes);
				out.write(fileBytes);
				// The raw file bytes follow the part headers directly, without further encoding.
				out.write(lf.getBytes());
			}

			byte[] endBoundaryBytes = ("\r\n--" + boundary + "--\r\n")
					.getBytes(encode);
			out.write(endBoundaryBytes);
			// The response is read inside the try, before finally closes the stream and
			// disconnects.
			return readResponse(conn, false);
		} catch (IOException e) {
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] textPart(String key, String value, String encode)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("Content-Disposition:form-data;name=\"").append(key)
				.append("\"\r\n").append("Content-Type:text/plain")
				.append("\r\n\r\n").append(value);
		return sb.toString().getBytes(encode);
	}

	private static byte[] filePart(String key, String fileName, String md5,
			String encode) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("Content-Disposition:form-data;name=\"").append(key)
				.append("\";filename=\"").append(fileName).append("\"\r\n")
				.append("Content-Type:").append(md5).append("\r\n\r\n");
		return sb.toString().getBytes(encode);
	}

	public static String httpGet(Context context,String url, Map<String, String> get)
			throws IOException {
		return httpGet(context,url, get, "UTF-8");
	}

	public static String httpGet(Context context,String url, Map<String, String> get,
			String charset) throws IOException {
		HttpURLConnection conn = null;
		String response = null;
		try {
			String contentType = "application/x-www-form-urlencoded;charset="
					+ charset;
			// May be null or empty, in which case buildUrl leaves the URL unchanged.
			String query = encodeParams(get, charset);
			try {
				conn = openConnection(context,buildUrl(url, query), "GET", contentType);
			} catch (IOException e) {
				throw e;
			}
			try {
				response = readResponse(conn, false);
			} catch (IOException e) {
				throw e;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	private static HttpURLConnection openConnection(Context context,URL url, String method,
			String contentType) throws IOException {
		HttpURLConnection openConnection = (HttpURLConnection) url.openConnection();
		Log.i("osmd","get?"+method);
		// Nothing is sent yet: the request goes out when the caller opens the output stream or
		// reads the response, so these settings must come first.
		openConnection.setRequestMethod(method);
		openConnection.setDoInput(true);
		// Output only for a POST: with output on, Android's connection turns a GET into a POST.
		openConnection.setDoOutput(!"GET".equals(method));
		openConnection.setRequestProperty("Content-Type", contentType);
		return openConnection;
	}

	private static URL buildUrl(String url, String query) throws IOException {
		URL result = new URL(url);
		Log.i("osmd", "url:" + result);
		if (!TextUtils.isEmpty(query)) {
			String get = null;
			// Picks the separator from the existing URL: one without a query gets ?a=1 appended,
			// one already holding ?x=2 gets &a=1, and a trailing ? or & is reused rather than
			// doubled.
			if (TextUtils.isEmpty(result.getQuery())) {
				if (url.endsWith("?")) {
					get = url + query;
				} else {
					get = url + "?" + query;
				}
			} else {
				if (url.endsWith("&")) {
					get = url + query;
				} else {
					get = url + "&" + query;
				}
			}
			Log.i("osmd", get);
			result = new URL(get);
		}
		return result;
	}

	public static String encodeParams(Map<String, String> params,
			String chartset) throws UnsupportedEncodingException {
		// Returns null for a null or empty map, but an empty string when every entry is skipped.
		String get = null;
		if (params != null && !params.isEmpty()) {
			if (TextUtils.isEmpty(chartset)) {
				chartset = "UTF-8";
			}
			StringBuilder sb = new StringBuilder();
			boolean pairWritten = false;
			for (Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Entries with an empty key or value are left out, the value is URL-encoded and &
				// goes before every pair except the first, so {a: "x y", b: ""} gives a=x+y.
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					if (pairWritten) {
						sb.append("&");
					} else {
						pairWritten = true;
					}
					value = URLEncoder.encode(value, chartset);
					sb.append(key).append("=").append(value);
				}
			}
			get = sb.toString();
		}
		return get;
	}

	protected static String readResponse(HttpURLConnection conn,
			boolean errorThrow) throws IOException {
		String contentType = conn.getContentType();
		String charset = getCharset(contentType);
		String texteEncoding = conn.getHeaderField("Content-Encoding");
		boolean gzip = (texteEncoding != null)
				&& texteEncoding.toLowerCase().contains("gzip");

		String response = null;
		// A non-null error stream means the server answered with an error status and a body;
		// otherwise the body comes from the input stream.
		InputStream err = conn.getErrorStream();
		if (err == null) {
			InputStream istr = conn.getInputStream();
			if (gzip) {
				istr = new GZIPInputStream(istr);
			}
			response = readStream(istr, charset);
		} else {
			if (gzip) {
				err = new GZIPInputStream(err);
			}
			response = readStream(err, charset);
			// 判断响应结果是否为空
			if (TextUtils.isEmpty(response)) {
				// An empty error body yields a message of code and reason, such as 404:Not Found;
				// a non-empty one is thrown as the message when errorThrow is false and returned
				// as the response when it is true.
				throw new IOException(
						conn.getResponseCode() + ":" + conn.getResponseMessage());
			} else if (!errorThrow) {
				throw new IOException(response);
			}
		}
		return response;
	}

	/**
	 * 流读取
	 * @param is
	 * @param charset
	 * @return
	 * @throws IOException
	 */
	private static String readStream(InputStream is, String charset)
			throws IOException {
		String response = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					charset));
			StringWriter sw = new StringWriter();
			char[] buffer = new char[256];
			while (true) {
				// read returns -1 at the end of the stream, which ends the loop; each pass copies
				// up to 256 chars.
				int len = reader.read(buffer);
				if (len > 0) {
					sw.write(buffer, 0, len);
				} else {
					break;
				}
			}
			response = sw.toString();
		} finally {
			// Closing the given stream here, even on failure, also closes the stream inside a GZIP
			// wrapper.
			if (is != null) {
				is.close();
			}
		}
		return response;
	}

	/**
	 * 获取编码
	 * @param contentType
	 * @return
	 */
	private static String getCharset(String contentType) {
		String charset = "UTF-8";
		if (!TextUtils.isEmpty(contentType)) {
			// Takes the first parameter starting with charset: text/plain; charset=ISO-8859-1
			// gives ISO-8859-1, while no such parameter or an empty value keeps UTF-8, and the
			// loop stops at the first charset parameter either way.
			String[] params = contentType.split(";");
			for (String param : params) {
				param = param.trim();
				if (param.startsWith("charset")) {
					String[] pair = param.split("=", 2);
					if (pair.length == 2) {
						if (!TextUtils.isEmpty(pair[1])) {
							charset = pair[1].trim();
						}
					}
					break;
				}
			}
		}
		return charset;
	}

	/**
	 * 获得流的方法
	 * @param imageurl
	 * @return
	 */
	public static InputStream fetchStream(String imageurl) {
		InputStream is = null;
		HttpURLConnection connection = null;
		URL url;
		try {
			url = new URL(imageurl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(50 * 1000);
			// Only status 200 yields a stream, which the caller must close; any other status or an
			// IOException gives null.
			if (connection.getResponseCode() == 200) {
				Log.i("osme", 200 + "");
				is = connection.getInputStream();
			}
		} catch (IOException e) {
			Log.i("osme", e.toString());
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 获取网络图片
	 * @param imageurl
	 * @return
	 */
	public static Bitmap fetchBitmap(String imageurl) {
		Bitmap bitmap = null;
		URL url;
		try {
			url = new URL(imageurl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);
			// Null comes back for a status other than 200, a failed connection, or data
			// BitmapFactory cannot decode.
			if (connection.getResponseCode() == 200) {
				InputStream is = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
			connection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	
	private static String httpPost(Map<String, String> args, String url) {
		String response = null;
		HttpPost httpPost = new HttpPost(url);
		List nvps = new ArrayList();

		Iterator it = args.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			nvps.add(new BasicNameValuePair(key, value));
		}

		try {
			HttpResponse httpResp;
			// The form fields are URL-encoded as UTF-8 in the request body.
			httpPost
					.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

			DefaultHttpClient client = new DefaultHttpClient();
			client.setRoutePlanner(new org.apache.http.impl.conn.SystemDefaultRoutePlanner(null)); // the system proxy settings
			httpResp = client.execute(httpPost);
			int sc = httpResp.getStatusLine().getStatusCode();
			// Any status but 200 and any exception both give null, so callers cannot tell the two
			// apart.
			if (sc == 200) {
				response = EntityUtils.toString(httpResp
						.getEntity());
			}
		} catch (Exception e) {
			response = null;
		}
		return response;
	}
}
