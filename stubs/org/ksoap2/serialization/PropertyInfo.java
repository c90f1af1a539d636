/*
 * Stand-in for the ksoap2 client's PropertyInfo (not served by any registry reached here): one
 * named request argument.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
	public Object value;
	public Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
