/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.seles;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/** Makes EGL contexts of the given client version. */
public class SelesEGLContextFactory implements GLSurfaceView.EGLContextFactory {

	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private final int clientVersion;

	public SelesEGLContextFactory(int clientVersion) {
		this.clientVersion = clientVersion;
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE};
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}
}
