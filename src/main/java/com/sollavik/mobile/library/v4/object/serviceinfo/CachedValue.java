package com.sollavik.mobile.library.v4.object.serviceinfo;

/**
 * One row of the "print_services_query" table: a connection-history entry for a target URL, also
 * used to cache a fetched document under its URL. For a cached document, timestamp is the time
 * column (epoch milliseconds as text) and value is kept in the connected column.
 */
public class CachedValue {
    public final String location;
    public final String target;
    public final String time;
    public final String connected;
    public final String connectionTime;
    public final int printerCount;
    public final String usingWifi;

    public final String timestamp;
    public final String value;

    private final int id;

    /**
     * A new cache entry, not yet stored; value is the cached document and target its key.
     */
    public CachedValue(String timestamp, String location, String value, String target) {
        this(0, location, target, timestamp, value, "", 0, "");
    }

    /**
     * A row read back from storage.
     */
    public CachedValue(int id, String location, String target, String time, String connected,
                       String connectionTime, int printerCount, String usingWifi) {
        this.id = id;
        this.location = location;
        this.target = target;
        this.time = time;
        this.connected = connected;
        this.connectionTime = connectionTime;
        this.printerCount = printerCount;
        this.usingWifi = usingWifi;
        this.timestamp = time;
        this.value = connected;
    }

    public int getId() {
        return id;
    }

    /**
     * True once a connection time has been recorded; an entry without one is stored as a new row.
     */
    public boolean hasEnded() {
        return connectionTime != null && !connectionTime.isEmpty();
    }
}
