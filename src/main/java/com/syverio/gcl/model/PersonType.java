package com.syverio.gcl.model;

/**
 * Each Person subclass supplies its own enum constant as its type.
 */
public interface PersonType {
	// No methods, just a marker interface!
}
