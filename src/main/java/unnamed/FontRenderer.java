/*
 * Takes every measure from the glyph sprites, looked up by character, so setGlyphs must run before
 * any other method. The line height is the space glyph's height. drawString moves the start point
 * by the anchor, then draws the glyphs left to right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Draws text with a sprite set of glyphs, in the order of SudokuCanvas.glyphIndex.
public class FontRenderer {

	private Sprite[] glyphs;

	public void setGlyphs(Sprite[] glyphs) {
		this.glyphs = glyphs;
	}

	public int getHeight() {
		return glyphs[SudokuCanvas.glyphIndex(' ')].height;
	}

	public int charWidth(char ch) {
		return glyphs[SudokuCanvas.glyphIndex(ch)].width;
	}

	public int charHeight(char ch) {
		return glyphs[SudokuCanvas.glyphIndex(ch)].height;
	}

	public int stringHeight(String text) {
		// The text is ignored, so each string counts as one line.
		return getHeight();
	}

	public int stringWidth(String text) {
		return substringWidth(text, 0, text.length());
	}

	public int substringWidth(String text, int offset, int length) {
		int width = 0;
		for (int i = offset; i < offset + length; i++) {
			width += charWidth(text.charAt(i));
		}
		return width;
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			// For example, a string 41 wide drawn with HCENTER at x 100 starts at 80.
			x -= stringWidth(text) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(text);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= getHeight() >> 1;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			// BASELINE is treated like BOTTOM, with the whole glyph height placed above y.
			y -= getHeight();
		}
		for (int i = 0; i < text.length(); i++) {
			Sprite glyph = glyphs[SudokuCanvas.glyphIndex(text.charAt(i))];
			glyph.draw(g, x, y, 0);
			x += glyph.width;
		}
	}
}
