/*
 * Models a JSON object with a version, an error code and a list of integer points, and converts it
 * both ways. toString writes the object with each point as a two-number array, and SegmentsParser
 * reads that shape back, through parse for a string or parseJson for an open reader.
 * JsonModel.parseArray can also drive the parser through parseElement and parseElements to read an
 * array of such objects. On a read error parsing prints the error and returns what it had read so
 * far.
 */
package com.sollavik.mobile.library.v4.object.printjob;

import android.graphics.Point;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.sollavik.mobile.library.v4.object.serviceinfo.JsonModel;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class PrintJobSegments extends JsonModel {
    public final String version;
    public final String errorCode;
    public final Point[] segments;

    public PrintJobSegments(String version, String errorCode, Point[] segments) {
        this.version = version;
        this.errorCode = errorCode;
        this.segments = segments;
    }

    @Override
    public String toString() {
        // Stays empty if writing fails, so callers get "" rather than an exception.
        String value = "";
        StringWriter sw = new StringWriter();
        JsonWriter writer = new JsonWriter(new BufferedWriter(sw));

        try {
            writer.beginObject();

            writer.name("version");
            writer.value(1);

            writer.name("error_code");
            writer.value(0);

            // The segments key is left out entirely when there are no points, and parseJson then
            // yields an empty array.
            if (segments != null && segments.length > 0) {
                writer.name("segments");
                writer.beginArray();
                for (Point p : segments) {
                    writer.beginArray();
                    // A point is written as [x, y], so Point(3, 7) becomes [3,7].
                    writer.value(p.x);
                    writer.value(p.y);
                    writer.endArray();
                }
                writer.endArray();
            }

            writer.endObject();

            // The BufferedWriter holds the text until flushed, so the StringWriter is read only
            // after flush.
            writer.flush();
            value = sw.toString();
            writer.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static class SegmentsParser implements ElementParser<PrintJobSegments> {
        @Override
        public PrintJobSegments parseElement(JsonReader reader) {
            return parseJson(reader);
        }

        @Override
        public PrintJobSegments[] parseElements(List<PrintJobSegments> elements) {
            return toArray(elements);
        }

        public PrintJobSegments parse(String data) {
            PrintJobSegments info = null;
            // Text that does not start with an opening brace, null and "" included, returns null
            // without parsing.
            if (data != null && !data.isEmpty() && data.startsWith("{")) {
                try {
                    StringReader sr = new StringReader(data);
                    JsonReader reader = new JsonReader(sr);
                    // parseJson catches its own read errors, so malformed JSON gives a partly
                    // filled object here rather than null.
                    info = parseJson(reader);
                    reader.close();
                }
                catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
            }
            return info;
        }

        public PrintJobSegments parseJson(JsonReader reader) {
            // Missing fields keep these empty defaults; Android's nextString also accepts a JSON
            // number, which is how toString writes them.
            String version = "";
            String errorCode = "";
            List<Point> segments = new ArrayList<Point>();

            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "version":
                            version = reader.nextString();
                            break;

                        case "error_code":
                            errorCode = reader.nextString();
                            break;

                        case "segments":
                            reader.beginArray();
                            while (reader.hasNext()) {
                                reader.beginArray();
                                int i = 0;
                                int v1 = -1;
                                int v2 = -1;
                                // The first number goes to x and the second to y, any further
                                // numbers are read and dropped, and a missing one stays -1: [5]
                                // becomes Point(5, -1) and [1, 2, 3] becomes Point(1, 2).
                                while (reader.hasNext()) {
                                    int v = reader.nextInt();
                                    switch (i++) {
                                        case 0:
                                            v2 = v;
                                            break;
                                        case 1:
                                            v1 = v;
                                            break;
                                    }
                                }
                                segments.add(new Point(v2, v1));
                                reader.endArray();
                            }
                            reader.endArray();
                            break;

                        default:
                            reader.skipValue();
                            break;
                    }
                }

                reader.endObject();
            }
            catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            return new PrintJobSegments(version, errorCode, segments.toArray(new Point[segments.size()]));
        }

        public PrintJobSegments[] toArray(List<PrintJobSegments> elements) {
            // A null list gives an empty array rather than null.
            return elements != null ? elements.toArray(new PrintJobSegments[elements.size()]) : new PrintJobSegments[0];
        }
    }
}
