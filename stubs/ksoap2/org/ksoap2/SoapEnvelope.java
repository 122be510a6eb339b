/*
 * Stand-in for the ksoap2 SOAP client library (not served by Maven Central): only the members
 * that the app's services call. See README.md.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

/** A SOAP envelope of version 1.1 (VER11) or 1.2 (VER12): its header and body, out and in. */
public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final int VER12 = 120;

	public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public Object bodyIn;
	public Object bodyOut;
	public Element[] headerOut;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The envelope's namespace for this version. */
	public String envelopeNamespace() {
		return version == VER12 ? ENV12 : ENV11;
	}
}
