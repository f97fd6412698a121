/*
 * A point as whole microdegrees; for example, latE6 53500000 is 53.5 degrees.
 */
package com.fenlara.lib.data;

import java.io.Serializable;

/**
 * A point in microdegrees.
 */
public class Coord implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int latE6;
	public final int lngE6;

	public Coord(int latE6, int lngE6) {
		this.latE6 = latE6;
		this.lngE6 = lngE6;
	}
}
