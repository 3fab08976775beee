/*
 * Minimal contract for items shown in lists: a display string plus an id.
 */
package com.syverio.gcl.model;

import java.io.Serializable;

public interface Listable extends Serializable {

	String getDisplayName();
	long getId();
}
