/*
 * Base for the serializable model objects, holding a numeric id and an Android Context.
 */
package com.syverio.gcl.model;

import android.content.Context;

import java.io.Serializable;

public abstract class AbstractGCModel implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long id;
	/**
	 * Transient, so it is lost on serialization; setContext must be called again before anything
	 * that needs it.
	 */
	protected transient Context context;

	public long getId() {
		return this.id;
	}

	public void setId(long anId) {
		this.id = anId;
	}

	public void setContext(Context aContext) {
		this.context = aContext;
	}
}
