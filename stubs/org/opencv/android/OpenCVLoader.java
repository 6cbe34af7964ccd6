// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader, whose natives exist only for Android):
// loads the desktop natives that org.openpnp:opencv ships for Linux x86-64 and ARMv8.
package org.opencv.android;

public class OpenCVLoader {
    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                return false;
            }
        }
        return true;
    }
}
