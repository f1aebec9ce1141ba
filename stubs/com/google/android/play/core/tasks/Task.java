// Stand-in for the store's in-app review service: the flow completes at once and shows nothing.
// A Task here is always complete and successful, so a listener is called straight away.
package com.google.android.play.core.tasks;

public class Task<T> {

	private final T result;

	public Task(T result) {
		this.result = result;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}

	public boolean isSuccessful() {
		return true;
	}

	public T getResult() {
		return result;
	}
}
