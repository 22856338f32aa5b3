/*
 * Reads an XML upgrade description into public string fields. getDocument turns the text into a
 * DOM tree. parseUpgradeIntro then takes the first upgrade_info element, copies the trimmed text
 * of each known child element into the target object, and reports whether such an element was
 * found.
 */
package com.telteza.headend.api.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeIntro {
	public String name;
	public String versionName;
	public String versionCode;
	public String packageName;
	public String downLoadUrl;
	public String enforce;
	public String desc;

	/**
	 * The string is encoded with the platform default charset, and any parse failure returns null,
	 * including XML that carries a DOCTYPE when the feature above is accepted.
	 */
	public static Document getDocument(String xmlString) {
		InputStream is = new ByteArrayInputStream(xmlString.getBytes());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// reject DOCTYPE declarations so no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// the platform parser does not support this feature
		}
		DocumentBuilder builder;
		Document document = null;
		try {
			builder = factory.newDocumentBuilder();
			document = builder.parse(is);
		} catch (Exception e) {
		}
		return document;
	}

	/**
	 * Returns false for null XML, unparsable XML, a missing upgrade_info element, or a thrown
	 * error. It returns true even if no child name matched, and fields that are not found keep
	 * their previous values.
	 */
	public static boolean parseUpgradeIntro(UpgradeIntro upgradeIntro,String xml) {
		if (xml == null) {
			return false;
		} 
		try {
			boolean ret = false;
			Document doc = UpgradeIntro.getDocument(xml);
			if (doc != null) {
				Element root = doc.getDocumentElement();
				// Searches the descendants of the root, not the root itself, and only the first
				// match is used.
				NodeList items = root.getElementsByTagName("upgrade_info");
				if (items.getLength() > 0) {
					Node navNode = items.item(0);
					NodeList navList = navNode.getChildNodes();
					for (int i = 0; i < navList.getLength(); i++) {
						Node nav = navList.item(i);
						// Skips empty elements and text nodes, which have no children. If an
						// element's first child is itself an element, its value is null, trim
						// throws, and the whole call returns false.
						if (nav.getChildNodes().getLength() != 0) {
							String nodeName = nav.getNodeName();
							if (nodeName != null) {
								if (nodeName.equals("name")) {
									upgradeIntro.name = nav.getFirstChild().getNodeValue().trim();
								} else if (nodeName.equals("verison_name")) {
									upgradeIntro.versionName =nav.getFirstChild().getNodeValue().trim();
								} else if (nodeName.equals("version_code")) {
									upgradeIntro.versionCode = nav.getFirstChild().getNodeValue().trim();
								} else if (nodeName.equals("package_name")) {
									upgradeIntro.packageName = nav.getFirstChild().getNodeValue().trim();
								}else if (nodeName.equals("download_url"))
								{
									upgradeIntro.downLoadUrl = nav.getFirstChild().getNodeValue().trim();									
								}else if (nodeName.equals("enforce"))
								{
									upgradeIntro.enforce = nav.getFirstChild().getNodeValue().trim();									
								}else if (nodeName.equals("desc"))
								{
									upgradeIntro.desc = nav.getFirstChild().getNodeValue().trim();									
								}
								
							}
						}
					}
					ret = true;
				}
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
