package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the GPU's GL context object: the framework's GLImpl has a JNI static initializer and is created by
 * EGLContextImpl, which EGL10's constant EGL_NO_CONTEXT instantiates (outside the sandbox, see
 * EGLImpl). Only the no-arg constructor is ever used here; no GL calls go through it.
 */
public class GLImpl implements GL {
  public GLImpl() {}
}
