package unnamed;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's Headless host, in this JVM, and feeds it keys and touches. */
class GameDriver {

	/**
	 * The raw codes BaseCanvas2 maps to the soft keys.
	 */
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	interface Condition {
		boolean holds();
	}

	static PuzzleCanvas canvas;

	/** Starts the game and answers its sound prompt with no, up to the main menu. */
	static PuzzleCanvas startToMenu() {
		start();
		waitFor(() -> GameScreen.state == 3);
		// No to the sound prompt; fire then passes the next screen.
		press(RIGHT_SOFT);
		waitFor(() -> GameScreen.state == 2);
		press(canvas.getKeyCode(Canvas.FIRE));
		waitFor(() -> canvas.sceneManager.getState() == 1 && PuzzleMenuScreen.screenId == 0);
		idle();
		return canvas;
	}

	static PuzzleCanvas start() {
		// Runs in this JVM, so tests read the game's static fields directly; the 360 x 640 screen
		// has its centre at (180, 320).
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "360", "640",
				"main.PuzzleMIDlet", "--propertiesjad", "src/main/WordSearch.jad" });
		waitFor(() -> PuzzleCanvas.instance != null && PuzzleCanvas.instance.sceneManager != null
				&& PuzzleCanvas.instance.sceneManager.getState() == 0);
		canvas = PuzzleCanvas.instance;
		return canvas;
	}

	static void waitFor(Condition condition) {
		// Polls every 20 ms and fails with an AssertionError after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	/** Lets the frame loop run a few frames. */
	static void idle() {
		// Four frame times, so the loop has drained the queued keys.
		sleep(Settings.frameTime * 4);
	}

	static void press(int keyCode) {
		// Both are queued at once and reach the game only while its input is on.
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		idle();
	}

	static void key(int gameAction) {
		press(canvas.getKeyCode(gameAction));
	}

	static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		// The idle lets a frame see the press before the release.
		idle();
		canvas.pointerReleased(x, y);
		idle();
	}

	static PuzzleMenuScreen menus() {
		return canvas.titleScreen;
	}

	/** Waits until the menu screen has slid in and takes input. */
	static void settle() {
		// Screen 7 also needs 20 frames, and screen 20 a rowSpread of 0 or less.
		waitFor(() -> menus().screens.scrollOffset == 0 && (PuzzleMenuScreen.screenId != 7 || menus().screens.frameCount >= 20)
				&& (PuzzleMenuScreen.screenId != 20 || Hud.rowSpread <= 0));
	}

	/** Taps a touch zone of the menus once they take input. */
	static void tapMenu(int zone) {
		settle();
		tapZone(menus(), zone);
	}

	/** Taps the middle of the scene's touch zone. */
	static void tapZone(BaseCanvas scene, int zone) {
		Bounds area = scene.touchZones[zone].area;
		tap(area.x + area.width / 2, area.y + area.height / 2);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
