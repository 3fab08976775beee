/*
 * A named level whose display name is simply its name, passed through Utilities.toFirstUppercase
 * when set.
 */
package com.syverio.gcl.model;

import com.syverio.gcl.util.Utilities;

public class Level extends AbstractGCModel implements Listable {

    private static final long serialVersionUID = 1L;
    
    public static int PRE_POPULATED_MAX_LEVEL_ID = 13;
    
    private String name;

    public Level(long anId) {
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
