/*
 * Base for JSON models; parseArray reads a JSON array by handing each element to an ElementParser,
 * which then turns the collected list into a typed array.
 */
package com.sollavik.mobile.library.v4.object.serviceinfo;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class JsonModel {

    public interface ElementParser<T> {
        Object parseElement(JsonReader reader);

        T[] parseElements(List<T> elements);
    }

    protected static <T> T[] parseArray(JsonReader reader, ElementParser<T> cb) {
        List<T> elements = new ArrayList<T>();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                // parseElement returns Object, so the cast is unchecked; after a read error the
                // elements read so far are still converted.
                elements.add((T) cb.parseElement(reader));
            }
            reader.endArray();
        }
        catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        return cb.parseElements(elements);
    }
}
