/*
 * Stand-in for the ksoap2 client's SoapSerializationEnvelope (not served by any registry reached
 * here): the members CallWebservices uses.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/**
	 * Accepted for the caller; this stand-in reads every response element as a SoapObject or as
	 * text, so no type is mapped to a class.
	 */
	public void addMapping(String namespace, String name, Class<?> clazz) {
	}
}
