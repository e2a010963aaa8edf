package unnamed;

// The update timer a scene is added with.
public class TickTimer {

	/**
	 * Plain fields; this class itself never reads or changes them.
	 */
	public boolean autoReset;
	public boolean running;
	public long intervalMillis;
}
