/*
 * A named meet type whose display name is its name, passed through Utilities.toFirstUppercase when
 * set.
 */
package com.syverio.gcl.model;

import com.syverio.gcl.util.Utilities;

public class MeetType extends AbstractGCModel implements Listable {

	private static final long serialVersionUID = 1L;
	
	private String name;
	
	public static int PRE_POPULATED_MAX_MEET_TYPE_ID = 9;

	public MeetType(long anId) {
		this.id = anId;
	}

	@Override
	public String getDisplayName() {
		return name;
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String aName) {
		this.name = Utilities.toFirstUppercase( aName );
	}	
}
