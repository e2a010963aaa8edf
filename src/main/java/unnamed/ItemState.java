/*
 * Holds one ListMenu's item index, selection, hover, press and scroll values; reset puts index and
 * scroll at zero and the other indexes at -1.
 */
package unnamed;

public class ItemState {

// Members ///////////////////////////////////

	public String label;
	public int index;
	public int selectedIndex;
	public int hoverIndex;
	public int pressedIndex;
	public int scrollX;
	public int scrollY;

	final ListMenu owner;

// Constructor ///////////////////////////////

	public ItemState(ListMenu owner) {
		this.owner = owner;
		label = null;
		reset();
	}

// Methods ///////////////////////////////////

	public void reset() {
		// Label is not cleared here, only in the constructor, so reset keeps the current label.
		index = 0;
		selectedIndex = -1;
		hoverIndex = -1;
		pressedIndex = -1;
		scrollX = 0;
		scrollY = 0;
	}

}
