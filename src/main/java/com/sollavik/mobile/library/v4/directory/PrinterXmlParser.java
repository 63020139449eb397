package com.sollavik.mobile.library.v4.directory;

import com.sollavik.mobile.library.v4.datatype.EmailAlias;
import com.sollavik.mobile.library.v4.datatype.Organization;
import com.sollavik.mobile.library.v4.datatype.PrinterAddress;
import com.sollavik.mobile.library.v4.datatype.PrinterMedia;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import org.jdom2.JDOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Turns the XML of one directory printer record (a {@code <printer>} or {@code <parent>} element,
 * as the directory search returns it and the printer tables store it) into a PONPrinter.
 * <p>
 * Each plain child element {@code <x>} gives the attribute {@code key_x}. The structured children
 * are {@code <organization>} (name, title, location, description), {@code <address>}
 * (addressLine1, addressLine2, city, region, country, postalCode, latitude, longitude),
 * {@code <emailAlias enabled="1" label="...">address</emailAlias>} and
 * {@code <media num="..." default="1" name="...">dimensions</media>}. Where a text element occurs
 * several times with a {@code lang} attribute, the one for the user language wins, then the one
 * without {@code lang}.
 */
public class PrinterXmlParser {

    public static PONPrinter parsePrinterXml(String xml, String language)
            throws IOException, SAXException, ParserConfigurationException, JDOMException {
        if (xml == null || xml.isEmpty()) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        return parsePrinter(document.getDocumentElement(), language);
    }

    static PONPrinter parsePrinter(Element root, String language) {
        HashMap<String, String> attributes = new HashMap<>();
        HashMap<String, Integer> ranks = new HashMap<>();
        Organization organization = null;
        PrinterAddress address = null;
        List<EmailAlias> aliases = new ArrayList<>();
        List<PrinterMedia> media = new ArrayList<>();

        for (Element child : children(root, null)) {
            String tag = child.getTagName();
            if ("organization".equals(tag)) {
                organization = new Organization(text(child, "name", language), text(child, "title", language),
                        text(child, "location", language), text(child, "description", language));
            } else if ("address".equals(tag)) {
                address = new PrinterAddress(text(child, "addressLine1", language), text(child, "addressLine2", language),
                        text(child, "city", language), text(child, "region", language), text(child, "country", language),
                        text(child, "postalCode", language), text(child, "latitude", language), text(child, "longitude", language));
            } else if ("emailAlias".equals(tag)) {
                aliases.add(new EmailAlias(toInt(child.getAttribute("enabled")), child.getTextContent().trim(),
                        child.getAttribute("label")));
            } else if ("media".equals(tag)) {
                media.add(new PrinterMedia(toInt(child.getAttribute("num")), "1".equals(child.getAttribute("default"))
                        || "true".equalsIgnoreCase(child.getAttribute("default")), child.getTextContent().trim(),
                        child.getAttribute("name")));
            } else {
                String key = "key_" + tag;
                int rank = rank(child.getAttribute("lang"), language);
                // The user's language wins over an untagged value, which wins over other languages.
                if (!ranks.containsKey(key) || rank > ranks.get(key)) {
                    attributes.put(key, child.getTextContent().trim());
                    ranks.put(key, rank);
                }
            }
        }
        return new PONPrinter(attributes, organization, address, aliases, media);
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && (tag == null || tag.equals(((Element) node).getTagName()))) {
                out.add((Element) node);
            }
        }
        return out;
    }

    /**
     * The text of the child named tag: the one in the user language, else the first one; null when
     * there is none.
     */
    private static String text(Element parent, String tag, String language) {
        String found = null;
        int foundRank = -1;
        for (Element child : children(parent, tag)) {
            int rank = rank(child.getAttribute("lang"), language);
            if (rank > foundRank) {
                found = child.getTextContent().trim();
                foundRank = rank;
            }
        }
        return found;
    }

    /**
     * 2 for the user's language, 1 for a value without language, 0 for another language.
     */
    private static int rank(String lang, String language) {
        if (lang.isEmpty()) {
            return 1;
        }
        if (language == null) {
            return 0;
        }
        String a = lang.replace('_', '-').toLowerCase();
        String b = language.replace('_', '-').toLowerCase();
        return (a.equals(b) || b.startsWith(a + "-") || a.startsWith(b + "-")) ? 2 : 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
