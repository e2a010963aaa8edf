/*
 * Drives the real game in the emulator against a local PuzzleServer to check puzzle downloads and
 * the More games request. The tests run in name order and share one game. Each starts on the main
 * menu where the one before left it. The server's paid flag and the saved best levels carry over
 * between tests. t1 runs before t2 and t5 set the server to paid, and t2 puts back what it
 * changes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import puzzleserver.PuzzleServer;

// each test starts on the main menu where the one before left it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadTest {

	static PuzzleServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = PuzzleServer.start(8765); // the JAD's ValidateURL and DownloadURL
		// One game serves the whole class and is left on the main menu.
		startToMenu();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** Play, Download puzzles, Buy, Elementary, yes: waits for the download to end. */
	static void download() {
		tapMenu(0); // Play
		tapMenu(1); // Download puzzles
		assertEquals(11, PuzzleMenuScreen.screenId);
		tapMenu(0); // Buy for ...
		tapMenu(0); // Elementary
		assertEquals(22, PuzzleMenuScreen.screenId);
		settle();
		press(LEFT_SOFT); // yes
		// Waits until the game leaves screens 22 and 13; the callers then check which result
		// screen it reached: 14, 15 or 17 in these tests.
		waitFor(() -> PuzzleMenuScreen.screenId != 13 && PuzzleMenuScreen.screenId != 22);
	}

	@Test
	public void t0GetPuzzlesOffersTheDetailsPage() {
		tapMenu(0); // Play
		tapMenu(1); // Get puzzles
		assertEquals(2, menus().screens.rows[11].count); // Buy, Details
		tapMenu(1); // Details
		assertEquals(12, PuzzleMenuScreen.screenId);
		settle();
		press(RIGHT_SOFT); // Back
		assertEquals(11, PuzzleMenuScreen.screenId);
		settle();
		// Two more backs return to the main menu.
		press(RIGHT_SOFT);
		settle();
		press(RIGHT_SOFT);
		assertEquals(0, PuzzleMenuScreen.screenId);
	}

	@Test
	public void t5APaidDownloadStoresTenPuzzlesThatPlay() {
		server.setPaid(true);
		download();
		assertEquals(14, PuzzleMenuScreen.screenId);
		// The ten stored puzzles leave bestLevels[0] at 9.
		assertEquals(9, Hud.saveManager.bestLevels[0]);
		// Record 0 holds the ten puzzles at 492 bytes each, plus 32 bytes more.
		assertEquals(10 * 492 + 32, canvas.loadRecord(0).length);
		settle();
		press(LEFT_SOFT);
		assertEquals(3, PuzzleMenuScreen.screenId);
		assertEquals(2, menus().visibleCount); // 1 - 10 and 11 - 20
		tapMenu(1); // 11 - 20
		assertEquals(11, menus().firstLevel);
		canvas.elementaryUnlocked[9] = 1; // as if puzzle 10 was solved
		Hud.helpSeen = true;
		tapMenu(0); // puzzle 11
		// Waits for scene 2 to reach playState 3.
		waitFor(() -> canvas.sceneManager.getState() == 2 && Hud.playState == 3);
		// puzzleIndex counts from 0, so puzzle 11 is 10.
		assertEquals(10, canvas.puzzleIndex);
		String[] stored = new String[100];
		Hud.saveManager.loadLevelStrings(0, 0, stored);
		// The board's first and last cells match the first and last of the 100 stored strings.
		assertEquals(stored[0], SudokuCanvas.board.grid[0][0]);
		assertEquals(stored[99], SudokuCanvas.board.grid[9][9]);
		assertEquals(Hud.saveManager.loadLevelInts(0, 0).length, SudokuCanvas.board.wordEnds.length);
	}

	@Test
	public void t1AnUnpaidDownloadFails() {
		download();
		assertEquals(15, PuzzleMenuScreen.screenId);
		settle();
		press(RIGHT_SOFT);
		assertEquals(0, PuzzleMenuScreen.screenId);
	}

	@Test
	public void t2NoMorePuzzlesOnTheServer() {
		server.setPaid(true);
		// A best level of 9 means the server has nothing more to send; the value and the paid flag
		// are reset below for the tests after this one.
		Hud.saveManager.bestLevels[0] = 9; // the server's ten are downloaded
		download();
		assertEquals(17, PuzzleMenuScreen.screenId);
		Hud.saveManager.bestLevels[0] = -1;
		server.setPaid(false);
		settle();
		press(RIGHT_SOFT);
		assertEquals(0, PuzzleMenuScreen.screenId);
	}

	@Test
	public void t3MoreGamesHandsTheAddressToTheHost() {
		final List<String> requested = new ArrayList<String>();
		final MicroEmulator host = MIDletBridge.getMicroEmulator();
		// A proxy of the host records each platformRequest address and answers false, and passes
		// every other call to the real host.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						requested.add((String) args[0]);
						return Boolean.FALSE;
					}
					return method.invoke(host, args);
				}));
		try {
			tapMenu(1); // More games
			assertEquals(24, PuzzleMenuScreen.screenId);
			settle();
			press(LEFT_SOFT); // yes
			waitFor(() -> !requested.isEmpty());
			assertEquals("http://localhost:8765/moregames", requested.get(0));
			assertEquals(0, PuzzleMenuScreen.screenId);
		} finally {
			// Puts the real host back even if an assertion fails.
			MIDletBridge.setMicroEmulator(host);
		}
	}

	@Test
	public void t4DownloadedTextIsSplitIntoPuzzlesUpToTheDollar() {
		StringBuffer text = new StringBuffer();
		// Three puzzles, each 100 letters (A, B or C) and then five ints, all separated by commas;
		// for p = 2 the tail is "4,1,3,3,3$".
		for (int p = 0; p < 3; p++) {
			for (int i = 0; i < 100; i++) {
				text.append((char) ('A' + p)).append(',');
			}
			text.append("4,1,").append(p + 1).append(",3,").append(p + 1).append(p < 2 ? "," : "$");
		}
		// Only the increase of 3 is checked, because earlier state may already have set this
		// value.
		int before = Hud.saveManager.bestLevels[1];
		PuzzleMenuScreen.downloader.savePuzzle("Intermediate", 0, text.toString());
		assertEquals(before + 3, Hud.saveManager.bestLevels[1]);
		String[] letters = new String[100];
		Hud.saveManager.loadLevelStrings(1, 2, letters);
		// Every letter of the third puzzle is C.
		assertEquals("C", letters[57]);
		assertArrayEquals(new int[] { 1, 3, 3, 3 }, Hud.saveManager.loadLevelInts(1, 2));
		assertTrue(SudokuCanvas.board.endOfData);
	}
}
