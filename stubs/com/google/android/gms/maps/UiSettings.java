// Stand-in for Google Maps (com.google.android.gms.maps), written for this project from how it
// calls the library. The stand-in draws no map and so shows no map controls: the settings are
// accepted and have no effect.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void d(boolean enabled) {
    }

    public void e(boolean enabled) {
    }
}
