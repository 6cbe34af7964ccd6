// Stand-in for the device's graphics side: Android's EGL 1.0 (the EGL10 that EGLContext.getEGL hands
// out), whose real class binds the device's native EGL library. The JVM under Robolectric has none, and
// Robolectric loads javax.* classes (EGLContext, and so this class) outside its sandbox, where no shadow
// reaches; this class is found before android-all's on the class path. It answers for one default
// display offering one RGBA 8888 config, whose largest pbuffer (the device's texture limit) is 4096
// pixels square; it makes no contexts or surfaces.
package com.google.android.gles_jni;

import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

    private static final int MAX_TEXTURE_SIZE = 4096;
    private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
    private static final EGLConfig CONFIG = new EGLConfigImpl(1);

    /** The one config's attributes. */
    private static final Map<Integer, Integer> ATTRIBUTES = Map.of(
            EGL_RED_SIZE, 8,
            EGL_GREEN_SIZE, 8,
            EGL_BLUE_SIZE, 8,
            EGL_ALPHA_SIZE, 8,
            EGL_MAX_PBUFFER_WIDTH, MAX_TEXTURE_SIZE,
            EGL_MAX_PBUFFER_HEIGHT, MAX_TEXTURE_SIZE,
            EGL_MAX_PBUFFER_PIXELS, MAX_TEXTURE_SIZE * MAX_TEXTURE_SIZE);

    private boolean initialized;

    @Override
    public synchronized EGLDisplay eglGetDisplay(Object displayId) {
        return displayId == EGL_DEFAULT_DISPLAY ? DISPLAY : EGL_NO_DISPLAY;
    }

    /** Initializes the display as EGL 1.4. */
    @Override
    public synchronized boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (!DISPLAY.equals(display)) {
            return false;
        }
        initialized = true;
        if (majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Override
    public synchronized boolean eglTerminate(EGLDisplay display) {
        initialized = false;
        return DISPLAY.equals(display);
    }

    /** With no array, counts the configs; else fills the array with up to configSize of them. */
    @Override
    public synchronized boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (!initialized || !DISPLAY.equals(display)) {
            return false;
        }
        numConfig[0] = configs == null ? 1 : Math.min(configSize, 1);
        if (configs != null && numConfig[0] > 0) {
            configs[0] = CONFIG;
        }
        return true;
    }

    @Override
    public synchronized boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        final Integer answer = ATTRIBUTES.get(attribute);
        if (!initialized || !DISPLAY.equals(display) || config != CONFIG || answer == null) {
            return false;
        }
        value[0] = answer;
        return true;
    }

    // The rest of EGL (contexts, surfaces, current state, errors) is not on this stand-in.
    private static UnsupportedOperationException missing() {
        return new UnsupportedOperationException("EGL stand-in: no contexts or surfaces");
    }

    @Override public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) { throw missing(); }
    @Override public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) { throw missing(); }
    @Override public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) { throw missing(); }
    @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) { throw missing(); }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) { throw missing(); }
    @Override public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) { throw missing(); }
    @Override public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { throw missing(); }
    @Override public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { throw missing(); }
    @Override public EGLContext eglGetCurrentContext() { throw missing(); }
    @Override public EGLDisplay eglGetCurrentDisplay() { throw missing(); }
    @Override public EGLSurface eglGetCurrentSurface(int readdraw) { throw missing(); }
    @Override public int eglGetError() { throw missing(); }
    @Override public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { throw missing(); }
    @Override public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { throw missing(); }
    @Override public String eglQueryString(EGLDisplay display, int name) { throw missing(); }
    @Override public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { throw missing(); }
    @Override public boolean eglReleaseThread() { throw missing(); }
    @Override public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { throw missing(); }
    @Override public boolean eglWaitGL() { throw missing(); }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { throw missing(); }
}
