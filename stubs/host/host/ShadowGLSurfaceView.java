/*
 * Stand-in for the GPU and the GL thread (a renderer is not rebuilt): a Robolectric shadow of
 * GLSurfaceView. It keeps the renderer without starting a GL thread, runs queued events on the
 * main looper, and lets the host hand the renderer a surface size and frames.
 */
package host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
	private GLSurfaceView.Renderer renderer;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		new Handler(Looper.getMainLooper()).post(event);
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Gives the view's renderer a surface of that size. */
	public static void surface(GLSurfaceView view, int width, int height) {
		ShadowGLSurfaceView shadow = Shadow.extract(view);
		shadow.renderer.onSurfaceCreated(null, null);
		shadow.renderer.onSurfaceChanged(null, width, height);
	}

	/** Draws that many frames, running what was queued for the GL thread before each. */
	public static void frames(GLSurfaceView view, int count) {
		ShadowGLSurfaceView shadow = Shadow.extract(view);
		for (int i = 0; i < count; i++) {
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
			shadow.renderer.onDrawFrame(null);
		}
	}
}
