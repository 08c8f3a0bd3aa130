// Stand-in for Google Play cloud save (AppStateClient), which can't run here: each state key's
// bytes are kept in memory for the life of the process; connecting always succeeds.
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;

public class AppStateClient {
	public static final int STATUS_OK = 0;

	static final HashMap<Integer, byte[]> states = new HashMap<Integer, byte[]>();

	final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	boolean connected;

	AppStateClient(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public static class Builder {
		final GooglePlayServicesClient.ConnectionCallbacks callbacks;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public AppStateClient create() {
			return new AppStateClient(callbacks);
		}
	}

	/**
	 * Unlike the real client, which connects asynchronously, this calls onConnected at once and
	 * can never fail.
	 */
	public void connect() {
		connected = true;
		callbacks.onConnected(null);
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return false;
	}

	public void loadState(OnStateLoadedListener listener, int stateKey) {
		// Data comes from a static in-memory map, and the listener runs before this returns.
		listener.onStateLoaded(STATUS_OK, stateKey, states.get(stateKey));
	}

	public void updateStateImmediate(OnStateLoadedListener listener, int stateKey, byte[] data) {
		states.put(stateKey, data);
		listener.onStateLoaded(STATUS_OK, stateKey, data);
	}

	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData) {
		updateStateImmediate(listener, stateKey, resolvedData);
	}
}
