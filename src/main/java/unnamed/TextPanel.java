/*
 * Shows wrapped text in a clipped window of a set number of lines, scrolls it one line at a time,
 * and draws up and down arrows when more text lies beyond the window. setText or setTextResource
 * lays the text out through a BoardRenderer at the panel width and decides whether scrolling is
 * possible. scroll moves scrollOffset and updates the arrow state, and draw renders the shifted
 * text inside the clip, then the arrows. One of the two setters must run before draw, because draw
 * uses the layout they create.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel
{	
	public int margin;
	public int textWidth;
	private int visibleLines;
	private BoardRenderer textLayout;
	int fontHeight;
	int scrollOffset; 
	private PuzzleCanvas game;

	private boolean upArrow;
	private boolean downArrow;

	private boolean scrollable;

	int offsetA;
	int offsetB;
	int offsetC;
	int offsetD;

	int marginX;
	int marginY;

	public TextPanel(PuzzleCanvas game)
	{
		this.visibleLines = 10;
		this.fontHeight = 0;
		this.scrollOffset = 0;
		this.scrollable = false;
		this.offsetA = 0;
		this.offsetB = 0;
		this.offsetC = 0;
		this.offsetD = 0;
		this.marginX = 12;
		this.marginY = 6;
		this.game = game;
		// The side margin depends on screen width: 20 at 240 and up, 10 from 176 to 239, and 4
		// below that. A 240-wide screen gives textWidth 200.
		if (PuzzleCanvas.screenWidth >= 240)
		{
			this.margin = 20;
		}
		else if (PuzzleCanvas.screenWidth >= 176 && PuzzleCanvas.screenWidth < 240)
		{
			this.margin = 10;
		}
		else
		{
			this.margin = 4;
		}
		this.textWidth = PuzzleCanvas.screenWidth - 2 * this.margin;
		reset();
	}

	public void reset()
	{
		this.scrollOffset = 0;
		this.scrollable = false;
	}

	public void draw(Graphics graphics, int topY)
	{
		int x = PuzzleCanvas.screenWidth - this.textWidth >> 1;
		this.game.textFont.setGlyphs(PuzzleCanvas.panelSprites);
		// The clip height is exactly the visible lines, so text moved up by a negative
		// scrollOffset is cut off at the window edges.
		graphics.setClip(x, topY, this.textWidth, this.fontHeight * this.visibleLines);
		this.textLayout.draw(graphics, (PuzzleCanvas.screenWidth >> 1) - (this.textWidth >> 1), topY + this.scrollOffset, Graphics.LEFT);
		int arrowTopY = PuzzleCanvas.screenHeight - Hud.buttonWidth + (PuzzleCanvas.menuSprites[1].height >> 2);
		if (this.upArrow)
		{
			// The clip is widened again so that the arrows, which sit near the bottom of the
			// screen, are not cut by the text window.
			graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
			// Frame 1 shows while the matching key is held and frame 0 otherwise. The up arrow
			// sits left of centre; the down arrow sits right of it, one sprite lower and drawn
			// with transform 1.
			if(Input.isPressed(1))
			{
				PuzzleCanvas.menuSprites[1].draw(graphics, PuzzleCanvas.centerX - (PuzzleCanvas.menuSprites[1].width + (PuzzleCanvas.menuSprites[1].width >> 1)), arrowTopY, 0);
			}
			else
			{
				PuzzleCanvas.menuSprites[0].draw(graphics, PuzzleCanvas.centerX - (PuzzleCanvas.menuSprites[0].width + (PuzzleCanvas.menuSprites[0].width >> 1)), arrowTopY, 0);
			}			
		}
		if (this.downArrow)
		{
			graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
			if(Input.isPressed(6))
			{
				PuzzleCanvas.menuSprites[1].draw(graphics, PuzzleCanvas.centerX + (PuzzleCanvas.menuSprites[1].width >> 1), arrowTopY + PuzzleCanvas.menuSprites[1].height, 1);
			}
			else
			{
				PuzzleCanvas.menuSprites[0].draw(graphics, PuzzleCanvas.centerX + (PuzzleCanvas.menuSprites[1].width >> 1), arrowTopY + PuzzleCanvas.menuSprites[1].height, 1);
			}			
		}
	}

	public void setTextResource(int stringResourceId, int lineCount)
	{
		this.visibleLines = lineCount;
		// The layout object is created once and reused; on reuse, both the panel and the layout
		// are reset before the new text is set.
		if (this.textLayout == null)
		{
			this.textLayout = new BoardRenderer(this.game);
		}
		else
		{
			reset();
			this.textLayout.reset();
		}
		this.game.textFont.setGlyphs(PuzzleCanvas.panelSprites);
		this.fontHeight = this.game.textFont.getHeight();
		StringBuffer buffer = new StringBuffer(PuzzleCanvas.strings.get(stringResourceId));
		// <br> markers become newlines before wrapping.
		StringUtil.replace(buffer, "<br>", "\n");
		this.textLayout.setText(this.game.textFont, buffer.toString(), this.textWidth);
		// Scrolling is enabled only when the wrapped text has more lines than the window. Text
		// always starts at the top, with only the down arrow shown.
		if (this.fontHeight * this.textLayout.getLineCount() > this.fontHeight * this.visibleLines)
		{
			this.scrollable = true;
			this.upArrow = false;
			this.downArrow = true;
		}
		else
		{
			this.scrollable = false;
			this.upArrow = false;
			this.downArrow = false;
		}
		this.scrollOffset = 0;
		this.offsetA = 0;
		this.offsetB = 0;
		this.offsetC = 0;
		this.offsetD = 0;
	}

	/**
	 * Follows the same steps as setTextResource for a string passed in directly.
	 */
	public void setText(String text, int lineCount)
	{
		this.visibleLines = lineCount;
		if (this.textLayout == null)
		{
			this.textLayout = new BoardRenderer(this.game);
		}
		else
		{
			reset();
			this.textLayout.reset();
		}
		this.game.textFont.setGlyphs(PuzzleCanvas.panelSprites);
		this.fontHeight = this.game.textFont.getHeight();
		StringBuffer buffer = new StringBuffer(text);
		StringUtil.replace(buffer, "<br>", "\n");
		this.textLayout.setText(this.game.textFont, buffer.toString(), this.textWidth);
		if (this.fontHeight * this.textLayout.getLineCount() > this.fontHeight * this.visibleLines)
		{
			this.scrollable = true;
			this.upArrow = false;
			this.downArrow = true;
		}
		else
		{
			this.scrollable = false;
			this.upArrow = false;
			this.downArrow = false;
		}
		this.scrollOffset = 0;
		this.offsetA = 0;
		this.offsetB = 0;
		this.offsetC = 0;
		this.offsetD = 0;
	}

	public void scroll(boolean forward)
	{
		// Text that fits the window ignores scroll requests.
		if (!this.scrollable)
		{
			return;
		}
		if (forward)
		{
			// A true argument raises scrollOffset by one line toward 0, showing earlier lines.
			// Zero is the top, where the up arrow is hidden.
			this.scrollOffset += this.fontHeight;
			if (this.upArrow)
			{
				this.offsetC -= 0;
			}
			if (this.scrollOffset >= 0)
			{
				this.scrollOffset = 0;
				this.downArrow = true;
				this.upArrow = false;
				return;
			}
			this.upArrow = true;
			this.downArrow = true;
			return;
		}
		else
		{
			// A false argument lowers scrollOffset by one line, down to
			// -(fontHeight*(lines-visibleLines)). With 12-pixel lines, 15 lines and 10 visible,
			// the floor is -60, reached after five steps, where the down arrow is hidden.
			this.scrollOffset -= this.fontHeight;
			if (this.downArrow)
			{
				this.offsetC += 0;
			}
			if (this.scrollOffset <= -(this.fontHeight * (this.textLayout.getLineCount() - this.visibleLines)))
			{
				this.downArrow = false;
				this.upArrow = true;
				this.scrollOffset = -(this.fontHeight * (this.textLayout.getLineCount() - this.visibleLines));
				return;
			}
			this.upArrow = true;
			this.downArrow = true;
			return;
		}
	}
}
