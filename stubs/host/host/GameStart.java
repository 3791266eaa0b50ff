/*
 * The start (the device's part and no more): boots Robolectric with the engine and GPU
 * stand-ins, starts the server stand-in, launches GameApp through its lifecycle, gives it a
 * 1280x720 surface, draws frames until the engine is initialised and a few more, and prints the
 * engine calls and the screen shown. Run with: mvn -q test -Dtest=GameStart
 */
package host;

import com.melmemex.icefire.GameApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		Device.prepare();
		ActivityController<GameApp> game = Robolectric.buildActivity(GameApp.class).setup();
		ShadowGLSurfaceView.surface(GameApp.mView, 1280, 720);
		int frames = 0;
		while (!Engine.called("initGame") && frames < 100) {
			ShadowGLSurfaceView.frames(GameApp.mView, 1);
			frames++;
		}
		ShadowGLSurfaceView.frames(GameApp.mView, 3);
		System.out.println("engine initialised after " + frames + " frames; " + Engine.calls.size() + " engine calls:");
		synchronized (Engine.calls) {
			for (String call : Engine.calls)
				System.out.println("  " + call);
		}
		System.out.println("screen: " + game.get().getClass().getSimpleName() + " showing "
				+ GameApp.mView.getClass().getSimpleName() + ", " + game.get().getWindow().getDecorView().getWidth()
				+ "x" + game.get().getWindow().getDecorView().getHeight());
		game.pause().stop().destroy();
	}
}
