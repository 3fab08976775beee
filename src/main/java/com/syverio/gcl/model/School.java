/*
 * A named school with a description, listed with the name and the description on two lines.
 */
package com.syverio.gcl.model;

import com.syverio.gcl.util.Utilities;

public class School extends AbstractGCModel implements Listable {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private String description;
    
    public School(long anId) {
        this.id = anId;
    }

	@Override
	public String getDisplayName() {
		// An unset description appears as the text "null" on the second line, because string
		// concatenation turns null into that text.
		return this.name + "\n" + this.description;
	}
	
    public String getName() {
        return this.name;
    }

    public void setName(String aName) {
        this.name = Utilities.toFirstUppercase( aName );
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String aDescription) {
        this.description = aDescription;
    }
}
