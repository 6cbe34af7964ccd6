// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (its natives exist only for Android, and the app's document detector
// model cannot be had: the asset holds a placeholder payload, which this stand-in does not read). It answers as the segmentation model
// does: for an image tensor (floats, channels last) and a one-channel output tensor of the same height and width it writes a mask that
// is 1 on the page and 0 on the background, the page being the pixels lighter than Otsu's threshold of the image's mean intensity (a
// light page on a darker table); any other output is left as it was.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter implements AutoCloseable {
    private ByteBuffer model;

    public Interpreter(ByteBuffer model, Options options) {
        this.model = model;
    }

    public void run(Object input, Object output) {
        if (model == null) throw new IllegalStateException("Interpreter has been closed");
        if (!(input instanceof ByteBuffer) || !(output instanceof float[][][][])) return;
        ByteBuffer in = ((ByteBuffer) input).duplicate().order(((ByteBuffer) input).order());
        in.rewind();
        float[][][] out = ((float[][][][]) output)[0];
        int height = out.length;
        int width = height == 0 ? 0 : out[0].length;
        int pixels = height * width;
        if (pixels == 0 || in.remaining() % (pixels * 4) != 0) return;
        int channels = in.remaining() / (pixels * 4);
        int[] levels = new int[pixels];
        int[] histogram = new int[256];
        for (int i = 0; i < pixels; i++) {
            float sum = 0;
            for (int c = 0; c < channels; c++) sum += in.getFloat();
            levels[i] = Math.max(0, Math.min(255, Math.round(sum / channels * 255)));
            histogram[levels[i]]++;
        }
        // Otsu: the threshold that maximises the variance between the dark and the light class
        double total = 0;
        for (int level = 0; level < 256; level++) total += (double) level * histogram[level];
        double darkSum = 0;
        double best = -1;
        int threshold = 255;
        int dark = 0;
        for (int level = 0; level < 256; level++) {
            dark += histogram[level];
            if (dark == 0) continue;
            if (dark == pixels) break;
            darkSum += (double) level * histogram[level];
            double darkMean = darkSum / dark;
            double lightMean = (total - darkSum) / (pixels - dark);
            double between = (double) dark * (pixels - dark) * (darkMean - lightMean) * (darkMean - lightMean);
            if (between > best) {
                best = between;
                threshold = level;
            }
        }
        for (int i = 0; i < pixels; i++) out[i / width][i % width][0] = levels[i] > threshold ? 1f : 0f;
    }

    @Override
    public void close() {
        model = null;
    }

    public static class Options {
    }
}
