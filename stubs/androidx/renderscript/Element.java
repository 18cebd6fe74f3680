// Replacement for the RenderScript support library (androidx.renderscript), which ships with the
// Android SDK and no registry here serves. It runs on the CPU in plain Java with only the members
// the app calls; the blur is a real Gaussian blur of the bitmap.
package androidx.renderscript;

/** Only 8-bit RGBA pixels (U8_4) are supported. */
public class Element {
    private Element() {}

    public static Element U8_4(RenderScript renderScript) {
        return new Element();
    }
}
