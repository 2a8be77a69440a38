/*
 * Sends requests to the server and turns the replies into resources. A caller sets resource, and
 * for lists queryId and paramArgs, before calling getDataRequest, postDataRequest or
 * actionRequest. Each of these ends in send, which may show a progress dialog, runs exchange on a
 * new thread and parses the JSON reply into new instances of the prototype's class. The result is
 * posted to the main looper, where the dialog is dismissed and a Reply hands it to the caller's
 * callback. The setters write fields that are read when a request is built, so they take effect
 * only for later calls.
 */
package application.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import application.callback.GetC4tCallback;
import application.callback.PostC4tCallback;
import application.resource.BaseResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the server: GET /{resource}?query_id=..&param_args=.. for lists, POST /{resource} and
 * POST /{resource}/{action} with a resource's JSON. The request runs off the main thread and the
 * callback runs on it; every object in the reply becomes a new instance of the given resource's
 * class.
 */
public class ServerRequestHandler {

	private final Activity activity;
	private final boolean showProgress;
	private String serverUrl;
	private String resource;
	private String queryId;
	private String paramArgs;
	/**
	 * When true, the session id from GlobalData goes out in a session_id header.
	 */
	private boolean loginRequired = true;

	public ServerRequestHandler(Activity activity) {
		this(activity, true);
	}

	public ServerRequestHandler(Activity activity, boolean showProgress) {
		this.activity = activity;
		this.showProgress = showProgress;
	}

	/**
	 * A null URL keeps the default server, Constants.SERVER_URL.
	 */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public void setParamArgs(String paramArgs) {
		this.paramArgs = paramArgs;
	}

	public void setLoginRequired(boolean loginRequired) {
		this.loginRequired = loginRequired;
	}

	public void getDataRequest(final BaseResource prototype, final GetC4tCallback callback) {
		String path;
		try {
			// String.valueOf sends an unset value as the text "null" rather than failing, and
			// URLEncoder turns spaces into "+", so "a b" is sent as "a+b".
			path = "/" + resource + "?query_id=" + URLEncoder.encode(String.valueOf(queryId), "UTF-8")
					+ "&param_args=" + URLEncoder.encode(String.valueOf(paramArgs), "UTF-8");
		} catch (IOException e) {
			// An encoding failure reaches the callback at once, on the calling thread, without any
			// request being made.
			callback.error(e.getMessage());
			return;
		}
		send("GET", path, null, prototype, new Reply() {
			public void success(List<BaseResource> list) {
				callback.success(list);
			}

			public void error(String message) {
				callback.error(message);
			}
		});
	}

	public void postDataRequest(BaseResource resource, PostC4tCallback callback) {
		post("/" + this.resource, resource, callback);
	}

	public void actionRequest(BaseResource resource, String action, PostC4tCallback callback) {
		post("/" + this.resource + "/" + action, resource, callback);
	}

	private void post(String path, BaseResource resource, final PostC4tCallback callback) {
		String body;
		try {
			body = resource.convert2JSONObject().toString();
		} catch (Exception e) {
			callback.error(e.getMessage());
			return;
		}
		send("POST", path, body, resource, new Reply() {
			public void success(List<BaseResource> list) {
				// A post keeps only the first object of the reply; a reply with no data gives the
				// callback null.
				callback.success(list.isEmpty() ? null : list.get(0));
			}

			public void error(String message) {
				callback.error(message);
			}
		});
	}

	private interface Reply {
		void success(List<BaseResource> list);

		void error(String message);
	}

	private void send(final String method, final String path, final String body, final BaseResource prototype,
			final Reply reply) {
		// The dialog is shown on the caller's thread before the worker starts, and it is dismissed
		// only in the main-thread runnable below.
		final ProgressDialog progress = showProgress ? ProgressDialog.show(activity, null, "Please wait…", true) : null;
		// The session id is read once here, so a change to the session while the request runs does
		// not reach it.
		final String sessionId = loginRequired ? GlobalData.getInstance().getSessionId() : null;
		final String server = "http://" + (serverUrl != null ? serverUrl : Constants.SERVER_URL);
		final Handler mainHandler = new Handler(Looper.getMainLooper());

		new Thread() {
			@Override
			public void run() {
				List<BaseResource> list = null;
				String error = null;
				try {
					JSONObject answer = new JSONObject(exchange(method, server + path, body, sessionId));
					// A reply with status ERROR becomes an error carrying its message, or "Server
					// error" when it has none.
					if ("ERROR".equals(answer.optString("status"))) {
						error = answer.optString("message", "Server error");
					} else {
						list = new ArrayList<BaseResource>();
						// data may be an array, a single object or absent; absent gives an empty
						// list, which still counts as success.
						JSONArray array = answer.optJSONArray("data");
						if (array == null) {
							array = new JSONArray();
							if (answer.optJSONObject("data") != null) {
								array.put(answer.getJSONObject("data"));
							}
						}
						for (int i = 0; i < array.length(); i++) {
							BaseResource object = prototype.getClass().newInstance();
							object.convertJSONObject2Resource(array.getJSONObject(i));
							list.add(object);
						}
					}
				} catch (Exception e) {
					// Network, JSON and instantiation failures all end here, including an error
					// body that is not JSON.
					error = "Could not reach the server: " + e.getMessage();
				}
				final List<BaseResource> result = list;
				final String message = error;
				mainHandler.post(new Runnable() {
					public void run() {
						// isShowing keeps dismiss from running on a dialog that is no longer
						// shown.
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						if (message != null) {
							reply.error(message);
						} else {
							reply.success(result);
						}
					}
				});
			}
		}.start();
	}

	private static String exchange(String method, String url, String body, String sessionId) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (sessionId != null) {
				connection.setRequestProperty("session_id", sessionId);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// From status 400 up the error stream is read, so a JSON error body can still yield a
			// status and message.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// A null stream gives an empty body, which then fails JSON parsing in send.
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			// The connection is released even when writing or reading throws.
			connection.disconnect();
		}
	}
}
