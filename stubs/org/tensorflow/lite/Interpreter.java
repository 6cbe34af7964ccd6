// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (its natives exist only for Android, and the app's document detector
// model is hidden app data that is not decoded here). It runs no model: for an image tensor (floats, channels last) and a one-channel
// output tensor of the same height and width it passes the image's mean intensity through as the output, so that the OpenCV edge
// detection that follows works on the image itself; any other output is left as it was.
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
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float sum = 0;
                for (int c = 0; c < channels; c++) sum += in.getFloat();
                out[y][x][0] = sum / channels;
            }
        }
    }

    @Override
    public void close() {
        model = null;
    }

    public static class Options {
    }
}
