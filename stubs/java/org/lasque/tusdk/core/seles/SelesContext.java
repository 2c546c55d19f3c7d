/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.seles;


import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/** The GL state shared by the filters and views. */
public class SelesContext {

	private static SelesGLProgram activeProgram;

	/** A target that takes frames from a filter. */
	public interface SelesInput {
		int nextAvailableTextureIndex();

		void setInputSize(TuSdkSize newSize, int textureIndex);

		void setInputFramebuffer(SelesFramebuffer framebuffer, int textureIndex);

		void mountAtGLThread(Runnable runnable);

		boolean wantsMonochromeInput();

		void setCurrentlyReceivingMonochromeInput(boolean newValue);

		void setInputRotation(ImageOrientation rotation, int textureIndex);

		void newFrameReady(int frameTime);

		void endProcessing();

		boolean isShouldIgnoreUpdatesToThisTarget();
	}

	public static SelesGLProgram program(String vertexShader, String fragmentShader) {
		return new SelesGLProgram(vertexShader, fragmentShader);
	}

	public static void setActiveShaderProgram(SelesGLProgram program) {
		if (program != null && program != activeProgram) {
			program.use();
		}
		activeProgram = program;
	}

	public static GL10 currentGL() {
		return (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
	}
}
