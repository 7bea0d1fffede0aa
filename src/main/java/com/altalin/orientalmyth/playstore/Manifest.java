/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.altalin.orientalmyth.playstore;

public final class Manifest {
	public static final class permission {

		public static final String C2D_MESSAGE = "com.altalin.orientalmyth.playstore.permission.C2D_MESSAGE";
	}
}
