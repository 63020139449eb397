/*
 * Classifies files by extension and by their leading bytes. Fixed sets answer whether an extension
 * is supported, a spreadsheet document, an image, renderable or previewable, and each lookup
 * lower-cases its input first. isPdfPreviewable and isSupportedExtension take a bare extension;
 * the other checks take a whole name or path and cut the extension out with extensionOf, which
 * keeps the text from the last dot. extensionFromMagic reads the first four bytes as a
 * little-endian int and looks it up in a sparse table.
 */
package com.sollavik.mobile.library.v4.file;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FileTypes {
    public static final Set<String> documentExtensions;//Extensions which are to be treated as excel sheets
    static {
        // All four entries are also in supportedExtensions.
        documentExtensions = new HashSet<String>();
        documentExtensions.add(".xls");
        documentExtensions.add(".xlsm");
        documentExtensions.add(".xlsx");
        documentExtensions.add(".ods");
    }

    public static final Map<String, String> mimeExtensions;
    static {
        // Only one MIME type is mapped; extensionFor uses it only when the name has no dot.
        mimeExtensions = new HashMap<String, String>();
        mimeExtensions.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx");
    }

    public static final HashSet<String> supportedExtensions;
    static
    {
        // Entries are lower-case with a leading dot, so lookups must lower-case first, as
        // isSupportedExtension does.
        supportedExtensions = new HashSet<String>();

        supportedExtensions.add(".gif");
        supportedExtensions.add(".png");
        supportedExtensions.add(".tiff");
        supportedExtensions.add(".tif");
        supportedExtensions.add(".bmp");
        supportedExtensions.add(".jpg");
        supportedExtensions.add(".jpeg");
        supportedExtensions.add(".jpe");
        supportedExtensions.add(".jfif");
        supportedExtensions.add(".vsd");
        supportedExtensions.add(".vsdx");
        supportedExtensions.add(".vss");

        // MS Word
        supportedExtensions.add(".doc");
        supportedExtensions.add(".docx");
        supportedExtensions.add(".docm");
        supportedExtensions.add(".dot");
        // PowerPoint
        supportedExtensions.add(".ppt");
        supportedExtensions.add(".pptx");
        supportedExtensions.add(".pptm");
        supportedExtensions.add(".pot");
        // Excel
        supportedExtensions.add(".xls");
        supportedExtensions.add(".xlsx");
        supportedExtensions.add(".xlsm");
        supportedExtensions.add(".xlw");
        supportedExtensions.add(".xlt");
        // Open Office
        supportedExtensions.add(".odt");
        supportedExtensions.add(".odp");
        supportedExtensions.add(".ods");
        supportedExtensions.add(".odg");
        // Photoshop
        supportedExtensions.add(".psd");
        supportedExtensions.add(".psw");
        supportedExtensions.add(".pxl");

        supportedExtensions.add(".txt");
        supportedExtensions.add(".rtf");
        supportedExtensions.add(".htm");
        supportedExtensions.add(".html");
        supportedExtensions.add(".xml");
        supportedExtensions.add(".xsl");
        supportedExtensions.add(".pdf");
        supportedExtensions.add(".ini");
        supportedExtensions.add(".vcf"); // vCard
        supportedExtensions.add(".xps");
        supportedExtensions.add(".hwp"); // Korean word processing
        supportedExtensions.add(".csv"); // Comma separated values
    }

    private final static HashSet<String> textImageExtensions = new HashSet<String>();
    static {
        textImageExtensions.add(".gif");
        textImageExtensions.add(".png");
        textImageExtensions.add(".bmp");
        textImageExtensions.add(".jpg");
        textImageExtensions.add(".jpeg");
        textImageExtensions.add(".jpe");
        textImageExtensions.add(".txt");
        textImageExtensions.add(".htm");
        textImageExtensions.add(".html");
        textImageExtensions.add(".xml");
        textImageExtensions.add(".csv");
    }

    private final static HashSet<String> pdfPreviewExtensions = new HashSet<String>();
    static {
        pdfPreviewExtensions.add(".png");
        pdfPreviewExtensions.add(".jpg");
        pdfPreviewExtensions.add(".jpeg");
        pdfPreviewExtensions.add(".jpe");
        pdfPreviewExtensions.add(".pdf");
    }
    public static boolean isPdfPreviewable(String fileName) {
        // fileName is expected to be an extension, e.g. ".pdf"
        boolean isPreviewable = false;
        // Example: ".PDF" becomes ".pdf" and matches, but a full name such as "a.pdf" does not; a
        // null argument throws NullPointerException.
        if(pdfPreviewExtensions.contains(fileName.toLowerCase(Locale.US)))
            isPreviewable = true;
        return isPreviewable;
    }

    /**
     * Holds the same entries as imageExtensions plus ".pdf".
     */
    private final static HashSet<String> renderableExtensions = new HashSet<String>();
    static {
        renderableExtensions.add(".png");
        renderableExtensions.add(".jpg");
        renderableExtensions.add(".jpeg");
        renderableExtensions.add(".jpe");
        renderableExtensions.add(".bmp");
        renderableExtensions.add(".gif");
        renderableExtensions.add(".pdf");
    }


    private final static HashSet<String> imageExtensions = new HashSet<String>();
    static {
        imageExtensions.add(".png");
        imageExtensions.add(".jpg");
        imageExtensions.add(".jpeg");
        imageExtensions.add(".jpe");
        imageExtensions.add(".bmp");
        imageExtensions.add(".gif");
    }
    /**
     * Example: "/c/Scan.JPG" gives ".JPG", lower-cased to ".jpg", so true; "/c/readme" gives ""
     * and false; null gives false.
     */
    public static boolean isRenderable(String filePath) {
        boolean isImage = false;
        String endNode = extensionOf(filePath);
        if (endNode!=null) {
            if(renderableExtensions.contains(endNode.toLowerCase(Locale.US)))
                isImage = true;
        }
        return isImage;
    }

    // first four bytes of a file, read little-endian, mapped to its extension
    private final static SparseArray<String> magicExtensions = new SparseArray<String>();
    static {
        // Keys are plain ints, so one above Integer.MAX_VALUE as unsigned is stored negative;
        // extensionFromMagic sets bit 31 through its shift by 24 and so builds the same negative
        // value.
        magicExtensions.put(0x38464947, ".gif");
        magicExtensions.put(0x474E5089, ".png");
        magicExtensions.put(0xe0ffd8ff, ".jpg");
        magicExtensions.put(0x46445025,".pdf");
    }


    public static boolean isSupportedExtension(String fileName)
    {
        // fileName is expected to be an extension, e.g. ".doc"
        boolean isSupported = supportedExtensions.contains(fileName.toLowerCase(Locale.US));
        return isSupported;
    }

    /**
     * Takes a whole name or path, not a bare extension; ".pdf" gives false because PDF is not in
     * the image set.
     */
    public static boolean isImageExtension(String name) {
        String endNode = extensionOf(name);
        if (endNode!=null) {
            return imageExtensions.contains(endNode.toLowerCase(Locale.US));
        }
        return false;
    }

    /**
     * Returns the dot and what follows the last dot, trimmed: "/c/a.tar.gz" gives ".gz", "notes"
     * gives "", and null gives null.
     */
    public static String extensionOf(String filePath) {
        String ext = null;
        if (filePath == null)
            return ext;
        int index = filePath.lastIndexOf(".");
        if (index >= 0) {
            ext = filePath.substring(index).trim();
        } else {
            ext = "";
        }
        return ext;
    }

    /**
     * Returns what follows the last "/", trimmed: "/c/d/a.pdf" gives "a.pdf", "/c/d/" gives "", a
     * string with no slash comes back unchanged, and null gives "".
     */
    public static String fileNameOf(String filePath) {
        String fName = "";
        if (filePath == null)
            return fName;
        int index = filePath.lastIndexOf("/");
        if (index >= 0) {
            if (index + 1 == filePath.length()) {
                fName = "";
            } else {
                fName = filePath.substring(index + 1).trim();
            }
        } else {
            fName = filePath;
        }
        return fName;

    }

    /**
     * Only the first four bytes are read and longer arrays are fine; null or fewer than four gives
     * null.
     */
    public static String extensionFromMagic(byte[] eightBytes) {
        String result = null;
        if (eightBytes!=null && eightBytes.length>=4) {
            // Masking with 0xff stops sign extension of negative bytes; byte 0 is the lowest, so
            // {0x01, 0x02, 0x03, 0x04} gives 0x04030201, and a value with no entry gives null.
            int value = eightBytes[0] & 0xff
                    | (eightBytes[1] & 0xff) << 8
                    | (eightBytes[2] & 0xff) << 16
                    | (eightBytes[3] & 0xff) << 24;
            result = magicExtensions.get(value);
        }
        return result;
    }

    /**
     * A dot in the name wins over the MIME type: "a.docx" gives ".docx" for any type, while
     * "slides" gives the mapped extension for the one known type and "" for any other or a null
     * type; a null name gives null.
     */
    public static String extensionFor(String name, String mimeType) {
        if (name == null)
            return null;
        String mimeExt = mimeExtensions.get(mimeType);
        int index = name.lastIndexOf(".");
        if (index>=0) {
            mimeExt = name.substring(index).trim();
        } else {
            if (mimeExt==null || mimeExt.isEmpty()) {
                mimeExt = "";
            }
        }
        return mimeExt;
    }

    /**
     * Takes a whole name or path, e.g. "Budget.XLSX" gives ".XLSX", lower-cased to ".xlsx", so
     * true.
     */
    public static boolean isDocumentExtension(String name) {
        boolean isExcelDoc = false;
        String endNode = extensionOf(name);
        if (endNode!=null) {
            String lowerEnd = endNode.toLowerCase(Locale.CANADA);
            if(FileTypes.documentExtensions.contains(lowerEnd)){
                isExcelDoc = true;
            }
        }
        return isExcelDoc;
    }

}
