package com.sollavik.mobile.library.v4.core.util;

import android.content.Context;
import android.graphics.Point;

import com.sollavik.mobile.library.v4.datatype.PrinterMedia;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Size arithmetic for fitting content to bounds, and lookups over a printer's media list keyed by
 * media size number.
 */
public class PrinterMediaUtil {
    /**
     * Both step lists are in ascending order; lowDpiSteps repeats the first four entries of
     * dpiSteps.
     */
    public static final int[] dpiSteps = new int[]{72, 96, 160, 200, 240, 300};
    public static final int[] lowDpiSteps = new int[]{72, 96, 160, 200};

    /**
     * Determine how to scale the aspect ratio (width:height) using the given bounds.
     * The dimensions can have any unit of size. Examples: cm, mm, px.
     *
     * @param allowableRemainderPercent The fraction of a bound by which a dimension, or the remainder of a dimension
     *      split into parts, may exceed that bound.
     * @return The point has the scaled number of horizontal units as the point x, and the scaled number of vertical
     *      units as the point y. If both the width and the height fit in the bounds, or if no split fits within the
     *      allowed remainder, the bounds themselves are returned.
     */
    public Point fitToBounds(int width, int height, int boundsWidth, int boundsHeight, float allowableRemainderPercent) {
        boolean heightMatches = height <= boundsHeight;
        boolean widthMatches = width <= boundsWidth;
        Point point = null;

        if (widthMatches && heightMatches) {
            point = new Point(boundsWidth, boundsHeight);           // Scale dimensions to equal bounds.
        } else if (widthMatches) {
            // where the width fits but not the height, don't scale more than 'allowableRemainderPercent'
            if (height <= boundsHeight * (1.0f + allowableRemainderPercent)) {
                point = new Point(width * height / boundsHeight, height);   // Keep the height, scale the width by the same ratio.
            } else if (remainderFitsScaled(height , boundsHeight, allowableRemainderPercent)) {
                // height exceeds boundsHeight on this path, so numPages is at least 1. Example
                // with boundsHeight 1000 and allowance 0.15: height 2101 leaves remainder 101 <=
                // 150, so numPages is 2 and partHeight is 1050, rounded up to 1051.
                int numPages = height / boundsHeight;
                int partHeight = height / numPages;
                // Rounding up stops numPages parts of partHeight from falling short of the full
                // height (2 x 1050 = 2100 < 2101).
                if (numPages * partHeight < height)
                    ++partHeight;   // round-up
                // The width follows the bounds' aspect ratio, not the content width: boundsWidth
                // 800 gives 800 x 1051 / 1000 = 840.
                point = new Point(boundsWidth * partHeight / boundsHeight, partHeight);
            } else {
                point = new Point(boundsWidth, boundsHeight);
            }
        } else if (heightMatches) {
            // where the height fits but not the width, don't scale more than 'allowableRemainderPercent'
            if (width <= boundsWidth * (1.0f + allowableRemainderPercent)) {
                // Example with bounds 1000 x 1400 and allowance 0.15: width 1100 is within 1150,
                // giving (1100, 1540).
                point = new Point(width, width * boundsHeight / boundsWidth);   // Keep the width, scale the height to the bounds' ratio.
            } else if (remainderFits(width, boundsWidth, allowableRemainderPercent)) {
                // width exceeds boundsWidth here, so numPages is at least 1. Example with bounds
                // 1000 x 1400 and allowance 0.15: width 2100 gives numPages 2, partWidth 1050 and
                // point (1050, 1470).
                int numPages = width / boundsWidth;
                int partWidth = width / numPages;

                point = new Point(partWidth, partWidth * boundsHeight / boundsWidth);
            } else {
                point = new Point(boundsWidth, boundsHeight);
            }

        } else {    // Neither the height nor the width fit in the bounds.
            // Don't scale more than 'allowableRemainderPercent'
            point = fitToBoundsFallback(width, height , boundsWidth, boundsHeight, allowableRemainderPercent);
        }

        return point;
    }

    /*
     * True if the remainder left after splitting the dimension into whole bounds is no more than
     * 'remainderPercent' of the bound.
     */
    private boolean remainderFits(int dimension, int bound, float remainderPercent) {
        // For non-negative inputs this equals dimension % bound, and a bound of 0 throws
        // ArithmeticException. Only the remainder is tested, so a dimension smaller than the bound
        // fits only if it is itself within the allowance.
        int childDimension = dimension - ((dimension / bound) * bound);

        return (childDimension <= bound * remainderPercent);
    }

    /*
     * True if the remainder left after splitting the dimension into whole bounds is no more than
     * 'remainderPercent' of the bound.
     */
    private boolean remainderFitsScaled(int dimension, int bound, float remainderPercent) {
        // Same arithmetic as remainderFits: dimension 2100, bound 1000 and allowance 0.15 leave
        // 100 <= 150, so it fits.
        int childDimension = dimension - ((dimension / bound) * bound);

        return (childDimension <= bound * remainderPercent);
    }

    /**
     * Reached only when both dimensions exceed their bounds. A width split is tried first, then a
     * height split, and the bounds are the last choice.
     */
    private Point fitToBoundsFallback(int width, int height, int boundsWidth, int boundsHeight, float allowableRemainderPercent) {
        remainderFitsScaled(height, boundsHeight, allowableRemainderPercent);
        Point point = null;

        if (remainderFits(width, boundsWidth, allowableRemainderPercent)) {
            // width > boundsWidth here, so the divisor is at least 1.
            int partWidth = width / (width / boundsWidth);
            // partHeight keeps the bounds' aspect ratio for the stretched part width.
            int partHeight = partWidth * boundsHeight / boundsWidth;
            int numPages = height / partHeight;

            // Split the height as well if its remainder fits in what is left of the allowance after stretching the width.
            if (height - boundsHeight * numPages <= (allowableRemainderPercent - ((float) partWidth / boundsWidth - 1.0f)) * boundsHeight) {
                int pageHeight = height / numPages;
                point = new Point(width * boundsHeight / pageHeight, pageHeight);
            } else {
                point = new Point(partWidth, partHeight);
            }
        } else if (remainderFitsScaled(height, boundsHeight, allowableRemainderPercent)) {
            // height > boundsHeight here, so the divisor is at least 1.
            int partHeight = height / (height / boundsHeight);
            point = new Point(width * boundsHeight / partHeight, partHeight);
        } else {
            point = new Point(boundsWidth, boundsHeight);
        }

        return point;
    }


    /**
     * Retrieve the default media ID from the list of media sizes for the printer record found for the given name.
     *
     * @return The media ID flagged as default; or, if no media is flagged as default: media ID 1; or media ID 5; or
     * media ID 9, whichever is listed first in that order; or the first media ID in the list of media sizes; or -1.
     */
    public static int findDefaultMediaId(Context context, String printerName) {
        // -1 marks "not found yet"; each later pass runs only while mediaId is still negative.
        int mediaId = -1;

        PONPrinterRecord printerRecord = DefaultPrinterStore.getInstance().getDefaultPrinter(context, printerName);

        if (printerRecord != null) {
            PONPrinter selectedPrinter = printerRecord.printer;

            if (selectedPrinter != null) {
                List<PrinterMedia> mediaList = selectedPrinter.getMediaList();

                // The first media flagged default wins, even if others are flagged too.
                for (PrinterMedia media : mediaList) {
                    if (media.isDefaultFlag()) {
                        mediaId = media.getMediaSizeNum();
                        break;
                    }
                }

                if (mediaId < 0) {
                    for (PrinterMedia media : mediaList) {
                        if (media.getMediaSizeNum() == 1) {
                            mediaId = 1;
                            break;
                        }
                    }
                }

                if (mediaId < 0) {
                    for (PrinterMedia media : mediaList) {
                        if (media.getMediaSizeNum() == 5) {
                            mediaId = 5;
                            break;
                        }
                    }
                }


                if (mediaId < 0) {
                    for (PrinterMedia media : mediaList) {
                        if (media.getMediaSizeNum() == 9) {
                            mediaId = 9;
                            break;
                        }
                    }
                }

                if (mediaId < 0) {
                    // Takes only the first entry; an empty list leaves -1.
                    for (PrinterMedia media : mediaList) {
                        mediaId = media.getMediaSizeNum();
                        break;
                    }
                }
            }
        }

        return mediaId;
    }

    /**
     * Retrieve the default media ID from the list of media sizes for the specified printer.
     *
     * @return The default media ID for the printer specified; or -1 if no media sizes exist or no default ID is specified in the list.
     */
    public static int getDefaultMediaId(PONPrinter gatewayPrinter) {
        if (gatewayPrinter != null) {
            for (PrinterMedia media : gatewayPrinter.getMediaList()) {
                // The first flagged entry wins; a null printer, an empty list or no flagged entry
                // gives -1.
                if (media.isDefaultFlag()) {
                    return media.getMediaSizeNum();
                }
            }
        }

        return -1;
    }

    /**
     * Return media sizes and default media designations.
     *
     * @return String as: "4true39false" . The '4true' denotes media 4, default, and '39false' denotes media 39, not default. The ordering
     * of the values is according to the natural key sort of the media ID's.
     */
    public static String describeMedia(PONPrinter gatewayPrinter) {
        StringBuilder s = new StringBuilder();
        SortedMap<Integer, String> map = new TreeMap<>();

        if (gatewayPrinter != null) {
            for (PrinterMedia media : gatewayPrinter.getMediaList()) {
                // A repeated media size number keeps the flag of its last occurrence.
                map.put(media.getMediaSizeNum(), Boolean.toString(media.isDefaultFlag()));
            }
        }

        // TreeMap iterates keys in ascending numeric order, so 4 precedes 39 although "39" sorts
        // first as text. Entries are joined with no separator.
        for (Integer mediaSize : map.keySet()) {
            String defaultDesignation = map.get(mediaSize);
            s.append(String.valueOf(mediaSize)).append(defaultDesignation);
        }

        return s.toString();
    }

    /* Return true if the list of media sizes represented as media IDs contains the MEDIA ID specified. */
    public static boolean hasMediaSize(PONPrinter gatewayPrinter, int mediaId) {
        if (gatewayPrinter != null) {
            for (PrinterMedia media : gatewayPrinter.getMediaList()) {
                if (media.getMediaSizeNum() == mediaId) {
                    return true;
                }
            }
        }

        return false;

    }

}
