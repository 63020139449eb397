/*
 * Stand-in for JDOM2's Document under its obfuscated name org.a.k: wraps a real org.jdom2.Document;
 * b() is the root element.
 */
package org.a;

import org.jdom2.Document;

public class k {

    private final Document document;

    /** Wraps a parsed document (used by org.a.b.b_2). */
    public k(Document document) {
        this.document = document;
    }

    /** The root element, or null when the document has none. */
    public l b() {
        return document.hasRootElement() ? new l(document.getRootElement()) : null;
    }
}
