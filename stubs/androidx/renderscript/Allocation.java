// Replacement for the RenderScript support library (androidx.renderscript), which ships with the
// Android SDK and no registry here serves. It runs on the CPU in plain Java with only the members
// the app calls; the blur is a real Gaussian blur of the bitmap.
package androidx.renderscript;

import android.graphics.Bitmap;

/** The pixels of a bitmap as ARGB ints. */
public class Allocation {
    final int width;
    final int height;
    final int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript renderScript, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
