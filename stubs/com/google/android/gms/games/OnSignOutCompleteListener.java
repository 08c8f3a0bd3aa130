// Stand-in for Google Play Games' sign-out callback, which can't run here.
package com.google.android.gms.games;

public interface OnSignOutCompleteListener {
	void onSignOutComplete();
}
