// Replacement for the RenderScript support library (androidx.renderscript), which ships with the
// Android SDK and no registry here serves. It runs on the CPU in plain Java with only the members
// the app calls; the blur is a real Gaussian blur of the bitmap.
package androidx.renderscript;

/**
 * Gaussian blur with a kernel reaching radius pixels each way (sigma = radius / 3), run as a
 * horizontal and a vertical pass over premultiplied channels; pixels beyond the edges count as
 * the nearest edge pixel.
 */
public class ScriptIntrinsicBlur {
    private float radius = 5;
    private Allocation input;

    private ScriptIntrinsicBlur() {}

    public static ScriptIntrinsicBlur create(RenderScript renderScript, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        final int w = input.width, h = input.height, n = w * h;
        final int r = (int) Math.ceil(radius);
        final float[] kernel = new float[2 * r + 1];
        final float sigma = radius / 3;
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }

        // Channels a, r*a, g*a, b*a (premultiplied, so transparent pixels add no colour).
        final float[][] channels = new float[4][n];
        for (int i = 0; i < n; i++) {
            final int p = input.pixels[i];
            final float a = (p >>> 24) / 255f;
            channels[0][i] = a;
            channels[1][i] = ((p >> 16) & 0xFF) * a;
            channels[2][i] = ((p >> 8) & 0xFF) * a;
            channels[3][i] = (p & 0xFF) * a;
        }
        final float[] temp = new float[n];
        for (float[] channel : channels) {
            pass(channel, temp, w, h, 1, w, kernel, r);
            pass(temp, channel, h, w, w, 1, kernel, r);
        }
        for (int i = 0; i < n; i++) {
            final float a = channels[0][i];
            if (a <= 0) {
                output.pixels[i] = 0;
                continue;
            }
            output.pixels[i] = (clamp(a * 255) << 24) | (clamp(channels[1][i] / a) << 16)
                    | (clamp(channels[2][i] / a) << 8) | clamp(channels[3][i] / a);
        }
    }

    /**
     * Convolves every line of src into dst: a line has length pixels, step apart, and the lines
     * lineStep apart.
     */
    private static void pass(float[] src, float[] dst, int length, int lines, int step, int lineStep,
                             float[] kernel, int r) {
        for (int line = 0; line < lines; line++) {
            final int start = line * lineStep;
            for (int x = 0; x < length; x++) {
                float value = 0;
                for (int k = -r; k <= r; k++) {
                    final int xk = Math.min(Math.max(x + k, 0), length - 1);
                    value += kernel[k + r] * src[start + xk * step];
                }
                dst[start + x * step] = value;
            }
        }
    }

    private static int clamp(float value) {
        return Math.min(Math.max(Math.round(value), 0), 255);
    }
}
