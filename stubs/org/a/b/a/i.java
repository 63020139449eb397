/*
 * Stand-in for JDOM2's XMLReaders under its obfuscated name org.a.b.a.i: the reader kinds the
 * project picks from; org.a.b.b_2 hands the choice on to the real org.jdom2.input.sax.XMLReaders
 * of the same name.
 */
package org.a.b.a;

public enum i {
    NONVALIDATING
}
