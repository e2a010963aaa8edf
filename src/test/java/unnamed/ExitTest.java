/*
 * Checks that from the main menu, backing out and confirming with the left soft key ends the
 * running MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static unnamed.GameDriver.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.PuzzleMIDlet;

public class ExitTest {

	@Test
	public void exitAsksThenEndsTheMidlet() {
		startToMenu();
		settle();
		press(RIGHT_SOFT);
		assertEquals(9, PuzzleMenuScreen.screenId);
		settle();
		press(RIGHT_SOFT);
		assertEquals(0, PuzzleMenuScreen.screenId);
		settle();
		press(RIGHT_SOFT);
		settle();
		PuzzleMIDlet game = PuzzleMIDlet.getInstance();
		press(LEFT_SOFT);
		// The emulator's current MIDlet changes once this game has ended.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
