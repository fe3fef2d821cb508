package com.fenronix.one.update;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the child elements of every "info" element of an XML stream into a map.
 */
public class XmlInfoParser {

	public HashMap<String, String> parseInfo(InputStream stream)
			throws IOException, ParserConfigurationException, SAXException {
		HashMap<String, String> xml = new HashMap<String, String>();

		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Reject DOCTYPE declarations so that no external entity is resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// This parser does not support the feature
		}
		final DocumentBuilder builder = factory.newDocumentBuilder();
		final Document doc = builder.parse(stream);
		final Element root = doc.getDocumentElement();

		// Matches info elements at any depth below the root, but never the root itself.
		final NodeList nodes = root.getElementsByTagName("info");
		for (int i = 0; i < nodes.getLength(); i++) {
			final Element element = (Element) nodes.item(i);
			NodeList childNodes = element.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++) {
				Node item = childNodes.item(j);
				if (item.getNodeType() == Node.ELEMENT_NODE) {
					Element child = (Element) item;
					// Keys are child tag names, so a name repeated in several info elements keeps
					// the last value; text of nested elements is joined in.
					xml.put(child.getNodeName(), child.getTextContent());
				}
			}
		}
		// The caller's stream is closed here once parsing succeeds.
		stream.close();
		return xml;
	}
}
