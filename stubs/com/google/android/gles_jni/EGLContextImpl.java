// Stand-in for an EGL context of the device's graphics side (see EGLImpl beside it), as EGL10's
// EGL_NO_CONTEXT is made when EGL10 loads: the real class binds a native GL library to each context,
// which the JVM under Robolectric lacks, so these contexts have no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        throw new UnsupportedOperationException("EGL stand-in: no GL");
    }
}
