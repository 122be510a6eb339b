/*
 * Stand-in for the ksoap2 SOAP client library (not served by Maven Central): only the members
 * that the app's services call. See README.md.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/** Writes bodyOut (a SoapObject) as a SOAP envelope and reads the reply's body into bodyIn. */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the parameters take the namespace of the method element. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body (the method's result), or null when it has none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body.values().isEmpty() ? null : body.values().get(0);
	}

	public void write(Writer out) throws IOException {
		String env = envelopeNamespace();
		XmlSerializer xml = new KXmlSerializer();
		xml.setOutput(out);
		xml.startDocument("UTF-8", null);
		xml.setPrefix("v", env);
		xml.startTag(env, "Envelope");
		if (headerOut != null) {
			xml.startTag(env, "Header");
			for (int i = 0; i < headerOut.length; i++) {
				headerOut[i].write(xml);
			}
			xml.endTag(env, "Header");
		}
		xml.startTag(env, "Body");
		writeObject(xml, (SoapObject) bodyOut);
		xml.endTag(env, "Body");
		xml.endTag(env, "Envelope");
		xml.endDocument();
	}

	private void writeObject(XmlSerializer xml, SoapObject object) throws IOException {
		xml.startTag(object.getNamespace(), object.getName());
		String propertyNamespace = dotNet ? object.getNamespace() : "";
		for (int i = 0; i < object.keys().size(); i++) {
			Object value = object.values().get(i);
			if (value instanceof SoapObject) {
				writeObject(xml, (SoapObject) value);
			} else {
				xml.startTag(propertyNamespace, object.keys().get(i));
				xml.text(String.valueOf(value));
				xml.endTag(propertyNamespace, object.keys().get(i));
			}
		}
		xml.endTag(object.getNamespace(), object.getName());
	}

	/**
	 * Reads a reply envelope: its body's first element becomes bodyIn. A SOAP Fault is thrown as
	 * an IOException.
	 */
	public void parse(InputStream in) throws IOException {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("unreadable SOAP reply", e);
		}
		Node body = firstElement(document.getDocumentElement(), "Body");
		Node content = body == null ? null : firstElement(body, null);
		if (content == null) {
			throw new IOException("SOAP reply without a body");
		}
		if ("Fault".equals(content.getLocalName())) {
			throw new IOException("SOAP fault: " + content.getTextContent().trim());
		}
		bodyIn = read(content);
	}

	private static Node firstElement(Node parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (localName == null || localName.equals(n.getLocalName()))) {
				return n;
			}
		}
		return null;
	}

	/** An element with child elements becomes a SoapObject, any other its text. */
	private static Object read(Node element) {
		if (firstElement(element, null) == null) {
			return element.getTextContent();
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				object.addProperty(n.getLocalName(), read(n));
			}
		}
		return object;
	}
}
