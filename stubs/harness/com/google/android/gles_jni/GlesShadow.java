package com.google.android.gles_jni;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU's shader compiler, as a Robolectric shadow: GL calls do nothing.
 * Robolectric's ShadowGLES20 only fakes the int[] variants of glGetShaderiv/glGetProgramiv;
 * libGDX's AndroidGL20 calls the IntBuffer variants (no-op natives leave 0 = "not compiled").
 * Extending ShadowGLES20 keeps its glGenTextures/glCreateShader/... fakes.
 */
@Implements(GLES20.class)
public class GlesShadow extends ShadowGLES20 {
  @Implementation
  protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
    // Every shader reads as compiled, even an unknown id; other pnames leave params untouched.
    if (pname == GLES20.GL_COMPILE_STATUS) params.put(params.position(), GLES20.GL_TRUE);
  }

  @Implementation
  protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
    if (pname == GLES20.GL_LINK_STATUS) params.put(params.position(), GLES20.GL_TRUE);
  }

  @Implementation
  protected static String glGetString(int name) {
    switch (name) {
      // Fixed strings, not the device driver's.
      case GLES20.GL_VERSION: return "OpenGL ES 2.0";
      case GLES20.GL_VENDOR: return "robolectric";
      case GLES20.GL_RENDERER: return "fake";
      default: return "";
    }
  }
}
