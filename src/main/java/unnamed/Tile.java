/*
 * Holds a tile's own Animator, its x and y values, and whether it is selected.
 */
package unnamed;

public class Tile {

	Animator piece = new Animator();

	int x;
	int y;

	boolean selected;
}
