/*
 * Stand-in for the ksoap2 SOAP client library (not served by Maven Central): only the members
 * that the app's services call. See README.md.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A named SOAP element with ordered properties. Values are Strings (simple elements) or nested
 * SoapObjects; toString prints name{key=value; key=value; }.
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> keys = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String key, Object value) {
		keys.add(key);
		values.add(value);
		return this;
	}

	public Object getProperty(String key) {
		int index = keys.indexOf(key);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + key);
		}
		return values.get(index);
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	List<String> keys() {
		return keys;
	}

	List<Object> values() {
		return values;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (int i = 0; i < keys.size(); i++) {
			text.append(keys.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return text.append('}').toString();
	}
}
