/*
 * Stand-in for the ksoap2 client's SoapObject (not served by any registry reached here): a SOAP
 * element with named properties, each a SoapObject or, for a leaf element, its text.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/**
	 * Only the name and value are kept, so the type is dropped; ksoap2 keeps the whole
	 * PropertyInfo.
	 */
	public SoapObject addProperty(PropertyInfo propertyInfo) {
		return addProperty(propertyInfo.name, propertyInfo.value);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The first property of that name, or null when there is none. */
	public Object getProperty(String name) {
		// A missing name gives null here, unlike ksoap2, which throws.
		int index = names.indexOf(name);
		return index < 0 ? null : values.get(index);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}
}
