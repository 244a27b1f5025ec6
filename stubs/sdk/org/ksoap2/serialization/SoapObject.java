/*
 * Stand-in for the ksoap2-android SOAP client (not served by Maven Central): a named element with
 * ordered properties. An empty one prints as "anyType{}", as the callers expect.
 */
package org.ksoap2.serialization;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<Map.Entry<String, Object>> properties = new ArrayList<Map.Entry<String, Object>>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	List<Map.Entry<String, Object>> properties() {
		return properties;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("anyType{");
		for (Map.Entry<String, Object> e : properties) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append("; ");
		}
		return sb.append('}').toString();
	}
}
