/*
 * Stand-in for JDOM2's Element under its obfuscated name org.a.l: wraps a real org.jdom2.Element;
 * b(name) is a child's text, f(name) a child element, d(name) an attribute value (each null when
 * absent; names without namespace, as in JDOM2's single-argument calls).
 */
package org.a;

import org.jdom2.Element;

public class l {

    private final Element element;

    l(Element element) {
        this.element = element;
    }

    /** The text of the first child with this name, or null. */
    public String b(String name) {
        return element.getChildText(name);
    }

    /** The first child with this name, or null. */
    public l f(String name) {
        Element child = element.getChild(name);
        return child == null ? null : new l(child);
    }

    /** The value of the attribute with this name, or null. */
    public String d(String name) {
        return element.getAttributeValue(name);
    }
}
