package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// One frame of a sprite set: a rectangle of a sheet image.
public class Sprite {

	public short width;
	public short height;

	// draw offsets, moved by PackedSprites while it draws a group
	public int offsetX;
	public int offsetY;

	private final Image sheet;
	private final int sheetX;
	private final int sheetY;

	public Sprite(Image sheet, int sheetX, int sheetY, int width, int height) {
		this.sheet = sheet;
		this.sheetX = sheetX;
		this.sheetY = sheetY;
		this.width = (short) width;
		this.height = (short) height;
	}

	// Bit 2 of the transform mirrors the frame with its right edge at x,
	// bit 1 flips it with its bottom edge at y.
	public void draw(Graphics g, int x, int y, int transform) {
		if (width <= 0 || height <= 0) {
			return;
		}
		x += offsetX;
		y += offsetY;
		if ((transform & 2) != 0) {
			x -= width;
		}
		if ((transform & 1) != 0) {
			y -= height;
		}
		g.drawRegion(sheet, sheetX, sheetY, width, height, transform & 3, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
