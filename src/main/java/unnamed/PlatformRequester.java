/*
 * When run, asks the owner's game canvas to open PuzzleMIDlet.url through platformRequest; any
 * exception is printed, not passed on.
 */
package unnamed;

import main.PuzzleMIDlet;

class PlatformRequester implements Runnable {

// Members ///////////////////////////////////

	final PuzzleMenuScreen owner;

// Constructor ///////////////////////////////

	PlatformRequester(PuzzleMenuScreen owner) {
		this.owner = owner;
	}

// Runnable //////////////////////////////////

	public void run() {
		try {
			owner.gameCanvas.platformRequest(PuzzleMIDlet.url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
