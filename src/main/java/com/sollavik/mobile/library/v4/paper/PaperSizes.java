/*
 * Turns numeric paper size codes into pixel or thousandth-of-an-inch dimensions. A static
 * SparseArray, filled once when the class loads, maps each code to a width, a height and a metric
 * flag. Each of the four lookups fetches the entry, converts millimetres to inches when the flag
 * is set, scales by a dpi or by 1000 and truncates to int. A code with no entry yields 0 rather
 * than an error, so callers must read 0 as unknown.
 */
package com.sollavik.mobile.library.v4.paper;

import android.util.SparseArray;

public class PaperSizes {

    /**
     * Immutable entry whose width and height are only meaningful together with its metric flag,
     * because the units differ between entries.
     */
    private static class PaperSize {
        private final double width;
        private final double height;
        /**
         * True means the two dimensions are millimetres and false means inches; every lookup
         * checks this before scaling.
         */
        private final boolean metric;
        public PaperSize(double w, double h, boolean m){
            width=w;
            height=h;
            metric=m;
        }
        public double getWidth(){
            return width;
        }
        public double getHeight(){
            return height;
        }
        public boolean isMetric(){
            return metric;
        }
    }

    // Paper size code -> width and height, in millimetres when metric, otherwise in inches
    protected static final SparseArray<PaperSize> paperSizes=new SparseArray<PaperSize>();
    static{
        // Codes are sparse: 24-26, 48-49, 71-74, 84-87, 91-92, 106-108 and anything outside 1-118
        // have no entry. Several codes share a size; for example, 1, 2 and 18 are all 8.5 by 11.
        paperSizes.put(1,new PaperSize(8.5,11,false));
        paperSizes.put(2,new PaperSize(8.5,11,false));
        paperSizes.put(3,new PaperSize(11,17,false));
        paperSizes.put(4,new PaperSize(17,11,false));
        paperSizes.put(5,new PaperSize(8.5,14,false));
        paperSizes.put(6,new PaperSize(5.5,8.5,false));
        paperSizes.put(7,new PaperSize(7.25,10.5,false));
        paperSizes.put(8,new PaperSize(297,420,true));
        paperSizes.put(9,new PaperSize(210,297,true));
        paperSizes.put(10,new PaperSize(210,297,true));
        paperSizes.put(11,new PaperSize(148,210,true));
        paperSizes.put(12,new PaperSize(250,354,true));
        paperSizes.put(13,new PaperSize(182,257,true));
        paperSizes.put(14,new PaperSize(8.5,13,false));
        paperSizes.put(15,new PaperSize(215,275,true));
        paperSizes.put(16,new PaperSize(10,14,false));
        paperSizes.put(17,new PaperSize(11,17,false));
        paperSizes.put(18,new PaperSize(8.5,11,false));
        paperSizes.put(19,new PaperSize(3.875,8.875,false));
        paperSizes.put(20,new PaperSize(4.125,9.5,false));
        paperSizes.put(21,new PaperSize(4.5,10.375,false));
        paperSizes.put(22,new PaperSize(4.276,11,false));
        paperSizes.put(23,new PaperSize(5,11.5,false));
        paperSizes.put(27,new PaperSize(110,220,true));
        paperSizes.put(28,new PaperSize(162,229,true));
        paperSizes.put(29,new PaperSize(324,458,true));
        paperSizes.put(30,new PaperSize(229,324,true));
        paperSizes.put(31,new PaperSize(114,162,true));
        paperSizes.put(32,new PaperSize(114,229,true));
        paperSizes.put(33,new PaperSize(250,353,true));
        paperSizes.put(34,new PaperSize(176,250,true));
        paperSizes.put(35,new PaperSize(176,125,true));
        paperSizes.put(36,new PaperSize(110,230,true));
        paperSizes.put(37,new PaperSize(3.875,7,false));
        paperSizes.put(38,new PaperSize(3.625,6.5,false));
        paperSizes.put(39,new PaperSize(14.875,11,false));
        paperSizes.put(40,new PaperSize(8.5,12,false));
        paperSizes.put(41,new PaperSize(8.5,13,false));
        paperSizes.put(42,new PaperSize(250,353,true));
        paperSizes.put(43,new PaperSize(100,148,true));
        paperSizes.put(44,new PaperSize(9,11,false));
        paperSizes.put(45,new PaperSize(10,11,false));
        paperSizes.put(46,new PaperSize(15,11,false));
        paperSizes.put(47,new PaperSize(220,220,true));
        paperSizes.put(50,new PaperSize(9.275,12,false));
        paperSizes.put(51,new PaperSize(9.275,15,false));
        paperSizes.put(52,new PaperSize(11.69,18,false));
        paperSizes.put(53,new PaperSize(9.27,12,false));
        paperSizes.put(54,new PaperSize(8.275,11,false));
        paperSizes.put(55,new PaperSize(210,297,true));
        paperSizes.put(56,new PaperSize(9.275,12,false));
        paperSizes.put(57,new PaperSize(227,356,true));
        paperSizes.put(58,new PaperSize(305,487,true));
        paperSizes.put(59,new PaperSize(8.5,12,false));
        paperSizes.put(60,new PaperSize(210,330,true));
        paperSizes.put(61,new PaperSize(148,210,true));
        paperSizes.put(62,new PaperSize(182,257,true));
        paperSizes.put(63,new PaperSize(322,445,true));
        paperSizes.put(64,new PaperSize(174,235,true));
        paperSizes.put(65,new PaperSize(201,276,true));
        paperSizes.put(66,new PaperSize(420,594,true));
        paperSizes.put(67,new PaperSize(297,420,true));
        paperSizes.put(68,new PaperSize(322,445,true));
        paperSizes.put(69,new PaperSize(200,148,true));
        paperSizes.put(70,new PaperSize(105,148,true));
        paperSizes.put(75,new PaperSize(11,19.5,false));
        // Most codes from 76 to 83, and also 89 and 109 to 118, store width above height; 82, at
        // 148 by 200, does not. Many of them are transposed forms of earlier entries, such as 77
        // (297 by 210) against 9 (210 by 297). Lookups return values as stored and never swap
        // them.
        paperSizes.put(76,new PaperSize(420,297,true));
        paperSizes.put(77,new PaperSize(297,210,true));
        paperSizes.put(78,new PaperSize(210,148,true));
        paperSizes.put(79,new PaperSize(364,257,true));
        paperSizes.put(80,new PaperSize(257,182,true));
        paperSizes.put(81,new PaperSize(148,100,true));
        paperSizes.put(82,new PaperSize(148,200,true));
        paperSizes.put(83,new PaperSize(148,105,true));
        paperSizes.put(88,new PaperSize(128,182,true));
        paperSizes.put(89,new PaperSize(182,128,true));
        paperSizes.put(90,new PaperSize(12,11,false));

        paperSizes.put(93,new PaperSize(146,215,true));
        paperSizes.put(94,new PaperSize(97,151,true));
        paperSizes.put(95,new PaperSize(97,151,true));
        paperSizes.put(96,new PaperSize(102,165,true));
        paperSizes.put(97,new PaperSize(102,176,true));
        paperSizes.put(98,new PaperSize(125,176,true));
        paperSizes.put(99,new PaperSize(110,208,true));
        paperSizes.put(100,new PaperSize(110,220,true));
        paperSizes.put(101,new PaperSize(120,230,true));
        paperSizes.put(102,new PaperSize(160,230,true));
        paperSizes.put(103,new PaperSize(120,309,true));
        paperSizes.put(104,new PaperSize(229,324,true));
        paperSizes.put(105,new PaperSize(324,458,true));
        paperSizes.put(109,new PaperSize(165,102,true));
        paperSizes.put(110,new PaperSize(176,102,true));
        paperSizes.put(111,new PaperSize(176,125,true));
        paperSizes.put(112,new PaperSize(208,110,true));
        paperSizes.put(113,new PaperSize(220,110,true));
        paperSizes.put(114,new PaperSize(230,120,true));
        paperSizes.put(115,new PaperSize(230,160,true));
        paperSizes.put(116,new PaperSize(309,120,true));
        paperSizes.put(117,new PaperSize(324,229,true));
        paperSizes.put(118,new PaperSize(458,324,true));

    }

    /**
     * Returns the width in pixels at the given dpi, multiplying metric widths first by .0393701
     * inches per millimetre. Code 9 at 300 dpi gives 210 * .0393701 = 8.2677 inches, times 300 =
     * 2480.3, so 2480. Code 1 at 300 dpi gives 8.5 * 300 = 2550. An unknown code or a dpi of 0
     * returns 0, and a negative dpi gives a negative width.
     */
    public static int widthFor(int paperSize, int dpi){
        int width = 0;
        PaperSize ps = paperSizes.get(paperSize);
        if (ps != null){
            double d = ps.getWidth();
            if (ps.isMetric()){
                d = d * .0393701;
            }
            // The cast truncates toward zero instead of rounding. For products beyond int range,
            // it clamps to Integer.MAX_VALUE instead of wrapping.
            width = (int)((d) * dpi);
        }
        return width;
    }

    /**
     * Applies the widthFor conversion to the stored height, with the same 0-for-unknown and
     * truncation rules. Code 9 at 300 dpi gives 297 * .0393701 = 11.6929 inches, times 300 =
     * 3507.88, truncated to 3507.
     */
    public static int heightFor(int paperSize, int dpi){
        int height = 0;
        PaperSize ps = paperSizes.get(paperSize);
        if (ps != null){
            double d = ps.getHeight();
            if (ps.isMetric()){
                d = d * .0393701;
            }
            height = (int)((d)* dpi);
        }
        return height;
    }

    /**
     * Returns the width in thousandths of an inch: inch widths are multiplied by 1000 directly,
     * and metric ones are converted to inches first. Code 1 gives 8.5 * 1000 = 8500. Code 9 gives
     * 8.2677 * 1000 = 8267.7, truncated to 8267. An unknown code gives 0.
     */
    public static int widthMillis(int paperSize) {
        int width = 0;
        PaperSize ps = paperSizes.get(paperSize);
        if (ps != null){
            double d = ps.getWidth();
            if (ps.isMetric()){
                d = d * .0393701;
            }
            width = (int)((d) * 1000);
        }
        return width;
    }

    /**
     * Height counterpart of widthMillis, with the same units and truncation. Code 9 gives 11.6929
     * * 1000 = 11692.9, kept as 11692. Code 4 gives 11000 because its entry stores the landscape
     * height.
     */
    public static int heightMillis(int paperSize) {
        int height = 0;
        PaperSize ps = paperSizes.get(paperSize);
        if (ps != null){
            double d = ps.getHeight();
            if (ps.isMetric()){
                d = d * .0393701;
            }
            height = (int)((d)* 1000);
        }
        return height;
    }
}
