/*
 * Runs the game's frame loop on a thread started by start. Each frame it polls the pointer, hands
 * queued keys to the scene manager, paints into an off-screen image the size of the canvas, has
 * paint copy that image to the screen, and then runs the idle hook and the sound player. Key
 * events arrive on the event thread and wait in a queue until the loop dispatches them. Records
 * and the static read and write cursors give a simple byte format for saved data.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * The game's canvas: runs the frame loop, turns key and pointer events into the game's key
 * codes, and keeps records by number in the game's record store, read and written through
 * the byte buffers below.
 */
public abstract class BaseCanvas2 extends Canvas implements Runnable {

	// the record that keeps the sound setting
	private static final int SOUND_RECORD = 3;

	/**
	 * Callers set readBuffer and readPos before reading; each read moves readPos past the bytes it
	 * took.
	 */
	public static byte[] readBuffer;
	public static int readPos;
	/**
	 * Each write stores at writePos and leaves writePos just past the last byte written.
	 */
	public static byte[] writeBuffer;
	public static int writePos;

	public SoundPlayer soundPlayer;
	/**
	 * The sound setting stays true if record 3 is missing or empty.
	 */
	public boolean enabledFlag = true;
	public boolean persisted;
	public boolean persistedEnabled;
	/**
	 * Makes syncSettings(false) read the record only the first time, so a later load cannot undo a
	 * change that has not been saved yet.
	 */
	private boolean settingsLoaded;

	private final MIDlet owner;
	private RecordStore store;
	/**
	 * Volatile because stop runs on another thread than the loop that reads it; the loop ends
	 * after the current frame and its sleep.
	 */
	private volatile boolean running;
	/**
	 * Cleared on hide: the loop keeps sleeping but skips input, painting and sound until
	 * resumeRendering.
	 */
	private boolean rendering = true;
	private boolean inputOn;
	/**
	 * Each entry is an int pair {game key, 1 pressed or 0 released}.
	 */
	private final Vector keys = new Vector();
	private Image frameBuffer;

	public BaseCanvas2(MIDlet owner) {
		this.owner = owner;
		setFullScreenMode(Settings.fullScreen);
	}

	public abstract void handlePointer();

	public abstract void paintFrame(Graphics g);

	public abstract void onIdle();

	/**
	 * Each call starts another thread running run.
	 */
	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			if (rendering) {
				handlePointer();
				dispatchKeys();
				// Recreated when missing or when the canvas size differs from the image.
				if (frameBuffer == null || frameBuffer.getWidth() != getWidth() || frameBuffer.getHeight() != getHeight()) {
					frameBuffer = Image.createImage(getWidth(), getHeight());
				}
				paintFrame(frameBuffer.getGraphics());
				repaint();
				// serviceRepaints waits until paint has copied this frame, so the next frame is
				// not drawn into the image while it is shown.
				serviceRepaints();
				onIdle();
				if (soundPlayer != null) {
					soundPlayer.run();
				}
			}
			// Sleeps what is left of Settings.frameTime, at least 1 ms: with 70 ms per frame and
			// 25 ms of work it sleeps 45 ms, and a 90 ms frame sleeps 1 ms.
			sleep((int) Math.max(1, Settings.frameTime - (System.currentTimeMillis() - start)));
		}
	}

	protected void paint(Graphics g) {
		if (frameBuffer != null) {
			g.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	// 0 size changed, 1 hidden, 2 shown, 5 back in portrait
	public void handleEvent(int event) {
		// Only hiding acts here, so showing the canvas again does not restart rendering until
		// resumeRendering is called.
		if (event == 1) {
			rendering = false;
		}
	}

	public void resumeRendering() {
		rendering = true;
	}

	protected void sizeChanged(int w, int h) {
		handleEvent(0);
	}

	protected void hideNotify() {
		handleEvent(1);
	}

	protected void showNotify() {
		handleEvent(2);
	}

	// 1 landscape, 2 portrait
	public void setOrientation(int orientation) {
		if (orientation == 2) {
			handleEvent(5);
		}
	}

	public int getScreenWidth() {
		return getWidth();
	}

	public int getScreenHeight() {
		return getHeight();
	}

	public void platformRequest(String url) throws ConnectionNotFoundException {
		owner.platformRequest(url);
	}

	// Keys and pointer events reach the scenes only between beginInput and endInput.
	public void beginInput() {
		inputOn = true;
	}

	public void endInput() {
		inputOn = false;
		// Keys queued but not yet dispatched are dropped, so none reach a scene after input ends.
		keys.removeAllElements();
	}

	protected void keyPressed(int keyCode) {
		postKey(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		postKey(keyCode, false);
	}

	protected void pointerPressed(int x, int y) {
		InputHandler.post(InputHandler.PRESSED, x, y);
	}

	protected void pointerReleased(int x, int y) {
		InputHandler.post(InputHandler.RELEASED, x, y);
	}

	// 1 up, 6 down, 2 left, 5 right, 21 fire, 16 + n the digit n, 27 and 29 the soft keys
	private void postKey(int keyCode, boolean pressed) {
		int key = 0;
		// The soft keys are matched by their raw codes before any game action is looked up.
		if (keyCode == -6) {
			key = 27;
		} else if (keyCode == -7) {
			key = 29;
		} else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// KEY_NUM0 to KEY_NUM9 are consecutive, so KEY_NUM7 gives 16 + 7 = 23.
			key = 16 + keyCode - KEY_NUM0;
		} else {
			switch (getGameAction(keyCode)) {
			case UP:
				key = 1;
				break;
			case DOWN:
				key = 6;
				break;
			case LEFT:
				key = 2;
				break;
			case RIGHT:
				key = 5;
				break;
			case FIRE:
				key = 21;
				break;
			}
		}
		// Unmapped keys stay 0 and are dropped, as are all keys while input is off.
		if (key != 0 && inputOn) {
			keys.addElement(new int[] { key, pressed ? 1 : 0 });
		}
	}

	private void dispatchKeys() {
		// inputOn is checked on each pass, so keys left in the queue are not dispatched once
		// endInput runs.
		while (inputOn && !keys.isEmpty()) {
			int[] key = (int[]) keys.elementAt(0);
			keys.removeElementAt(0);
			Input scenes = ((PuzzleCanvas) this).sceneManager;
			if (key[1] == 1) {
				scenes.keyPressed(key[0]);
			} else {
				scenes.keyReleased(key[0]);
			}
		}
	}

	public static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static void fillArea(Graphics g, int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

	// Loads (save false) or stores (save true) the sound setting.
	public void syncSettings(boolean save) {
		if (save) {
			// One byte: 1 on, 0 off.
			saveRecord(SOUND_RECORD, new byte[] { (byte) (enabledFlag ? 1 : 0) });
		} else if (!settingsLoaded) {
			settingsLoaded = true;
			byte[] data = loadRecord(SOUND_RECORD);
			if (data != null) {
				enabledFlag = data[0] != 0;
			}
		}
	}

	// Record n is the record store's record n + 1; an empty or missing one reads as null.
	public byte[] loadRecord(int n) {
		try {
			RecordStore rs = openStore();
			// For n = 3, record ID 4 is read only if that ID has been handed out and the record is
			// not empty; a deleted record throws and so also reads as null.
			if (n + 1 < rs.getNextRecordID() && rs.getRecordSize(n + 1) > 0) {
				return rs.getRecord(n + 1);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void saveRecord(int n, byte[] data) {
		try {
			RecordStore rs = openStore();
			// Adds empty records until ID n + 1 exists for setRecord: saving record 3 into a new
			// store adds IDs 1 to 4.
			while (rs.getNextRecordID() <= n + 1) {
				rs.addRecord(null, 0, 0);
			}
			rs.setRecord(n + 1, data, 0, data.length);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opened on first use, created if needed, then reused.
	 */
	private RecordStore openStore() throws RecordStoreException {
		if (store == null) {
			store = RecordStore.openRecordStore("WordSearch", true);
		}
		return store;
	}

	public static int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// Big-endian: the bytes 00 00 01 02 read as 258.
			value = (value << 8) | (readBuffer[readPos++] & 0xFF);
		}
		return value;
	}

	public static byte readByte() {
		return readBuffer[readPos++];
	}

	public static boolean readBoolean() {
		return readBuffer[readPos++] != 0;
	}

	// a String as DataOutput.writeUTF writes it
	public static String readString() {
		// The first two bytes give the UTF length; for "abc" they are 00 03, and readPos moves 5
		// only after decoding succeeds.
		int length = ((readBuffer[readPos] & 0xFF) << 8) | (readBuffer[readPos + 1] & 0xFF);
		try {
			String value = new DataInputStream(new ByteArrayInputStream(readBuffer, readPos, length + 2)).readUTF();
			readPos += length + 2;
			return value;
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public static void writeInt(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) {
			// Highest byte first, matching readInt.
			writeBuffer[writePos++] = (byte) (value >> shift);
		}
	}

	public static void writeByte(byte value) {
		writeBuffer[writePos++] = value;
	}

	public static void writeBoolean(boolean value) {
		writeBuffer[writePos++] = (byte) (value ? 1 : 0);
	}

	public static void writeString(String value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// writeUTF puts a two-byte length before the modified UTF-8 bytes, which is the form
			// readString reads.
			new DataOutputStream(bytes).writeUTF(value);
			byte[] data = bytes.toByteArray();
			System.arraycopy(data, 0, writeBuffer, writePos, data.length);
			writePos += data.length;
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
