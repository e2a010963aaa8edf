/*
 * Holds a rectangle's position and size in public int fields, which start at zero and can be set
 * all at once.
 */
package unnamed;

public class Bounds {

	public int x, y;
	public int width, height;

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void reset() {
		x = 0;
		y = 0;
		width = 0;
		height = 0;
	}

	public Bounds() {
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
	}

}
