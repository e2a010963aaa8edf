package unnamed;

import javax.microedition.lcdui.Graphics;

// The scene manager: runs the active scene and hands it the keys and touched zones.
public class Input {

	// the touched or focused zone of the active scene
	public static int focusIndex;
	// the zone last touched, -1 after a key
	public static int touchedCell = -1;

	private static final boolean[] held = new boolean[32];
	private static int heldZoneKey = -1;

	Hud hud;
	private final BaseCanvas[] scenes = new BaseCanvas[3];
	private int active = -1;

	public void addScreen(int id, Hud state) {
		hud = state;
	}

	// the scenes run at the frame loop's pace, whatever timer they come with
	public void addScreen(int id, BaseCanvas scene, TickTimer timer) {
		scenes[id] = scene;
	}

	public void activate(int id, boolean resetInput) {
		if (active >= 0) {
			scenes[active].onVisibility(false);
		}
		if (resetInput) {
			focusIndex = 0;
			for (int i = 0; i < held.length; i++) {
				held[i] = false;
			}
			heldZoneKey = -1;
		}
		active = id;
		scenes[id].onStateChanged(false);
		scenes[id].onVisibility(true);
	}

	public int getState() {
		return active;
	}

	public void render(Graphics g) {
		scenes[active].render(g);
	}

	public void pause() {
		scenes[active].onVisibility(false);
	}

	public void resume() {
		scenes[active].onStateChanged(true);
		scenes[active].onVisibility(true);
	}

	public static boolean isPressed(int key) {
		return held[key];
	}

	// Up and down move the focus through the scene's rows: the leading zones, of the first
	// BaseCanvas.itemCount, that the left soft key (27) selects.
	public void keyPressed(int key) {
		BaseCanvas scene = scenes[active];
		int count = 0;
		while (count < BaseCanvas.itemCount && count < scene.zoneCount && scene.touchZones[count].keyCode == 27) {
			count++;
		}
		if (count > 0 && (key == 1 || key == 18)) {
			focusIndex = (focusIndex + count - 1) % count;
		} else if (count > 0 && (key == 6 || key == 24)) {
			focusIndex = (focusIndex + 1) % count;
		}
		held[key] = true;
		touchedCell = -1;
		scene.keyPressed(key, focusIn(scene));
	}

	// Only a key pressed in the active scene is released there.
	public void keyReleased(int key) {
		if (held[key]) {
			held[key] = false;
			scenes[active].keyReleased(key, focusIn(scenes[active]));
		}
	}

	// the focus, within the zones the scene has now
	private static int focusIn(BaseCanvas scene) {
		if (focusIndex >= scene.touchZones.length) {
			focusIndex = 0;
		}
		return focusIndex;
	}

	public int findItemAt(int x, int y) {
		BaseCanvas scene = scenes[active];
		for (int i = 0; i < scene.zoneCount; i++) {
			Bounds area = scene.touchZones[i].area;
			if (x >= area.x && y >= area.y && x < area.x + area.width && y < area.y + area.height) {
				return i;
			}
		}
		return -1;
	}

	// the focusable zone at the point, or -1
	public int findRowAt(int x, int y) {
		int zone = findItemAt(x, y);
		return zone < BaseCanvas.itemCount ? zone : -1;
	}

	public void pressItem(int zone, int row) {
		BaseCanvas scene = scenes[active];
		focusIndex = zone;
		touchedCell = zone;
		heldZoneKey = scene.touchZones[zone].keyCode;
		held[heldZoneKey] = true;
		scene.keyPressed(heldZoneKey, zone);
	}

	public void releaseItem(int zone, int row) {
		BaseCanvas scene = scenes[active];
		if (heldZoneKey >= 0) {
			scene.keyReleased(scene.touchZones[zone].keyCode, zone);
		}
	}

	public void clearPointer() {
		if (heldZoneKey >= 0) {
			held[heldZoneKey] = false;
			heldZoneKey = -1;
		}
	}
}
