package unnamed;

import javax.microedition.lcdui.Graphics;

// A scene of the game: paints itself and answers the keys and touch zones Input hands it.
public abstract class BaseCanvas {

	// a touch zone: pressing its area is pressing its key
	static class Zone {
		final Bounds area = new Bounds();
		int keyCode;
	}

	// how many of the first zones the keys move the focus through
	public static int itemCount;

	Zone[] touchZones = new Zone[0];
	int zoneCount;

	public Hud getState() {
		return PuzzleCanvas.instance.sceneManager.hud;
	}

	// Empties the zones, room for Settings.itemSpan of them.
	public void clearItems() {
		touchZones = new Zone[0];
		zoneCount = 0;
		makeRoom(Math.max(1, Settings.itemSpan));
	}

	// Scenes set Settings.itemSpan before or after clearItems: the zones grow to it when needed.
	private void makeRoom(int size) {
		if (size > touchZones.length) {
			Zone[] zones = new Zone[size];
			System.arraycopy(touchZones, 0, zones, 0, touchZones.length);
			for (int i = touchZones.length; i < size; i++) {
				zones[i] = new Zone();
			}
			touchZones = zones;
		}
	}

	public void setItem(int index, int x, int y, int width, int height, int keyCode) {
		makeRoom(Math.max(Settings.itemSpan, index + 1));
		touchZones[index].area.setBounds(x, y, width, height);
		touchZones[index].keyCode = keyCode;
		if (index >= zoneCount) {
			zoneCount = index + 1;
		}
	}

	public void addTouchZone(int x, int y, int width, int height, int keyCode) {
		setItem(zoneCount, x, y, width, height, keyCode);
	}

	public void changeScreen(int id, boolean resetInput) {
		PuzzleCanvas.instance.sceneManager.activate(id, resetInput);
	}

	public abstract void render(Graphics g);

	// index: the touched zone, or the focused one for a key
	protected abstract void keyPressed(int keyCode, int index);

	protected abstract void keyReleased(int keyCode, int index);

	// resumed: false when the scene is entered, true when the game comes back from a pause
	public abstract void onStateChanged(boolean resumed);

	public void onVisibility(boolean visible) {
	}
}
