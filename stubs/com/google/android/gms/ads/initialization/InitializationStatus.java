// Stand-in for the mobile ads SDK: no network and no ad content, only what MainActivity calls.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
