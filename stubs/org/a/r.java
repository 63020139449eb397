/*
 * Stand-in for JDOM2's JDOMException under its obfuscated name org.a.r: the checked exception of a
 * failed parse, carrying the real org.jdom2.JDOMException as its cause.
 */
package org.a;

import org.jdom2.JDOMException;

public class r extends Exception {

    private static final long serialVersionUID = 1L;

    /** Wraps the real exception (used by org.a.b.b_2). */
    public r(JDOMException cause) {
        super(cause.getMessage(), cause);
    }
}
