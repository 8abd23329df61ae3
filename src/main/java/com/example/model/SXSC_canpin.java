/*
 * Public type id and name, defaulting to 0 and empty text.
 */
package com.example.model;

public class SXSC_canpin {
	public SXSC_canpin() {
	}

	public int ComTypeID = 0;
	public String ComTypeName = "";
}
