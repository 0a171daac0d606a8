package com.jalrino.rbc.util.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class JXmlUtil {

	public static Document string2Xml(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/** The element as a document text declared in the given encoding. */
	public static String xml2String(Element root, String encoding) throws Exception {
		Properties format = new Properties();
		format.setProperty(OutputKeys.ENCODING, encoding);
		return xml2String(root, format);
	}

	/** The element as a document text written with the given output properties. */
	public static String xml2String(Element root, Properties format) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperties(format);
		StringWriter sw = new StringWriter();
		t.transform(new DOMSource(root), new StreamResult(sw));
		return sw.toString();
	}

	/** Output properties for an indented document in the given encoding. */
	public static Properties getMultilineXmlFormat(String encoding) {
		Properties format = new Properties();
		format.setProperty(OutputKeys.ENCODING, encoding);
		format.setProperty(OutputKeys.INDENT, "yes");
		return format;
	}

	/** {@code name="value" } with the value escaped, to append inside a start tag. */
	public static String createAttrXml(String name, String value) {
		StringBuilder sb = new StringBuilder(name).append("=\"");
		String v = value == null ? "" : value;
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.append("\" ").toString();
	}
}
