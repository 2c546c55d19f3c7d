/* Stand-in for TuSDK (camera, album, crop and filter editor: a device and a renderer, not served). */
package org.lasque.tusdk.core.seles.output;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/** The GL surface a SelesView draws on. */
public class SelesSurfaceView extends GLSurfaceView {

	private int rendererFPS;
	private boolean created;

	public SelesSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRendererFPS(int fps) {
		rendererFPS = fps;
	}

	public int getRendererFPS() {
		return rendererFPS;
	}

	public boolean isCreated() {
		return created;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		created = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		created = false;
		super.surfaceDestroyed(holder);
	}
}
