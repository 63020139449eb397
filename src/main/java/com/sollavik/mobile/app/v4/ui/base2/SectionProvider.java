/*
 * Exposes the integer section id that fragments use to look up their layout, menus and title.
 */
package com.sollavik.mobile.app.v4.ui.base2;

public interface SectionProvider {
    int getSectionId();
}
