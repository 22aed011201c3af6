/*
 * Sends HTTP GET and POST requests through the Apache HttpClient and turns the server's JSON
 * replies into JsonPack results. Most public entry points target Constant.API_URL. Each request
 * builds a query string from the parameter map and appends it to the URL, with an optional body of
 * a raw stream or form pairs. buildHttpRequestBase then adds the key and version headers and the
 * timeouts before getResponseAsString executes the request. Replies are read as text in the
 * charset named by the Content-Type header, and getJsonPack maps their state, msg and data fields
 * into the pack.
 */
package com.cs090.agent.util;

import android.text.TextUtils;
import android.util.Log;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.constant.Constant;
import com.cs090.agent.entity.JsonPack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：GET/POST 工具类
 *
 */
public class WebUtils {

	/**
	 * Used as both the connect timeout and the socket read timeout in milliseconds: 30 * 1000 =
	 * 30000 ms, that is 30 seconds.
	 */
	private static final int TIME_OUT = 30 * 1000;

	public static JsonPack doPost(Map<String, String> params)
			throws IOException, JSONException {
		// The two-argument doPost places the parameters in the URL query through buildGetUrl, not
		// in a request body.
		return getJsonPack(doPost(Constant.API_URL,
				params));
	}

	public static JsonPack doGet(String url, Map<String, String> params)
			throws IOException, JSONException {
		return getJsonPack(doGet(url, params, "UTF-8"));
	}

	public static JsonPack doGet(Map<String, String> params)
			throws IOException, JSONException {
		return getJsonPack(doGet(Constant.API_URL,
				params, "UTF-8"));
	}

	public static JsonPack doPost(Map<String, String> params,
			List<NameValuePair> pares) throws IOException, JSONException {
		return getJsonPack(doPost(Constant.API_URL, params, pares));
	}

	public static JsonPack doPost(Map<String, String> params, InputStream stream)
			throws IOException, JSONException {
		return getJsonPack(doPost(Constant.API_URL, params, stream));
	}

	public static JsonPack doPost(InputStream stream) throws IOException,
			JSONException {
		// Null params make buildQuery return "", so the request goes to Constant.API_URL with no
		// query appended.
		return getJsonPack(doPost(Constant.API_URL, null,
				stream));
	}

	private static JsonPack getJsonPack(String responseString)
			throws JSONException {
		// A null or empty reply, which the stream and form-pair posts return after an IOException,
		// gives re 1000 and a network-error message without any parsing. Otherwise state and msg
		// are required, and getInt or getString throws JSONException if either is missing.
		JsonPack jp = new JsonPack();
		if (!TextUtils.isEmpty(responseString)) {
			JSONObject jsonResponse = new JSONObject(responseString);
			String data_type = "";
			if (jsonResponse.has("data_type")) {
				data_type = jsonResponse.getString("data_type");
			}
			jp.setRe(jsonResponse.getInt("state"));
			jp.setMsg(jsonResponse.getString("msg"));
			// Throwing here means the caller receives no JsonPack for this state, only the
			// exception with its message.
			if(jp.getRe()==223 ){//state==223 表示含有敏感词，进入待审核状态
				throw new JSONException("含有敏感词，进入待审状?");
			}else{
				if (jsonResponse.has("data")) {
					// When data_type is en in any letter case, data is read as a string and passed
					// through CipherUtils.decode. A decoded "[]" leaves obj null rather than
					// parsing an array as an object.
					if (data_type.equalsIgnoreCase("en")) {
						String dataString = "";
						try {
							dataString = CipherUtils.decode("CIPHER_KEY_PLACEHOLDER",
									jsonResponse.getString("data"));
						} catch (Exception e) {
							System.out.print(e.toString());
						}
						JSONObject obj = null;
						if (!dataString.equals("[]")) {
							obj = new JSONObject(dataString);
						}
						jp.setObj(obj);
					} else if (data_type.equalsIgnoreCase("de")
							|| TextUtils.isEmpty(data_type)) {
						// For undeclared or de data, only a JSON object is stored; an array or
						// scalar in data leaves obj unset.
						Object obj = jsonResponse.get("data");
						if (obj instanceof JSONObject) {
							JSONObject successResultObject = jsonResponse
									.getJSONObject("data");
							jp.setObj(successResultObject);
						}
					}
				}
			}

		} else {
			jp.setRe(1000);
			jp.setMsg("网络异常,请稍候尝试");
		}
		return jp;
	}

	/**
	 * 执行一个HTTP GET请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param charset
	 * @return 响应字符串
	 * @throws IOException
	 */
	private static String doGet(String url, Map<String, String> params,
			String charset) throws IOException {
		HttpGet httpGet = null;
		String rsp;
		try {
			String query = buildQuery(params, charset);
			httpGet = new HttpGet(buildGetUrl(url, query));
			buildHttpRequestBase(httpGet);
			rsp = getResponseAsString(httpGet);
		} finally {
			if (httpGet != null) {
				// abort releases the connection whether execution succeeded or threw, and it runs
				// only after the body has been fully read into rsp.
				httpGet.abort();
			}
		}
		return rsp;
	}

	/**
	 * 设置对方服务器校验所需请求头、请求参数
	 * 
	 * @param request
	 */
	private static void buildHttpRequestBase(HttpRequestBase request) {
		// The key is a fresh encryption of the device id plus the current millisecond time, so it
		// changes on every request. The one-argument URLEncoder.encode uses the platform default
		// charset.
		String key = URLEncoder.encode(getKeyHead());
		String versionCode = "and_" + getVersionCode();
		request.setHeader("CS090-Api-Key", key);
		request.setHeader("CS090-Version", versionCode);
		request.setParams(createHttpParams());
	}

	/**
	 * Built anew for each request: no stale-connection check, a 30-second connect and read
	 * timeout, and an 8192-byte socket buffer.
	 */
	private static final HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		return params;
	}

	private static String buildGetUrl(String strUrl, String query)
			throws IOException {
		if (!TextUtils.isEmpty(query)) {
			// Example: "/api?" with "a=1" gives "/api?a=1", and "/api" gives "/api?a=1". An empty
			// query leaves the URL unchanged.
			if (strUrl.endsWith("?")) {
				strUrl = strUrl + query;
			} else {
				strUrl = strUrl + "?" + query;
			}
			Log.v("TAG", "doGet Url:" + strUrl);
		}

		return strUrl;
	}

	/**
	 * 执行一个HTTP POST请求
	 * 
	 * @param url
	 * 
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @return 响应字符串
	 * @throws IOException
	 */
	private static String doPost(String url, Map<String, String> params)
			throws IOException {
		HttpPost request = null;
		String rsp;
		try {
			String query = buildQuery(params, "UTF-8");
			request = new HttpPost(buildGetUrl(url, query));
			buildHttpRequestBase(request);
			rsp = getResponseAsString(request);
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		return rsp;
	}

	private static String doPost(String url, Map<String, String> params,
			InputStream stream) {
		String rsp = null;
		HttpPost request = null;
		try {
			String query = buildQuery(params, "UTF-8");
			request = new HttpPost(buildGetUrl(url, query));

			// The value of stream.available() is used as the content length, so the stream must
			// report its whole remaining size up front.
			InputStreamEntity inEntity = new InputStreamEntity(stream,
					stream.available());
			request.setEntity(inEntity);
			buildHttpRequestBase(request);
			rsp = getResponseAsString(request);
		} catch (IOException e) {
			// The exception is swallowed and null is returned, which getJsonPack maps to state
			// 1000.
			return rsp;
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		return rsp;
	}

	public static String doPost(String url, Map<String, String> params,
			List<NameValuePair> pares) {
		String rsp = null;
		HttpPost request = null;
		try {
			String query = buildQuery(params, "UTF-8");
			request = new HttpPost(buildGetUrl(url, query));

			HttpEntity inEntity = new UrlEncodedFormEntity(pares, "UTF-8");
			request.setEntity(inEntity);
			buildHttpRequestBase(request);
			rsp = getResponseAsString(request);
		} catch (IOException e) {
			return rsp;
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		return rsp;

	}

	private static String getResponseAsString(HttpRequestBase request)
			throws IOException {
		// A new client is created per call, so no connections are pooled between requests. A
		// non-200 status becomes an IOException carrying the body text, or the code and status
		// line when the body is empty.
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(request);
		InputStream stream = response.getEntity().getContent();
		String charset;

		charset = getResponseCharset(response.getEntity().getContentType()
				.getValue());

		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == HttpURLConnection.HTTP_OK) {
			return getStreamAsString(stream, charset);
		} else {
			// 获取出错返回数据
			String msg = getStreamAsString(stream, charset);
			if (TextUtils.isEmpty(msg)) {
				throw new IOException(statusCode + ":"
						+ response.getStatusLine().toString());
			} else {
				throw new IOException(msg);
			}
		}
	}

	/**
	 * 从InputStream中读取数据，转换成字符串返回
	 */
	private static String getStreamAsString(InputStream stream, String charset)
			throws IOException {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					stream, charset));
			StringWriter writer = new StringWriter();

			char[] chars = new char[256];
			int count = 0;
			// read returns -1 at end of stream, and the loop stops on any count that is not
			// positive.
			while ((count = reader.read(chars)) > 0) {
				writer.write(chars, 0, count);
			}

			return writer.toString();
		} finally {
			// The stream is closed even when reading or decoding fails.
			if (stream != null) {
				stream.close();
			}
		}
	}

	private static String getResponseCharset(String ctype) {
		String charset = "UTF-8";
		if (!TextUtils.isEmpty(ctype)) {
			// Example: "application/json; charset=gbk" splits into two parts. The trimmed second
			// part starts with charset and splits into "charset" and "gbk", so gbk is used. The
			// first charset part ends the search even if it has no value, which leaves UTF-8.
			String[] params = ctype.split(";");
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

	private static String getVersionCode() {
		String VersionCode = "";
		// Returns only the version name, which buildHttpRequestBase prefixes with "and_".
		return VersionCode + Utils.getVersionName(BaseApplication.getInstance());
	}

	private static String getKeyHead() {
		String key = null;
		String uk = "CIPHER_KEY_PLACEHOLDER";
		// If encryption throws, the exception is only printed and key stays null.
		String value = Utils.getDeviceId(BaseApplication.getInstance())
				+ System.currentTimeMillis();
		try {
			key = CipherUtils.encrypt(uk, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * 将map型转为请求参数型
	 * 
	 * @param params
	 * @param charset
	 * @return
	 */
	private static String buildQuery(Map<String, String> params, String charset)
			throws IOException {

		// An empty result tells buildGetUrl to leave the URL without a query.
		if (params == null || params.isEmpty()) {
			return "";
		}

		StringBuilder query = new StringBuilder();
		Set<Map.Entry<String, String>> entries = params.entrySet();
		boolean hasParam = false;

		for (Map.Entry<String, String> entry : entries) {
			String name = entry.getKey();
			String value = entry.getValue();
			// 忽略参数名或参数值为空的参数
			if (StrUtils.areNotEmpty(name, value)) {
				if (hasParam) {
					query.append("&");
				} else {
					hasParam = true;
				}

				query.append(name).append("=")
						.append(URLEncoder.encode(value, charset));
			}
		}

		return query.toString();
	}
}
