/*
 * Stand-in for the ksoap2 client's HttpTransportSE (not served by any registry reached here):
 * posts a SOAP 1.1 request to the URL and reads the response Body into the envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends envelope.bodyOut and sets envelope.bodyIn to the response Body's first element. An
	 * HTTP error or a SOAP Fault throws.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ SOAP_ENV + "\"><soap:Body><n0:" + request.getName() + " xmlns:n0=\"" + escape(request.getNamespace()) + "\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			// Each value goes out as plain text with no type attribute, whereas ksoap2 by default
			// adds an xsi type to each property.
			xml.append('<').append(name).append('>').append(escape("" + request.getProperty(i))).append("</").append(name).append('>');
		}
		xml.append("</n0:").append(request.getName()).append("></soap:Body></soap:Envelope>");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + code + " from " + url);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body;
		try (InputStream stream = in) {
			body = (Element) factory.newDocumentBuilder().parse(stream).getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
		}
		Element first = firstChild(body);
		if (first != null && "Fault".equals(first.getLocalName())) {
			throw new IOException("SOAP Fault: " + first.getTextContent().trim());
		}
		if (code >= 400 || first == null) {
			throw new IOException("HTTP " + code + " from " + url);
		}
		envelope.bodyIn = toSoapObject(first);
	}

	/** Each child element with children becomes a SoapObject, and each leaf its text. */
	private static SoapObject toSoapObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element child = firstChild(element); child != null; child = next(child)) {
			// A leaf is stored as a String here, while ksoap2 gives a SoapPrimitive for unmapped
			// leaf values.
			object.addProperty(child.getLocalName(), firstChild(child) != null ? toSoapObject(child) : child.getTextContent());
		}
		return object;
	}

	private static Element firstChild(Node parent) {
		Node node = parent.getFirstChild();
		return node == null || node instanceof Element ? (Element) node : next(node);
	}

	private static Element next(Node node) {
		do {
			node = node.getNextSibling();
		} while (node != null && !(node instanceof Element));
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
