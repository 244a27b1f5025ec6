/*
 * Stand-in for the ksoap2-android SOAP client (not served by Maven Central): writes the request
 * object as a SOAP 1.1 envelope and reads the reply body back into SoapObject / SoapPrimitive.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET services take unqualified parameters; kept for the caller, the writer always does so. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
		for (Map.Entry<String, Object> e : request.properties()) {
			sb.append('<').append(e.getKey()).append('>');
			if (e.getValue() != null) {
				sb.append(escape(e.getValue().toString()));
			}
			sb.append("</").append(e.getKey()).append('>');
		}
		sb.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/** Reads the reply; a SOAP fault is thrown as an IOException. */
	public void parse(InputStream in) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "utf-8");
			while (parser.next() != XmlPullParser.START_TAG || !"Body".equals(parser.getName())) {
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					throw new IOException("no SOAP body");
				}
			}
			parser.nextTag();
			if ("Fault".equals(parser.getName())) {
				throw new IOException("SOAP fault: " + read(parser));
			}
			bodyIn = read(parser);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** An element with children is a SoapObject, one with text a SoapPrimitive, an empty one an empty SoapObject. */
	private static Object read(XmlPullParser parser) throws Exception {
		String name = parser.getName();
		SoapObject object = new SoapObject(parser.getNamespace(), name);
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				object.addProperty(parser.getName(), read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (object.getPropertyCount() == 0 && text.length() > 0) {
			return new SoapPrimitive(text.toString());
		}
		return object;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
