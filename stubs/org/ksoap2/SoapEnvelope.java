/*
 * Stand-in for the ksoap2 client's SoapEnvelope (not served by any registry reached here): the
 * members CallWebservices uses.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The request's method element. */
	public Object bodyOut;
	/** The response Body's first element, set by the transport's call. */
	public Object bodyIn;

	/**
	 * The version is ignored here; ksoap2 stores it.
	 */
	public SoapEnvelope(int version) {
	}
}
