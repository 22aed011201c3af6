/*
 * Checks the network layer. The parse and cipher tests call ParseBaseResponse, CipherUtils and
 * NetHeaders on strings directly. The request tests post through NetFactory with a Reply callback
 * and call settle() before reading it. The failure tests swap OkHttpUtils' shared instance for a
 * client routed to a closed port or to an interceptor returning HTML, then put the real one back.
 */
package com.cs090.agent;

import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.NetHeaders;
import com.cs090.agent.network.ParseBaseResponse;
import com.cs090.agent.util.CipherUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network layer's rules: the reply envelope, the cipher and headers, and the errors callers get. */
public class NetworkRulesTest extends AppTestBase {

	@Test
	public void parseReadsEncryptedPlainAndUntypedDataAndTakesAMissingStateAsFailure() throws Exception {
		// Builds an "en" envelope whose data the parser must decrypt.
		String secret = CipherUtils.encrypt("CHANGEME", "{\"userid\":\"demo\"}");
		JSONResponse en = ParseBaseResponse.parseJsonResponse(
				"{\"state\":\"200\",\"msg\":\"操作成功\",\"data_type\":\"en\",\"data\":\"" + secret + "\"}");
		// A quoted "200" state is read as the int 200.
		assertEquals(200, en.getState());
		assertEquals("{\"userid\":\"demo\"}", en.getData());

		// Upper-case "DE" is taken as plain data, the same as the "de" used below.
		JSONResponse de = ParseBaseResponse.parseJsonResponse("{\"state\":\"403\",\"msg\":\"请先登录\",\"data_type\":\"DE\",\"data\":\"x\"}");
		assertEquals(403, de.getState());
		assertEquals("请先登录", de.getMsg());
		assertEquals("x", de.getData());

		// With no data_type, an object in data comes back as its JSON text, and a missing msg
		// comes back as "".
		JSONResponse untyped = ParseBaseResponse.parseJsonResponse("{\"state\":200,\"data\":{\"name\":\"a.jpg\"}}");
		assertEquals("{\"name\":\"a.jpg\"}", untyped.getData());
		assertEquals("", untyped.getMsg());

		// An unknown data_type yields empty data, not null. A missing state becomes 500.
		assertEquals("", ParseBaseResponse.parseJsonResponse("{\"state\":200,\"data_type\":\"xml\",\"data\":\"x\"}").getData());
		assertEquals(500, ParseBaseResponse.parseJsonResponse("{\"msg\":\"m\",\"data_type\":\"de\",\"data\":\"x\"}").getState());
	}

	@Test
	public void parseGivesNullForBadJsonABadStateUndecryptableOrMissingData() {
		// Each case returns null: non-JSON text, a non-numeric state, an "en" payload that won't
		// decrypt, and no data at all.
		assertNull(ParseBaseResponse.parseJsonResponse("<html>502 Bad Gateway</html>"));
		assertNull(ParseBaseResponse.parseJsonResponse("{\"state\":\"ok\",\"data_type\":\"de\",\"data\":\"x\"}"));
		assertNull(ParseBaseResponse.parseJsonResponse("{\"state\":\"200\",\"data_type\":\"en\",\"data\":\"not a cipher\"}"));
		assertNull(ParseBaseResponse.parseJsonResponse("{\"state\":\"200\"}"));
		// getImageUrl gives "" rather than null for a reply that won't parse.
		assertEquals("", ParseBaseResponse.getImageUrl("<html>502 Bad Gateway</html>"));
	}

	@Test
	public void cipherRoundTripsOnOneLineAndTheRequestKeyIsTheDeviceAndTime() throws Exception {
		String text = "{\"linkman\":\"孙丽\",\"address\":\"杭州市滨江区江南大道1号\",\"certificate\":\"http://127.0.0.1/files/f1.jpg\"}";
		String secret = CipherUtils.encrypt("CHANGEME", text);
		// The cipher text must be a single line, since the same cipher output is sent in a request
		// header below.
		assertFalse(secret.contains("\n"));
		assertEquals(text, CipherUtils.decode("CHANGEME", secret));
		// A wrong key may either throw or decode to other text; both count as not recovering the
		// original.
		String withOtherKey;
		try {
			withOtherKey = CipherUtils.decode("acT8se9c", secret);
		} catch (Exception e) {
			withOtherKey = null;
		}
		assertNotEquals(text, withOtherKey);

		// Taken before the headers are built, so the timestamp inside the key can't be smaller.
		long before = System.currentTimeMillis();
		Map<String, String> headers = NetHeaders.getRequestHeaders();
		// The header is the URL-encoded cipher of the device id followed by the time in
		// milliseconds. For example, for device "dev42" and key "dev421234", the substring after
		// the id parses as 1234.
		String key = CipherUtils.decode("CHANGEME", URLDecoder.decode(headers.get("CS090-Api-Key"), "UTF-8"));
		String device = BaseApplication.getInstance().getAppDeviceId();
		assertTrue(key.startsWith(device));
		assertTrue(Long.parseLong(key.substring(device.length())) >= before);
		assertTrue(headers.get("CS090-Version").startsWith("and_"));
	}

	@Test
	public void aWrongPasswordComesBackAsTheServersStateAndMessage() throws Exception {
		// A refused login never calls onSuccess, and the code comes back as the server's state
		// string.
		Reply reply = post("login", new JSONObject().put("userid", "demo").put("pwd", "654321"));
		assertNull(reply.ok);
		assertEquals("401", reply.code);
		assertEquals("密码错误", reply.msg);
	}

	@Test
	public void anUnknownTokenOrOneDroppedByAPasswordChangeIsRefused() throws Exception {
		Reply unknown = post("customer_edit_form", new JSONObject().put("token", "0123456789abcdef"));
		assertEquals("403", unknown.code);
		assertEquals("登录已失效，请重新登录", unknown.msg);

		// A real token comes from the data JSON of a successful login.
		String token = new JSONObject(post("login", new JSONObject().put("userid", "demo").put("pwd", "123456")).ok.getData())
				.getString("token");
		assertEquals(200, post("customer_edit_form", new JSONObject().put("token", token)).ok.getState());
		// Changing the password voids the token obtained before it, as the next line checks.
		post("updatepwd", new JSONObject().put("userid", "demo").put("oldpwd", "123456").put("userpwd", "abcdef").put("userpwdok", "abcdef"));
		assertEquals("403", post("customer_edit_form", new JSONObject().put("token", token)).code);
	}

	@Test
	public void aTransportFailureGivesCode300ToPostsAndUploads() throws Exception {
		int closedPort;
		// Port 0 gets a free port, and the socket closes at once, so the proxy points at a port
		// nobody listens on.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		through(new OkHttpClient.Builder().proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort))).build(), () -> {
			Reply login = post("login", new JSONObject().put("userid", "demo").put("pwd", "123456"));
			assertEquals("300", login.code);
			assertEquals("网络异常，请稍后重试", login.msg);

			Reply upload = upload(File.createTempFile("photo", ".jpg"));
			assertEquals("300", upload.code);
			// Uploads report a failure with their own message text, which differs from the one
			// posts use.
			assertEquals("网络异常，请稍后尝试", upload.msg);
		});
	}

	@Test
	public void anUnreadableReplyFailsLikeTheTransport() throws Exception {
		// Every request gets a 200 HTML page without touching the network, so only parsing can
		// fail.
		through(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder().request(chain.request())
				.protocol(Protocol.HTTP_1_1).code(200).message("OK")
				.body(ResponseBody.create(MediaType.parse("text/html"), "<html>维护中</html>")).build()).build(), () -> {
			JSONObject params = new JSONObject().put("userid", "demo").put("pwd", "123456");
			assertEquals("300", post("login", params).code);
			Reply withId = new Reply();
			// The overload that takes a request id (7 here) must report the same "300" failure.
			NetFactory.getInstance().post("house", "login", params, 7, "NetworkRulesTest", withId);
			settle();
			assertEquals("300", withId.code);

			File photo = File.createTempFile("photo", ".jpg");
			assertEquals("网络异常，请稍后尝试", upload(photo).msg);
			// The synchronous upload returns "" when the reply can't be read.
			assertEquals("", NetFactory.getInstance().uploadPicSync(photo));
		});
	}

	/** Runs the checks with the app's requests going through the given client. */
	private static void through(OkHttpClient client, Checks checks) throws Exception {
		// The private static singleton is saved and cleared before initClient, then restored in
		// finally, so later tests get the real instance even when a check fails.
		Field field = OkHttpUtils.class.getDeclaredField("mInstance");
		field.setAccessible(true);
		Object real = field.get(null);
		field.set(null, null);
		OkHttpUtils.initClient(client);
		try {
			checks.run();
		} finally {
			field.set(null, real);
		}
	}

	private interface Checks {
		void run() throws Exception;
	}

	/** Posts through the app's network manager and waits for the answer. */
	private static Reply post(String method, JSONObject params) {
		Reply reply = new Reply();
		NetFactory.getInstance().post("house", method, params, "NetworkRulesTest", reply);
		settle();
		// Fails if neither callback ran during settle().
		assertTrue(method + " got no answer", reply.ok != null || reply.code != null);
		return reply;
	}

	/** Uploads through the app's network manager and waits for the answer. */
	private static Reply upload(File photo) {
		Reply reply = new Reply();
		NetFactory.getInstance().uploadPicAsync(photo, reply);
		settle();
		return reply;
	}

	/**
	 * onSuccess keeps the response in ok, and onError keeps the message and code; the id and
	 * cancellations are ignored.
	 */
	private static class Reply implements NetCallback {
		JSONResponse ok;
		String msg, code;

		@Override
		public void onSuccess(JSONResponse reslutBean, int id) {
			ok = reslutBean;
		}

		@Override
		public void onError(int id, String errorMsg, String responseCode) {
			msg = errorMsg;
			code = responseCode;
		}

		@Override
		public void onCancle(int id) {
		}
	}
}
