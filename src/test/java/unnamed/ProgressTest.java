package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProgressTest {

	@BeforeClass
	public static void start() {
		startToMenu();
	}

	@Test
	public void aSolvedPuzzleAndTheStatisticsAreReadBackFromTheRecordStore() {
		tapMenu(0); // Play
		tapMenu(0); // Play puzzles
		tapMenu(0); // Elementary
		tapMenu(0); // 1 - 10
		tapMenu(0); // puzzle 1
		settle();
		press(LEFT_SOFT); // past the instructions
		waitFor(() -> canvas.sceneManager.getState() == 2 && Hud.playState == 3);
		PlayTest.solveByTouch();
		press(LEFT_SOFT); // Continue saves the statistics
		waitFor(() -> Hud.playState == 3);
		int score = Hud.saveManager.levelScores[0];

		canvas.elementaryUnlocked = new byte[10];
		Hud.helpSeen = false;
		SaveManager fresh = new SaveManager(canvas);
		assertEquals(1, canvas.elementaryUnlocked[0]);
		assertEquals(0, canvas.elementaryUnlocked[1]);
		assertTrue(Hud.helpSeen);
		assertEquals(1, fresh.solvedCounts[0]);
		assertEquals(score, fresh.levelScores[0]);
		assertEquals(-1, fresh.bestLevels[0]);
	}

	@Test
	public void buffersReadBackWhatTheyWrite() {
		BaseCanvas2.writeBuffer = new byte[32];
		BaseCanvas2.writePos = 0;
		BaseCanvas2.writeInt(-123456);
		BaseCanvas2.writeByte((byte) -7);
		BaseCanvas2.writeBoolean(true);
		BaseCanvas2.writeString("Zo\u00eb");
		assertEquals(4 + 1 + 1 + 2 + 4, BaseCanvas2.writePos);
		BaseCanvas2.readBuffer = BaseCanvas2.writeBuffer;
		BaseCanvas2.readPos = 0;
		assertEquals(-123456, BaseCanvas2.readInt());
		assertEquals(-7, BaseCanvas2.readByte());
		assertTrue(BaseCanvas2.readBoolean());
		assertEquals("Zo\u00eb", BaseCanvas2.readString());
		assertFalse(BaseCanvas2.readBoolean());
	}

	@Test
	public void aRecordNeverWrittenReadsAsNone() {
		assertNull(canvas.loadRecord(9));
		canvas.saveRecord(9, new byte[] { 5 });
		assertArrayEquals(new byte[] { 5 }, canvas.loadRecord(9));
		assertNull(canvas.loadRecord(8));
	}

	@Test
	public void downloadedPuzzlesFollowEachOtherEvery492Bytes() {
		SaveManager saves = Hud.saveManager;
		String[] first = letters('A');
		String[] second = letters('B');
		saves.saveLevelStrings(2, 0, first);
		saves.saveLevelInts(2, 0, new int[] { 1, 1, 3, 1 });
		saves.saveLevelStrings(2, 1, second);
		saves.saveLevelInts(2, 1, new int[] { 2, 2, 2, 5, 9, 9, 7, 7 });
		assertEquals(524 + 492, canvas.loadRecord(2).length);

		String[] read = new String[100];
		saves.loadLevelStrings(2, 1, read);
		assertArrayEquals(second, read);
		saves.loadLevelStrings(2, 0, read);
		assertArrayEquals(first, read);
		assertArrayEquals(new int[] { 1, 1, 3, 1 }, saves.loadLevelInts(2, 0));
		assertArrayEquals(new int[] { 2, 2, 2, 5, 9, 9, 7, 7 }, saves.loadLevelInts(2, 1));

		saves.saveLevelStrings(2, 0, second);
		saves.saveLevelInts(2, 0, new int[] { 4, 4, 4, 1 });
		assertEquals(524 + 492, canvas.loadRecord(2).length);
		saves.loadLevelStrings(2, 0, read);
		assertArrayEquals(second, read);
		assertArrayEquals(new int[] { 4, 4, 4, 1 }, saves.loadLevelInts(2, 0));
		assertArrayEquals(new int[] { 2, 2, 2, 5, 9, 9, 7, 7 }, saves.loadLevelInts(2, 1));
	}

	static String[] letters(char first) {
		String[] letters = new String[100];
		for (int i = 0; i < 100; i++) {
			letters[i] = String.valueOf((char) (first + i % 20));
		}
		return letters;
	}
}
