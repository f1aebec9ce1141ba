// Stand-in for the store's in-app review service: the flow completes at once and shows nothing.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {

	public static ReviewManager create(Context context) {
		return new ReviewManager() {
			@Override
			public Task<ReviewInfo> requestReviewFlow() {
				return new Task<ReviewInfo>(new ReviewInfo());
			}

			@Override
			public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
				return new Task<Void>(null);
			}
		};
	}
}
