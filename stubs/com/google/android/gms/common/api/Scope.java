// Stand-in for Google Play services' OAuth scope: just its name.
package com.google.android.gms.common.api;

public class Scope {
	final String nombre;

	public Scope(String nombre) {
		this.nombre = nombre;
	}
}
