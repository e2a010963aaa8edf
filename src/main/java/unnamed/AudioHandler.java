package unnamed;

// The sound player as the canvas uses it.
public interface AudioHandler {

	/**
	 * Takes the same player id that loadClip and schedule use.
	 */
	boolean hasPlayer(int id);

	boolean isPlaying(int id);

	void loadClip(int id, int resourceId, int repeats, int prio);

	void schedule(int id, int soundId);

	void setEnabled(boolean value);

	void stopCurrent(int nums);
}
