/*
 * Runs a vertical, scrollable menu of text items drawn over the HUD, with at most ten items on
 * screen at once. allocate builds the cell, row and slot arrays and must run before any method
 * that touches them. setRowData then copies one row's label and value ids into the shared cells,
 * layoutCursor and setItems work out a centred block and a screen point per slot, and selectNext
 * or selectPrev move the row's score and slide the visibleIndices window. paint or paintRow draws
 * from those arrays each frame, advancing the slide-in animation and the blink counters as it
 * goes. Layout and selection are shared through public fields and through static fields of Hud,
 * PuzzleCanvas, Input and SudokuCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.PuzzleMIDlet;

/**
 * Each row keeps its own selection in score and its shown-item count in count, but all rows share
 * one cells array, so the cells hold the labels of whichever row setRowData loaded last.
 */
public class ListMenu {
  // Upper bound of frameCount.
  public final int frameLimit = 20;

  // Frame counter for the cheat message; the message shows while it is below 20.
  public int frameCount = 20;

  /**
   * Vertical position passed to boardRenderer.draw by paintRow and paint; nothing in this class
   * changes it from 0.
   */
  public static int titleY = 0;

  /**
   * Length of rows as set by allocate; paint and paintRow index rows by section number, including
   * in the final drawLabels call, so it must exceed the largest section painted.
   */
  public int rowCount;
  /**
   * Per-row state as this class uses it: score is the selected item, count the shown items,
   * anchorIndex the title string id, prevIndex and lastIndex the soft-label ids, and selectedIndex
   * and hoverIndex the row-level value and action.
   */
  public PlayerState[] rows;
  /**
   * selectedIndex holds a string id to draw, -1 stops the paint loop and -2 in cell 0 marks a row
   * loaded without labels; hoverIndex is a per-item value or -1.
   */
  public ItemState[] cells;
  public int cellCount;
  /**
   * Bounds of the item block from layoutCursor; its y also places the title in the text-panel
   * sections.
   */
  public Bounds cursor;
  /**
   * Extra y added to every item in paint's list branch; setItems sets it so the block starts at
   * the screen bottom, and paint lowers it to 0 to slide the items in.
   */
  public int scrollOffset;
  int textWidth;
  /**
   * One eighth of the starting offset, rounded down. With screenHeight 320 and block top 100 the
   * offset is 220 and the step 27, so eight paints leave 4 and the ninth clamps it to 0.
   */
  public static int scrollStep;
  /**
   * Number of window slots in use; allocate sets it to 10 and setVisibleCount accepts nothing
   * larger, matching the 10-slot arrays.
   */
  public int visibleCount;
  /**
   * Maps each on-screen slot to an item index in cells; -1 marks an empty slot.
   */
  public int[] visibleIndices;
  /**
   * Number of slots laid out by setItems; the paint loops draw at most this many, and selectNext
   * reads slot visibleItems - 1, so it must be at least 1 before scrolling.
   */
  public int visibleItems;
  /**
   * Screen point per slot from setItems: x is the horizontal centre the text is drawn on, y the
   * slot's top before any scroll or spread.
   */
  public Point[] cellPoints;
  /**
   * Only mode 0 has behaviour: setItems lays nothing out in other modes and selectNext and
   * selectPrev return at once.
   */
  public int mode;
  /**
   * Right shift applied to the large font height to get the gap between items, so taller screens
   * get wider gaps. With a 16 px font the gap is 8 above 220 px, 4 from 161 to 220 px and 1 at 160
   * px or less.
   */
  public int spacingShift;
  /**
   * Cached text made from string 59, a space and the "price" application property, shown in the
   * first slot of section 11.
   */
  String priceText;


  Hud hud;
  /**
   * Read once at construction, so the canvas instance must exist before any ListMenu is built.
   */
  PuzzleCanvas screen = PuzzleCanvas.instance;

  /**
   * The arrays stay null until allocate; the reset call here finds them null and only zeroes
   * visibleItems.
   */
  public ListMenu(Hud hud) {
    this.hud = hud;
    cells = null;
    rows = null;
    visibleIndices = null;
    cellPoints = null;
    mode = 0;
    visibleCount = 10;
    if (PuzzleCanvas.screenHeight > 220) {
      spacingShift = 1;
    } else if (PuzzleCanvas.screenHeight <= 220 && PuzzleCanvas.screenHeight > 160) {
      spacingShift = 2;
    } else {
      spacingShift = 4;
    }
    // Shared right limit for the background fill loops, which draw tiles offset by rowMargin. With
    // width 240 and margin 10 it is 200, so fill tiles start from 20 up to 210 before the right
    // cap.
    Hud.rowFillEnd = PuzzleCanvas.screenWidth - (Hud.rowMargin << 2);
    reset();
  }

  // Releases references to allow the garbage collector to reclaim memory.
  public void destroy() {
    if (visibleIndices != null) {
      visibleIndices = null;
    }
    // Only the first visibleCount slots are nulled one by one; the array reference is dropped
    // right after.
    if (cellPoints != null) {
      for (int i = visibleCount - 1; i >= 0; i--) {
        cellPoints[i] = null;
      }
      cellPoints = null;
    }
    if (cells != null) {
      for (int i = cellCount - 1; i >= 0; i--) {
        if (cells[i] != null) {
          cells[i] = null;
        }
      }
      cells = null;
    }
    if (rows != null) {
      for (int i = rowCount - 1; i >= 0; i--) {
        if (rows[i] != null) {
          rows[i] = null;
        }
      }
      rows = null;
    }
  }

  // Clears the saved values.
  public void reset() {
    // The window arrays are null before allocate, and the constructor calls reset in that state,
    // hence the guard.
    if (visibleIndices != null) {
      clearVisible();
    }
    visibleItems = 0;
    if (cells != null) {
      for (int i = cellCount - 1; i >= 0; i--) {
        // allocate fills every cell and row entry, so these calls need no null check.
        cells[i].reset();
      }
    }
    if (rows != null) {
      for (int i = rowCount - 1; i >= 0; i--) {
        rows[i].reset();
      }
    }
  }

  // Empties the visible-index window and its cell positions.
  void clearVisible() {
    // Needs allocate to have run: it writes through every cellPoints entry without checking for
    // null.
    for (int i = visibleCount - 1; i >= 0; i--) {
      visibleIndices[i] = -1;
      cellPoints[i].set(-1, -1);
    }
    visibleItems = 0;
  }

  // Fills the visible-items window from the first item on.
  void fillVisibleIndices() {
    // Maps slot i to item i for the first min(visibleCount, cellCount) slots and leaves later
    // slots as they were. With visibleCount 10 and cellCount 4, slots 0 to 3 get 0 to 3 and slots
    // 4 to 9 keep their old values, -1 after clearVisible.
    for (int i = 0; i < visibleCount && i < cellCount; i++) {
      visibleIndices[i] = i;
    }
  }

  // Computes layout information for the current menu state.
  public void layoutCursor(int count) {
    // Needs cursor from allocate.
    cursor.reset();
    if (count > visibleCount) {
      count = visibleCount;
    }
    byte fontHeight = Hud.largeFontHeight;
    int cellHeight = Hud.halfRowHeight << 1;
    if (cellHeight % 2 != 0) {
      cellHeight++;
    }
    int spacing = fontHeight >> spacingShift;
    int evenFontHeight = Hud.largeFontHeight;
    if (evenFontHeight % 2 != 0) {
      evenFontHeight--;
    }
    int padding = evenFontHeight * 2;
    if (padding % 2 != 0) {
      padding--;
    }
    cursor.x = 0;
    cursor.width = PuzzleCanvas.screenWidth;
    // Total height is count items plus count - 1 gaps, rounded down to even. With count 3, item
    // height 20 and gap 4 it is 60 + 8 = 68.
    cursor.height = count * cellHeight + (count - 1) * spacing;
    if (cursor.height % 2 != 0) {
      cursor.height--;
    }
    int innerTop = screen.headerImage.getHeight();
    // Because >> binds looser than -, the whole free space below the header, less the bottom
    // padding, is halved. With screenHeight 320, header 60, padding 32 and height 68, y is 60 +
    // (160 >> 1) = 140.
    cursor.y = innerTop + (PuzzleCanvas.screenHeight - innerTop - padding - cursor.height >> 1);
  }

  // Counts the shown labels of a row and positions the visible cells.
  public void setItems(int row, int[] labels, int visibleCount) {
    // Each layout starts the window back at the first item.
    fillVisibleIndices();
    // The row's count starts at the caller's total here; hidden labels are subtracted below.
    rows[row].count = visibleCount;
    if (visibleCount > this.visibleCount) {
      visibleCount = this.visibleCount;
    }
    // Out-of-range rows, nothing to show or more items than cells leave the slot points untouched.
    if (row < 0 || row >= rowCount || visibleCount <= 0 || visibleCount > cellCount) {
      return;
    }
    byte fontHeight = Hud.largeFontHeight;
    int cellHeight = Hud.halfRowHeight << 1;
    if (cellHeight % 2 != 0) {
      cellHeight++;
    }
    int evenFontHeight = Hud.largeFontHeight;
    if (evenFontHeight % 2 != 0) {
      evenFontHeight--;
    }
    int padding = evenFontHeight * 2;
    if (padding % 2 != 0) {
      padding--;
    }
    int spacing = fontHeight >> spacingShift;
    int hiddenCount = 0;
    // Counts -1 entries among the first visibleCount labels. With visibleCount 5 and labels {3,
    // -1, 7, 8, -1}, two are hidden, three are shown and the row's count becomes 3.
    if (labels != null) {
      for (int i = 0; i < visibleCount; i++) {
        if (labels[i] == -1) {
          hiddenCount++;
        }
      }
    }
    int shownCount = visibleCount - hiddenCount;
    rows[row].count -= hiddenCount;
    // Only mode 0 has a layout; in other modes visibleItems and the slot points keep their earlier
    // values.
    switch (mode) {
      case 0:
        visibleItems = shownCount;
        int x = cursor.x + PuzzleCanvas.centerX;
        int innerTop = screen.headerImage.getHeight();
        int totalHeight = cellHeight * visibleItems + spacing * (visibleItems - 1);
        // Same centring as layoutCursor, on the height of the shown items only, without the even
        // rounding.
        int y = innerTop + (PuzzleCanvas.screenHeight - innerTop - padding - totalHeight >> 1);
        // The offset makes the first item start at the screen bottom; paint then shrinks it by
        // scrollStep each frame. With skipSlideIn set, the previous offset and step stay as they
        // were.
        if (!Hud.skipSlideIn) {
          scrollOffset = PuzzleCanvas.screenHeight - y;
          scrollStep = (PuzzleCanvas.screenHeight - y) / 8;
        }
        // Items are stacked from the block top at cellHeight + spacing apart, all centred on the
        // same x; the positions are kept in the cell and copied to the slot point that paint
        // reads.
        for (int i = 0; i < shownCount; i++) {
          cells[i].scrollX = x;
          cells[i].scrollY = y;
          cellPoints[i].x = cells[i].scrollX;
          cellPoints[i].y = cells[i].scrollY;
          y += cellHeight + spacing;
        }
        break;
    }
  }

  // Synchronizes internal row data with an external menu state.
  public void setRowData(int row, int[] labels, int[] values, int titleId, int actionButton, int labelCount,
                          int rowValue, int rowAction, int leftLabel, int rightLabel) {
    // Out-of-range rows are ignored and the shared cells are left as they were.
    if (row < 0 || row >= rowCount) {
      return;
    }
    // Cells are shared by all rows, so loading a row first wipes every cell and the window.
    clearVisible();
    for (int i = 0; i < cellCount; i++) {
      cells[i].reset();
    }
    rows[row].anchorIndex = titleId;
    rows[row].targetIndex = actionButton;
    rows[row].prevIndex = leftLabel;
    rows[row].lastIndex = rightLabel;
    // A selection still inside the new label range is kept; anything else returns to the first
    // item.
    if (rows[row].score < 0 || rows[row].score >= labelCount) {
      rows[row].score = 0;
    }
    int hiddenCount = 0;
    if (labels != null) {
      int cellSlot = 0;
      // Labels other than -1 are packed into consecutive cells, each paired with the value at the
      // same label position. Labels {5, -1, 9} with values {1, 2, 3} give cell 0 = 5 with value 1,
      // cell 1 = 9 with value 3, and a count of 2.
      for (int labelIndex = 0; labelIndex < labelCount; labelIndex++) {
        if (labels[labelIndex] != -1) {
          cells[cellSlot].selectedIndex = labels[labelIndex];
          if (values != null && labelIndex < values.length) {
            cells[cellSlot].hoverIndex = values[labelIndex];
          }
          cellSlot++;
          // Once the cells run out, each further label is written into the last cell, so it ends
          // up holding the last one.
          if (cellSlot >= cells.length) {
            cellSlot = cells.length - 1;
          }
        } else {
          hiddenCount++;
        }
      }
    } else {
      // No labels: every cell is marked empty.
      for (int cellSlot = cellCount - 1; cellSlot >= 0; cellSlot--) {
        // -2 in cell 0 makes both paint loops draw no items.
        cells[cellSlot].selectedIndex = -2;
      }
    }
    if (labels != null) {
      rows[row].count = labelCount - hiddenCount;
    } else {
      rows[row].count = 0;
    }
    // Row-level fallbacks read by hasValue, getValue, hasAction and getAction.
    rows[row].selectedIndex = rowValue;
    rows[row].hoverIndex = rowAction;
  }

  // Advances the selected item within the active row.
  public void selectNext(int row) {
    // Needs visibleItems of at least 1 from setItems, since the last visible slot is read.
    if (mode != 0) {
      return;
    }
    if (rows[row].score < rows[row].count - 1) {
      rows[row].score++;
      // When the selection passes the item in the last visible slot, the window is rebuilt so the
      // selection sits in that slot. With visibleItems 4, count 6 and window 0 to 3, moving from 3
      // to 4 gives slots 1, 2, 3, 4, then 5, and -1 for slots 5 to 9.
      if (rows[row].score > visibleIndices[visibleItems - 1]) {
        int firstVisible = rows[row].score - (visibleItems - 1);
        for (int slot = 0; slot < visibleCount; slot++) {
          if (firstVisible + slot < rows[row].count) {
            visibleIndices[slot] = firstVisible + slot;
          } else {
            visibleIndices[slot] = -1;
          }
        }
      }
    } else {
      // Moving past the last item wraps to the first and returns the window to the top.
      rows[row].score = 0;
      if (rows[row].count > 0) {
        fillVisibleIndices();
      }
    }
  }

  // Moves the selection to the previous item within the active row.
  public void selectPrev(int row) {
    if (mode != 0) {
      return;
    }
    if (rows[row].score > 0) {
      rows[row].score--;
      // Scrolling up makes the new selection the first visible slot, filling later slots up to
      // count and -1 after.
      if (rows[row].score < visibleIndices[0]) {
        int score = rows[row].score;
        for (int slot = 0; slot < visibleCount; slot++) {
          if (score + slot < rows[row].count) {
            visibleIndices[slot] = score + slot;
          } else {
            visibleIndices[slot] = -1;
          }
        }
      }
    } else if (rows[row].count > 1) {
      rows[row].score = rows[row].count - 1;
      // If the last item lies below the window, slots are filled backwards so it lands in the
      // bottom visible slot. With visibleItems 4 and count 6, slots 3 to 0 get 5, 4, 3, 2.
      if (rows[row].score > visibleItems - 1) {
        int score = rows[row].score;
        for (int slot = visibleItems - 1; slot >= 0; slot--) {
          visibleIndices[slot] = score--;
        }
      }
    }
  }

  // Returns whether the row has an action.
  public boolean hasAction(int row) {
    // -1 is the marker for a row with no action.
    if (rows[row].hoverIndex == -1) {
      return false;
    }
    return true;
  }

  // Returns whether the cell or its row carries a value.
  public boolean hasValue(int row, int cell) {
    // False only when neither the cell's own value nor the row's fallback is set.
    if (cells[cell].hoverIndex == -1 && rows[row].selectedIndex == -1) {
      return false;
    }
    return true;
  }

  // Returns the cell's value, falling back to the row's value.
  public int getValue(int row, int cell) {
    // The cell's own value wins; the row's value covers cells loaded without one.
    if (cells[cell].hoverIndex != -1) {
      return cells[cell].hoverIndex;
    }
    if (rows[row].selectedIndex != -1) {
      return rows[row].selectedIndex;
    }
    return -1;
  }

  // Returns the current action for the active menu row.
  public int getAction(int row) {
    if (rows[row].hoverIndex != -1) {
      return rows[row].hoverIndex;
    }
    return -1;
  }

  // Draws a list-style menu row using the selected theme sprites.
  public void paintRow(Graphics graphics, int row) {
    // The HUD is drawn even for -1, which then draws nothing else.
    screen.drawHud(graphics);
    if (row == -1) {
      return;
    }
    if (row == 2) {
      // The title string is upper-cased and centred on PuzzleCanvas.centerX just above the block,
      // with the text panel two font heights lower.
      if (rows[row].anchorIndex != -1) {
        screen.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        int labelWidth = screen.textFont.stringWidth(PuzzleCanvas.strings.get(rows[row].anchorIndex).toUpperCase());
        screen.textFont.drawString(graphics, PuzzleCanvas.strings.get(rows[row].anchorIndex).toUpperCase(),
            PuzzleCanvas.centerX - (labelWidth >> 1), cursor.y - 2, Graphics.TOP | Graphics.LEFT);
      }
      screen.textPanel.draw(graphics, cursor.y + (Hud.largeFontHeight << 1));
      graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
    } else if (row == 3) {
      screen.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
      PuzzleCanvas.boardRenderer.draw(graphics, 0, titleY, Graphics.TOP | Graphics.HCENTER);
    } else {
      screen.drawHeaderImage(graphics);
      // Publishes the row's selection to SudokuCanvas.menuTimer on each paint.
      SudokuCanvas.menuTimer = rows[row].score;
      int visibleItems = this.visibleItems;
      if (cells[0].selectedIndex == -2) {
        visibleItems = 0;
      }
      // Drawing stops at the first empty slot or at an item whose string id is -1; items are
      // looked up through the window, while positions come from cellPoints by slot.
      for (int slot = 0; slot < visibleItems && visibleIndices[slot] != -1 && cells[visibleIndices[slot]].selectedIndex != -1; slot++) {
        int cellIndex = visibleIndices[slot];
        // The focused item uses the medium tile set while Input.isPressed(27) holds, otherwise the
        // large set.
        if (Input.focusIndex == cellIndex) {
          if (Input.isPressed(27)) {
            screen.textFont.setGlyphs(PuzzleCanvas.tileSetMedium);
          } else {
            screen.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
          }
          int cellHeight = Hud.halfRowHeight - (screen.textFont.charHeight('R') >> 1);
          if (cellHeight % 2 != 0) {
            cellHeight--;
          }
          textWidth = screen.textFont.stringWidth(PuzzleCanvas.strings.get(11).toUpperCase());
          if (textWidth % 2 != 0) {
            textWidth++;
          }
        } else {
          screen.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
        }
        if (cells[cellIndex].selectedIndex == -1 || cells[cellIndex].selectedIndex == -2) {
          continue;
        }
        String text = PuzzleCanvas.strings.get(cells[cellIndex].selectedIndex);
        // Half the row height less half the glyph height, rounded down to even. With halfRowHeight
        // 12 and a 14 px glyph it is 5, then 4, so the row background starts 4 px above the text.
        int height = Hud.halfRowHeight - (screen.textFont.charHeight('R') >> 1);
        if (height % 2 != 0) {
          height--;
        }
        // screenMode picks the sprite theme: sprites 0 to 2, 6 to 8 or 12 to 14 for the left cap,
        // fill and right cap, and the next three in each group for the pressed overlay.
        switch (PuzzleCanvas.screenMode) {
          case 0:
            for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[1].width) {
              PuzzleCanvas.fontSprites[1].draw(graphics, x + Hud.rowMargin, cellPoints[slot].y - height, 0);
            }
            PuzzleCanvas.fontSprites[0].draw(graphics, Hud.rowMargin, cellPoints[slot].y - height, 0);
            PuzzleCanvas.fontSprites[2].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[slot].y - height, 0);
            if (slot == Input.focusIndex && Input.isPressed(27)) {
              for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[4].width) {
                PuzzleCanvas.fontSprites[4].draw(graphics, x + Hud.rowMargin, cellPoints[Input.focusIndex].y - height, 0);
              }
              PuzzleCanvas.fontSprites[3].draw(graphics, Hud.rowMargin, cellPoints[Input.focusIndex].y - height, 0);
              PuzzleCanvas.fontSprites[5].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[Input.focusIndex].y - height, 0);
            }
            break;
          case 1:
            for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[7].width) {
              PuzzleCanvas.fontSprites[7].draw(graphics, x + Hud.rowMargin, cellPoints[slot].y - height, 0);
            }
            PuzzleCanvas.fontSprites[6].draw(graphics, Hud.rowMargin, cellPoints[slot].y - height, 0);
            PuzzleCanvas.fontSprites[8].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[slot].y - height, 0);
            if (slot == Input.focusIndex && Input.isPressed(27)) {
              for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[10].width) {
                PuzzleCanvas.fontSprites[10].draw(graphics, x + Hud.rowMargin, cellPoints[Input.focusIndex].y - height, 0);
              }
              PuzzleCanvas.fontSprites[9].draw(graphics, Hud.rowMargin, cellPoints[Input.focusIndex].y - height, 0);
              PuzzleCanvas.fontSprites[11].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[Input.focusIndex].y - height, 0);
            }
            break;
          case 2:
            for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[13].width) {
              PuzzleCanvas.fontSprites[13].draw(graphics, x + Hud.rowMargin, cellPoints[slot].y - height, 0);
            }
            PuzzleCanvas.fontSprites[12].draw(graphics, Hud.rowMargin, cellPoints[slot].y - height, 0);
            PuzzleCanvas.fontSprites[14].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[slot].y - height, 0);
            if (slot == Input.focusIndex && Input.isPressed(27)) {
              for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[16].width) {
                PuzzleCanvas.fontSprites[16].draw(graphics, x + Hud.rowMargin, cellPoints[Input.focusIndex].y - height, 0);
              }
              PuzzleCanvas.fontSprites[15].draw(graphics, Hud.rowMargin, cellPoints[Input.focusIndex].y - height, 0);
              PuzzleCanvas.fontSprites[17].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[Input.focusIndex].y - height, 0);
            }
            break;
        }
        // A full-screen clip is restored so the text is not cut by any clip left by the sprite
        // draws.
        graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
        screen.textFont.drawString(graphics, text.toUpperCase(), cellPoints[slot].x, cellPoints[slot].y, Graphics.TOP | Graphics.HCENTER);
      }
    }
    // Soft-key labels come from the row's prevIndex and lastIndex.
    hud.drawLabels(rows[row].prevIndex, rows[row].lastIndex, graphics);
  }

  // Renders the menu content for the given state.
  public void paint(Graphics graphics, int section) {
    // Unlike paintRow, -1 draws nothing at all, not even the HUD.
    if (section == -1) {
      return;
    }
    screen.titleScreen.sectionIndex = section;
    // Text-panel sections: centred title, a text panel below it and, for section 7, a timed
    // banner.
    if (section == 7 || section == 8 || section == 5 || section == 12 || section == 19) {
      screen.drawHud(graphics);
      if (rows[section].anchorIndex != -1) {
        screen.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        int labelWidth = screen.textFont.stringWidth(PuzzleCanvas.strings.get(rows[section].anchorIndex).toUpperCase());
        screen.textFont.drawString(graphics, PuzzleCanvas.strings.get(rows[section].anchorIndex).toUpperCase(),
            PuzzleCanvas.centerX - (labelWidth >> 1), cursor.y - 2, Graphics.TOP | Graphics.LEFT);
      }
      // The clamp is written back into cursor, so it lasts into later frames and into paintRow.
      if (cursor.y > Hud.buttonWidth) {
        cursor.y = Hud.buttonWidth;
      }
      screen.textPanel.draw(graphics, cursor.y + (Hud.largeFontHeight << 1));
      graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
      // Counts up and sticks at frameLimit. After frameCount is set to 0, the banner shows on the
      // next 19 paints of section 7.
      frameCount++;
      if (frameCount >= frameLimit) {
        frameCount = frameLimit;
      }
      if (section == 7 && frameCount < frameLimit) {
        String text = Hud.cheatOn ? "Cheat Activated." : "Cheat Deactivated.";
        screen.textFont.setGlyphs(PuzzleCanvas.panelSprites);
        // The frame is the text width plus two font heights of padding; screenMode chooses its
        // palette, and any other mode draws the text with no frame.
        int bannerWidth = screen.textFont.stringWidth(text) + (Hud.largeFontHeight << 1);
        int bannerY = Hud.largeFontHeight * 3;
        if (PuzzleCanvas.screenMode == 0) {
          screen.drawFrame(graphics, bannerWidth, bannerY, Palettes.highlightColors);
        } else if (PuzzleCanvas.screenMode == 1) {
          screen.drawFrame(graphics, bannerWidth, bannerY, Palettes.baseColors);
        } else if (PuzzleCanvas.screenMode == 2) {
          screen.drawFrame(graphics, bannerWidth, bannerY, Palettes.shadowColors);
        }
        screen.textFont.drawString(graphics, text, PuzzleCanvas.centerX,
          PuzzleCanvas.centerY - (screen.textFont.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
      }
    } else if (section == 3) {
      screen.titleScreen.paintLevelList(graphics);
    } else if (section == 4) {
      screen.titleScreen.paintSelectList(graphics);
    } else if (section == 10) {
      screen.titleScreen.paintStats(graphics);
    } else if (section == 13) {
      screen.paintPleaseWait(graphics);
    } else if (section == 17) {
      screen.paintPanelScreen(graphics);
    } else if (section == 15) {
      screen.paintOptionScreen(graphics);
    } else if (section == 14) {
      screen.paintHelpScreen(graphics);
    } else if (section == 18) {
      screen.paintBoardScreen(graphics);
    } else if (section == 21 || section == 22 || section == 24) {
      screen.titleScreen.paintTitle(graphics);
    } else if (section == 9) {
      screen.titleScreen.paintSplash(graphics);
    } else if (section == 9) {
      screen.textFont.setGlyphs(PuzzleCanvas.panelSprites);
      PuzzleCanvas.boardRenderer.draw(graphics, 0, titleY, Graphics.TOP | Graphics.HCENTER);
    } else {
      // List branch: items slide in from below, spread apart by Hud.rowSpread, with optional hint
      // arrows.
      screen.drawHudWithHeader(graphics);
      // Publishes the row's selection to Hud.levelIndex on each paint.
      Hud.levelIndex = rows[section].score;
      int visibleItems = this.visibleItems;
      if (cells[0].selectedIndex == -2) {
        visibleItems = 0;
      }
      for (int slot = 0; slot < visibleItems && visibleIndices[slot] != -1 && cells[visibleIndices[slot]].selectedIndex != -1; slot++) {
        int cellIndex = visibleIndices[slot];
        if (Input.focusIndex == cellIndex) {
          if (Input.isPressed(27)) {
            screen.textFont.setGlyphs(PuzzleCanvas.tileSetMedium);
          } else {
            screen.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
          }
          if (section == 1) {
            textWidth = screen.textFont.stringWidth(PuzzleCanvas.strings.get(38).toUpperCase());
          } else if (section == 11) {
            // For section 11 the price text is rebuilt on every paint while an item is focused.
            priceText = new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(59)))
                .append(" ").append(PuzzleMIDlet.id.getAppProperty("price")).toString();
            textWidth = screen.textFont.stringWidth(priceText);
          } else {
            textWidth = screen.textFont.stringWidth(PuzzleCanvas.strings.get(11).toUpperCase());
          }
          if (textWidth % 2 != 0) {
            textWidth--;
          }
        } else {
          screen.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
        }
        if (cells[cellIndex].selectedIndex == -1 || cells[cellIndex].selectedIndex == -2) {
          continue;
        }
        String text;
        // The first item of section 11 shows the price text in place of its string.
        if (section == 11 && slot == 0) {
          if (priceText == null) {
            priceText = new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(59)))
                .append(" ").append(PuzzleMIDlet.id.getAppProperty("price")).toString();
          }
          text = priceText.toUpperCase();
        } else {
          text = PuzzleCanvas.strings.get(cells[cellIndex].selectedIndex);
        }
        int height = Hud.halfRowHeight - (screen.textFont.charHeight('R') >> 1);
        if (height % 2 != 0) {
          height--;
        }
        // Each row is drawn at its slot y plus slot * rowSpread plus scrollOffset. With y 140,
        // slot 2, rowSpread 10 and offset 0 that is 160, and the text sits height pixels lower.
        switch (PuzzleCanvas.screenMode) {
          case 0:
            for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[1].width) {
              PuzzleCanvas.fontSprites[1].draw(graphics, x + Hud.rowMargin, cellPoints[slot].y + slot * Hud.rowSpread + scrollOffset, 0);
            }
            PuzzleCanvas.fontSprites[0].draw(graphics, Hud.rowMargin, cellPoints[slot].y + slot * Hud.rowSpread + scrollOffset, 0);
            PuzzleCanvas.fontSprites[2].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[slot].y + slot * Hud.rowSpread + scrollOffset, 0);
            if (slot == Input.focusIndex && Input.isPressed(27)) {
              for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[4].width) {
                PuzzleCanvas.fontSprites[4].draw(graphics, x + Hud.rowMargin, cellPoints[Input.focusIndex].y + Input.focusIndex * Hud.rowSpread + scrollOffset, 0);
              }
              PuzzleCanvas.fontSprites[3].draw(graphics, Hud.rowMargin, cellPoints[Input.focusIndex].y + Input.focusIndex * Hud.rowSpread + scrollOffset, 0);
              PuzzleCanvas.fontSprites[5].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[Input.focusIndex].y + Input.focusIndex * Hud.rowSpread + scrollOffset, 0);
            }
            break;
          case 1:
            for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[7].width) {
              PuzzleCanvas.fontSprites[7].draw(graphics, x + Hud.rowMargin, cellPoints[slot].y + slot * Hud.rowSpread + scrollOffset, 0);
            }
            PuzzleCanvas.fontSprites[6].draw(graphics, Hud.rowMargin, cellPoints[slot].y + slot * Hud.rowSpread + scrollOffset, 0);
            PuzzleCanvas.fontSprites[8].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[slot].y + slot * Hud.rowSpread + scrollOffset, 0);
            if (slot == Input.focusIndex && Input.isPressed(27)) {
              for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[10].width) {
                PuzzleCanvas.fontSprites[10].draw(graphics, x + Hud.rowMargin, cellPoints[Input.focusIndex].y + Input.focusIndex * Hud.rowSpread + scrollOffset, 0);
              }
              PuzzleCanvas.fontSprites[9].draw(graphics, Hud.rowMargin, cellPoints[Input.focusIndex].y + Input.focusIndex * Hud.rowSpread + scrollOffset, 0);
              PuzzleCanvas.fontSprites[11].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[Input.focusIndex].y + Input.focusIndex * Hud.rowSpread + scrollOffset, 0);
            }
            break;
          case 2:
            for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[13].width) {
              PuzzleCanvas.fontSprites[13].draw(graphics, x + Hud.rowMargin, cellPoints[slot].y + slot * Hud.rowSpread + scrollOffset, 0);
            }
            PuzzleCanvas.fontSprites[12].draw(graphics, Hud.rowMargin, cellPoints[slot].y + slot * Hud.rowSpread + scrollOffset, 0);
            PuzzleCanvas.fontSprites[14].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[slot].y + slot * Hud.rowSpread + scrollOffset, 0);
            if (slot == Input.focusIndex && Input.isPressed(27)) {
              for (int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[16].width) {
                PuzzleCanvas.fontSprites[16].draw(graphics, x + Hud.rowMargin, cellPoints[Input.focusIndex].y + Input.focusIndex * Hud.rowSpread + scrollOffset, 0);
              }
              PuzzleCanvas.fontSprites[15].draw(graphics, Hud.rowMargin, cellPoints[Input.focusIndex].y + Input.focusIndex * Hud.rowSpread + scrollOffset, 0);
              PuzzleCanvas.fontSprites[17].draw(graphics, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, cellPoints[Input.focusIndex].y + Input.focusIndex * Hud.rowSpread + scrollOffset, 0);
            }
            break;
        }
        graphics.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
        screen.textFont.drawString(graphics, text.toUpperCase(), cellPoints[slot].x,
            cellPoints[slot].y + height + slot * Hud.rowSpread + scrollOffset, Graphics.TOP | Graphics.HCENTER);
      }
      // The arrows only show on section 0 with the flag set, once both the slide and the spread
      // have finished; they flank the second slot's text.
      if (PuzzleMIDlet.showHintArrows && section == 0 && scrollOffset == 0 && Hud.rowSpread == 0) {
        screen.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
        int hintWidth = screen.textFont.stringWidth(PuzzleCanvas.strings.get(66).toUpperCase()) - 14;
        int hintY = Hud.halfRowHeight - 7;
        if (hintY % 2 != 0) {
          hintY--;
        }
        // The arrows sit 26 px outside the trimmed width of string 66 on each side, so rightX lies
        // hintWidth + 48 px to the right of leftX.
        int leftX = PuzzleCanvas.centerX - (hintWidth >> 1) - 26;
        int topY = cellPoints[1].y + hintY + 1 * Hud.rowSpread + scrollOffset + 7 - 1;
        int bottomY = cellPoints[1].y + hintY + 1 * Hud.rowSpread + scrollOffset + 7 - 1;
        int rightX = leftX + hintWidth + 52 - 4;
        // Blink: the arrows show for 3 of every 9 frames.
        if (screen.hintArrowFrame < 8) {
          screen.hintArrowFrame = screen.hintArrowFrame + 1;
        } else {
          screen.hintArrowFrame = 0;
        }
        if (screen.hintArrowFrame <= 2) {
          // Each arrow is eight one-pixel columns, 15 px tall at the base down to 1 px at the tip,
          // forming a triangle; the left one points left and the right one right.
          graphics.setColor(0);
          graphics.fillRect(leftX, topY - 7, 1, 15);
          graphics.fillRect(leftX - 1, topY - 6, 1, 13);
          graphics.fillRect(leftX - 2, topY - 5, 1, 11);
          graphics.fillRect(leftX - 3, topY - 4, 1, 9);
          graphics.fillRect(leftX - 4, topY - 3, 1, 7);
          graphics.fillRect(leftX - 5, topY - 2, 1, 5);
          graphics.fillRect(leftX - 6, topY - 1, 1, 3);
          graphics.fillRect(leftX - 7, topY, 1, 1);
          graphics.setColor(0);
          graphics.fillRect(rightX + 7, bottomY, 1, 1);
          graphics.fillRect(rightX + 6, bottomY - 1, 1, 3);
          graphics.fillRect(rightX + 5, bottomY - 2, 1, 5);
          graphics.fillRect(rightX + 4, bottomY - 3, 1, 7);
          graphics.fillRect(rightX + 3, bottomY - 4, 1, 9);
          graphics.fillRect(rightX + 2, bottomY - 5, 1, 11);
          graphics.fillRect(rightX + 1, bottomY - 6, 1, 13);
          graphics.fillRect(rightX, bottomY - 7, 1, 15);
        }
      }
      // The animation runs in two stages: scrollOffset first falls by scrollStep to 0, then
      // rowSpread drops by 5 on each paint while it is positive.
      if (!Hud.skipSlideIn) {
        if (scrollOffset > 0) {
          scrollOffset -= scrollStep;
          if (scrollOffset < 0) {
            scrollOffset = 0;
          }
        } else if (Hud.rowSpread > 0) {
          Hud.rowSpread -= 5;
        }
      }
    }
    // Sections handed to full-screen painters get no soft-key labels; every other section reads
    // rows[section].
    if (section != 4 && section != 3 && section != 13 && section != 15 && section != 17 && section != 18 && section != 14) {
      hud.drawLabels(rows[section].prevIndex, rows[section].lastIndex, graphics);
    }
  }

  // Controls how many buttons are visible at once.
  public void setVisibleCount(int count) {
    // Larger counts are ignored, since the slot arrays hold 10 entries.
    if (count <= 10) {
      visibleCount = count;
    }
  }

  // Sets the layout mode; only 0 and 1 are accepted.
  public void setMode(int mode) {
    // Values outside 0 and 1 leave the mode unchanged.
    if (mode < 2 && mode >= 0) {
      this.mode = mode;
    }
  }

  // Allocates the cells, rows and visible slots, then resets them.
  public void allocate(int cellCount, int rowCount) {
    // A zero count leaves the existing arrays untouched.
    if (cellCount == 0 || rowCount == 0) {
      return;
    }
    // Old arrays are released first, sized by the previous counts.
    destroy();
    cursor = new Bounds();
    // Capacity returns to 10 here, undoing any smaller setVisibleCount, since the slot arrays are
    // rebuilt at that size.
    visibleCount = 10;
    visibleIndices = new int[visibleCount];
    cellPoints = new Point[visibleCount];
    for (int i = visibleCount - 1; i >= 0; i--) {
      cellPoints[i] = new Point();
    }
    this.cellCount = cellCount;
    cells = new ItemState[cellCount];
    for (int i = cellCount - 1; i >= 0; i--) {
      cells[i] = new ItemState(this);
    }
    this.rowCount = rowCount;
    rows = new PlayerState[rowCount];
    for (int i = rowCount - 1; i >= 0; i--) {
      rows[i] = new PlayerState(this);
    }
    // The new cells and rows start from their own reset state.
    reset();
  }

}
