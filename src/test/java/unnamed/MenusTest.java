/*
 * Exercises the menu screens: driven ones open from the main menu through GameDriver taps, soft
 * keys and arrow keys, and direct ones call ListMenu, the cheat-sequence checks and the text
 * loader. The game is started once for the class, and each driven test first returns to screen 0
 * with backToMainMenu, so the tests can run in any order. Results are read from shared static
 * state: PuzzleMenuScreen.screenId, the Hud flags and save counters, and the canvas unlock and
 * progress arrays.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
public class MenusTest {

	// main menu rows: Play, More games, Settings, Help, About, Statistics; then the Exit soft key
	static final int SETTINGS = 2, HELP = 3, ABOUT = 4, STATISTICS = 5;

	@BeforeClass
	public static void start() {
		startToMenu();
	}

	/**
	 * Presses the right soft key until screenId is 0, settling before each press; on screen 0
	 * already it only settles once, and if no chain of right soft presses reaches 0 it never
	 * returns.
	 */
	static void backToMainMenu() {
		while (PuzzleMenuScreen.screenId != 0) {
			settle();
			press(RIGHT_SOFT);
		}
		settle();
	}

	@Test
	public void settingsToggleTheSoundByTouchAndByKey() {
		backToMainMenu();
		tapMenu(SETTINGS);
		// Settings is screen 20; its row 0 flips PuzzleCanvas.active, and the test pins
		// Hud.pendingMenu at 6 after a tap and 7 after FIRE.
		assertEquals(20, PuzzleMenuScreen.screenId);
		assertFalse(PuzzleCanvas.active);
		tapMenu(0);
		assertTrue(PuzzleCanvas.active);
		assertEquals(6, Hud.pendingMenu);
		settle();
		key(Canvas.FIRE);
		assertFalse(PuzzleCanvas.active);
		assertEquals(7, Hud.pendingMenu);
		press(RIGHT_SOFT);
		assertEquals(0, PuzzleMenuScreen.screenId);
	}

	@Test
	public void resetStatisticsAsksFirst() {
		backToMainMenu();
		// Nonzero values are seeded so that the reset can be seen clearing them.
		Hud.saveManager.solvedCounts[0] = 4;
		canvas.elementaryUnlocked[0] = 1;
		canvas.savedProgress[1] = 70;
		canvas.savedProgress[2] = 80;
		tapMenu(SETTINGS);
		tapMenu(1);
		assertEquals(21, PuzzleMenuScreen.screenId);
		settle();
		// The right soft key cancels the confirm screen 21: it goes back to 20 with the count
		// still 4.
		press(RIGHT_SOFT);
		assertEquals(20, PuzzleMenuScreen.screenId);
		assertEquals(4, Hud.saveManager.solvedCounts[0]);
		tapMenu(1);
		settle();
		// The left soft key confirms: solved counts, elementary unlocks and all three
		// savedProgress entries become zero.
		press(LEFT_SOFT);
		assertEquals(20, PuzzleMenuScreen.screenId);
		assertEquals(0, Hud.saveManager.solvedCounts[0]);
		assertEquals(0, canvas.elementaryUnlocked[0]);
		assertArrayEquals(new int[3], canvas.savedProgress);
	}

	@Test
	public void helpTakesTheCheatCode() {
		backToMainMenu();
		tapMenu(HELP);
		assertEquals(7, PuzzleMenuScreen.screenId);
		int[] on = { Canvas.LEFT, Canvas.LEFT, Canvas.RIGHT, Canvas.RIGHT, Canvas.LEFT };
		for (int i = 0; i < on.length; i++) {
			settle();
			key(on[i]);
		}
		assertTrue(Hud.cheatOn);
		// The off sequence is the on sequence with LEFT and RIGHT swapped.
		int[] off = { Canvas.RIGHT, Canvas.RIGHT, Canvas.LEFT, Canvas.LEFT, Canvas.RIGHT };
		for (int i = 0; i < off.length; i++) {
			settle();
			key(off[i]);
		}
		assertFalse(Hud.cheatOn);
		settle();
		press(RIGHT_SOFT);
		assertEquals(0, PuzzleMenuScreen.screenId);
	}

	@Test
	public void aboutShowsAndGoesBack() {
		backToMainMenu();
		tapMenu(ABOUT);
		assertEquals(8, PuzzleMenuScreen.screenId);
		settle();
		tapZone(menus(), 0);
		assertEquals(0, PuzzleMenuScreen.screenId);
	}

	@Test
	public void statisticsArePagedByDifficulty() {
		backToMainMenu();
		Hud.saveManager.solvedCounts[1] = 2;
		Hud.saveManager.levelScores[0] = 300;
		Hud.saveManager.levelScores[2] = 50;
		Hud.saveManager.totalTimes[1] = 90;
		tapMenu(STATISTICS);
		assertEquals(10, PuzzleMenuScreen.screenId);
		// Total is 300 + 50 = 350; average for difficulty 1 is 90 s over 2 solves, 45.
		assertEquals(350, menus().totalPoints);
		assertEquals(45, menus().averages[1]);
		settle();
		key(Canvas.RIGHT);
		assertEquals(1, menus().pageIndex);
		// From page 1, LEFT goes to page 0 and a second LEFT wraps to page 2, so there are three
		// pages.
		key(Canvas.LEFT);
		key(Canvas.LEFT);
		assertEquals(2, menus().pageIndex);
		press(RIGHT_SOFT);
		assertEquals(0, PuzzleMenuScreen.screenId);
	}

	@Test
	public void listSelectionWrapsAround() {
		ListMenu list = new ListMenu(canvas.gameState);
		list.allocate(10, 1);
		list.setRowData(0, new int[] { 8, 99, 56 }, null, -1, -1, 3, -1, -1, -1, -1);
		list.setItems(0, new int[] { 8, 99, 56 }, 3);
		// The selection is read from rows[0].score: PREV from item 0 wraps to the last of three
		// items, 2; NEXT then wraps to 0, and two NEXTs reach 2.
		list.selectPrev(0);
		assertEquals(2, list.rows[0].score);
		list.selectNext(0);
		assertEquals(0, list.rows[0].score);
		list.selectNext(0);
		list.selectNext(0);
		assertEquals(2, list.rows[0].score);
		// 8 items, 6 of them shown in the 10 slots: wrapping back shows the last six
		int[] labels = { 8, -1, 56, -1, 8, -1, 56, -1, 8, 56, 8, 56 };
		list.setRowData(0, labels, null, -1, -1, 12, -1, -1, -1, -1);
		list.setItems(0, labels, 12);
		// Puts the selection on the first of the eight items (the -1 entries are not counted) so
		// that PREV must wrap.
		list.rows[0].score = 0;
		list.selectPrev(0);
		assertEquals(7, list.rows[0].score);
		assertEquals(2, list.visibleIndices[0]);
		assertEquals(7, list.visibleIndices[5]);
	}

	@Test
	public void cheatSequencesSwitchThePauseFlag() {
		PuzzleMenuScreen menu = menus();
		Hud.cheatOn = false;
		// 2,2,5,5,5,2 breaks the 2,2,5,5,2 pattern with its third 5, so the cheat stays off.
		int[] keys = { 2, 2, 5, 5, 5, 2 };
		for (int i = 0; i < keys.length; i++) {
			menu.checkCheatOnSequence(keys[i]);
		}
		assertFalse(Hud.cheatOn);
		int[] on = { 2, 2, 5, 5, 2 };
		for (int i = 0; i < on.length; i++) {
			menu.checkCheatOnSequence(on[i]);
		}
		assertTrue(Hud.cheatOn);
		// Turning the cheat on leaves screens.frameCount at 0; the test sets it to 20 before
		// ending.
		assertEquals(0, menu.screens.frameCount);
		int[] off = { 5, 5, 2, 2, 5 };
		for (int i = 0; i < off.length; i++) {
			menu.checkCheatOffSequence(off[i]);
		}
		assertFalse(Hud.cheatOn);
		menu.screens.frameCount = 20;
	}

	@Test
	public void menuTextsAreSplitIntoSectionsUpToTheEnd() {
		// src/test/resources/res/99999.txt, its lines ended by CR LF: A B % C % D E F ~ G
		String[][] texts = menus().loadTexts(99999);
		// Sections split at %, and ~ stops reading, so G is dropped; the three-section result pads
		// the shorter first row with null to width three.
		assertEquals(3, texts.length);
		assertArrayEquals(new String[] { "A", "B", null }, texts[0]);
		assertEquals("C", texts[1][0]);
		assertArrayEquals(new String[] { "D", "E", "F" }, texts[2]);
		// A resource that does not exist gives null, not an empty array.
		assertNull(menus().loadTexts(99998));
	}
}
