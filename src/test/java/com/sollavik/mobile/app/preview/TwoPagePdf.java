/*
 * Builds a two-page PDF in memory. Four objects (catalog, page tree, two pages) are written in
 * order while each one's offset is recorded, then come the xref table, the trailer, and startxref
 * pointing at the table. The page tree's /Count 2 is the value ShadowPdfRenderer reads.
 */
package com.sollavik.mobile.app.preview;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A minimal two-page PDF written by hand (with a correct xref table). */
final class TwoPagePdf {
    static byte[] bytes() {
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >>",
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            // The builder length is the byte offset, because every character is ASCII. The first
            // object starts at 9, just after "%PDF-1.4\n".
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        // The entry count is the object count plus 1 for the free entry 0, here 5.
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        // Each offset is padded to ten digits, so 9 becomes 0000000009.
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
