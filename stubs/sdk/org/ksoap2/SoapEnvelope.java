/*
 * Stand-in for the ksoap2-android SOAP client (not served by Maven Central): a small working SOAP 1.1
 * envelope with only the members that com.example.util.WebService uses.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request object, written into the body. */
	public Object bodyOut;
	/** The reply's first body element, parsed. */
	public Object bodyIn;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
