/*
 * Records which print job ids are finished as a JSON list of id ranges. mergeJobSegments turns the
 * given ids into one range from the first entry to the last, parses the stored segments JSON, and
 * hands both range sets to mergeRanges. mergeRanges joins them into ranges sorted by start with no
 * overlaps, and the result is written back out through PrintJobSegments. PrintJobSync calls it
 * after each jobs fetch with ids already sorted ascending, so the new range runs from the smallest
 * to the largest finished id.
 */
package com.sollavik.mobile.library.v4.json;

import android.graphics.Point;

import com.sollavik.mobile.library.v4.object.printjob.PrintJobSegments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobSegmentMerger {
    private static String defaultStartQuery = "startJobId=0";
    private static String startJobIdPrefix = "startJobId=";
    private static String endJobIdPrefix = "endJobId=";
    private static String versionKey = "version";
    private static String segmentsKey = "segments";

    /**
     * Returns the input JSON unchanged when no ids are given, so a page with no finished jobs
     * never reshapes the stored segments. Example: ids [101, 104, 110] give the single range (101,
     * 110), which also covers the ids in between that were not in the list.
     */
    public String mergeJobSegments(List<Integer> finishedIdList, String segmentsJson) {
        String newSegmentsJson = "";

        if (!finishedIdList.isEmpty()) {
            Point[] finished = new Point[1];
            finished[0] = new Point();
            finished[0].x = finishedIdList.get(0);
            finished[0].y = finishedIdList.get(finishedIdList.size() - 1);

            PrintJobSegments.SegmentsParser parser = new PrintJobSegments.SegmentsParser();
            PrintJobSegments segments = parser.parse(segmentsJson);
            // When the stored JSON does not parse, the stored ranges are dropped and the result
            // holds only the new range.
            if (segments != null) {
                Point[] newSegments = null;
                newSegments = mergeRanges(segments.segments, finished);

                PrintJobSegments newSegs = new PrintJobSegments("1", "0", newSegments);

                newSegmentsJson = newSegs.toString();
            }
            else {
                segments = new PrintJobSegments("1", "0", finished);
                newSegmentsJson = segments.toString();
            }
        }
        else {
            newSegmentsJson = segmentsJson;
        }

        return newSegmentsJson;
    }

    /**
     * Keeps one range per start id, using the largest end seen for it. It then repeatedly joins
     * the first adjacent pair where the next range starts at or before the previous one ends,
     * restarting the scan after each join, until a pass finds none. Example: old (0,10),(20,30)
     * and new (8,22) sort to (0,10),(8,22),(20,30); the first pass gives (0,22),(20,30) and the
     * second gives (0,30). Ranges that only touch, such as (0,10) and (11,20), stay apart.
     */
    private Point[] mergeRanges(Point[] oldRanges, Point[] newRanges) {
        // Point compares by x and y, so each set drops a repeated identical range.
        Map<Integer, Set<Point>> mapByX = new HashMap<>();
        List<Integer> xValuesList = new ArrayList<>();
        List<Point> mergedList= new ArrayList<>();

        for (Point pt : oldRanges) {
            Set<Point> list = mapByX.get(pt.x);
            if(list == null) {
                mapByX.put(pt.x, new HashSet<Point>());
                mapByX.get(pt.x).add(pt);
            }
            else {
                list.add(pt);
            }

            // A start id is added once per range that has it, so repeats occur; the sorted loop
            // below skips them through lastX.
            xValuesList.add(pt.x);
        }

        for (Point pt : newRanges) {
            Set<Point> list = mapByX.get(pt.x);
            if(list == null) {
                mapByX.put(pt.x, new HashSet<Point>());
                mapByX.get(pt.x).add(pt);
            }
            else {
                list.add(pt);
            }

            xValuesList.add(pt.x);
        }

        // Sort the Xs so that we can pick the largest Y to merge the list.
        Collections.sort(xValuesList);
        int lastX = -1;
        for (int xCurr : xValuesList) {
            // Process each X only once.
            if (xCurr != lastX) {
                int yMax = -1;
                Set<Point> matchList = mapByX.get(xCurr);
                for (Point pt : matchList) {
                    yMax = yMax < pt.y ? pt.y : yMax;
                }
                // mergedList is filled in ascending x order, and the adjacent-pair check below
                // relies on that order.
                mergedList.add(new Point(xCurr, yMax));
                lastX = xCurr;
            }
        }

        int prevIndex = -1;
        Point prev;
        Point curr;
        int xVal;
        int yVal;

        // Now scan the merged list to look for overlapping ranges and merge the entries
        boolean mergeFound = true;
        // We need the loop since merging the ranges could result in new merges needed.
        // At worst case, all the ranges are consecutive or intersecting and we have to do
        // as many as O(n) iterations to merge all ranges.
        while (mergeFound) {
            mergeFound = false;
            prevIndex = -1;
            for (int i = 1; i < mergedList.size(); ++i) {
                prev = mergedList.get(i - 1);
                curr = mergedList.get(i);
                // Only neighbours are compared; an overlap with a later range shows up on a
                // following pass, once the widened range sits next to it.
                if (curr.x <= prev.y) {
                    prevIndex = i;
                    mergeFound = true;
                    break;
                }
            }

            if (prevIndex != -1) {
                prev = mergedList.get(prevIndex - 1);
                curr = mergedList.get(prevIndex);
                // Because the list is sorted by start, prev.x is never the larger start, so the
                // joined range starts at prev.x and ends at the larger of the two ends.
                xVal = (prev.x > curr.x ? curr.x : prev.x);
                yVal = (prev.y > curr.y ? prev.y : curr.y);
                // The higher index is removed first so that prevIndex - 1 still points at prev;
                // the joined range then takes prev's place.
                mergedList.remove(prevIndex);
                mergedList.remove(prevIndex - 1);
                mergedList.add(prevIndex - 1, new Point(xVal, yVal));
            }
        }

        Point[] returnVal = mergedList.toArray(new Point[mergedList.size()]);

        return returnVal;
    }
}
