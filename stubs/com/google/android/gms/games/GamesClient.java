// Stand-in for Google Play Games' GamesClient, which can't run here: sign-in always succeeds,
// leaderboards keep the best score per id for the life of the process.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;

public class GamesClient {
	public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	static final HashMap<String, Long> bestScores = new HashMap<String, Long>();

	final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	boolean connected;

	GamesClient(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public static class Builder {
		final GooglePlayServicesClient.ConnectionCallbacks callbacks;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
		}

		public Builder setGravityForPopups(int gravity) {
			return this;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public GamesClient create() {
			return new GamesClient(callbacks);
		}
	}

	/**
	 * Calls onConnected at once, never failing, unlike the real asynchronous connect.
	 */
	public void connect() {
		connected = true;
		callbacks.onConnected(null);
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		// Higher always wins here, in memory only; real leaderboards live on the service and may
		// rank lower as better.
		if (best == null || score > best)
			bestScores.put(leaderboardId, score);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}
}
