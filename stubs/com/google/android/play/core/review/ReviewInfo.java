// Stand-in for the store's in-app review service: the flow completes at once and shows nothing.
package com.google.android.play.core.review;

public class ReviewInfo {
}
