/*
 * Holds a player label, counters and index fields bound to one ListMenu; construction just calls
 * reset.
 */
package unnamed;

public class PlayerState {

	public String label;
	public int score;
	public int count;
	public int selectedIndex;
	public int hoverIndex;
	public int anchorIndex;
	public int offset;
	public int targetIndex;
	public int stepCount;
	public int lastIndex;
	public int prevIndex;

	final ListMenu owner;

	public PlayerState(ListMenu owner) {
		this.owner = owner;
		this.reset();
	}

	public void reset() {
		// Unlike ItemState.reset, this also clears label, so reset fully restores the constructed
		// state.
		label = null;
		score = 0;
		count = 0;
		selectedIndex = -1;
		hoverIndex = -1;
		anchorIndex = -1;
		offset = 0;
		targetIndex = -1;
		stepCount = 0;
		lastIndex = -1;
		prevIndex = -1;
	}

}
