// Stand-in for the mobile ads SDK: no network and no ad content, only what MainActivity calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
