/*
 * delta holds the time from the previous tick, or from construction or reset, to the latest tick.
 */
package unnamed;

// Measures the milliseconds between two ticks.
public class FrameTimer {

	private long last = System.currentTimeMillis();
	private int delta;

	public void tick() {
		long now = System.currentTimeMillis();
		delta = (int) (now - last);
		last = now;
	}

	public int getDelta() {
		return delta;
	}

	public void reset() {
		last = System.currentTimeMillis();
		delta = 0;
	}
}
