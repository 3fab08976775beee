/*
 * Declares the permission string needed to read the database content provider.
 */
package com.syverio.gcl;

public final class Manifest {
	public static final class permission {
		public static final String READ_DATABASE =
				"com.syverio.gcl.contentprovider.READ_DATABASE";
	}
}
