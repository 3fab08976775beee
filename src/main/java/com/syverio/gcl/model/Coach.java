/*
 * A Person tagged with the Coach type, adding no fields of its own.
 */
package com.syverio.gcl.model;

public class Coach extends Person {

    private static final long serialVersionUID = 1L;

    protected enum Type implements PersonType {
        Coach;
    }

    public Coach() {
        this(0);
    }

    public Coach(long anId) {
        super(anId, Type.Coach);
    }
}
