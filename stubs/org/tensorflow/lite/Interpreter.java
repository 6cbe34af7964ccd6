// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (its natives exist only for Android, and the app's detector model is hidden
// app data that is not decoded here): holds the model buffer and runs nothing, leaving the output buffer as it was, so that DocDetector goes
// on to its OpenCV edge detection.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter implements AutoCloseable {
    private ByteBuffer model;

    public Interpreter(ByteBuffer model, Options options) {
        this.model = model;
    }

    public void run(Object input, Object output) {
        if (model == null) throw new IllegalStateException("Interpreter has been closed");
    }

    @Override
    public void close() {
        model = null;
    }

    public static class Options {
    }
}
