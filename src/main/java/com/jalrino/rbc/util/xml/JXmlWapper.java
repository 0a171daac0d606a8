package com.jalrino.rbc.util.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes an element by dot paths relative to it: "threads.thread[1].@id" is the id
 * attribute of the second thread child of the first threads child; a path that ends on an
 * element gives its text.
 */
public class JXmlWapper {

	private final Element root;

	public JXmlWapper(String rootName) {
		this(newDocument(rootName));
	}

	public JXmlWapper(Document doc) {
		this(doc.getDocumentElement());
	}

	private JXmlWapper(Element root) {
		this.root = root;
	}

	/** The file's root element, or null when it can't be read. */
	public static JXmlWapper parse(File file) {
		try {
			return new JXmlWapper(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
		} catch (Exception e) {
			return null;
		}
	}

	private static Document newDocument(String rootName) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootName));
			return doc;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Element getXmlRoot() {
		return root;
	}

	private static String name(String step) {
		int p = step.indexOf('[');
		return p < 0 ? step : step.substring(0, p);
	}

	private static int index(String step) {
		int p = step.indexOf('[');
		return p < 0 ? 0 : Integer.parseInt(step.substring(p + 1, step.indexOf(']')));
	}

	/** The index-th child element of parent with this name, created when create is set. */
	private static Element child(Element parent, String name, int index, boolean create) {
		int n = 0;
		for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && c.getNodeName().equals(name) && n++ == index)
				return (Element) c;
		}
		if (!create)
			return null;
		Element e = parent.getOwnerDocument().createElement(name);
		parent.appendChild(e);
		return e;
	}

	/** The element at steps[0..count), or null. */
	private Element find(String[] steps, int count, boolean create) {
		Element e = root;
		for (int i = 0; i < count && e != null; i++)
			e = child(e, name(steps[i]), index(steps[i]), create);
		return e;
	}

	public int countXmlNodes(String path) {
		String[] steps = path.split("\\.");
		Element parent = find(steps, steps.length - 1, false);
		int n = 0;
		String name = name(steps[steps.length - 1]);
		for (Node c = parent == null ? null : parent.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && c.getNodeName().equals(name))
				n++;
		}
		return n;
	}

	public JXmlWapper getXmlNode(String path) {
		String[] steps = path.split("\\.");
		Element e = find(steps, steps.length, false);
		return e == null ? null : new JXmlWapper(e);
	}

	public String getStringValue(String path) {
		String[] steps = path.split("\\.");
		String last = steps[steps.length - 1];
		if (last.startsWith("@")) {
			Element e = find(steps, steps.length - 1, false);
			return e == null || !e.hasAttribute(last.substring(1)) ? null : e.getAttribute(last.substring(1));
		}
		Element e = find(steps, steps.length, false);
		return e == null ? null : e.getTextContent();
	}

	public String getStringValue(String path, String def) {
		String v = getStringValue(path);
		return v == null ? def : v;
	}

	public int getIntValue(String path) {
		return getIntValue(path, 0);
	}

	public int getIntValue(String path, int def) {
		try {
			return Integer.parseInt(getStringValue(path).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public long getLongValue(String path, long def) {
		try {
			return Long.parseLong(getStringValue(path).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** Sets the attribute or text at path, creating the elements on the way that are missing. */
	public void addStringValue(String path, String value) {
		String[] steps = path.split("\\.");
		String last = steps[steps.length - 1];
		if (last.startsWith("@"))
			find(steps, steps.length - 1, true).setAttribute(last.substring(1), value);
		else
			find(steps, steps.length, true).setTextContent(value);
	}

	public void addValue(String path, Object value) {
		addStringValue(path, String.valueOf(value));
	}
}
