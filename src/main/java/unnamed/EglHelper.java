/*
 * Sets up EGL on the default display: it picks a config matching the public size fields, creates
 * an OpenGL ES 2 context, then makes window surfaces, binds them, reads their size and presents
 * frames. initialize must run first, since the other methods return null, 0 or false while the EGL
 * objects they need are unset. makeCurrent and swapBuffers lock on the instance so the two cannot
 * interleave.
 */
package unnamed;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class EglHelper {

    public EGL10 egl = null;
    public GL10 gl = null;
    public EGLDisplay display = null;
    public EGLConfig config = null;
    public EGLContext context = null;

    /**
     * The size fields are read only by initialize, so changes take effect only if made before it
     * runs.
     */
    public int  redSize = 8;
    public int  greenSize = 8;
    public int  blueSize = 8;
    public int  alphaSize = 8;
    public int  depthSize = 16;
    public int  stencilSize = 4;
    public int  eglAttribute = EGL10.EGL_SINGLE_BUFFER;
    /**
     * Passed as the share context in initialize, so the new context shares no objects unless this
     * is replaced first.
     */
    public  EGLContext noContext = EGL10.EGL_NO_CONTEXT;


    public EGLSurface createSurface(Object surface) {
        if(null != egl && null != display && null != config) {
            return egl.eglCreateWindowSurface(display, config, surface, null);
        }

        return null;
    }

    /**
     * Returns -1 when no config matches the requested sizes and ES 2 renderable type, otherwise 0.
     */
    public int initialize() {
        int[] attributes = {
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE };

        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] count = new int[1];
        // With a null config array, this call only stores the number of matching configs in
        // count[0].
        egl.eglChooseConfig(display, attributes, null, 0, count);

        EGLConfig [] configs = new EGLConfig[count[0]];
        if(0 == count[0]) {
            return -1;
        }

        egl.eglChooseConfig(display, attributes, configs, count[0], count);

        // Takes the first match in EGL's sort order, so a config with larger sizes than requested
        // may be chosen.
        config = configs[0];

        // Requests an OpenGL ES 2 context.
        int[] contextAttribute = {
          EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };

        context = egl.eglCreateContext(display, config, noContext, contextAttribute);

        return 0;
    }

    /**
     * Gives 0 when EGL is not set up or the surface is null.
     */
    public int getWidth(EGLSurface surface) {
        if(null != display && null != egl && null != surface) {
            int[] width = new int[1];
            egl.eglQuerySurface(display, surface, EGL10.EGL_WIDTH, width);
            return width[0];
        }

        return 0;
    }

    public int getHeight(EGLSurface surface) {
        if(null != display && null != egl && null != surface) {
            int[] height = new int[1];
            egl.eglQuerySurface(display, surface, EGL10.EGL_HEIGHT, height);
            return height[0];
        }

        return 0;
    }

    public boolean makeCurrent(EGLSurface surface) {
        synchronized(this) {
            if(null != display && null != egl && null != surface && null != context) {
                boolean rt = egl.eglMakeCurrent(display, surface, surface, context);
                // gl is reread from the context after each bind.
                gl = (GL10) context.getGL();
                return rt;
            }
            return false;
        }
    }

    public boolean swapBuffers(EGLSurface surface) {
        synchronized(this) {
            if(null != display && null != egl && null != surface) {
                return egl.eglSwapBuffers(display, surface);
            }
            return false;
        }
    }
}
