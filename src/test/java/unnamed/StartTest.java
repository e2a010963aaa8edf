package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void theGameStartsAndReachesTheMainMenu() {
		PuzzleCanvas canvas = GameDriver.startToMenu();
		assertEquals(1, canvas.sceneManager.getState());
		assertEquals(0, PuzzleMenuScreen.screenId);
		// Play, More games, Settings, Help, About, Statistics
		assertEquals(6, BaseCanvas.itemCount);
		assertTrue(canvas.getWidth() == 360 && canvas.getHeight() == 640);
	}
}
