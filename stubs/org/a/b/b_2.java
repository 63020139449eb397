/*
 * Stand-in for JDOM2's SAXBuilder under its obfuscated name org.a.b.b_2: a thin wrapper over the
 * real org.jdom2.input.SAXBuilder; a(InputSource) parses into an org.a.k document, with the real
 * JDOMException handed on as org.a.r.
 */
package org.a.b;

import org.a.k;
import org.a.r;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.XMLReaders;
import org.xml.sax.InputSource;

import java.io.IOException;

public class b_2 {

    private final SAXBuilder builder;

    public b_2(org.a.b.a.i readers) {
        this.builder = new SAXBuilder(XMLReaders.valueOf(readers.name()));
    }

    public k a(InputSource source) throws r, IOException {
        try {
            return new k(builder.build(source));
        } catch (JDOMException ex) {
            throw new r(ex);
        }
    }
}
