/*
 * Reads the application properties once into static fields that other classes can read, then
 * creates the canvas, makes it current and starts it. pauseApp does nothing, and destroyApp stops
 * the canvas before it notifies the platform.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.PuzzleCanvas;

// Starts the game: shows the PuzzleCanvas and runs its frame loop.
public class PuzzleMIDlet extends MIDlet {

	public static PuzzleMIDlet midlet;
	/**
	 * startApp sets both this field and midlet to the same instance.
	 */
	public static PuzzleMIDlet id;

	// the more-games address; the row shows only when it is set
	public static String url;
	public static boolean moreGamesEnabled;
	public static String moreGamesLabel;
	public static boolean isTouchDevice;
	public static boolean isLegacyDevice;
	public static boolean hasExtraOption;
	public static boolean showHintArrows;
	public static String appName;
	public static String version;

	private PuzzleCanvas canvas;

	public static PuzzleMIDlet getInstance() {
		return midlet;
	}

	protected void startApp() {
		// startApp can run again after a pause, and this check stops the properties and canvas
		// from being set up a second time.
		if (canvas != null) {
			return;
		}
		midlet = this;
		id = this;
		url = property("MoreGames-URL", "");
		moreGamesEnabled = url.length() > 0;
		moreGamesLabel = property("MoreGames-Label", "More Games");
		// Touch defaults to on: any value except exactly "false" turns it on, while the next three
		// flags need exactly "true".
		isTouchDevice = !"false".equals(property("Touch-Device", "true"));
		isLegacyDevice = "true".equals(property("Legacy-Device", "false"));
		hasExtraOption = "true".equals(property("Extra-Option", "false"));
		showHintArrows = "true".equals(property("Hint-Arrows", "false"));
		appName = property("MIDlet-Name", "Word Search");
		version = property("MIDlet-Version", "1.0.0");
		canvas = new PuzzleCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);
		canvas.start();
	}

	private String property(String name, String fallback) {
		String value = getAppProperty(name);
		// A missing property gives the fallback, and a present one is trimmed. So an empty
		// MoreGames-URL stays empty and keeps the row hidden.
		return value == null ? fallback : value.trim();
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		if (canvas != null) {
			// The canvas is null when destroyApp comes before startApp.
			canvas.stop();
		}
		notifyDestroyed();
	}
}
