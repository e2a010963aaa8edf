/*
 * Plays puzzles through touch and keys, and the tests run in name order, each going on from the
 * game state the one before left. The helpers turn 1-based cell coordinates into touch zones, wait
 * until the board takes picks again, and solve a puzzle by picking both ends of each word from
 * board.wordEnds, four ints per word. The t6 to t8 tests call board and canvas methods directly to
 * check line reading, answer parsing, selection matching, path marking and unlocking. State such
 * as cheatOn, minElapsed and the unlock arrays is static or shared, so each test depends on what
 * earlier ones set.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// the tests go on from where the one before left the game
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	@BeforeClass
	public static void start() {
		startToMenu();
	}

	static SudokuCanvas game() {
		return SudokuCanvas.current;
	}

	/** Touches the cell at column x, row y (1-based): its zone is the cell's number. */
	static void pick(int x, int y) {
		// Ten zones per row: column 3, row 2 gives zone 1*10 + 2 = 12, so cells take zones 0 to
		// 99.
		tapZone(game(), (y - 1) * 10 + x - 1);
	}

	/** Waits until the found-word animation is over and the board takes picks again. */
	static void boardReady() {
		// Done once the first tile is no longer selected, or once play has left state 3.
		waitFor(() -> !game().tiles[0].selected || Hud.playState != 3);
		if (Hud.playState == 10) {
			// the one-word-left message: a tap closes it
			tap(180, 320);
			waitFor(() -> Hud.playState == 3);
		}
	}

	static void solveByTouch() {
		// Each word is x1, y1, x2, y2, 1-based, so the loop steps by four.
		int[] answers = SudokuCanvas.board.wordEnds;
		for (int i = 0; i < answers.length; i += 4) {
			boardReady();
			pick(answers[i], answers[i + 1]);
			pick(answers[i + 2], answers[i + 3]);
		}
		waitFor(() -> Hud.playState == 6);
	}

	@Test
	public void t1ChoosePuzzleOneSolveItAndPuzzleTwoOpens() {
		tapMenu(0); // Play
		assertEquals(1, PuzzleMenuScreen.screenId);
		tapMenu(0); // Play puzzles
		assertEquals(2, PuzzleMenuScreen.screenId);
		tapMenu(0); // Elementary
		assertEquals(3, PuzzleMenuScreen.screenId);
		tapMenu(0); // 1 - 10
		assertEquals(4, PuzzleMenuScreen.screenId);
		// Puzzle 2 is locked until puzzle 1 is solved, so the tap leaves screen 4 showing.
		tapMenu(1); // puzzle 2 is locked
		assertEquals(4, PuzzleMenuScreen.screenId);
		tapMenu(0); // puzzle 1: the instructions, the first time
		assertEquals(5, PuzzleMenuScreen.screenId);
		settle();
		press(LEFT_SOFT);
		assertTrue(Hud.helpSeen);
		waitFor(() -> canvas.sceneManager.getState() == 2 && Hud.playState == 3);
		assertEquals(0, canvas.puzzleIndex);
		assertNotNull(SudokuCanvas.board.grid[9][9]);

		solveByTouch();
		// Solving puzzle 1 sets elementaryUnlocked[0], which isUnlocked(0, "Elementary") then
		// reports.
		assertEquals(1, canvas.elementaryUnlocked[0]);
		assertEquals(1, Hud.saveManager.solvedCounts[0]);
		assertTrue(Hud.saveManager.levelScores[0] > 0);
		assertTrue(canvas.isUnlocked(0, "Elementary"));

		press(LEFT_SOFT); // Continue
		waitFor(() -> Hud.playState == 3);
		assertEquals(1, canvas.puzzleIndex);
	}

	@Test
	public void t2WordsArePickedWithTheArrowKeysAndFire() {
		// Waits again, because t1 left puzzle 2 still loading after Continue.
		waitFor(() -> canvas.sceneManager.getState() == 2 && Hud.playState == 3);
		int[] answers = SudokuCanvas.board.wordEnds;
		int found = SudokuCanvas.foundCount;
		// The second end is picked first, so a word is found from either end; markedCells is
		// indexed [row][column], 0-based.
		moveCursorTo(answers[2], answers[3]);
		key(Canvas.FIRE);
		moveCursorTo(answers[0], answers[1]);
		key(Canvas.FIRE);
		waitFor(() -> SudokuCanvas.foundCount == found + 1);
		assertTrue(SudokuCanvas.markedCells[answers[1] - 1][answers[0] - 1]);
		assertTrue(SudokuCanvas.markedCells[answers[3] - 1][answers[2] - 1]);
	}

	/**
	 * Coordinates are 1-based while the cursor is 0-based; the loops only press RIGHT and DOWN
	 * until each axis matches.
	 */
	static void moveCursorTo(int x, int y) {
		boardReady();
		while (SudokuCanvas.board.cursorX != x - 1) {
			key(Canvas.RIGHT);
		}
		while (SudokuCanvas.board.cursorY != y - 1) {
			key(Canvas.DOWN);
		}
	}

	@Test
	public void t3SoftKeysOpenTheWordListAndThePauseMenu() {
		boardReady();
		press(RIGHT_SOFT);
		assertEquals(7, Hud.playState);
		press(RIGHT_SOFT);
		assertEquals(3, Hud.playState);
		press(LEFT_SOFT);
		assertEquals(2, Hud.playState);
		press(LEFT_SOFT); // Resume
		assertEquals(3, Hud.playState);
	}

	@Test
	public void t3bWithTheCheatOnTheCornersShowTheAnswersAndSkip() {
		Hud.cheatOn = true;
		int[] answers = SudokuCanvas.board.wordEnds;
		// Zones 102 and 103 lie past the 100 cell zones; 103 lights up both ends of the first
		// answer.
		tapZone(game(), 103); // top right
		waitFor(() -> game().highlightCells[answers[1] - 1][answers[0] - 1]);
		assertTrue(game().highlightCells[answers[3] - 1][answers[2] - 1]);
		tapZone(game(), 102); // top left
		// Zone 102 skips the puzzle: the index moves on to 2 and puzzle index 1 is unlocked.
		waitFor(() -> canvas.puzzleIndex == 2);
		assertTrue(canvas.isUnlocked(1, "Elementary"));
		Hud.cheatOn = false;
		// With the cheat off, the highlight is gone after an idle spell.
		idle();
		assertFalse(game().highlightCells[answers[1] - 1][answers[0] - 1]);
	}

	@Test
	public void t4OneWordLeftShowsItsMessage() {
		int[] answers = SudokuCanvas.board.wordEnds;
		// Stops four ints short of the end so that exactly one word is left.
		for (int i = 0; i < answers.length - 4; i += 4) {
			boardReady();
			pick(answers[i], answers[i + 1]);
			pick(answers[i + 2], answers[i + 3]);
		}
		waitFor(() -> Hud.playState == 10);
		tap(180, 320);
		waitFor(() -> Hud.playState == 3);
		assertEquals(SudokuCanvas.board.wordCount - 1, SudokuCanvas.foundCount);
	}

	@Test
	public void t5TimeUpOffersRetryAndMenu() {
		SudokuCanvas.minElapsed = 2; // Elementary has 120 s
		waitFor(() -> Hud.playState == 5);
		press(LEFT_SOFT); // Retry
		waitFor(() -> Hud.playState == 3);
		// Retry restarts the same puzzle with no words found.
		assertEquals(0, SudokuCanvas.foundCount);
		SudokuCanvas.minElapsed = 2;
		waitFor(() -> Hud.playState == 5);
		press(RIGHT_SOFT); // Menu
		waitFor(() -> canvas.sceneManager.getState() == 1 && PuzzleMenuScreen.screenId == 0);
	}

	@Test
	public void t5bSolvingTheLastPuzzleOffersMorePuzzles() {
		// Unlocking indices 0 to 8 makes puzzle 10 (index 9), the last of the pack, playable.
		for (int i = 0; i < 9; i++) {
			canvas.unlock(i, "Elementary");
		}
		tapMenu(0); // Play
		tapMenu(0); // Play puzzles
		tapMenu(0); // Elementary
		tapMenu(0); // 1 - 10
		tapMenu(4); // the fifth row shows puzzle 10
		waitFor(() -> canvas.sceneManager.getState() == 2 && Hud.playState == 3);
		assertEquals(9, canvas.puzzleIndex);
		solveByTouch();
		press(LEFT_SOFT); // Continue
		waitFor(() -> canvas.sceneManager.getState() == 1);
		// After the last puzzle, Continue goes to menu screen 18, not to a next puzzle.
		assertEquals(18, PuzzleMenuScreen.screenId);
		settle();
		press(RIGHT_SOFT);
		assertEquals(0, PuzzleMenuScreen.screenId);
	}

	@Test
	public void t5cOkOnTheTopScorePanelOpensTheReplayScreen() {
		tapMenu(0); // Play
		tapMenu(0); // Play puzzles
		tapMenu(1); // Intermediate
		tapMenu(0); // 1 - 10
		tapMenu(0); // puzzle 1
		waitFor(() -> canvas.sceneManager.getState() == 2 && Hud.playState == 3);
		// Seeds a saved score for difficulty 1 before solving; the panel then goes to play state
		// 8.
		canvas.savedProgress[1] = 19990;
		solveByTouch();
		press(LEFT_SOFT); // OK on the score panel
		assertEquals(8, Hud.playState); // Top score!
		press(RIGHT_SOFT); // OK
		waitFor(() -> canvas.sceneManager.getState() == 1);
		assertEquals(19, PuzzleMenuScreen.screenId);
		tapMenu(0); // Replay
		waitFor(() -> canvas.sceneManager.getState() == 2 && Hud.playState == 3);
	}

	@Test
	public void t6WordsReadAlongAllEightDirections() {
		PuzzleBoard board = SudokuCanvas.board;
		String rows = "ABCDEFGHIJKLMNOPQRSTUVWXYZABCD";
		// Cells hold a space and one letter; the first 30 cells, rows 1 to 3 of the ten-wide grid,
		// get A to Z then A to D, and the rest get '.'.
		for (int i = 0; i < 100; i++) {
			board.puzzleText[i] = " " + (i < rows.length() ? rows.charAt(i) : '.');
		}
		assertEquals("ABC", board.buildLine(1, 1, 3, 1));
		assertEquals("CBA", board.buildLine(3, 1, 1, 1));
		assertEquals("AKU", board.buildLine(1, 1, 1, 3));
		assertEquals("UKA", board.buildLine(1, 3, 1, 1));
		// Diagonal: (1,1) is A, (2,2) is index 11, L, and (3,3) is index 22, W.
		assertEquals("ALW", board.buildLine(1, 1, 3, 3));
		assertEquals("WLA", board.buildLine(3, 3, 1, 1));
		// The other diagonal: C at index 2, L at 11, U at 20.
		assertEquals("CLU", board.buildLine(3, 1, 1, 3));
		assertEquals("ULC", board.buildLine(1, 3, 3, 1));
	}

	@Test(timeout = 10000)
	public void t6bAnswersEndWithTheStream() throws Exception {
		// The leading 2 is not in the result, only the 5 and 7 after it; the timeout fails the
		// test if reading does not stop at the end of the stream.
		int[] answers = SudokuCanvas.board.readIntArray(new DataInputStream(new ByteArrayInputStream("2,5,7".getBytes())));
		assertArrayEquals(new int[] { 5, 7 }, answers);
	}

	@Test
	public void t7aSelectionMatchesAWordFromEitherEndOnce() {
		SudokuCanvas.board.wordEnds = new int[] { 2, 1, 5, 4 };
		canvas.foundWords = new boolean[1];
		select(2, 1, 5, 4);
		assertTrue(game().matchesSelection());
		// Once the word is marked found, the same selection no longer matches.
		assertFalse(game().matchesSelection());
		canvas.foundWords[0] = false;
		select(5, 4, 2, 1);
		assertTrue(game().matchesSelection());
		canvas.foundWords[0] = false;
		// One end is off by a row, so the selection does not match.
		select(2, 1, 5, 3);
		assertFalse(game().matchesSelection());
	}

	static void select(int x1, int y1, int x2, int y2) {
		canvas.firstPickX = x1;
		canvas.firstPickY = y1;
		canvas.secondPickX = x2;
		canvas.secondPickY = y2;
	}

	@Test
	public void t7bFoundPathsAreMarkedCellByCell() {
		SudokuCanvas.markedCells = new boolean[10][10];
		SudokuCanvas.foundCount = 7;
		// Arguments are row, column, row, column, 0-based, and both ends are included; each marked
		// cell also records foundCount as its move id.
		game().markPath(2, 0, 0, 2);
		assertTrue(SudokuCanvas.markedCells[2][0] && SudokuCanvas.markedCells[1][1] && SudokuCanvas.markedCells[0][2]);
		assertEquals(7, SudokuCanvas.markedMoveIds[1][1]);
		assertFalse(SudokuCanvas.markedCells[0][0]);
		game().markPath(4, 6, 4, 3);
		for (int col = 3; col <= 6; col++) {
			assertTrue(SudokuCanvas.markedCells[4][col]);
		}
		// Marking stops at the end column 6 and does not run on to 7.
		assertFalse(SudokuCanvas.markedCells[4][7]);
	}

	@Test
	public void t8PuzzlesUnlockOneByOneUntilThePackIsComplete() {
		canvas.expertUnlocked = new byte[3];
		assertFalse(canvas.isUnlocked(1, "Expert"));
		canvas.unlock(1, "Expert");
		assertTrue(canvas.isUnlocked(1, "Expert"));
		// Unlocking index 1 does not unlock index 2.
		assertFalse(canvas.isUnlocked(2, "Expert"));
		assertFalse(canvas.isPackComplete("Expert"));
		canvas.unlock(0, "Expert");
		canvas.unlock(2, "Expert");
		// With all three entries of the three-byte array unlocked, the pack counts as complete.
		assertTrue(canvas.isPackComplete("Expert"));
	}
}
