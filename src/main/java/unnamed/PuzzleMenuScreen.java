/*
 * Runs the puzzle game's menu pages on a MIDP canvas, with the static screenId choosing which page
 * is built, painted and fed input. setScreen fills a ListMenu page with label ids and target
 * screen ids and registers touch zones. keyPressed routes the zones' action codes: 27 goes to
 * handleItemSelected, 29 to advanceScreen, and directional codes scroll lists or text panels.
 * Level choice passes through screen 2 (difficulty), screen 3 (ten-level groups, moved by
 * scrollOffset) and screen 4 (five-row windows of one group, moved by pageOffset). savedSelections
 * and savedSelectedRows, keyed by sectionIndex, hold what advanceScreen restores when backing out.
 * render also polls the shared downloader and leaves screen 13 once a download ends.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import main.PuzzleMIDlet;

/**
 * Extends BaseCanvas, whose clearItems, setItem, addTouchZone, itemCount and touchZones hold the
 * zones built here; the index passed to keyPressed and keyReleased picks an entry of touchZones.
 */
public class PuzzleMenuScreen extends BaseCanvas {
   Hud hud;
   /**
    * Id of the page currently shown. It is static, so other classes and render can read it and
    * switch it. Handlers that assign it before calling setScreen leave previousScreenId equal to
    * the new id.
    */
   public static int screenId;
   int previousScreenId;
   PuzzleCanvas gameCanvas;
   /**
    * When false, the next build of screen 0 stops sound instead of playing sound 0, then sets this
    * back to true. handleItemSelected clears it after starting the PlatformRequester thread from
    * screen 24.
    */
   public static boolean menuReady = true;
   /**
    * First level number of each ten-level group on screen 3, so row r reads levelNumbers[r] to
    * levelNumbers[r] + 9. growLevelList and the screen 2 and 14 handlers replace it with a list
    * sized to the current group count.
    */
   int[] levelNumbers = new int[]{1, 11, 21, 31, 41, 51, 61, 71, 81, 91};
   /**
    * Index in levelNumbers of the top visible row on screen 3. keyPressed keeps it between 0 and
    * levelNumbers.length - visibleCount.
    */
   public int scrollOffset = 0;
   /**
    * Offset of the five-row window inside the open group on screen 4. keyPressed keeps it between
    * 0 and 5, so shown numbers run from firstLevel to firstLevel + 9.
    */
   public int pageOffset = 0;
   /**
    * One-based number of the first level in the group open on screen 4. Row code subtracts one
    * from it to get the zero-based index passed to isUnlocked.
    */
   public int firstLevel = 1;
   public int cursorIndex;
   /**
    * Difficulty index 0, 1 or 2 chosen on screen 2. It picks the bestLevels entry used for the
    * group count and which unlocked byte array is grown.
    */
   public static int difficulty = 0;
   /**
    * Number of list rows on the current list page. Callers usually take it from countEntries of
    * the current section and cap it at levelNumbers.length for screen 3, and paintSelectList
    * forces it to five.
    */
   public int visibleCount;
   /**
    * Row of texts used for labels, and the key into savedSelections and savedSelectedRows. The
    * handlers that enter list pages assign it together with screenId.
    */
   public int sectionIndex;
   /**
    * Cursor row on the level page. On screen 4 the selected level index is firstLevel +
    * selectedRow - 1 + pageOffset.
    */
   public int selectedRow;
   /**
    * Label sections read by loadTexts; a null result there leaves this null.
    */
   public String[][] texts;
   /**
    * Per-section values stored when leaving a page and read back by advanceScreen: the difficulty
    * under section 2 and firstLevel under section 4.
    */
   public int[] savedSelections = new int[25];
   /**
    * Per-section cursor row stored alongside savedSelections. Leaving screen 3 stores scrollOffset
    * + focusIndex under section 4.
    */
   public int[] savedSelectedRows = new int[25];
   /**
    * Set when the options entry with label 59 is chosen. Choosing a difficulty then opens screen
    * 22 instead of the group list.
    */
   public static boolean fromOptions = false;
   String menuFile = "menu.txt";
   /**
    * Stats page 0 to 2 on screen 10. Left and right keys wrap around the ends.
    */
   int pageIndex = 0;
   /**
    * Sum of the three level scores, recomputed each time stats opens from screen 0.
    */
   public int totalPoints;
   public Thread downloadThread;
   /**
    * Shared loader that runs on downloadThread, started from screen 22. render reads its
    * needsReload, levelLoaded and errorMessage fields.
    */
   public static PuzzleLoader downloader;
   /**
    * Label id for the extra main-menu row, chosen in the constructor. handleItemSelected treats
    * all three possible ids the same way.
    */
   public static int moreGamesKind;
   public static int lastMenuId;
   public int scrollLimit = 200;
   /**
    * ListMenu holding each page's rows, cells, cursor and back action. setScreen fills it and
    * render paints from it.
    */
   public ListMenu screens;
   /**
    * Top y of each level row. layoutList fills it and paintLevelList reads it for the same
    * visibleCount.
    */
   public int[] rowYs;
   /**
    * Top of the list and its total height, set by layoutList; paintLevelList places its scroll
    * arrows from them.
    */
   public int listTop;
   public int listHeight;
   /**
    * Per-difficulty stats shown on screen 10. They start as 8 each. Opening stats points the first
    * three at the save manager's own arrays; averages stays a separate array that is filled there.
    */
   int[] completedCounts;
   int[] scores;
   int[] bestTimes;
   int[] averages;
   int[] cheatOnPattern;
   int[] recentCheatOnInput;
   int[] cheatOffPattern;
   int[] recentCheatOffInput;

   public PuzzleMenuScreen() {
      // Reads PuzzleCanvas.instance once into gameCanvas. The loader and every paint method then
      // use that reference.
      this.hud = this.getState();
      Settings.frameTime = 70L;
      Settings.keepAwake = true;
      this.gameCanvas = PuzzleCanvas.instance;
      Hud.levelIndex = 0;
      this.screens = new ListMenu(this.hud);
      // Label sections are loaded from resource 10240 in the layout described at loadTexts.
      this.texts = this.loadTexts(10240);
      downloader = new PuzzleLoader(this.gameCanvas);
      fromOptions = false;
      Settings.itemSpan = Hud.gridOffset;
      lastMenuId = -1;
      // Only when the extra row is enabled: one of two fixed label texts, in upper or title case,
      // gives 67 or 68, and any other text gives 66. setScreen shows that id and
      // handleItemSelected matches on it.
      if(PuzzleMIDlet.moreGamesEnabled) {
         if(!PuzzleMIDlet.moreGamesLabel.equals("MORE ACME GAMES") && !PuzzleMIDlet.moreGamesLabel.equals("More Acme Games")) {
            if(!PuzzleMIDlet.moreGamesLabel.equals("MORE GAMES") && !PuzzleMIDlet.moreGamesLabel.equals("More Games")) {
               moreGamesKind = 66;
            } else {
               moreGamesKind = 68;
            }
         } else {
            moreGamesKind = 67;
         }
      }

      // Each array holds three entries, one per difficulty index, the same indexing that pageIndex
      // uses in paintStats.
      this.completedCounts = new int[]{8, 8, 8};
      this.scores = new int[]{8, 8, 8};
      this.bestTimes = new int[]{8, 8, 8};
      this.averages = new int[]{8, 8, 8};
      // Key-code patterns for the cheat toggle on screen 7, whose left and right corner zones send
      // codes 2 and 5. Each recent-input array is a window of the last five codes, one slot per
      // pattern entry.
      this.cheatOnPattern = new int[]{2, 2, 5, 5, 2};
      this.recentCheatOnInput = new int[this.cheatOnPattern.length];
      this.cheatOffPattern = new int[]{5, 5, 2, 2, 5};
      this.recentCheatOffInput = new int[this.cheatOffPattern.length];
   }

   // Sections are separated by '%', entries by line breaks, and the text ends at '~'.
   public String[][] loadTexts(int resourceId) {
      // The resource is read twice. The first pass only counts sections and the longest line count
      // to size the array; the second pass fills it, trimming each non-empty line. Example: A, B,
      // %, C gives {{A, B}, {C, null}}. The shorter section keeps a null tail, which countEntries
      // skips. Any exception returns null.
      try {
         DataInputStream stream = ResourceLoader.openStream(resourceId);
         StringBuffer buffer = new StringBuffer();
         int sections = 1;
         int lines = 0;
         int maxLines = 0;

         char c;
         while((c = (char)stream.read()) != '~') {
            if(c == '%') {
               ++sections;
               lines = 0;
               // The character right after '%' is read and dropped in both passes, so the line
               // break after a section mark is neither counted nor stored.
               stream.read();
               continue;
            }

            // Only line breaks raise the count, and the second pass stores a line only at its
            // break, so text not ended by a break before '~' is left out.
            if(c == '\n' && ++lines > maxLines) {
               maxLines = lines;
               if(sections > 1) {
                  --maxLines;
               }
            }
         }

         String[][] result = new String[sections][maxLines];
         stream.close();
         DataInputStream secondStream = ResourceLoader.openStream(resourceId);
         int section = 0;
         int entry = 0;

         while(true) {
            char ch;
            if((ch = (char)secondStream.read()) == '~') {
               secondStream.close();
               return result;
            }

            switch(ch) {
            case '\n':
               // A blank line leaves the buffer empty and adds no entry, so blank lines do not
               // shift entry indexes.
               if(buffer.length() > 0) {
                  result[section][entry] = buffer.toString().trim();
                  ++entry;
                  buffer.delete(0, buffer.length());
               }
               continue;
            case '%':
               ++section;
               entry = 0;
               secondStream.read();
               continue;
            default:
               buffer.append(ch);
               continue;
            }
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Counts the non-null entries of one section. Shorter sections carry null tails from loadTexts,
    * so for {C, null} the result is 1, not 2.
    */
   public int countEntries(int section) {
      int count = 0;

      for(int i = 0; i < this.texts[section].length; ++i) {
         if(this.texts[section][i] != null) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Rebuilds page id. It sets screenId, fills the ListMenu row with label ids, target screen ids
    * and display arguments, and replaces the touch zones. reset clears the page's stored row state
    * first. An id of -1 falls back to screen 0 with a reset.
    */
   void setScreen(int id, boolean reset) {
      Hud.zonePressed = true;
      // Unless skipSlideIn is set, rows start spread by 25 so the page slides in. The sound
      // toggles on screens 6 and 20 set skipSlideIn so their page rebuilds in place.
      if(!Hud.skipSlideIn) {
         Hud.rowSpread = 25;
         Hud.rowSpreadStart = 25;
      }

      // After this block previousScreenId is read from screenId, which is also 0 here.
      if(id == -1) {
         this.previousScreenId = 0;
         id = 0;
         screenId = 0;
         reset = true;
      }

      this.previousScreenId = screenId;
      screenId = id;
      this.screens.setVisibleCount(10);
      this.screens.setMode(0);
      if(reset) {
         this.screens.rows[id].reset();
      }

      this.screens.layoutCursor(6);
      switch(id) {
      case 0:
         if(PuzzleMIDlet.moreGamesEnabled) {
            Hud.isWon = true;
            Hud.skipSlideIn = false;
            Hud.rowSpread = Hud.rowSpreadStart;
            // labels are the label ids shown as rows, and targets are the screens each row opens
            // through handleItemSelected's final step. Rows with -1 are acted on inside
            // handleItemSelected. The first row leads straight to screen 2 when configMissing, and
            // through screen 1 otherwise.
            int[] labels = new int[]{8, moreGamesKind, 99, 56, 12, 79};
            if(PuzzleCanvas.configMissing) {
               int[] targets = new int[]{2, -1, 20, 7, 8, -1};
               int count = labels.length;
               this.screens.layoutCursor(count);
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, -1, -1, 93);
               this.screens.setItems(id, labels, count);
               // itemSpan is the row count plus one, for the soft-key zone added after the rows.
               Settings.itemSpan = count + 1;
               this.clearItems();

               for(int i = 0; i < count; ++i) {
                  // One zone per row, inset by rowMargin on both sides at the row's ListMenu y.
                  // Each zone uses code 27, so a tap selects that row through handleItemSelected.
                  this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
               }

               BaseCanvas.itemCount = count;
               // The right soft-key zone sends 29, which keyPressed routes to advanceScreen.
               this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            } else {
               int[] targets = new int[]{1, -1, 20, 7, 8, -1};
               int count = labels.length;
               this.screens.layoutCursor(count);
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, -1, -1, 93);
               this.screens.setItems(id, labels, count);
               Settings.itemSpan = count + 1;
               this.clearItems();

               for(int i = 0; i < count; ++i) {
                  this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
               }

               BaseCanvas.itemCount = count;
               this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            }
         } else {
            Hud.isWon = true;
            Hud.skipSlideIn = false;
            Hud.rowSpread = Hud.rowSpreadStart;
            int[] labels = new int[]{8, 99, 56, 12, 79};
            if(PuzzleCanvas.configMissing) {
               int[] targets = new int[]{2, 20, 7, 8, -1};
               int count = labels.length;
               this.screens.layoutCursor(count);
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, -1, -1, 93);
               this.screens.setItems(id, labels, count);
               Settings.itemSpan = count + 1;
               this.clearItems();

               for(int i = 0; i < count; ++i) {
                  this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
               }

               BaseCanvas.itemCount = count;
               this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            } else {
               int[] targets = new int[]{1, 20, 7, 8, -1};
               int count = labels.length;
               this.screens.layoutCursor(count);
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, -1, -1, 93);
               this.screens.setItems(id, labels, count);
               Settings.itemSpan = count + 1;
               this.clearItems();

               for(int i = 0; i < count; ++i) {
                  this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
               }

               BaseCanvas.itemCount = count;
               this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            }
         }

         // Normally starts sound 0. After the PlatformRequester launch from screen 24, menuReady
         // is false, so sound is stopped this once and the flag is set again.
         if(menuReady) {
            this.gameCanvas.playSound((byte)0);
            break;
         }

         this.gameCanvas.stopSound();
         menuReady = true;
         break;
      case 1: {
         // launchCount 0 tells screen 2 it was opened from this flow, so its back action returns
         // to screen 0 or 1.
         PuzzleCanvas.launchCount = 0;
         Hud.skipSlideIn = false;
         this.gameCanvas.stopSound();
         int[] labels = new int[]{37, 38};
         int[] targets = new int[]{2, 11};
         int count = labels.length;
         this.screens.layoutCursor(count);
         this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 0, -1, 1);
         this.screens.setItems(id, labels, count);
         Settings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
         }

         BaseCanvas.itemCount = count;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         break;
      }
      case 2: {
         this.gameCanvas.stopSound();
         int[] labels = new int[]{40, 41, 42};
         // None of the three difficulty rows has a target; handleItemSelected screen 2 does its
         // own navigation.
         int[] targets = new int[]{-1, -1, -1};
         int count = labels.length;
         this.screens.layoutCursor(count);
         // The argument that differs is 0, 1 or 11, matching the page that opened this one. That
         // is screen 0 when configMissing, screen 1 otherwise, or options screen 11, which sets
         // launchCount to 1.
         if(PuzzleCanvas.launchCount == 0) {
            if(PuzzleCanvas.configMissing) {
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 0, -1, 1);
            } else {
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 1, -1, 1);
            }
         } else {
            this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 11, -1, 1);
         }

         this.screens.setItems(id, labels, count);
         Settings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
         }

         BaseCanvas.itemCount = count;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         break;
      }
      case 6: {
         // Sound is stopped only when this page is entered from the main menu.
         if(this.previousScreenId == 0) {
            this.gameCanvas.stopSound();
         }

         // A single row whose label is the current sound toggle id. Its target is this same
         // screen, so choosing it rebuilds the page with the new label.
         int[] labels = new int[]{Hud.pendingMenu};
         int[] targets = new int[]{6};
         int count = labels.length;
         this.screens.layoutCursor(count);
         this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 0, -1, 1);
         this.screens.setItems(id, labels, count);
         Settings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
         }

         BaseCanvas.itemCount = count;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         break;
      }
      case 7: {
         Hud.skipSlideIn = false;
         this.gameCanvas.stopSound();
         this.screens.cursor.reset();
         this.screens.cursor.setBounds(Hud.labelMargin, Hud.buttonWidth, PuzzleCanvas.screenWidth - Hud.labelMargin, PuzzleCanvas.screenHeight - (Hud.buttonWidth << 1));
         // Number of panel lines that fit: cursor height minus two large-font lines, divided by
         // the panel line height. For example, (300 - 40) / 16 = 16.
         int lines = (this.screens.cursor.height - (Hud.largeFontHeight << 1)) / Hud.panelFontHeight;
         String text = PuzzleCanvas.strings.get(117);
         this.gameCanvas.textPanel.setText(text, lines);
         this.screens.setRowData(id, null, null, 56, -1, 0, -1, 0, -1, 1);
         Settings.itemSpan = 5;
         this.clearItems();
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         this.layoutScrollArrows();
         // Top-left and top-right corner zones send 2 and 5. keyPressed passes every key on this
         // screen to both cheat pattern checks.
         this.addTouchZone(0, 0, Hud.boardStep << 1, Hud.boardStep << 1, 2);
         this.addTouchZone(PuzzleCanvas.screenWidth - (Hud.boardStep << 1), 0, Hud.boardStep << 1, Hud.boardStep << 1, 5);
         break;
      }
      case 8: {
         Hud.skipSlideIn = false;
         this.gameCanvas.stopSound();
         this.screens.cursor.setBounds(Hud.labelMargin, Hud.buttonWidth, PuzzleCanvas.screenWidth - Hud.labelMargin, PuzzleCanvas.screenHeight - (Hud.buttonWidth << 1));
         // The about text joins the app name, string 23 with the version, and strings 24 and 25,
         // with blank lines between them.
         String text = (new StringBuffer(String.valueOf(PuzzleMIDlet.appName))).append("\n").append("\n").append(PuzzleCanvas.strings.get(23)).append(PuzzleMIDlet.version).append("\n").append("\n").append(PuzzleCanvas.strings.get(24)).append("\n").append("\n").append(PuzzleCanvas.strings.get(25)).toString();
         int lines = (this.screens.cursor.height - (Hud.largeFontHeight << 1)) / Hud.panelFontHeight;
         this.gameCanvas.textPanel.setText(text, lines);
         this.screens.setRowData(id, null, null, 12, -1, 0, -1, 0, -1, 1);
         Settings.itemSpan = 3;
         this.clearItems();
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         this.layoutScrollArrows();
         break;
      }
      case 9:
         Hud.skipSlideIn = false;
         this.gameCanvas.stopSound();
         // There are no rows, only the two soft keys. The left key sends 27, which
         // handleItemSelected screen 9 answers with PuzzleCanvas.destroy(). The right key sends
         // 29, which advanceScreen answers by returning to screen 0.
         this.screens.setRowData(id, null, null, -1, -1, 0, -1, -1, 2, 3);
         Settings.itemSpan = 2;
         this.clearItems();
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         this.addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
         break;
      case 10: {
         this.gameCanvas.stopSound();
         this.screens.setRowData(id, null, null, 79, -1, 0, -1, 0, -1, 1);
         Settings.itemSpan = 3;
         this.clearItems();
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         // These two arrow zones repeat paintStats' arrow formulas, including the width of string
         // 41's title, so taps land on the drawn arrows. Change both places together.
         int headerHeight = this.gameCanvas.headerImage.getHeight();
         int titleWidth = this.gameCanvas.textFont.stringWidth(PuzzleCanvas.strings.get(41).toUpperCase());
         short arrowWidth = PuzzleCanvas.menuSprites[2].width;
         short arrowHeight = PuzzleCanvas.menuSprites[2].height;
         int leftX = PuzzleCanvas.centerX - (titleWidth >> 1) - Hud.scoreGap - arrowWidth;
         int leftY = headerHeight + Hud.labelFontHeight + (Hud.labelFontHeight >> 1) - ((arrowHeight >> 1) + (this.gameCanvas.textFont.charWidth('W') >> 1) >> 1);
         this.addTouchZone(leftX - Hud.gapSize, leftY - Hud.gapSize, Hud.tileHeight + (Hud.gapSize << 1), Hud.boardHeight + (Hud.gapSize << 1), 2);
         int rightY = headerHeight + Hud.labelFontHeight + (Hud.labelFontHeight >> 1) - ((arrowHeight >> 1) + (this.gameCanvas.textFont.charWidth('W') >> 1) >> 1);
         this.addTouchZone(PuzzleCanvas.centerX + (titleWidth >> 1) + Hud.scoreGap - Hud.gapSize, rightY - Hud.gapSize, Hud.tileHeight + (Hud.gapSize << 1), Hud.boardHeight + (Hud.gapSize << 1), 5);
         break;
      }
      case 11: {
         // launchCount 1 makes screen 2 use 11 as its back action.
         PuzzleCanvas.launchCount = 1;
         // Without the extra option only label 59 appears; with it, label 61 is added and leads to
         // screen 12.
         if(!PuzzleMIDlet.hasExtraOption) {
            int[] labels = new int[]{59};
            int[] targets = new int[]{2};
            int count = labels.length;
            this.screens.layoutCursor(count);
            this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 1, -1, 1);
            this.screens.setItems(id, labels, count);
            Settings.itemSpan = count + 1;
            this.clearItems();

            for(int i = 0; i < count; ++i) {
               this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
            }

            BaseCanvas.itemCount = count;
            this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            break;
         }

         int[] labels = new int[]{59, 61};
         int[] targets = new int[]{2, 12};
         int count = labels.length;
         this.screens.layoutCursor(count);
         this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 1, -1, 1);
         this.screens.setItems(id, labels, count);
         Settings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
         }

         BaseCanvas.itemCount = count;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         break;
      }
      case 12: {
         this.gameCanvas.stopSound();
         this.screens.cursor.reset();
         this.screens.cursor.y = 100;
         this.screens.cursor.height = PuzzleCanvas.screenHeight - this.screens.cursor.y;
         this.screens.cursor.setBounds(Hud.labelMargin, Hud.buttonWidth, PuzzleCanvas.screenWidth - Hud.labelMargin, PuzzleCanvas.screenHeight - (Hud.buttonWidth << 1));
         int lines = (this.screens.cursor.height - (Hud.largeFontHeight << 1)) / Hud.panelFontHeight;
         this.gameCanvas.textPanel.setTextResource(58, lines);
         this.screens.setRowData(id, null, null, 61, -1, 0, -1, 11, -1, 1);
         Settings.itemSpan = 3;
         this.clearItems();
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         this.layoutScrollArrows();
         break;
      }
      case 20: {
         // The sound toggle row comes first, then label 17, which leads to screen 21. The toggle
         // targets this same screen, so handleItemSelected rebuilds it without a reset.
         int[] labels = new int[]{Hud.pendingMenu, 17};
         int[] targets = new int[]{20, 21};
         int count = labels.length;
         this.screens.layoutCursor(count);
         this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 0, -1, 1);
         this.screens.setItems(id, labels, count);
         Settings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, Hud.rowMargin, this.screens.cellPoints[i].y, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.menuRowHeight, 27);
         }

         BaseCanvas.itemCount = count;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         // Screen 0 sets isWon, and the screen 20 handler clears it when sound is switched on.
         // While it stays set, building this page stops sound.
         if(Hud.isWon) {
            this.gameCanvas.stopSound();
         }
         break;
      }
      case 21: {
         // Pages 21, 22 and 24 lay out their message with boardRenderer and centre it vertically.
         // Because >> applies after the subtractions, titleY = (screenHeight - largeFontHeight -
         // textHeight) / 2; for example, (640 - 20 - 100) >> 1 = 260.
         this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
         PuzzleCanvas.boardRenderer.setText(this.gameCanvas.textFont, PuzzleCanvas.strings.get(102), PuzzleCanvas.screenWidth);
         int height = PuzzleCanvas.boardRenderer.getHeight();
         ListMenu.titleY = PuzzleCanvas.screenHeight - Hud.largeFontHeight - height >> 1;
         this.screens.setRowData(id, null, null, -1, -1, 0, 20, 20, 2, 3);
         Settings.itemSpan = 2;
         this.clearItems();
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         // The left soft key sends 27 to confirm, and the right sends 29 to go back.
         this.addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
         break;
      }
      case 22: {
         this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
         PuzzleCanvas.boardRenderer.setText(this.gameCanvas.textFont, PuzzleCanvas.strings.get(101), PuzzleCanvas.screenWidth);
         int height = PuzzleCanvas.boardRenderer.getHeight();
         ListMenu.titleY = PuzzleCanvas.screenHeight - Hud.largeFontHeight - height >> 1;
         this.screens.setRowData(id, null, null, -1, -1, 0, 13, 2, 2, 3);
         Settings.itemSpan = 2;
         this.clearItems();
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         this.addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
         break;
      }
      case 24: {
         this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
         PuzzleCanvas.boardRenderer.setText(this.gameCanvas.textFont, PuzzleCanvas.strings.get(101), PuzzleCanvas.screenWidth);
         int height = PuzzleCanvas.boardRenderer.getHeight();
         ListMenu.titleY = PuzzleCanvas.screenHeight - Hud.largeFontHeight - height >> 1;
         this.screens.setRowData(id, null, null, -1, -1, 0, -1, 0, 2, 3);
         Settings.itemSpan = 2;
         this.clearItems();
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         this.addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
         break;
      }
      default:
         break;
      }

      Hud.flagU = false;
      Hud.flagT = false;
   }

   /**
    * Lays out visibleCount equal rows centred between the header and the bottom soft keys, storing
    * each row's top in rowYs. Zones 0 to visibleCount - 1 get code 27, zone visibleCount is the up
    * arrow (code 1) and visibleCount + 1 is the down arrow (code 6). Callers set itemCount to
    * visibleCount + 2 and itemSpan one higher for the soft key.
    */
   public void layoutList() {
      this.rowYs = new int[this.visibleCount];
      int count = this.visibleCount;
      int rowHeight = Hud.evenRowHeight;
      // An odd row height is raised to even so halves stay whole when rows and text are centred.
      if(rowHeight % 2 != 0) {
         ++rowHeight;
      }

      int gap = Hud.largeFontHeight >> 1;
      // Total list height is rows plus the gaps between them. For example, 5 rows of 42 with gaps
      // of 10 give 210 + 40 = 250.
      this.listHeight = count * rowHeight + (count - 1) * gap;
      if(this.listHeight % 2 != 0) {
         --this.listHeight;
      }

      int top = this.gameCanvas.headerImage.getHeight() + (rowHeight << 1);
      // Centres the list in the space left after the header and two row heights above and below.
      // For example, header 60 and rows of 42 give top 144; on a 640 screen listTop = 144 + (640 -
      // 144 - 84 - 250) / 2 = 225.
      this.listTop = top + (PuzzleCanvas.screenHeight - top - (rowHeight << 1) - this.listHeight >> 1);
      int rowY = this.listTop;
      short rowSpriteHeight = PuzzleCanvas.fontSprites[9].height;
      int rowWidth = PuzzleCanvas.screenWidth - (Hud.rowMargin << 1);
      int rowX = PuzzleCanvas.centerX - (rowWidth >> 1);

      for(int i = 0; i < this.visibleCount; ++i) {
         this.rowYs[i] = rowY;
         this.setItem(i, rowX, this.rowYs[i], rowWidth, rowSpriteHeight, 27);
         rowY += rowHeight + gap;
      }

      // Arrow zones sit scoreGap plus a tile height above the first row and below the list, padded
      // by gapSize on every side.
      this.setItem(this.visibleCount, (PuzzleCanvas.screenWidth - Hud.boardSize >> 1) - Hud.gapSize, this.rowYs[0] - Hud.tileSize - Hud.scoreGap - Hud.gapSize, Hud.boardSize + (Hud.gapSize << 1), Hud.tileSize + (Hud.gapSize << 1), 1);
      this.setItem(this.visibleCount + 1, (PuzzleCanvas.screenWidth - Hud.boardSize >> 1) - Hud.gapSize, this.rowYs[0] + this.listHeight + Hud.scoreGap - Hud.gapSize, Hud.boardSize + (Hud.gapSize << 1), Hud.tileSize + (Hud.gapSize << 1), 6);
   }

   /**
    * Adds the up (code 1) and down (code 6) zones side by side at the bottom centre for text
    * pages. keyPressed scrolls textPanel on those codes for screens 5, 7, 8 and 12.
    */
   public void layoutScrollArrows() {
      int upX = PuzzleCanvas.centerX - (PuzzleCanvas.menuSprites[1].width + (PuzzleCanvas.menuSprites[1].width >> 1));
      int upY = PuzzleCanvas.screenHeight - Hud.buttonWidth + (PuzzleCanvas.menuSprites[1].height >> 2);
      int downX = PuzzleCanvas.centerX + (PuzzleCanvas.menuSprites[1].width >> 1);
      int downY = PuzzleCanvas.screenHeight - Hud.buttonWidth + (PuzzleCanvas.menuSprites[1].height >> 2);
      this.addTouchZone(upX - Hud.gapSize, upY - Hud.gapSize, Hud.boardSize + (Hud.gapSize << 1), Hud.tileSize + (Hud.gapSize << 1), 1);
      this.addTouchZone(downX - Hud.gapSize, downY - Hud.gapSize, Hud.boardSize + (Hud.gapSize << 1), Hud.tileSize + (Hud.gapSize << 1), 6);
   }

   /**
    * Draws screen 3 with one row per visible group, labelled by its first and last level number;
    * scrollOffset 2 and row 0 give "21 - 30". The focused row uses the pressed frame and the
    * medium tile set while code 27 is held.
    */
   public void paintLevelList(Graphics g) {
      this.gameCanvas.drawHud(g);
      this.gameCanvas.drawHeaderText(g, 43);
      this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);

      for(int row = 0; row < this.visibleCount; ++row) {
         int labelWidth = this.gameCanvas.textFont.stringWidth((new StringBuffer(String.valueOf(this.levelNumbers[this.scrollOffset + row]))).append(" ").append("-").append(" ").append(this.levelNumbers[this.scrollOffset + row] + 9).toString());
         int labelX = PuzzleCanvas.centerX - (labelWidth >> 1);
         // Modes 0, 1 and 2 use sprite groups starting at 0, 6 and 12: left cap, a middle piece
         // repeated across the row, then right cap. The next three sprites in each group give the
         // pressed look.
         switch(PuzzleCanvas.screenMode) {
         case 0:
            for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[1].width) {
               PuzzleCanvas.fontSprites[1].draw(g, x + Hud.rowMargin, this.rowYs[row], 0);
            }

            PuzzleCanvas.fontSprites[0].draw(g, Hud.rowMargin, this.rowYs[row], 0);
            PuzzleCanvas.fontSprites[2].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, this.rowYs[row], 0);
            if(row == Input.focusIndex && Input.isPressed(27)) {
               for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[4].width) {
                  PuzzleCanvas.fontSprites[4].draw(g, x + Hud.rowMargin, this.rowYs[Input.focusIndex], 0);
               }

               PuzzleCanvas.fontSprites[3].draw(g, Hud.rowMargin, this.rowYs[Input.focusIndex], 0);
               PuzzleCanvas.fontSprites[5].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, this.rowYs[Input.focusIndex], 0);
            }
            break;
         case 1:
            for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[7].width) {
               PuzzleCanvas.fontSprites[7].draw(g, x + Hud.rowMargin, this.rowYs[row], 0);
            }

            PuzzleCanvas.fontSprites[6].draw(g, Hud.rowMargin, this.rowYs[row], 0);
            PuzzleCanvas.fontSprites[8].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, this.rowYs[row], 0);
            if(row == Input.focusIndex && Input.isPressed(27)) {
               for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[10].width) {
                  PuzzleCanvas.fontSprites[10].draw(g, x + Hud.rowMargin, this.rowYs[Input.focusIndex], 0);
               }

               PuzzleCanvas.fontSprites[9].draw(g, Hud.rowMargin, this.rowYs[Input.focusIndex], 0);
               PuzzleCanvas.fontSprites[11].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, this.rowYs[Input.focusIndex], 0);
            }
            break;
         case 2:
            for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[13].width) {
               PuzzleCanvas.fontSprites[13].draw(g, x + Hud.rowMargin, this.rowYs[row], 0);
            }

            PuzzleCanvas.fontSprites[12].draw(g, Hud.rowMargin, this.rowYs[row], 0);
            PuzzleCanvas.fontSprites[14].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, this.rowYs[row], 0);
            if(row == Input.focusIndex && Input.isPressed(27)) {
               for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[16].width) {
                  PuzzleCanvas.fontSprites[16].draw(g, x + Hud.rowMargin, this.rowYs[Input.focusIndex], 0);
               }

               PuzzleCanvas.fontSprites[15].draw(g, Hud.rowMargin, this.rowYs[Input.focusIndex], 0);
               PuzzleCanvas.fontSprites[17].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, this.rowYs[Input.focusIndex], 0);
            }
            break;
         default:
            break;
         }

         g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
         // Vertical text offset inside the row, rounded down to even.
         int textOffset = Hud.halfRowHeight - (this.gameCanvas.textFont.charWidth('R') >> 1);
         if(textOffset % 2 != 0) {
            --textOffset;
         }

         if(row == Input.focusIndex) {
            if(Input.isPressed(27)) {
               this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetMedium);
            } else {
               this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
            }

            this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.levelNumbers[this.scrollOffset + row]))).append(" ").append("-").append(" ").append(this.levelNumbers[this.scrollOffset + row] + 9).toString(), labelX, this.rowYs[row] + textOffset, Graphics.TOP | Graphics.LEFT);
         } else {
            this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
            if(row > 0 || this.scrollOffset != 0) {
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.levelNumbers[this.scrollOffset + row]))).append(" ").append("-").append(" ").append(this.levelNumbers[this.scrollOffset + row] + 9).toString(), labelX, this.rowYs[row] + textOffset, Graphics.TOP | Graphics.LEFT);
            } else {
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.levelNumbers[this.scrollOffset + row]))).append(" ").append("-").append(" ").append(this.levelNumbers[this.scrollOffset + row] + 9).toString(), labelX, this.rowYs[row] + textOffset, Graphics.TOP | Graphics.LEFT);
            }
         }

         int upX = PuzzleCanvas.screenWidth / 2 - (PuzzleCanvas.menuSprites[0].width >> 1);
         int upY = this.listTop - Hud.scoreGap - Hud.tileSize;
         int downY = this.listTop + this.listHeight + Hud.scoreGap + Hud.tileSize;
         int downX = PuzzleCanvas.screenWidth / 2 - (PuzzleCanvas.menuSprites[0].width >> 1);
         // Arrows show only when there is more to scroll: up once scrollOffset is past 0, and down
         // while scrollOffset is below levelNumbers.length - visibleCount, the same bounds
         // keyPressed uses.
         if(this.scrollOffset > 0) {
            if(Input.isPressed(1)) {
               PuzzleCanvas.menuSprites[1].draw(g, upX, upY, 0);
            } else {
               PuzzleCanvas.menuSprites[0].draw(g, upX, upY, 0);
            }
         }

         if(this.scrollOffset < this.levelNumbers.length - this.visibleCount) {
            if(Input.isPressed(6)) {
               PuzzleCanvas.menuSprites[1].draw(g, downX, downY, 1);
            } else {
               PuzzleCanvas.menuSprites[0].draw(g, downX, downY, 1);
            }
         }
      }

      this.hud.drawLabels(-1, 1, g);
   }

   /**
    * Draws the text last given to boardRenderer.setText at ListMenu.titleY, then the soft-key
    * labels. setScreen, advanceScreen and render always set the text and titleY together.
    */
   public void paintTitle(Graphics g) {
      this.gameCanvas.drawHud(g);
      this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
      PuzzleCanvas.boardRenderer.draw(g, 0, ListMenu.titleY, Graphics.TOP | Graphics.HCENTER);
      this.hud.drawLabels(2, 3, g);
   }

   /**
    * Loads image 9216 on first use and draws nothing if it is still missing. When present, string
    * 93 is drawn above it and strings 106 and 107 below it.
    */
   public void paintSplash(Graphics g) {
      if(this.gameCanvas.splashImage == null) {
         this.gameCanvas.splashImage = ResourceLoader.getImage(9216);
      }

      if(this.gameCanvas.splashImage != null) {
         this.gameCanvas.drawHud(g);
         int imageX = PuzzleCanvas.centerX - (this.gameCanvas.splashImage.getWidth() >> 1);
         // The image is lifted one font height above true centre to leave room for the two lines
         // beneath it.
         int imageY = PuzzleCanvas.centerY - (this.gameCanvas.splashImage.getHeight() >> 1) - this.gameCanvas.textFont.getHeight();
         g.drawImage(this.gameCanvas.splashImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
         int width = this.gameCanvas.textFont.stringWidth(PuzzleCanvas.strings.get(93).toUpperCase());
         this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.labelSprites);
         this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(93).toUpperCase(), PuzzleCanvas.centerX - (width >> 1), imageY - (this.gameCanvas.textFont.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
         this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
         width = this.gameCanvas.textFont.stringWidth(PuzzleCanvas.strings.get(106));
         this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(106), PuzzleCanvas.centerX - (width >> 1), imageY + this.gameCanvas.splashImage.getHeight() + (this.gameCanvas.textFont.getHeight() << 1) - this.gameCanvas.textFont.getHeight(), Graphics.TOP | Graphics.LEFT);
         width = this.gameCanvas.textFont.stringWidth(PuzzleCanvas.strings.get(107));
         this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(107), PuzzleCanvas.centerX - (width >> 1), imageY + this.gameCanvas.splashImage.getHeight() + (this.gameCanvas.textFont.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Draws screen 10 for pageIndex. It shows title string 40, 41 or 42, left and right arrows, and
    * a 360-pixel panel of five label and value rows 35 pixels apart. Values are centred in a
    * 172-pixel column on the panel's right; with centerX 240, panelX is 60 and a 20-pixel value
    * starts at 60 + 360 - 172 + 86 - 10 = 324.
    */
   public void paintStats(Graphics g) {
      Hud.skipSlideIn = false;
      this.gameCanvas.drawHud(g);
      this.gameCanvas.drawHeaderText(g, 79);
      int headerHeight = this.gameCanvas.headerImage.getHeight();
      int contentTop = headerHeight + (Hud.labelFontHeight << 1);
      this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.labelSprites);
      switch(this.pageIndex) {
      case 0: {
         int width = this.gameCanvas.textFont.stringWidth(PuzzleCanvas.strings.get(40).toUpperCase());
         this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(40).toUpperCase(), PuzzleCanvas.centerX - (width >> 1), headerHeight + Hud.labelFontHeight + (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
         break;
      }
      case 1: {
         int width = this.gameCanvas.textFont.stringWidth(PuzzleCanvas.strings.get(41).toUpperCase());
         this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(41).toUpperCase(), PuzzleCanvas.centerX - (width >> 1), headerHeight + Hud.labelFontHeight + (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
         break;
      }
      case 2: {
         int width = this.gameCanvas.textFont.stringWidth(PuzzleCanvas.strings.get(42).toUpperCase());
         this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(42).toUpperCase(), PuzzleCanvas.centerX - (width >> 1), headerHeight + Hud.labelFontHeight + (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
         break;
      }
      default:
         break;
      }

      // Arrow spacing uses string 41's width on every page, so the arrows stay put as titles
      // change. setScreen case 10 uses the same formula for its touch zones.
      int titleWidth = this.gameCanvas.textFont.stringWidth(PuzzleCanvas.strings.get(41).toUpperCase());
      short arrowWidth = PuzzleCanvas.menuSprites[2].width;
      short arrowHeight = PuzzleCanvas.menuSprites[2].height;
      int leftX = PuzzleCanvas.centerX - (titleWidth >> 1) - Hud.scoreGap - arrowWidth;
      int leftY = headerHeight + Hud.labelFontHeight + (Hud.labelFontHeight >> 1) - ((arrowHeight >> 1) + (this.gameCanvas.textFont.charWidth('W') >> 1) >> 1);
      int rightY = headerHeight + Hud.labelFontHeight + (Hud.labelFontHeight >> 1) - ((arrowHeight >> 1) + (this.gameCanvas.textFont.charWidth('W') >> 1) >> 1);
      int rightX = PuzzleCanvas.centerX + (titleWidth >> 1) + Hud.scoreGap + arrowWidth;
      if(Input.isPressed(2)) {
         PuzzleCanvas.menuSprites[3].draw(g, leftX, leftY, 0);
      } else {
         PuzzleCanvas.menuSprites[2].draw(g, leftX, leftY, 0);
      }

      if(Input.isPressed(5)) {
         PuzzleCanvas.menuSprites[3].draw(g, rightX, rightY, 2);
      } else {
         PuzzleCanvas.menuSprites[2].draw(g, rightX, rightY, 2);
      }

      this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.panelSprites);
      int panelY = contentTop + (PuzzleCanvas.screenHeight - contentTop - PuzzleCanvas.splashImage.getHeight() >> 1) - 82;
      this.gameCanvas.panelOffset = 0;
      int panelWidth = 360;
      int panelX = PuzzleCanvas.centerX - (panelWidth >> 1);
      // On screens narrower than 360 the panel is pinned to the left edge.
      if(panelX < 0) {
         panelX = 0;
      }

      int rowHeight = 28;
      int valueWidth = 172;
      int topPadding = 16;
      int rowStep = 35;
      int textInset = 10;
      g.drawImage(this.gameCanvas.backgroundImage, panelX, panelY, Graphics.TOP | Graphics.LEFT);
      int rowY = panelY + topPadding + ((rowHeight >> 1) - (this.gameCanvas.textFont.getHeight() >> 1));
      int labelX = panelX + textInset;
      this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(50).toUpperCase(), labelX, rowY, Graphics.TOP | Graphics.LEFT);
      int width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.completedCounts[this.pageIndex]).toString());
      this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.completedCounts[this.pageIndex]).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, Graphics.TOP | Graphics.LEFT);
      rowY += rowStep;
      width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.scores[this.pageIndex]).toString());
      this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(51).toUpperCase(), labelX, rowY, Graphics.TOP | Graphics.LEFT);
      this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.scores[this.pageIndex]).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, Graphics.TOP | Graphics.LEFT);
      rowY += rowStep;
      this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(52).toUpperCase(), labelX, rowY, Graphics.TOP | Graphics.LEFT);
      width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.bestTimes[this.pageIndex]).toString());
      this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.bestTimes[this.pageIndex]).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, Graphics.TOP | Graphics.LEFT);
      rowY += rowStep;
      this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(53).toUpperCase(), labelX, rowY, Graphics.TOP | Graphics.LEFT);
      // An average of 0, which handleItemSelected sets when a difficulty has no completions, is
      // shown as a dash.
      if(this.averages[this.pageIndex] == 0) {
         width = this.gameCanvas.textFont.stringWidth(" - ");
         this.gameCanvas.textFont.drawString(g, " - ", panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, Graphics.TOP | Graphics.LEFT);
      } else {
         width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.averages[this.pageIndex]).toString());
         this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.averages[this.pageIndex]).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, Graphics.TOP | Graphics.LEFT);
      }

      rowY += rowStep;
      width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.totalPoints).toString());
      this.gameCanvas.textFont.drawString(g, PuzzleCanvas.strings.get(54).toUpperCase(), labelX, rowY, Graphics.TOP | Graphics.LEFT);
      this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.totalPoints).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Draws screen 4 as five rows from level firstLevel + pageOffset, each labelled from texts plus
    * its one-based number. An unlocked level gets the footer icon. A locked level below row 0
    * whose previous level is also locked gets the decor icon. Any other row is text only. Both
    * images load here on first use, and handleItemSelected and advanceScreen drop them when
    * leaving.
    */
   public void paintSelectList(Graphics g) {
      if(this.gameCanvas.footerImage == null) {
         this.gameCanvas.footerImage = ResourceLoader.getImage(45057);
      }

      if(this.gameCanvas.decorImage == null) {
         this.gameCanvas.decorImage = ResourceLoader.getImage(45056);
      }

      this.gameCanvas.drawHud(g);
      this.gameCanvas.drawHeaderText(g, 44);
      this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
      byte spacing = Hud.largeFontHeight;
      // visibleCount is forced to five, the window size that pageOffset moves through.
      this.visibleCount = 5;
      int count = this.visibleCount;
      int rowHeight = Hud.evenRowHeight;
      if(rowHeight % 2 != 0) {
         ++rowHeight;
      }

      int gap = spacing >> 1;
      int areaHeight = count * rowHeight + (count - 1) * gap;
      if(areaHeight % 2 != 0) {
         --areaHeight;
      }

      int top = this.gameCanvas.headerImage.getHeight() + (spacing << 1);
      int areaTop = top + (PuzzleCanvas.screenHeight - top - (spacing << 1) - areaHeight >> 1);
      int rowY = areaTop;

      for(int row = 0; row < this.visibleCount; ++row) {
         int labelWidth = this.gameCanvas.textFont.stringWidth((new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(45).toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString());
         int labelX = PuzzleCanvas.centerX - (labelWidth >> 1);
         // Vertical text offset inside the row, rounded down to even.
         int textOffset = Hud.halfRowHeight - (this.gameCanvas.textFont.charWidth('R') >> 1);
         if(textOffset % 2 != 0) {
            --textOffset;
         }

         switch(PuzzleCanvas.screenMode) {
         case 0:
            for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[1].width) {
               PuzzleCanvas.fontSprites[1].draw(g, x + Hud.rowMargin, rowY, 0);
            }

            PuzzleCanvas.fontSprites[0].draw(g, Hud.rowMargin, rowY, 0);
            PuzzleCanvas.fontSprites[2].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, rowY, 0);
            if(row == Input.focusIndex && Input.isPressed(27)) {
               for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[4].width) {
                  PuzzleCanvas.fontSprites[4].draw(g, x + Hud.rowMargin, rowY, 0);
               }

               PuzzleCanvas.fontSprites[3].draw(g, Hud.rowMargin, rowY, 0);
               PuzzleCanvas.fontSprites[5].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, rowY, 0);
            }
            break;
         case 1:
            for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[7].width) {
               PuzzleCanvas.fontSprites[7].draw(g, x + Hud.rowMargin, rowY, 0);
            }

            PuzzleCanvas.fontSprites[6].draw(g, Hud.rowMargin, rowY, 0);
            PuzzleCanvas.fontSprites[8].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, rowY, 0);
            if(row == Input.focusIndex && Input.isPressed(27)) {
               for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[10].width) {
                  PuzzleCanvas.fontSprites[10].draw(g, x + Hud.rowMargin, rowY, 0);
               }

               PuzzleCanvas.fontSprites[9].draw(g, Hud.rowMargin, rowY, 0);
               PuzzleCanvas.fontSprites[11].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, rowY, 0);
            }
            break;
         case 2:
            for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[13].width) {
               PuzzleCanvas.fontSprites[13].draw(g, x + Hud.rowMargin, rowY, 0);
            }

            PuzzleCanvas.fontSprites[12].draw(g, Hud.rowMargin, rowY, 0);
            PuzzleCanvas.fontSprites[14].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, rowY, 0);
            if(row == Input.focusIndex && Input.isPressed(27)) {
               for(int x = Hud.rowMargin; x <= Hud.rowFillEnd; x += PuzzleCanvas.fontSprites[16].width) {
                  PuzzleCanvas.fontSprites[16].draw(g, x + Hud.rowMargin, rowY, 0);
               }

               PuzzleCanvas.fontSprites[15].draw(g, Hud.rowMargin, rowY, 0);
               PuzzleCanvas.fontSprites[17].draw(g, PuzzleCanvas.screenWidth - Hud.rowMargin - PuzzleCanvas.fontSprites[2].width, rowY, 0);
            }
            break;
         default:
            break;
         }

         g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
         if(row == Input.focusIndex) {
            if(Input.isPressed(27)) {
               this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetMedium);
            } else {
               this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
            }
         } else {
            this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
            this.gameCanvas.textFont.drawString(g, "   ", labelX - 20, rowY + textOffset, Graphics.TOP | Graphics.LEFT);
         }

         // Zero-based index for isUnlocked. For example, firstLevel 11, pageOffset 2 and row 0
         // give index 12, and the row shows number 13.
         int level = this.firstLevel + row - 1 + this.pageOffset;
         if(this.gameCanvas.isUnlocked(level, this.gameCanvas.difficulty)) {
            if(this.firstLevel > 10) {
               g.drawImage(this.gameCanvas.footerImage, labelX - ((this.gameCanvas.footerImage.getWidth() << 1) - (this.gameCanvas.footerImage.getWidth() >> 1)), rowY + textOffset, Graphics.TOP | Graphics.LEFT);
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, Graphics.TOP | Graphics.LEFT);
            } else {
               g.drawImage(this.gameCanvas.footerImage, labelX - ((this.gameCanvas.footerImage.getWidth() << 1) - (this.gameCanvas.footerImage.getWidth() >> 1)), rowY + textOffset, Graphics.TOP | Graphics.LEFT);
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, Graphics.TOP | Graphics.LEFT);
            }
         } else if(row != 0 && !this.gameCanvas.isUnlocked(level - 1, this.gameCanvas.difficulty)) {
            if(this.firstLevel > 10) {
               g.drawImage(this.gameCanvas.decorImage, labelX - ((this.gameCanvas.decorImage.getWidth() << 1) - (this.gameCanvas.decorImage.getWidth() >> 1)), rowY - (this.gameCanvas.decorImage.getHeight() >> 3) + textOffset, Graphics.TOP | Graphics.LEFT);
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, Graphics.TOP | Graphics.LEFT);
            } else {
               g.drawImage(this.gameCanvas.decorImage, labelX - ((this.gameCanvas.decorImage.getWidth() << 1) - (this.gameCanvas.decorImage.getWidth() >> 1)), rowY - (this.gameCanvas.decorImage.getHeight() >> 3) + textOffset, Graphics.TOP | Graphics.LEFT);
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, Graphics.TOP | Graphics.LEFT);
            }
         } else if(this.firstLevel > 10) {
            this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, Graphics.TOP | Graphics.LEFT);
         } else {
            this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, Graphics.TOP | Graphics.LEFT);
         }

         rowY += rowHeight + gap;
      }

      // Index of the selected row's level. The down arrow appears only while the window can still
      // move and that level is unlocked, which is the same condition keyPressed checks before
      // stepping down.
      int lastLevel = this.firstLevel + this.selectedRow - 1 + this.pageOffset;
      int upX = PuzzleCanvas.screenWidth / 2 - (PuzzleCanvas.menuSprites[0].width >> 1);
      int upY = areaTop - Hud.scoreGap - Hud.tileSize;
      int downY = areaTop + areaHeight + Hud.scoreGap + Hud.tileSize;
      int downX = PuzzleCanvas.screenWidth / 2 - (PuzzleCanvas.menuSprites[0].width >> 1);
      if(this.pageOffset > 0) {
         if(Input.isPressed(1)) {
            PuzzleCanvas.menuSprites[1].draw(g, upX, upY, 0);
         } else {
            PuzzleCanvas.menuSprites[0].draw(g, upX, upY, 0);
         }
      }

      if(this.pageOffset < 5 && this.gameCanvas.isUnlocked(lastLevel, this.gameCanvas.difficulty)) {
         if(Input.isPressed(6)) {
            PuzzleCanvas.menuSprites[1].draw(g, downX, downY, 1);
         } else {
            PuzzleCanvas.menuSprites[0].draw(g, downX, downY, 1);
         }
      }

      this.hud.drawLabels(-1, 1, g);
   }

   public void onVisibility(boolean focused) {
   }

   /**
    * On a start that is not a resume, the ListMenu is allocated, the current page is rebuilt
    * without a reset, and its stored row score is set from Hud.levelIndex.
    */
   public void onStateChanged(boolean resumed) {
      if(!resumed) {
         this.screens.allocate(10, 25);
         this.setScreen(screenId, false);
         this.screens.rows[screenId].score = Hud.levelIndex;
      }

   }

   /**
    * Clears to cyan and paints the current page from ListMenu. While screen 13 is up and the
    * downloader no longer needs a reload, it moves on: to 14 on success, to 17 when the error text
    * equals the fixed no-puzzles message, or to 15 for any other failure.
    */
   public void render(Graphics g) {
      g.setColor(0, 255, 255);
      g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
      this.screens.paint(g, screenId);
      if(screenId == 13 && !downloader.needsReload) {
         if(downloader.levelLoaded) {
            System.out.println("PUZZLE_DOWNLOADED partyyyyyyyyy");
            this.sectionIndex = 14;
            screenId = 14;
         } else {
            System.out.println("DOWNLOAD_FAILED_SCREEN :((((( :'((((( :(((())))");
            if(downloader.errorMessage.equals("Puzzles not available")) {
               this.gameCanvas.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
               // Screen 17 is entered here without setScreen, so its message, string 78, and
               // titleY are laid out first.
               PuzzleCanvas.boardRenderer.setText(this.gameCanvas.textFont, PuzzleCanvas.strings.get(78), PuzzleCanvas.screenWidth);
               int height = PuzzleCanvas.boardRenderer.getHeight();
               ListMenu.titleY = PuzzleCanvas.screenHeight - Hud.largeFontHeight - height >> 1;
               this.sectionIndex = 17;
               screenId = 17;
            } else {
               this.sectionIndex = 15;
               screenId = 15;
            }
         }
      }

   }

   // Keeps the most recent key codes and switches the cheat on when they match the cheat-on pattern.
   public void checkCheatOnSequence(int key) {
      // The window is null after any match, so it restarts empty and needs five new keys.
      if(this.recentCheatOnInput == null) {
         this.recentCheatOnInput = new int[this.cheatOnPattern.length];
      }

      // Shifts the window left by one and appends the key. After 9, 2, 2, 5, 5, a key of 2 gives
      // 2, 2, 5, 5, 2, which matches.
      for(int i = 0; i < this.cheatOnPattern.length - 1; ++i) {
         this.recentCheatOnInput[i] = this.recentCheatOnInput[i + 1];
      }

      this.recentCheatOnInput[this.cheatOnPattern.length - 1] = key;
      boolean matches = true;

      for(int i = 0; i < this.cheatOnPattern.length; ++i) {
         if(this.cheatOnPattern[i] != this.recentCheatOnInput[i]) {
            matches = false;
         }
      }

      // A match clears both windows, so keys typed before it cannot complete the other pattern. It
      // also resets frameCount, which makes keyPressed ignore keys until the count reaches 20
      // again.
      if(matches) {
         Hud.cheatOn = true;
         this.screens.frameCount = 0;
         this.recentCheatOffInput = null;
         this.recentCheatOnInput = null;
      }

   }

   // Keeps the most recent key codes and switches the cheat off when they match the cheat-off pattern.
   public void checkCheatOffSequence(int key) {
      // Same sliding window as the on check, with its own array and pattern 5, 5, 2, 2, 5.
      if(this.recentCheatOffInput == null) {
         this.recentCheatOffInput = new int[this.cheatOffPattern.length];
      }

      for(int i = 0; i < this.cheatOffPattern.length - 1; ++i) {
         this.recentCheatOffInput[i] = this.recentCheatOffInput[i + 1];
      }

      this.recentCheatOffInput[this.cheatOffPattern.length - 1] = key;
      boolean matches = true;

      for(int i = 0; i < this.cheatOffPattern.length; ++i) {
         if(this.cheatOffPattern[i] != this.recentCheatOffInput[i]) {
            matches = false;
         }
      }

      // A match clears both windows and resets frameCount, as the on check does.
      if(matches) {
         Hud.cheatOn = false;
         this.screens.frameCount = 0;
         this.recentCheatOffInput = null;
         this.recentCheatOnInput = null;
      }

   }

   /**
    * Releasing a zone that sits above the soft-key strip clears zonePressed. Releasing 27 or 29
    * sets the matching held flag and clears the other.
    */
   protected void keyReleased(int key, int index) {
      if(touchZones[index].area.y < PuzzleCanvas.screenHeight - Hud.softKeyHeight) {
         Hud.zonePressed = false;
      }

      if(key == 27) {
         Hud.keyUpHeld = true;
         Hud.keyDownHeld = false;
      } else if(key == 29) {
         Hud.keyDownHeld = true;
         Hud.keyUpHeld = false;
      }

   }

   /**
    * Dispatches a zone or key code: 1 or 18 move back or up, 6 or 24 move forward or down, 2/20
    * and 5/22 step the stats page, 21 and 27 select, and 29 advances. Several early returns drop
    * the press entirely.
    */
   protected void keyPressed(int key, int index) {
      // Presses are ignored while ListMenu's scrollOffset is positive.
      if(this.screens.scrollOffset > 0) {
         return;
      }

      if(touchZones[index].area.y < PuzzleCanvas.screenHeight - Hud.softKeyHeight) {
         Hud.zonePressed = true;
      }

      if(key == 27) {
         Hud.keyUpHeld = false;
         Hud.keyDownHeld = false;
      } else if(key == 29) {
         Hud.keyDownHeld = false;
         Hud.keyUpHeld = false;
      }

      // Keys are dropped until ListMenu's frameCount reaches 20, including after a cheat toggle
      // resets it.
      if(this.screens.frameCount < 20) {
         return;
      }

      // On screen 7 every key also goes to both cheat windows, before any screen-specific
      // handling.
      if(screenId == 7) {
         this.checkCheatOnSequence(key);
         this.checkCheatOffSequence(key);
      }

      // On screen 20, input waits until the rows finish sliding in.
      if((this.screens.scrollOffset > 0 || Hud.rowSpread > 0) && screenId == 20) {
         return;
      }

      switch(key) {
      case 1:
      case 18:
         switch(screenId) {
         // Screens 3 and 4 move their own offsets in addition to the ListMenu cursor moved below.
         case 3:
            if(this.scrollOffset > 0) {
               --this.scrollOffset;
            }
            break;
         case 4:
            if(this.pageOffset > 0) {
               --this.pageOffset;
            }
            break;
         default:
            break;
         }

         // Text pages 5, 7, 8 and 12 scroll their panel instead of moving a row cursor.
         if(screenId != 7 && screenId != 8 && screenId != 5 && screenId != 12) {
            this.screens.selectPrev(screenId);
         } else {
            this.gameCanvas.textPanel.scroll(true);
         }
         break;
      case 2:
      case 20:
         switch(screenId) {
         case 10:
            // Stats pages wrap: left from 0 goes to 2, and right from 2 goes to 0.
            if(this.pageIndex > 0) {
               --this.pageIndex;
            } else {
               this.pageIndex = 2;
            }
            break;
         default:
            break;
         }
         break;
      case 5:
      case 22:
         switch(screenId) {
         case 10:
            if(this.pageIndex < 2) {
               ++this.pageIndex;
            } else {
               this.pageIndex = 0;
            }
            break;
         default:
            break;
         }
         break;
      case 6:
      case 24:
         switch(screenId) {
         case 3:
            if(this.scrollOffset < this.levelNumbers.length - this.visibleCount) {
               ++this.scrollOffset;
            }
            break;
         case 4:
            // On screen 4, moving down is refused while the selected level is locked, so the
            // cursor cannot pass the next playable level. For example, firstLevel 11, selectedRow
            // 4 and pageOffset 0 give index 14; if that level is locked the press does nothing.
            this.gameCanvas.puzzleIndex = this.firstLevel + this.selectedRow + this.pageOffset - 1;
            if(!this.gameCanvas.isUnlocked(this.gameCanvas.puzzleIndex, this.gameCanvas.difficulty)) {
               return;
            }

            if(this.pageOffset < 5) {
               ++this.pageOffset;
            }
            break;
         default:
            break;
         }

         if(screenId != 7 && screenId != 8 && screenId != 5 && screenId != 12) {
            this.screens.selectNext(screenId);
         } else {
            this.gameCanvas.textPanel.scroll(false);
         }
         break;
      case 21:
         // Code 21 selects except on pages 9, 18, 21, 22 and 24, where only the soft key with 27
         // confirms.
         if(screenId != 9 && screenId != 21 && screenId != 22 && screenId != 24 && screenId != 18) {
            this.handleItemSelected(index);
         }
         break;
      case 27:
         this.handleItemSelected(index);
         break;
      case 29:
         this.advanceScreen();
         break;
      default:
         break;
      }
   }

   /**
    * Back or soft-key action for the current page. The special cases return to a parent page and
    * restore its stored state; any other page rebuilds the action that ListMenu stores for it.
    */
   void advanceScreen() {
      if(screenId == 9) {
         this.gameCanvas.splashImage = null;
         screenId = 0;
         this.setScreen(screenId, false);
         return;
      }

      // From the main menu this shows screen 9, with string 19 laid out as its message.
      if(screenId == 0) {
         PuzzleCanvas.boardRenderer.setText(this.gameCanvas.textFont, PuzzleCanvas.strings.get(19), PuzzleCanvas.screenWidth);
         int height = PuzzleCanvas.boardRenderer.getHeight();
         ListMenu.titleY = PuzzleCanvas.screenHeight - Hud.largeFontHeight - height >> 1;
         screenId = 9;
         this.setScreen(screenId, false);
         return;
      }

      // Screen 15 stops sound, resets section, row and level index, and returns through
      // changeScreen(1, true) with screenId 0.
      if(screenId == 15) {
         this.gameCanvas.stopSound();
         this.selectedRow = 1;
         this.sectionIndex = 0;
         screenId = 0;
         this.visibleCount = this.countEntries(this.sectionIndex);
         Hud.levelIndex = 0;
         this.changeScreen(1, true);
         return;
      }

      // Screen 3 goes back to the difficulty page and restores the difficulty and row saved under
      // section 2 when that page was left.
      if(screenId == 3) {
         this.sectionIndex = 2;
         screenId = 2;
         this.visibleCount = this.countEntries(this.sectionIndex);
         this.changeScreen(1, true);
         this.visibleCount = this.countEntries(this.sectionIndex);
         this.scrollOffset = 0;
         difficulty = this.savedSelections[this.sectionIndex];
         this.selectedRow = this.savedSelectedRows[this.sectionIndex];
         return;
      }

      if(screenId == 17) {
         this.sectionIndex = 0;
         screenId = 0;
         this.visibleCount = this.countEntries(this.sectionIndex);
         this.scrollOffset = 0;
         Hud.levelIndex = 0;
         this.changeScreen(1, true);
         return;
      }

      if(screenId == 18) {
         this.sectionIndex = 0;
         screenId = 0;
         this.visibleCount = this.countEntries(this.sectionIndex);
         Hud.levelIndex = 0;
         this.changeScreen(1, true);
         return;
      }

      // Screen 4 goes back to the group list. It drops the decor image, caps the rows at the group
      // count, restores firstLevel and the row, and rebuilds the list zones.
      if(screenId == 4) {
         this.gameCanvas.decorImage = null;
         this.sectionIndex = 3;
         screenId = 3;
         this.visibleCount = this.countEntries(this.sectionIndex);
         this.scrollOffset = 0;
         if(this.visibleCount > this.levelNumbers.length) {
            this.visibleCount = this.levelNumbers.length;
         }

         this.selectedRow = this.savedSelectedRows[this.sectionIndex];
         this.firstLevel = this.savedSelections[this.sectionIndex];
         Settings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseCanvas.itemCount = this.visibleCount + 2;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         return;
      }

      // Screens 5 and 19 go back to the level page with the cursor on the first locked level of
      // the group. unlocked counts how many levels are unlocked in a row from index firstLevel -
      // 1, up to 10.
      if(screenId == 5) {
         this.sectionIndex = 4;
         screenId = 4;
         this.visibleCount = this.countEntries(this.sectionIndex);
         Settings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseCanvas.itemCount = this.visibleCount + 2;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         this.selectedRow = this.savedSelectedRows[this.sectionIndex];
         this.firstLevel = this.savedSelections[this.sectionIndex];

         int unlocked;
         for(unlocked = 0; unlocked < 10 && this.gameCanvas.isUnlocked(this.firstLevel + unlocked - 1, this.gameCanvas.difficulty); ++unlocked) {
         }

         // With fewer than five unlocked, the cursor row is that count and there is no paging.
         // With all ten, the cursor is on row 4 of the last window, index firstLevel + 8.
         // Otherwise the window moves so row 4 holds that level; for example, 7 unlocked gives
         // pageOffset 3 and index firstLevel - 1 + 7.
         if(unlocked < 5) {
            this.selectedRow = unlocked;
            this.pageOffset = 0;
            return;
         }

         if(unlocked == 10) {
            this.selectedRow = 4;
            this.pageOffset = 5;
            return;
         }

         this.selectedRow = 4;
         this.pageOffset = unlocked - 4;
         return;
      }

      if(screenId == 19) {
         this.sectionIndex = 4;
         screenId = 4;
         this.visibleCount = this.countEntries(this.sectionIndex);
         Settings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseCanvas.itemCount = this.visibleCount + 2;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         this.selectedRow = this.savedSelectedRows[this.sectionIndex];
         this.firstLevel = this.savedSelections[this.sectionIndex];

         int unlocked;
         for(unlocked = 0; unlocked < 10 && this.gameCanvas.isUnlocked(this.firstLevel + unlocked - 1, this.gameCanvas.difficulty); ++unlocked) {
         }

         if(unlocked < 5) {
            this.selectedRow = unlocked;
            this.pageOffset = 0;
            return;
         }

         if(unlocked == 10) {
            this.selectedRow = 4;
            this.pageOffset = 5;
            return;
         }

         this.selectedRow = 4;
         this.pageOffset = unlocked - 4;
         return;
      }

      // Any other page goes to the action stored in ListMenu. Leaving stats also releases the
      // background image loaded when stats was opened.
      if(this.screens.hasAction(screenId)) {
         if(screenId == 10) {
            this.gameCanvas.unloadBackgroundImage();
         }

         this.setScreen(this.screens.getAction(screenId), false);
      }

   }

   /**
    * Resizes levelNumbers to the group count and extends the current difficulty's unlocked array
    * by ten zeroed slots, keeping the old entries. Groups = elementaryCount / 10 +
    * (bestLevels[difficulty] + 1) / 10; for example, 30 and 19 give 3 + 2 = 5, so the numbers are
    * 1, 11, 21, 31 and 41.
    */
   public void growLevelList() {
      int[] numbers = new int[this.gameCanvas.elementaryCount / 10 + (Hud.saveManager.bestLevels[difficulty] + 1) / 10];

      for(int i = 0; i < numbers.length; ++i) {
         numbers[i] = i * 10 + 1;
      }

      if(difficulty == 0) {
         byte[] grown = new byte[this.gameCanvas.elementaryUnlocked.length + 10];
         System.arraycopy(this.gameCanvas.elementaryUnlocked, 0, grown, 0, this.gameCanvas.elementaryUnlocked.length);
         this.gameCanvas.elementaryUnlocked = grown;
      } else if(difficulty == 1) {
         byte[] grown = new byte[this.gameCanvas.intermediateUnlocked.length + 10];
         System.arraycopy(this.gameCanvas.intermediateUnlocked, 0, grown, 0, this.gameCanvas.intermediateUnlocked.length);
         this.gameCanvas.intermediateUnlocked = grown;
      } else if(difficulty == 2) {
         byte[] grown = new byte[this.gameCanvas.expertUnlocked.length + 10];
         System.arraycopy(this.gameCanvas.expertUnlocked, 0, grown, 0, this.gameCanvas.expertUnlocked.length);
         this.gameCanvas.expertUnlocked = grown;
      }

      this.levelNumbers = numbers;
   }

   /**
    * Acts on choosing the row or zone index on the current page. The cell at that index holds the
    * chosen label id in selectedIndex, and each page reacts to it. Unless a game start set
    * stateChanged, the target stored for the index is then opened, with a reset when it differs
    * from the current page.
    */
   void handleItemSelected(int index) {
      this.screens.rows[screenId].score = index;
      boolean stateChanged = false;
      switch(screenId) {
      case 0:
         // Cells whose selectedIndex is -1 or -2 are skipped.
         if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex != -1 && this.screens.cells[this.screens.rows[screenId].score].selectedIndex != -2) {
            if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 13) {
               Hud.soundOn = false;
            }

            // Any of the three extra-row ids opens the screen 24 confirmation.
            if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 66 || this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 68 || this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 67) {
               Hud.skipSlideIn = false;
               this.gameCanvas.stopSound();
               screenId = 24;
               this.setScreen(screenId, false);
            }

            // Opening stats makes the three arrays refer to the save manager's own arrays.
            // averages is filled here per difficulty as totalTimes divided by completions, or 0
            // with no completions; for example, 600 / 8 = 75.
            if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 79) {
               this.gameCanvas.unloadBackgroundImage();
               this.gameCanvas.loadBackgroundImage();
               screenId = 10;
               this.completedCounts = Hud.saveManager.solvedCounts;
               this.scores = Hud.saveManager.levelScores;
               this.bestTimes = Hud.saveManager.bestTimes;
               this.totalPoints = 0;

               for(int i = 0; i < 3; ++i) {
                  this.totalPoints += Hud.saveManager.levelScores[i];
                  if(this.completedCounts[i] != 0) {
                     this.averages[i] = Hud.saveManager.totalTimes[i] / this.completedCounts[i];
                  } else {
                     this.averages[i] = 0;
                  }
               }

               this.setScreen(screenId, false);
            }

            // Label 9 starts play. stateChanged skips the final navigation step, so
            // changeScreen(2) stays in charge.
            if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 9) {
               Hud.flagW = false;
               this.gameCanvas.stopSound();
               stateChanged = true;
               Hud.playState = 1;
               this.changeScreen(2, true);
               Hud.loadingStep = 0;
               Hud.scene = 2;
            }
         }
         break;
      case 1:
         if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 37) {
            this.visibleCount = this.countEntries(this.sectionIndex);
            this.scrollOffset = 0;
            fromOptions = false;
            difficulty = 0;
         }
         break;
      case 2:
         // Maps the chosen label to the difficulty name and index.
         if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 40) {
            this.gameCanvas.difficulty = "Elementary";
            difficulty = 0;
         } else if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 41) {
            this.gameCanvas.difficulty = "Intermediate";
            difficulty = 1;
         } else if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 42) {
            this.gameCanvas.difficulty = "Expert";
            difficulty = 2;
         }

         // In the main flow, the difficulty and row are saved under section 2 for advanceScreen.
         // levelNumbers is rebuilt when the group count has changed, and screen 3 is laid out with
         // firstLevel and selectedRow zeroed.
         if(!fromOptions) {
            this.savedSelections[this.sectionIndex] = difficulty;
            this.savedSelectedRows[this.sectionIndex] = this.selectedRow;
            int groups = this.gameCanvas.elementaryCount / 10 + (Hud.saveManager.bestLevels[difficulty] + 1) / 10;
            if(groups != this.levelNumbers.length) {
               int[] numbers = new int[groups];

               for(int i = 0; i < numbers.length; ++i) {
                  numbers[i] = i * 10 + 1;
               }

               this.levelNumbers = numbers;
            }

            this.sectionIndex = 3;
            screenId = 3;
            this.visibleCount = this.countEntries(this.sectionIndex);
            if(this.visibleCount > this.levelNumbers.length) {
               this.visibleCount = this.levelNumbers.length;
            }

            this.firstLevel = 0;
            this.selectedRow = 0;
            Settings.itemSpan = this.visibleCount + 3;
            this.clearItems();
            this.layoutList();
            BaseCanvas.itemCount = this.visibleCount + 2;
            this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            break;
         }

         // When coming from options, the choice is saved the same way and screen 22 opens instead.
         this.gameCanvas.stopSound();
         this.savedSelections[this.sectionIndex] = difficulty;
         this.savedSelectedRows[this.sectionIndex] = this.selectedRow;
         this.sectionIndex = 22;
         screenId = 22;
         this.setScreen(screenId, false);
         return;
      case 3: {
         this.sectionIndex = 4;
         screenId = 4;
         // Saves the old firstLevel and the chosen group index under section 4, then opens that
         // group. For example, scrollOffset 1 and focus 2 give levelNumbers[3], which is 31 with
         // the starting list. The cursor lands on the first locked level, as advanceScreen does.
         this.savedSelections[this.sectionIndex] = this.firstLevel;
         this.savedSelectedRows[this.sectionIndex] = this.scrollOffset + Input.focusIndex;
         this.firstLevel = this.levelNumbers[this.scrollOffset + Input.focusIndex];
         this.visibleCount = this.countEntries(this.sectionIndex);

         int unlocked;
         for(unlocked = 0; unlocked < 10 && this.gameCanvas.isUnlocked(this.firstLevel + unlocked - 1, this.gameCanvas.difficulty); ++unlocked) {
         }

         if(unlocked < 5) {
            this.selectedRow = unlocked;
            this.pageOffset = 0;
         } else if(unlocked == 10) {
            this.selectedRow = 4;
            this.pageOffset = 5;
         } else {
            this.selectedRow = 4;
            this.pageOffset = unlocked - 4;
         }

         Settings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseCanvas.itemCount = this.visibleCount + 2;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         break;
      }
      case 4:
         this.gameCanvas.decorImage = null;
         // Zero-based index of the tapped level. It is entered only when it is the very first
         // level, the group's first level, or its predecessor is unlocked.
         this.gameCanvas.puzzleIndex = this.firstLevel + Input.focusIndex + this.pageOffset - 1;
         if(this.gameCanvas.puzzleIndex != 0 && this.gameCanvas.puzzleIndex != this.firstLevel - 1 && !this.gameCanvas.isUnlocked(this.gameCanvas.puzzleIndex - 1, this.gameCanvas.difficulty)) {
            return;
         }

         this.gameCanvas.footerImage = null;
         this.savedSelections[this.sectionIndex] = this.firstLevel;
         this.savedSelectedRows[this.sectionIndex] = this.selectedRow;
         // firstLevel is moved on by selectedRow + pageOffset. advanceScreen restores the group's
         // value from savedSelections[4] on the way back.
         this.firstLevel = this.firstLevel + this.selectedRow + this.pageOffset;
         this.gameCanvas.stopSound();
         // An unlocked level first shows screen 19 with string 71. Otherwise screen 5 with string
         // 118 shows until helpSeen is set, and after that play starts at once.
         if(this.gameCanvas.isUnlocked(this.gameCanvas.puzzleIndex, this.gameCanvas.difficulty)) {
            screenId = 19;
            this.screens.cursor.setBounds(Hud.labelMargin, Hud.buttonWidth, PuzzleCanvas.screenWidth - Hud.labelMargin, PuzzleCanvas.screenHeight - (Hud.buttonWidth << 1));
            String text = PuzzleCanvas.strings.get(71);
            int lines = (this.screens.cursor.height - (Hud.largeFontHeight << 1)) / Hud.panelFontHeight;
            this.gameCanvas.textPanel.setText(text, lines);
            this.screens.setRowData(screenId, null, null, 72, -1, 0, -1, 4, 27, 1);
            this.clearItems();
            Settings.itemSpan = 2;
            this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            this.addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
            break;
         }

         if(!Hud.helpSeen) {
            screenId = 5;
            this.screens.cursor.setBounds(Hud.labelMargin, Hud.buttonWidth, PuzzleCanvas.screenWidth - Hud.labelMargin, PuzzleCanvas.screenHeight - (Hud.buttonWidth << 1));
            String text = PuzzleCanvas.strings.get(118);
            int lines = (this.screens.cursor.height - (Hud.largeFontHeight << 1)) / Hud.panelFontHeight;
            this.gameCanvas.textPanel.setText(text, lines);
            this.screens.setRowData(screenId, null, null, 46, -1, 0, -1, 4, 27, 1);
            Settings.itemSpan = 4;
            this.clearItems();
            this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            this.addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
            this.layoutScrollArrows();
            break;
         }

         Hud.flagW = false;
         Hud.playState = 1;
         this.changeScreen(2, true);
         Hud.loadingStep = 0;
         Hud.scene = 2;
         break;
      case 5:
         // Confirming the help page marks it seen and starts play.
         Hud.helpSeen = true;
         Hud.flagW = false;
         stateChanged = true;
         Hud.playState = 1;
         this.changeScreen(2, true);
         Hud.loadingStep = 0;
         Hud.scene = 2;
         break;
      case 6:
         if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex != -1 && this.screens.cells[this.screens.rows[screenId].score].selectedIndex != -2) {
            // Label 6 switches the row to 7, deactivates PuzzleCanvas and stops sound. Label 7
            // switches back, activates it and plays sound 1. The row's target is this page, so the
            // final step rebuilds it with the new label.
            switch(this.screens.cells[this.screens.rows[screenId].score].selectedIndex) {
            case 6:
               Hud.pendingMenu = 7;
               PuzzleCanvas.active = false;
               this.gameCanvas.stopSound();
               break;
            case 7:
               Hud.pendingMenu = 6;
               PuzzleCanvas.active = true;
               this.gameCanvas.stopSound();
               this.gameCanvas.playSound((byte)1);
               break;
            default:
               break;
            }
         }
         break;
      case 9:
         PuzzleCanvas.destroy();
         break;
      case 11:
         if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 59) {
            fromOptions = true;
         }
         break;
      case 14: {
         // Same growth as growLevelList. Screen 3 then opens scrolled to the end with the last row
         // selected; for example, 6 groups and 5 rows give scrollOffset 1 and selectedRow 4.
         fromOptions = false;
         int[] numbers = new int[this.gameCanvas.elementaryCount / 10 + (Hud.saveManager.bestLevels[difficulty] + 1) / 10];

         for(int i = 0; i < numbers.length; ++i) {
            numbers[i] = i * 10 + 1;
         }

         if(difficulty == 0) {
            byte[] grown = new byte[this.gameCanvas.elementaryUnlocked.length + 10];
            System.arraycopy(this.gameCanvas.elementaryUnlocked, 0, grown, 0, this.gameCanvas.elementaryUnlocked.length);
            this.gameCanvas.elementaryUnlocked = grown;
         } else if(difficulty == 1) {
            byte[] grown = new byte[this.gameCanvas.intermediateUnlocked.length + 10];
            System.arraycopy(this.gameCanvas.intermediateUnlocked, 0, grown, 0, this.gameCanvas.intermediateUnlocked.length);
            this.gameCanvas.intermediateUnlocked = grown;
         } else if(difficulty == 2) {
            byte[] grown = new byte[this.gameCanvas.expertUnlocked.length + 10];
            System.arraycopy(this.gameCanvas.expertUnlocked, 0, grown, 0, this.gameCanvas.expertUnlocked.length);
            this.gameCanvas.expertUnlocked = grown;
         }

         this.levelNumbers = numbers;
         this.sectionIndex = 3;
         screenId = 3;
         this.visibleCount = this.countEntries(this.sectionIndex);
         if(this.visibleCount > this.levelNumbers.length) {
            this.visibleCount = this.levelNumbers.length;
         }

         this.selectedRow = this.visibleCount - 1;
         this.scrollOffset = this.levelNumbers.length - this.visibleCount;
         this.firstLevel = this.savedSelections[this.sectionIndex];
         Settings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseCanvas.itemCount = this.visibleCount + 2;
         this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
         break;
      }
      case 18:
         this.selectedRow = 0;
         this.sectionIndex = 22;
         screenId = 22;
         this.setScreen(screenId, false);
         return;
      case 19:
         if(!Hud.helpSeen) {
            screenId = 5;
            this.screens.cursor.setBounds(Hud.labelMargin, Hud.buttonWidth, PuzzleCanvas.screenWidth - Hud.labelMargin, PuzzleCanvas.screenHeight - (Hud.buttonWidth << 1));
            String text = PuzzleCanvas.strings.get(118);
            int lines = (this.screens.cursor.height - (Hud.largeFontHeight << 1)) / Hud.panelFontHeight;
            this.gameCanvas.textPanel.setText(text, lines);
            this.screens.setRowData(screenId, null, null, 118, -1, 0, -1, -1, 27, 1);
            Settings.itemSpan = 4;
            this.clearItems();
            this.addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            this.addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
            this.layoutScrollArrows();
            break;
         }

         Hud.flagW = false;
         Hud.playState = 1;
         this.changeScreen(2, true);
         Hud.loadingStep = 0;
         Hud.scene = 2;
         break;
      case 20:
         // Same toggle as screen 6, with skipSlideIn set so the rebuild skips the slide-in.
         // Switching sound on also clears isWon, so rebuilding screen 20 no longer stops it.
         if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 6) {
            Hud.skipSlideIn = true;
            Hud.pendingMenu = 7;
            PuzzleCanvas.active = false;
            this.gameCanvas.stopSound();
         }

         if(this.screens.cells[this.screens.rows[screenId].score].selectedIndex == 7) {
            Hud.skipSlideIn = true;
            Hud.pendingMenu = 6;
            PuzzleCanvas.active = true;
            this.gameCanvas.stopSound();
            this.gameCanvas.playSound((byte)1);
            Hud.isWon = false;
         }
         break;
      case 21:
         // Zeroes the score fields, resets the save manager and clears savedProgress for each
         // difficulty, then returns to screen 20. helpSeen is cleared so the help page shows
         // again.
         this.gameCanvas.levelScore = 0;
         this.gameCanvas.levelBonus = 0;
         this.gameCanvas.timeBonus = 0;
         Hud.saveManager.reset();

         for(short i = 0; i < Hud.difficultyCount; ++i) {
            this.gameCanvas.savedProgress[i] = 0;
         }

         screenId = 20;
         this.setScreen(screenId, false);
         Hud.flagW = true;
         Hud.helpSeen = false;
         return;
      case 22:
         try {
            // Starts the loader on a new thread, and render watches its flags on screen 13. An
            // exception while starting is only printed.
            downloader.reset();
            this.downloadThread = new Thread(downloader);
            this.downloadThread.start();
         } catch (Exception e) {
            System.out.println(" Down Load Puzzles");
         }
         break;
      // Runs PlatformRequester on its own thread, then returns to the main menu with menuReady
      // false, so that build stops sound instead of playing it.
      case 24:
         (new Thread(new PlatformRequester(this))).start();
         menuReady = false;
         screenId = 0;
         this.setScreen(screenId, false);
         break;
      default:
         break;
      }

      // The handlers above may have changed screenId, so this lookup uses the page now shown.
      if(!stateChanged && this.screens.hasValue(screenId, index)) {
         int target = this.screens.getValue(screenId, index);
         boolean resetTarget;
         if(target != screenId) {
            resetTarget = true;
         } else {
            resetTarget = false;
         }

         this.setScreen(target, resetTarget);
      }

   }
}
