/*
 * setText splits the text into paragraphs and wraps each paragraph word by word into the lines
 * vector, measuring with the given FontRenderer. getHeight, getTextWidth and draw only read those
 * lines and that font. Because font is null until then, setText or showMessage must run first.
 * showMessage wraps with the canvas's text font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// A block of text wrapped to a width; "\n" breaks a line.
public class BoardRenderer {

	private final PuzzleCanvas canvas;
	private FontRenderer font;
	private final Vector lines = new Vector();
	private int width;

	public BoardRenderer(PuzzleCanvas canvas) {
		this.canvas = canvas;
	}

	public void reset() {
		lines.removeAllElements();
	}

	public void setText(FontRenderer font, String text, int width) {
		this.font = font;
		this.width = width;
		reset();
		int start = 0;
		// Using <= makes a trailing '\n' give one more empty paragraph. For example, "a\n" gives
		// the lines "a" and "", and empty text gives one empty line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			wrap(text.substring(start, end));
			start = end + 1;
		}
	}

	public void showMessage(String text, int width) {
		setText(canvas.textFont, text, width);
	}

	private void wrap(String paragraph) {
		String line = "";
		int start = 0;
		while (start < paragraph.length()) {
			int end = paragraph.indexOf(' ', start);
			if (end < 0) {
				end = paragraph.length();
			}
			String word = paragraph.substring(start, end);
			String longer = line.length() == 0 ? word : line + " " + word;
			// A word is never split. A word wider than width still goes alone onto its own line,
			// because the check needs a non-empty line.
			if (line.length() > 0 && font.stringWidth(longer) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = longer;
			}
			start = end + 1;
		}
		// The last line of the paragraph is always added, even when it is empty.
		lines.addElement(line);
	}

	public int getLineCount() {
		return lines.size();
	}

	public int getHeight() {
		return lines.size() * font.getHeight();
	}

	public int getTextWidth() {
		int max = 0;
		for (int i = 0; i < lines.size(); i++) {
			max = Math.max(max, font.stringWidth((String) lines.elementAt(i)));
		}
		return max;
	}

	// Draws the lines in the box [x, x + width] from y down, each aligned by the anchor's
	// LEFT, HCENTER or RIGHT.
	public void draw(Graphics g, int x, int y, int anchor) {
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if ((anchor & Graphics.HCENTER) != 0) {
				// Centring uses the wrap width, not the line's own width. For example, at x 10
				// with width 100, every line centres on 60.
				font.drawString(g, line, x + (width >> 1), y, Graphics.TOP | Graphics.HCENTER);
			} else if ((anchor & Graphics.RIGHT) != 0) {
				font.drawString(g, line, x + width, y, Graphics.TOP | Graphics.RIGHT);
			} else {
				font.drawString(g, line, x, y, Graphics.TOP | Graphics.LEFT);
			}
			y += font.getHeight();
		}
	}
}
