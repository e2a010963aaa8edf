package unnamed;

import java.util.Vector;

// The queue of pointer events, filled by the canvas and read a frame at a time.
public class InputHandler {

	public static final int PRESSED = 1;
	public static final int RELEASED = 3;

	private static final Vector events = new Vector();
	private static boolean enabled;
	// set while a press waits for its release
	private static boolean focused;
	private static int[] current = new int[3];

	public static synchronized void setEnabled(boolean value) {
		enabled = value;
		events.removeAllElements();
	}

	public static synchronized void setFocused(boolean value) {
		focused = value;
	}

	static synchronized void post(int type, int x, int y) {
		if (!enabled || (type == RELEASED && !focused)) {
			return;
		}
		focused = type == PRESSED;
		events.addElement(new int[] { type, x, y });
	}

	// Takes the next event, if there is one, as the current event.
	public static synchronized boolean hasPointerEvent() {
		if (events.isEmpty()) {
			return false;
		}
		current = (int[]) events.elementAt(0);
		events.removeElementAt(0);
		return true;
	}

	// one pointer only
	public static byte getPointerId() {
		return 0;
	}

	public static int getEventType() {
		return current[0];
	}

	public static int getPointerX() {
		return current[1];
	}

	public static int getPointerY() {
		return current[2];
	}
}
