// Replacement for the RenderScript support library (androidx.renderscript), which ships with the
// Android SDK and no registry here serves. It runs on the CPU in plain Java with only the members
// the app calls; the blur is a real Gaussian blur of the bitmap.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {}

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
