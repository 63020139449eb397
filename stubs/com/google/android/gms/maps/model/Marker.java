// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker), written for this project
// from how it calls the library. A marker held in memory by the stand-in GoogleMap: it knows its
// position and title, and remove() takes it off that map. Draws no map. Each marker is
// its own identity, so it works as a HashMap key.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final LatLng position;
    private final Collection<Marker> owner;
    private String title;

    /** Made by GoogleMap.addMarker; owner is the map's marker list. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.position = options.position;
        this.title = options.title;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return position;
    }

    /** getPosition. */
    public LatLng b() {
        return position;
    }

    /** remove: takes the marker off its map. */
    public void a() {
        owner.remove(this);
    }

    /** setTitle. */
    public void a(String title) {
        this.title = title;
    }

    /** setSnippet: nothing is drawn, so nothing keeps it. */
    public void b(String snippet) {
    }

    public String getTitle() {
        return title;
    }
}
