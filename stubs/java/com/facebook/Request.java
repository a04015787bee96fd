/*
 * Stand-in for the Facebook Android SDK 3.x Request (see Session). The friends request reads the
 * friends from the JSON file named by the system property "facebook.friends" (Graph API form:
 * {"data":[{"name":"...","birthday":"MM/DD[/YYYY]"}]}); without the property there are none.
 * The callback runs on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Request {

	public static final String FRIENDS_FILE_PROPERTY = "facebook.friends";

	private final GraphUserListCallback callback;
	private Bundle parameters = new Bundle();

	private Request(GraphUserListCallback callback) {
		this.callback = callback;
	}

	/**
	 * The session is ignored, unlike in the SDK, which signs the call with its token.
	 */
	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/**
	 * Reads the file on the calling thread; the SDK works off it and returns a task.
	 */
	public void executeAsync() {
		final List<GraphUser> users = new ArrayList<GraphUser>();
		FacebookRequestError error = null;
		String file = System.getProperty(FRIENDS_FILE_PROPERTY);
		if (file != null) {
			try {
				JSONArray data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					users.add(new GraphUser(data.getJSONObject(i).getString("name"), data.getJSONObject(i).optString("birthday", null)));
				}
			} catch (Exception e) {
				error = new FacebookRequestError();
			}
		}
		final Response response = new Response(error);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(response.getError() == null ? users : null, response);
			}
		});
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}
}
