// Stand-in for Play Games' answer wrapper.
package com.google.android.gms.games;

public class AnnotatedData<T> {
	final T dato;

	AnnotatedData(T dato) {
		this.dato = dato;
	}

	public T get() {
		return dato;
	}
}
