/*
 * Declares a single action, execute, that takes no arguments and returns nothing, for implementers
 * to supply.
 */
package com.syverio.gcl.interfaces;

public interface ProcessExecutor {
    
    void execute();
}
