/*
 * Stand-in for PhotoView's PhotoViewAttacher under its obfuscated name b.a.a.a.d: wraps the real
 * uk.co.senab.photoview.PhotoViewAttacher (photoview 1.2.4) attached to an ImageView, with its
 * listener interfaces under their obfuscated names d.c (OnMatrixChangedListener) and d.d_2
 * (OnPhotoTapListener), each handed on to the real attacher.
 */
package b.a.a.a;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class d {

    /** OnMatrixChangedListener: told the displayed rectangle after each matrix change. */
    public interface c {
        void a(RectF rect);
    }

    /** OnPhotoTapListener: told a tap on the photo, x and y as fractions of its size. */
    public interface d_2 {
        void a(View view, float x, float y);
    }

    private final PhotoViewAttacher attacher;

    public d(ImageView imageView) {
        this.attacher = new PhotoViewAttacher(imageView);
    }

    /** setScale(scale, focalX, focalY, animate). */
    public void a(float scale, float focalX, float focalY, boolean animate) {
        attacher.setScale(scale, focalX, focalY, animate);
    }

    /** Sets (or, with null, clears) the matrix-change listener. */
    public void a(final c listener) {
        attacher.setOnMatrixChangeListener(listener == null ? null
                : new PhotoViewAttacher.OnMatrixChangedListener() {
                    @Override
                    public void onMatrixChanged(RectF rect) {
                        listener.a(rect);
                    }
                });
    }

    /** Sets (or, with null, clears) the photo-tap listener. */
    public void a(final d_2 listener) {
        attacher.setOnPhotoTapListener(listener == null ? null
                : new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        listener.a(view, x, y);
                    }
                });
    }

    /** update(): re-reads the ImageView's drawable and layout. */
    public void j() {
        attacher.update();
    }
}
