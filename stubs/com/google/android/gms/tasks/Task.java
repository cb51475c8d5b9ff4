// Stand-in for Google Play services' Task: an answer already known, whose listeners run later on
// the main thread, as the real ones do.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
	private final TResult resultado;
	private final Exception error;

	public Task(TResult resultado, Exception error) {
		this.resultado = resultado;
		this.error = error;
	}

	public boolean isSuccessful() {
		return error == null;
	}

	public TResult getResult() {
		return resultado;
	}

	private void luego(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> l) {
		if (isSuccessful())
			luego(() -> l.onSuccess(resultado));
		return this;
	}

	public Task<TResult> addOnSuccessListener(Activity a, OnSuccessListener<? super TResult> l) {
		return addOnSuccessListener(l);
	}

	public Task<TResult> addOnFailureListener(final OnFailureListener l) {
		if (!isSuccessful())
			luego(() -> l.onFailure(error));
		return this;
	}

	public Task<TResult> addOnCompleteListener(Activity a, final OnCompleteListener<TResult> l) {
		luego(() -> l.onComplete(this));
		return this;
	}
}
