/*
 * Holds shared public string constants that other code reads statically, with no instance needed.
 */
package org.apache.mina.util;

public class Globals {
    public static final String MINA_LOGGER_KEY = "mina"; 
    
	public static final String RBC_S_LOGGER_KEY = "rbc_s"; 
	public static final String RBC_C_LOGGER_KEY = "rbc_c"; 
}
