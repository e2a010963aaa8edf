package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import main.PuzzleMIDlet;

public class PuzzleMenuScreen extends BaseScreen {
   GameState state;
   public static int screenId;
   int previousScreenId;
   GameCanvas gameCanvas;
   public static boolean menuReady = true;
   int[] levelNumbers = new int[]{1, 11, 21, 31, 41, 51, 61, 71, 81, 91};
   public int scrollOffset = 0;
   public int pageOffset = 0;
   public int firstLevel = 1;
   public int cursorIndex;
   public static int difficulty = 0;
   public int visibleCount;
   public int sectionIndex;
   public int selectedRow;
   public String[][] texts;
   public int[] savedSelections = new int[6];
   public int[] savedScrollOffsets = new int[6];
   public static boolean fromOptions = false;
   String menuFile = "menu.txt";
   int pageIndex = 0;
   public int totalPoints;
   public Thread downloadThread;
   public static PuzzleDownloader downloader;
   public static int moreGamesKind;
   public static int lastMenuId;
   public int scrollLimit = 200;
   public ScreenManager screens;
   public int[] rowYs;
   public int listTop;
   public int listHeight;
   int[] completedCounts;
   int[] attemptCounts;
   int[] hintCounts;
   int[] averages;
   int[] unlockPattern;
   int[] recentUnlockInput;
   int[] alternatePattern;
   int[] recentAlternateInput;

   public PuzzleMenuScreen() {
      this.state = (GameState)this.getState();
      GameSettings.frameDelay = 70L;
      GameSettings.keepAwake = true;
      this.gameCanvas = GameCanvas.instance;
      GameState.levelIndex = 0;
      this.screens = new ScreenManager(this.state);
      this.texts = this.loadTexts(10240);
      downloader = new PuzzleDownloader(this.gameCanvas);
      fromOptions = false;
      GameSettings.itemSpan = GameState.gridOffset;
      lastMenuId = -1;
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

      this.completedCounts = new int[]{8, 8, 8};
      this.attemptCounts = new int[]{8, 8, 8};
      this.hintCounts = new int[]{8, 8, 8};
      this.averages = new int[]{8, 8, 8};
      this.unlockPattern = new int[]{2, 2, 5, 5, 2};
      this.recentUnlockInput = new int[this.unlockPattern.length];
      this.alternatePattern = new int[]{5, 5, 2, 2, 5};
      this.recentAlternateInput = new int[this.alternatePattern.length];
   }

   // Sections are separated by '%', entries by line breaks, and the text ends at '~'.
   public String[][] loadTexts(int resourceId) {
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
               stream.read();
               continue;
            }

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

   public int countEntries(int section) {
      int count = 0;

      for(int i = 0; i < this.texts[section].length; ++i) {
         if(this.texts[section][i] != null) {
            ++count;
         }
      }

      return count;
   }

   void setScreen(int id, boolean reset) {
      GameState.flagF = true;
      if(!GameState.flagM) {
         GameState.bonusCount = 25;
         GameState.bonusTotal = 25;
      }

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
            GameState.isWon = true;
            GameState.flagM = false;
            GameState.bonusCount = GameState.bonusTotal;
            int[] labels = new int[]{8, moreGamesKind, 99, 56, 12, 79};
            if(GameCanvas.configMissing) {
               int[] targets = new int[]{2, -1, 20, 7, 8, -1};
               int count = labels.length;
               this.screens.layoutCursor(count);
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, -1, -1, 93);
               this.screens.setItems(id, labels, count);
               GameSettings.itemSpan = count + 1;
               this.clearItems();

               for(int i = 0; i < count; ++i) {
                  this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
               }

               BaseScreen.itemCount = count;
               this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
            } else {
               int[] targets = new int[]{1, -1, 20, 7, 8, -1};
               int count = labels.length;
               this.screens.layoutCursor(count);
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, -1, -1, 93);
               this.screens.setItems(id, labels, count);
               GameSettings.itemSpan = count + 1;
               this.clearItems();

               for(int i = 0; i < count; ++i) {
                  this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
               }

               BaseScreen.itemCount = count;
               this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
            }
         } else {
            GameState.isWon = true;
            GameState.flagM = false;
            GameState.bonusCount = GameState.bonusTotal;
            int[] labels = new int[]{8, 99, 56, 12, 79};
            if(GameCanvas.configMissing) {
               int[] targets = new int[]{2, 20, 7, 8, -1};
               int count = labels.length;
               this.screens.layoutCursor(count);
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, -1, -1, 93);
               this.screens.setItems(id, labels, count);
               GameSettings.itemSpan = count + 1;
               this.clearItems();

               for(int i = 0; i < count; ++i) {
                  this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
               }

               BaseScreen.itemCount = count;
               this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
            } else {
               int[] targets = new int[]{1, 20, 7, 8, -1};
               int count = labels.length;
               this.screens.layoutCursor(count);
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, -1, -1, 93);
               this.screens.setItems(id, labels, count);
               GameSettings.itemSpan = count + 1;
               this.clearItems();

               for(int i = 0; i < count; ++i) {
                  this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
               }

               BaseScreen.itemCount = count;
               this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
            }
         }

         if(menuReady) {
            this.gameCanvas.setMenuItem((byte)0);
            break;
         }

         this.gameCanvas.hideMenu();
         menuReady = true;
         break;
      case 1: {
         GameCanvas.launchCount = 0;
         GameState.flagM = false;
         this.gameCanvas.hideMenu();
         int[] labels = new int[]{37, 38};
         int[] targets = new int[]{2, 11};
         int count = labels.length;
         this.screens.layoutCursor(count);
         this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 0, -1, 1);
         this.screens.setItems(id, labels, count);
         GameSettings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
         }

         BaseScreen.itemCount = count;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         break;
      }
      case 2: {
         this.gameCanvas.hideMenu();
         int[] labels = new int[]{40, 41, 42};
         int[] targets = new int[]{-1, -1, -1};
         int count = labels.length;
         this.screens.layoutCursor(count);
         if(GameCanvas.launchCount == 0) {
            if(GameCanvas.configMissing) {
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 0, -1, 1);
            } else {
               this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 1, -1, 1);
            }
         } else {
            this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 11, -1, 1);
         }

         this.screens.setItems(id, labels, count);
         GameSettings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
         }

         BaseScreen.itemCount = count;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         break;
      }
      case 6: {
         if(this.previousScreenId == 0) {
            this.gameCanvas.hideMenu();
         }

         int[] labels = new int[]{GameState.pendingMenu};
         int[] targets = new int[]{6};
         int count = labels.length;
         this.screens.layoutCursor(count);
         this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 0, -1, 1);
         this.screens.setItems(id, labels, count);
         GameSettings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
         }

         BaseScreen.itemCount = count;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         break;
      }
      case 7: {
         GameState.flagM = false;
         this.gameCanvas.hideMenu();
         this.screens.cursor.reset();
         this.screens.cursor.setBounds(GameState.labelMargin, GameState.buttonWidth, GameCanvas.screenWidth - GameState.labelMargin, GameCanvas.screenHeight - (GameState.buttonWidth << 1));
         int lines = (this.screens.cursor.viewHeight - (GameState.soundMode << 1)) / GameState.vibrateMode;
         String text = GameCanvas.strings.getString(117);
         this.gameCanvas.levelRunner.showMessage(text, lines);
         this.screens.setRowData(id, null, null, 56, -1, 0, -1, 0, -1, 1);
         GameSettings.itemSpan = 5;
         this.clearItems();
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         this.layoutScrollArrows();
         this.addItem(0, 0, GameState.boardStep << 1, GameState.boardStep << 1, 2);
         this.addItem(GameCanvas.screenWidth - (GameState.boardStep << 1), 0, GameState.boardStep << 1, GameState.boardStep << 1, 5);
         break;
      }
      case 8: {
         GameState.flagM = false;
         this.gameCanvas.hideMenu();
         this.screens.cursor.setBounds(GameState.labelMargin, GameState.buttonWidth, GameCanvas.screenWidth - GameState.labelMargin, GameCanvas.screenHeight - (GameState.buttonWidth << 1));
         String text = (new StringBuffer(String.valueOf(PuzzleMIDlet.appName))).append("\n").append("\n").append(GameCanvas.strings.getString(23)).append(PuzzleMIDlet.version).append("\n").append("\n").append(GameCanvas.strings.getString(24)).append("\n").append("\n").append(GameCanvas.strings.getString(25)).toString();
         int lines = (this.screens.cursor.viewHeight - (GameState.soundMode << 1)) / GameState.vibrateMode;
         this.gameCanvas.levelRunner.showMessage(text, lines);
         this.screens.setRowData(id, null, null, 12, -1, 0, -1, 0, -1, 1);
         GameSettings.itemSpan = 3;
         this.clearItems();
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         this.layoutScrollArrows();
         break;
      }
      case 9:
         GameState.flagM = false;
         this.gameCanvas.hideMenu();
         this.screens.setRowData(id, null, null, -1, -1, 0, -1, -1, 2, 3);
         GameSettings.itemSpan = 2;
         this.clearItems();
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         this.addItem(0, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 27);
         break;
      case 10: {
         this.gameCanvas.hideMenu();
         this.screens.setRowData(id, null, null, 79, -1, 0, -1, 0, -1, 1);
         GameSettings.itemSpan = 3;
         this.clearItems();
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         int headerHeight = this.gameCanvas.headerImage.getHeight();
         int titleWidth = this.gameCanvas.textFont.stringWidth(GameCanvas.strings.getString(41).toUpperCase().toString());
         short arrowWidth = GameCanvas.menuSprites[2].frameWidth;
         short arrowHeight = GameCanvas.menuSprites[2].frameHeight;
         int leftX = GameCanvas.centerX - (titleWidth >> 1) - GameState.scoreGap - arrowWidth;
         int leftY = headerHeight + GameState.touchMode + (GameState.touchMode >> 1) - ((arrowHeight >> 1) + (this.gameCanvas.textFont.charWidth('W') >> 1) >> 1);
         this.addItem(leftX - GameState.gapSize, leftY - GameState.gapSize, GameState.tileHeight + (GameState.gapSize << 1), GameState.boardHeight + (GameState.gapSize << 1), 2);
         int rightY = headerHeight + GameState.touchMode + (GameState.touchMode >> 1) - ((arrowHeight >> 1) + (this.gameCanvas.textFont.charWidth('W') >> 1) >> 1);
         this.addItem(GameCanvas.centerX + (titleWidth >> 1) + GameState.scoreGap - GameState.gapSize, rightY - GameState.gapSize, GameState.tileHeight + (GameState.gapSize << 1), GameState.boardHeight + (GameState.gapSize << 1), 5);
         break;
      }
      case 11: {
         GameCanvas.launchCount = 1;
         if(!PuzzleMIDlet.hasExtraOption) {
            int[] labels = new int[]{59};
            int[] targets = new int[]{2};
            int count = labels.length;
            this.screens.layoutCursor(count);
            this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 1, -1, 1);
            this.screens.setItems(id, labels, count);
            GameSettings.itemSpan = count + 1;
            this.clearItems();

            for(int i = 0; i < count; ++i) {
               this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
            }

            BaseScreen.itemCount = count;
            this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
            break;
         }

         int[] labels = new int[]{59, 61};
         int[] targets = new int[]{2, 12};
         int count = labels.length;
         this.screens.layoutCursor(count);
         this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 1, -1, 1);
         this.screens.setItems(id, labels, count);
         GameSettings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
         }

         BaseScreen.itemCount = count;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         break;
      }
      case 12: {
         this.gameCanvas.hideMenu();
         this.screens.cursor.reset();
         this.screens.cursor.y = 100;
         this.screens.cursor.viewHeight = GameCanvas.screenHeight - this.screens.cursor.y;
         this.screens.cursor.setBounds(GameState.labelMargin, GameState.buttonWidth, GameCanvas.screenWidth - GameState.labelMargin, GameCanvas.screenHeight - (GameState.buttonWidth << 1));
         int lines = (this.screens.cursor.viewHeight - (GameState.soundMode << 1)) / GameState.vibrateMode;
         this.gameCanvas.levelRunner.showPrompt(58, lines);
         this.screens.setRowData(id, null, null, 61, -1, 0, -1, 11, -1, 1);
         GameSettings.itemSpan = 3;
         this.clearItems();
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         this.layoutScrollArrows();
         break;
      }
      case 20: {
         int[] labels = new int[]{GameState.pendingMenu, 17};
         int[] targets = new int[]{20, 21};
         int count = labels.length;
         this.screens.layoutCursor(count);
         this.screens.setRowData(id, labels, targets, -1, -1, count, -1, 0, -1, 1);
         this.screens.setItems(id, labels, count);
         GameSettings.itemSpan = count + 1;
         this.clearItems();

         for(int i = 0; i < count; ++i) {
            this.setItem(i, GameState.tickSize, this.screens.cellPoints[i].y, GameCanvas.screenWidth - (GameState.tickSize << 1), GameState.undoCount, 27);
         }

         BaseScreen.itemCount = count;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         if(GameState.isWon) {
            this.gameCanvas.hideMenu();
         }
         break;
      }
      case 21: {
         this.gameCanvas.textFont.setFont(GameCanvas.tileSetLargeAlt);
         GameCanvas.boardRenderer.drawWrapped(this.gameCanvas.textFont, GameCanvas.strings.getString(102), GameCanvas.screenWidth);
         int height = GameCanvas.boardRenderer.getHeight();
         ScreenManager.titleY = GameCanvas.screenHeight - GameState.soundMode - height >> 1;
         this.screens.setRowData(id, null, null, -1, -1, 0, 20, 20, 2, 3);
         GameSettings.itemSpan = 2;
         this.clearItems();
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         this.addItem(0, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 27);
         break;
      }
      case 22: {
         this.gameCanvas.textFont.setFont(GameCanvas.tileSetLargeAlt);
         GameCanvas.boardRenderer.drawWrapped(this.gameCanvas.textFont, GameCanvas.strings.getString(101), GameCanvas.screenWidth);
         int height = GameCanvas.boardRenderer.getHeight();
         ScreenManager.titleY = GameCanvas.screenHeight - GameState.soundMode - height >> 1;
         this.screens.setRowData(id, null, null, -1, -1, 0, 13, 2, 2, 3);
         GameSettings.itemSpan = 2;
         this.clearItems();
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         this.addItem(0, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 27);
         break;
      }
      case 24: {
         this.gameCanvas.textFont.setFont(GameCanvas.tileSetLargeAlt);
         GameCanvas.boardRenderer.drawWrapped(this.gameCanvas.textFont, GameCanvas.strings.getString(101), GameCanvas.screenWidth);
         int height = GameCanvas.boardRenderer.getHeight();
         ScreenManager.titleY = GameCanvas.screenHeight - GameState.soundMode - height >> 1;
         this.screens.setRowData(id, null, null, -1, -1, 0, -1, 0, 2, 3);
         GameSettings.itemSpan = 2;
         this.clearItems();
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         this.addItem(0, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 27);
         break;
      }
      default:
         break;
      }

      GameState.flagU = false;
      GameState.flagT = false;
   }

   public void layoutList() {
      this.rowYs = new int[this.visibleCount];
      int count = this.visibleCount;
      int rowHeight = GameState.bestScore;
      if(rowHeight % 2 != 0) {
         ++rowHeight;
      }

      int gap = GameState.soundMode >> 1;
      this.listHeight = count * rowHeight + (count - 1) * gap;
      if(this.listHeight % 2 != 0) {
         --this.listHeight;
      }

      int top = this.gameCanvas.headerImage.getHeight() + (rowHeight << 1);
      this.listTop = top + (GameCanvas.screenHeight - top - (rowHeight << 1) - this.listHeight >> 1);
      int rowY = this.listTop;
      short rowSpriteHeight = GameCanvas.fontSprites[9].frameHeight;
      int rowWidth = GameCanvas.screenWidth - (GameState.tickSize << 1);
      int rowX = GameCanvas.centerX - (rowWidth >> 1);

      for(int i = 0; i < this.visibleCount; ++i) {
         this.rowYs[i] = rowY;
         this.setItem(i, rowX, this.rowYs[i], rowWidth, rowSpriteHeight, 27);
         rowY += rowHeight + gap;
      }

      this.setItem(this.visibleCount, (GameCanvas.screenWidth - GameState.boardSize >> 1) - GameState.gapSize, this.rowYs[0] - GameState.tileSize - GameState.scoreGap - GameState.gapSize, GameState.boardSize + (GameState.gapSize << 1), GameState.tileSize + (GameState.gapSize << 1), 1);
      this.setItem(this.visibleCount + 1, (GameCanvas.screenWidth - GameState.boardSize >> 1) - GameState.gapSize, this.rowYs[0] + this.listHeight + GameState.scoreGap - GameState.gapSize, GameState.boardSize + (GameState.gapSize << 1), GameState.tileSize + (GameState.gapSize << 1), 6);
   }

   public void layoutScrollArrows() {
      int upX = GameCanvas.centerX - (GameCanvas.menuSprites[1].frameWidth + (GameCanvas.menuSprites[1].frameWidth >> 1));
      int upY = GameCanvas.screenHeight - GameState.buttonWidth + (GameCanvas.menuSprites[1].frameHeight >> 2);
      int downX = GameCanvas.centerX + (GameCanvas.menuSprites[1].frameWidth >> 1);
      int downY = GameCanvas.screenHeight - GameState.buttonWidth + (GameCanvas.menuSprites[1].frameHeight >> 2);
      this.addItem(upX - GameState.gapSize, upY - GameState.gapSize, GameState.boardSize + (GameState.gapSize << 1), GameState.tileSize + (GameState.gapSize << 1), 1);
      this.addItem(downX - GameState.gapSize, downY - GameState.gapSize, GameState.boardSize + (GameState.gapSize << 1), GameState.tileSize + (GameState.gapSize << 1), 6);
   }

   public void paintLevelList(Graphics g) {
      this.gameCanvas.drawHud(g);
      this.gameCanvas.drawHeaderText(g, 43);
      this.gameCanvas.textFont.setFont(GameCanvas.tileSetLarge);

      for(int row = 0; row < this.visibleCount; ++row) {
         int labelWidth = this.gameCanvas.textFont.stringWidth((new StringBuffer(String.valueOf(this.levelNumbers[this.scrollOffset + row]))).append(" ").append("-").append(" ").append(this.levelNumbers[this.scrollOffset + row] + 9).toString().toString());
         int labelX = GameCanvas.centerX - (labelWidth >> 1);
         switch(GameCanvas.screenMode) {
         case 0:
            for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[1].frameWidth) {
               GameCanvas.fontSprites[1].draw(g, x + GameState.tickSize, this.rowYs[row], 0);
            }

            GameCanvas.fontSprites[0].draw(g, GameState.tickSize, this.rowYs[row], 0);
            GameCanvas.fontSprites[2].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, this.rowYs[row], 0);
            if(row == InputState.focusIndex && InputState.isPressed(27)) {
               for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[4].frameWidth) {
                  GameCanvas.fontSprites[4].draw(g, x + GameState.tickSize, this.rowYs[InputState.focusIndex], 0);
               }

               GameCanvas.fontSprites[3].draw(g, GameState.tickSize, this.rowYs[InputState.focusIndex], 0);
               GameCanvas.fontSprites[5].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, this.rowYs[InputState.focusIndex], 0);
            }
            break;
         case 1:
            for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[7].frameWidth) {
               GameCanvas.fontSprites[7].draw(g, x + GameState.tickSize, this.rowYs[row], 0);
            }

            GameCanvas.fontSprites[6].draw(g, GameState.tickSize, this.rowYs[row], 0);
            GameCanvas.fontSprites[8].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, this.rowYs[row], 0);
            if(row == InputState.focusIndex && InputState.isPressed(27)) {
               for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[10].frameWidth) {
                  GameCanvas.fontSprites[10].draw(g, x + GameState.tickSize, this.rowYs[InputState.focusIndex], 0);
               }

               GameCanvas.fontSprites[9].draw(g, GameState.tickSize, this.rowYs[InputState.focusIndex], 0);
               GameCanvas.fontSprites[11].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, this.rowYs[InputState.focusIndex], 0);
            }
            break;
         case 2:
            for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[13].frameWidth) {
               GameCanvas.fontSprites[13].draw(g, x + GameState.tickSize, this.rowYs[row], 0);
            }

            GameCanvas.fontSprites[12].draw(g, GameState.tickSize, this.rowYs[row], 0);
            GameCanvas.fontSprites[14].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, this.rowYs[row], 0);
            if(row == InputState.focusIndex && InputState.isPressed(27)) {
               for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[16].frameWidth) {
                  GameCanvas.fontSprites[16].draw(g, x + GameState.tickSize, this.rowYs[InputState.focusIndex], 0);
               }

               GameCanvas.fontSprites[15].draw(g, GameState.tickSize, this.rowYs[InputState.focusIndex], 0);
               GameCanvas.fontSprites[17].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, this.rowYs[InputState.focusIndex], 0);
            }
            break;
         default:
            break;
         }

         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         int textOffset = GameState.lastScore - (this.gameCanvas.textFont.charWidth('R') >> 1);
         if(textOffset % 2 != 0) {
            --textOffset;
         }

         if(row == InputState.focusIndex) {
            if(InputState.isPressed(27)) {
               this.gameCanvas.textFont.setFont(GameCanvas.tileSetMedium);
            } else {
               this.gameCanvas.textFont.setFont(GameCanvas.tileSetLarge);
            }

            this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.levelNumbers[this.scrollOffset + row]))).append(" ").append("-").append(" ").append(this.levelNumbers[this.scrollOffset + row] + 9).toString(), labelX, this.rowYs[row] + textOffset, 20);
         } else {
            this.gameCanvas.textFont.setFont(GameCanvas.tileSetLarge);
            if(row > 0 || this.scrollOffset != 0) {
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.levelNumbers[this.scrollOffset + row]))).append(" ").append("-").append(" ").append(this.levelNumbers[this.scrollOffset + row] + 9).toString(), labelX, this.rowYs[row] + textOffset, 20);
            } else {
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.levelNumbers[this.scrollOffset + row]))).append(" ").append("-").append(" ").append(this.levelNumbers[this.scrollOffset + row] + 9).toString(), labelX, this.rowYs[row] + textOffset, 20);
            }
         }

         int upX = GameCanvas.screenWidth / 2 - (GameCanvas.menuSprites[0].frameWidth >> 1);
         int upY = this.listTop - GameState.scoreGap - GameState.tileSize;
         int downY = this.listTop + this.listHeight + GameState.scoreGap + GameState.tileSize;
         int downX = GameCanvas.screenWidth / 2 - (GameCanvas.menuSprites[0].frameWidth >> 1);
         if(this.scrollOffset > 0) {
            if(InputState.isPressed(1)) {
               GameCanvas.menuSprites[1].draw(g, upX, upY, 0);
            } else {
               GameCanvas.menuSprites[0].draw(g, upX, upY, 0);
            }
         }

         if(this.scrollOffset < this.levelNumbers.length - this.visibleCount) {
            if(InputState.isPressed(6)) {
               GameCanvas.menuSprites[1].draw(g, downX, downY, 1);
            } else {
               GameCanvas.menuSprites[0].draw(g, downX, downY, 1);
            }
         }
      }

      this.state.drawLabels(-1, 1, g);
   }

   public void paintTitle(Graphics g) {
      this.gameCanvas.drawHud(g);
      this.gameCanvas.textFont.setFont(GameCanvas.tileSetLargeAlt);
      GameCanvas.boardRenderer.draw(g, 0, ScreenManager.titleY, 17);
      this.state.drawLabels(2, 3, g);
   }

   public void paintSplash(Graphics g) {
      if(this.gameCanvas.splashImage == null) {
         this.gameCanvas.splashImage = ResourceLoader.getImage(9216);
      }

      if(this.gameCanvas.splashImage != null) {
         this.gameCanvas.drawHud(g);
         int imageX = GameCanvas.centerX - (this.gameCanvas.splashImage.getWidth() >> 1);
         int imageY = GameCanvas.centerY - (this.gameCanvas.splashImage.getHeight() >> 1) - this.gameCanvas.textFont.getHeight();
         g.drawImage(this.gameCanvas.splashImage, imageX, imageY, 20);
         int width = this.gameCanvas.textFont.stringWidth(GameCanvas.strings.getString(93).toUpperCase().toString());
         this.gameCanvas.textFont.setFont(GameCanvas.labelSprites);
         this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(93).toUpperCase(), GameCanvas.centerX - (width >> 1), imageY - (this.gameCanvas.textFont.getHeight() << 1), 20);
         this.gameCanvas.textFont.setFont(GameCanvas.tileSetLargeAlt);
         width = this.gameCanvas.textFont.stringWidth(GameCanvas.strings.getString(106).toString());
         this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(106), GameCanvas.centerX - (width >> 1), imageY + this.gameCanvas.splashImage.getHeight() + (this.gameCanvas.textFont.getHeight() << 1) - this.gameCanvas.textFont.getHeight(), 20);
         width = this.gameCanvas.textFont.stringWidth(GameCanvas.strings.getString(107).toString());
         this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(107), GameCanvas.centerX - (width >> 1), imageY + this.gameCanvas.splashImage.getHeight() + (this.gameCanvas.textFont.getHeight() << 1), 20);
      }

   }

   public void paintStats(Graphics g) {
      GameState.flagM = false;
      this.gameCanvas.drawHud(g);
      this.gameCanvas.drawHeaderText(g, 79);
      int headerHeight = this.gameCanvas.headerImage.getHeight();
      int contentTop = headerHeight + (GameState.touchMode << 1);
      this.gameCanvas.textFont.setFont(GameCanvas.labelSprites);
      switch(this.pageIndex) {
      case 0: {
         int width = this.gameCanvas.textFont.stringWidth(GameCanvas.strings.getString(40).toUpperCase().toString());
         this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(40).toUpperCase(), GameCanvas.centerX - (width >> 1), headerHeight + GameState.touchMode + (GameState.touchMode >> 1), 20);
         break;
      }
      case 1: {
         int width = this.gameCanvas.textFont.stringWidth(GameCanvas.strings.getString(41).toUpperCase().toString());
         this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(41).toUpperCase(), GameCanvas.centerX - (width >> 1), headerHeight + GameState.touchMode + (GameState.touchMode >> 1), 20);
         break;
      }
      case 2: {
         int width = this.gameCanvas.textFont.stringWidth(GameCanvas.strings.getString(42).toUpperCase().toString());
         this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(42).toUpperCase(), GameCanvas.centerX - (width >> 1), headerHeight + GameState.touchMode + (GameState.touchMode >> 1), 20);
         break;
      }
      default:
         break;
      }

      int titleWidth = this.gameCanvas.textFont.stringWidth(GameCanvas.strings.getString(41).toUpperCase().toString());
      short arrowWidth = GameCanvas.menuSprites[2].frameWidth;
      short arrowHeight = GameCanvas.menuSprites[2].frameHeight;
      int leftX = GameCanvas.centerX - (titleWidth >> 1) - GameState.scoreGap - arrowWidth;
      int leftY = headerHeight + GameState.touchMode + (GameState.touchMode >> 1) - ((arrowHeight >> 1) + (this.gameCanvas.textFont.charWidth('W') >> 1) >> 1);
      int rightY = headerHeight + GameState.touchMode + (GameState.touchMode >> 1) - ((arrowHeight >> 1) + (this.gameCanvas.textFont.charWidth('W') >> 1) >> 1);
      int rightX = GameCanvas.centerX + (titleWidth >> 1) + GameState.scoreGap + arrowWidth;
      if(InputState.isPressed(2)) {
         GameCanvas.menuSprites[3].draw(g, leftX, leftY, 0);
      } else {
         GameCanvas.menuSprites[2].draw(g, leftX, leftY, 0);
      }

      if(InputState.isPressed(5)) {
         GameCanvas.menuSprites[3].draw(g, rightX, rightY, 2);
      } else {
         GameCanvas.menuSprites[2].draw(g, rightX, rightY, 2);
      }

      this.gameCanvas.textFont.setFont(GameCanvas.panelSprites);
      int panelY = contentTop + (GameCanvas.screenHeight - contentTop - GameCanvas.statsPanel.getHeight() >> 1) - 82;
      this.gameCanvas.panelScroll = 0;
      int panelWidth = 360;
      int panelX = GameCanvas.centerX - (panelWidth >> 1);
      if(panelX < 0) {
         panelX = 0;
      }

      int rowHeight = 28;
      int valueWidth = 172;
      int topPadding = 16;
      int rowStep = 35;
      int textInset = 10;
      g.drawImage(this.gameCanvas.backgroundImage, panelX, panelY, 20);
      int rowY = panelY + topPadding + ((rowHeight >> 1) - (this.gameCanvas.textFont.getHeight() >> 1));
      int labelX = panelX + textInset;
      this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(50).toUpperCase(), labelX, rowY, 20);
      int width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.completedCounts[this.pageIndex]).toString());
      this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.completedCounts[this.pageIndex]).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, 20);
      rowY += rowStep;
      width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.attemptCounts[this.pageIndex]).toString());
      this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(51).toUpperCase(), labelX, rowY, 20);
      this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.attemptCounts[this.pageIndex]).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, 20);
      rowY += rowStep;
      this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(52).toUpperCase(), labelX, rowY, 20);
      width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.hintCounts[this.pageIndex]).toString());
      this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.hintCounts[this.pageIndex]).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, 20);
      rowY += rowStep;
      this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(53).toUpperCase(), labelX, rowY, 20);
      if(this.averages[this.pageIndex] == 0) {
         width = this.gameCanvas.textFont.stringWidth(" - ");
         this.gameCanvas.textFont.drawString(g, " - ", panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, 20);
      } else {
         width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.averages[this.pageIndex]).toString());
         this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.averages[this.pageIndex]).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, 20);
      }

      rowY += rowStep;
      width = this.gameCanvas.textFont.stringWidth((new StringBuffer()).append(this.totalPoints).toString());
      this.gameCanvas.textFont.drawString(g, GameCanvas.strings.getString(54).toUpperCase(), labelX, rowY, 20);
      this.gameCanvas.textFont.drawString(g, (new StringBuffer()).append(this.totalPoints).toString(), panelX + panelWidth - valueWidth + ((valueWidth >> 1) - (width >> 1)), rowY, 20);
   }

   public void paintSelectList(Graphics g) {
      if(this.gameCanvas.footerImage == null) {
         this.gameCanvas.footerImage = ResourceLoader.getImage(45057);
      }

      if(this.gameCanvas.decorImage == null) {
         this.gameCanvas.decorImage = ResourceLoader.getImage(45056);
      }

      this.gameCanvas.drawHud(g);
      this.gameCanvas.drawHeaderText(g, 44);
      this.gameCanvas.textFont.setFont(GameCanvas.tileSetLarge);
      byte spacing = GameState.soundMode;
      this.visibleCount = 5;
      int count = this.visibleCount;
      int rowHeight = GameState.bestScore;
      if(rowHeight % 2 != 0) {
         ++rowHeight;
      }

      int gap = spacing >> 1;
      int areaHeight = count * rowHeight + (count - 1) * gap;
      if(areaHeight % 2 != 0) {
         --areaHeight;
      }

      int top = this.gameCanvas.headerImage.getHeight() + (spacing << 1);
      int areaTop = top + (GameCanvas.screenHeight - top - (spacing << 1) - areaHeight >> 1);
      int rowY = areaTop;

      for(int row = 0; row < this.visibleCount; ++row) {
         int labelWidth = this.gameCanvas.textFont.stringWidth((new StringBuffer(String.valueOf(GameCanvas.strings.getString(45).toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString().toString());
         int labelX = GameCanvas.centerX - (labelWidth >> 1);
         int textOffset = GameState.lastScore - (this.gameCanvas.textFont.charWidth('R') >> 1);
         if(textOffset % 2 != 0) {
            --textOffset;
         }

         switch(GameCanvas.screenMode) {
         case 0:
            for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[1].frameWidth) {
               GameCanvas.fontSprites[1].draw(g, x + GameState.tickSize, rowY, 0);
            }

            GameCanvas.fontSprites[0].draw(g, GameState.tickSize, rowY, 0);
            GameCanvas.fontSprites[2].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, rowY, 0);
            if(row == InputState.focusIndex && InputState.isPressed(27)) {
               for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[4].frameWidth) {
                  GameCanvas.fontSprites[4].draw(g, x + GameState.tickSize, rowY, 0);
               }

               GameCanvas.fontSprites[3].draw(g, GameState.tickSize, rowY, 0);
               GameCanvas.fontSprites[5].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, rowY, 0);
            }
            break;
         case 1:
            for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[7].frameWidth) {
               GameCanvas.fontSprites[7].draw(g, x + GameState.tickSize, rowY, 0);
            }

            GameCanvas.fontSprites[6].draw(g, GameState.tickSize, rowY, 0);
            GameCanvas.fontSprites[8].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, rowY, 0);
            if(row == InputState.focusIndex && InputState.isPressed(27)) {
               for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[10].frameWidth) {
                  GameCanvas.fontSprites[10].draw(g, x + GameState.tickSize, rowY, 0);
               }

               GameCanvas.fontSprites[9].draw(g, GameState.tickSize, rowY, 0);
               GameCanvas.fontSprites[11].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, rowY, 0);
            }
            break;
         case 2:
            for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[13].frameWidth) {
               GameCanvas.fontSprites[13].draw(g, x + GameState.tickSize, rowY, 0);
            }

            GameCanvas.fontSprites[12].draw(g, GameState.tickSize, rowY, 0);
            GameCanvas.fontSprites[14].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, rowY, 0);
            if(row == InputState.focusIndex && InputState.isPressed(27)) {
               for(int x = GameState.tickSize; x <= GameState.moveCount; x += GameCanvas.fontSprites[16].frameWidth) {
                  GameCanvas.fontSprites[16].draw(g, x + GameState.tickSize, rowY, 0);
               }

               GameCanvas.fontSprites[15].draw(g, GameState.tickSize, rowY, 0);
               GameCanvas.fontSprites[17].draw(g, GameCanvas.screenWidth - GameState.tickSize - GameCanvas.fontSprites[2].frameWidth, rowY, 0);
            }
            break;
         default:
            break;
         }

         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         if(row == InputState.focusIndex) {
            if(InputState.isPressed(27)) {
               this.gameCanvas.textFont.setFont(GameCanvas.tileSetMedium);
            } else {
               this.gameCanvas.textFont.setFont(GameCanvas.tileSetLarge);
            }
         } else {
            this.gameCanvas.textFont.setFont(GameCanvas.tileSetLarge);
            this.gameCanvas.textFont.drawString(g, "   ", labelX - 20, rowY + textOffset, 20);
         }

         int level = this.firstLevel + row - 1 + this.pageOffset;
         if(this.gameCanvas.isUnlocked(level, this.gameCanvas.difficultyName)) {
            if(this.firstLevel > 10) {
               g.drawImage(this.gameCanvas.footerImage, labelX - ((this.gameCanvas.footerImage.getWidth() << 1) - (this.gameCanvas.footerImage.getWidth() >> 1)), rowY + textOffset, 20);
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, 20);
            } else {
               g.drawImage(this.gameCanvas.footerImage, labelX - ((this.gameCanvas.footerImage.getWidth() << 1) - (this.gameCanvas.footerImage.getWidth() >> 1)), rowY + textOffset, 20);
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, 20);
            }
         } else if(row != 0 && !this.gameCanvas.isUnlocked(level - 1, this.gameCanvas.difficultyName)) {
            if(this.firstLevel > 10) {
               g.drawImage(this.gameCanvas.decorImage, labelX - ((this.gameCanvas.decorImage.getWidth() << 1) - (this.gameCanvas.decorImage.getWidth() >> 1)), rowY - (this.gameCanvas.decorImage.getHeight() >> 3) + textOffset, 20);
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, 20);
            } else {
               g.drawImage(this.gameCanvas.decorImage, labelX - ((this.gameCanvas.decorImage.getWidth() << 1) - (this.gameCanvas.decorImage.getWidth() >> 1)), rowY - (this.gameCanvas.decorImage.getHeight() >> 3) + textOffset, 20);
               this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, 20);
            }
         } else if(this.firstLevel > 10) {
            this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, 20);
         } else {
            this.gameCanvas.textFont.drawString(g, (new StringBuffer(String.valueOf(this.texts[this.sectionIndex][row].toUpperCase()))).append(" ").append(this.firstLevel + row + this.pageOffset).toString(), labelX, rowY + textOffset, 20);
         }

         rowY += rowHeight + gap;
      }

      int lastLevel = this.firstLevel + this.selectedRow - 1 + this.pageOffset;
      int upX = GameCanvas.screenWidth / 2 - (GameCanvas.menuSprites[0].frameWidth >> 1);
      int upY = areaTop - GameState.scoreGap - GameState.tileSize;
      int downY = areaTop + areaHeight + GameState.scoreGap + GameState.tileSize;
      int downX = GameCanvas.screenWidth / 2 - (GameCanvas.menuSprites[0].frameWidth >> 1);
      if(this.pageOffset > 0) {
         if(InputState.isPressed(1)) {
            GameCanvas.menuSprites[1].draw(g, upX, upY, 0);
         } else {
            GameCanvas.menuSprites[0].draw(g, upX, upY, 0);
         }
      }

      if(this.pageOffset < 5 && this.gameCanvas.isUnlocked(lastLevel, this.gameCanvas.difficultyName)) {
         if(InputState.isPressed(6)) {
            GameCanvas.menuSprites[1].draw(g, downX, downY, 1);
         } else {
            GameCanvas.menuSprites[0].draw(g, downX, downY, 1);
         }
      }

      this.state.drawLabels(-1, 1, g);
   }

   public void setFocus(boolean focused) {
   }

   public void onActivated(boolean paused) {
      if(!paused) {
         this.screens.allocate(10, 25);
         this.setScreen(screenId, false);
         this.screens.rows[screenId].score = GameState.levelIndex;
      }

   }

   public void paintScreen(Graphics g) {
      g.setColor(0, 255, 255);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      this.screens.paint(g, screenId);
      if(screenId == 13 && !downloader.needsReload) {
         if(downloader.levelLoaded) {
            System.out.println("PUZZLE_DOWNLOADED partyyyyyyyyy");
            this.sectionIndex = 14;
            screenId = 14;
         } else {
            System.out.println("DOWNLOAD_FAILED_SCREEN :((((( :'((((( :(((())))");
            if(downloader.errorMessage.equals("Puzzles not available")) {
               this.gameCanvas.textFont.setFont(GameCanvas.tileSetLargeAlt);
               GameCanvas.boardRenderer.drawWrapped(this.gameCanvas.textFont, GameCanvas.strings.getString(78), GameCanvas.screenWidth);
               int height = GameCanvas.boardRenderer.getHeight();
               ScreenManager.titleY = GameCanvas.screenHeight - GameState.soundMode - height >> 1;
               this.sectionIndex = 17;
               screenId = 17;
            } else {
               this.sectionIndex = 15;
               screenId = 15;
            }
         }
      }

   }

   // Keeps the most recent key codes and sets the pause flag when they match the unlock pattern.
   public void checkUnlockSequence(int key) {
      if(this.recentUnlockInput == null) {
         this.recentUnlockInput = new int[this.unlockPattern.length];
      }

      for(int i = 0; i < this.unlockPattern.length - 1; ++i) {
         this.recentUnlockInput[i] = this.recentUnlockInput[i + 1];
      }

      this.recentUnlockInput[this.unlockPattern.length - 1] = key;
      boolean matches = true;

      for(int i = 0; i < this.unlockPattern.length; ++i) {
         if(this.unlockPattern[i] != this.recentUnlockInput[i]) {
            matches = false;
         }
      }

      if(matches) {
         GameState.paused = true;
         this.screens.inputTicks = 0;
         this.recentAlternateInput = null;
         this.recentUnlockInput = null;
      }

   }

   // Keeps the most recent key codes and clears the pause flag when they match the alternate pattern.
   public void checkAlternateSequence(int key) {
      if(this.recentAlternateInput == null) {
         this.recentAlternateInput = new int[this.alternatePattern.length];
      }

      for(int i = 0; i < this.alternatePattern.length - 1; ++i) {
         this.recentAlternateInput[i] = this.recentAlternateInput[i + 1];
      }

      this.recentAlternateInput[this.alternatePattern.length - 1] = key;
      boolean matches = true;

      for(int i = 0; i < this.alternatePattern.length; ++i) {
         if(this.alternatePattern[i] != this.recentAlternateInput[i]) {
            matches = false;
         }
      }

      if(matches) {
         GameState.paused = false;
         this.screens.inputTicks = 0;
         this.recentAlternateInput = null;
         this.recentUnlockInput = null;
      }

   }

   protected void onItemReleased(int key, int index) {
      if(items[index].area.y < GameCanvas.screenHeight - GameState.transitionH) {
         GameState.flagF = false;
      }

      if(key == 27) {
         GameState.keyUpHeld = true;
         GameState.keyDownHeld = false;
      } else if(key == 29) {
         GameState.keyDownHeld = true;
         GameState.keyUpHeld = false;
      }

   }

   protected void onItemPressed(int key, int index) {
      if(this.screens.scrollOffset > 0) {
         return;
      }

      if(items[index].area.y < GameCanvas.screenHeight - GameState.transitionH) {
         GameState.flagF = true;
      }

      if(key == 27) {
         GameState.keyUpHeld = false;
         GameState.keyDownHeld = false;
      } else if(key == 29) {
         GameState.keyDownHeld = false;
         GameState.keyUpHeld = false;
      }

      if(this.screens.inputTicks < 20) {
         return;
      }

      if(screenId == 7) {
         this.checkUnlockSequence(key);
         this.checkAlternateSequence(key);
      }

      if((this.screens.scrollOffset > 0 || GameState.bonusCount > 0) && screenId == 20) {
         return;
      }

      switch(key) {
      case 1:
      case 18:
         switch(screenId) {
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

         if(screenId != 7 && screenId != 8 && screenId != 5 && screenId != 12) {
            this.screens.selectPrev(screenId);
         } else {
            this.gameCanvas.levelRunner.scroll(true);
         }
         break;
      case 2:
      case 20:
         switch(screenId) {
         case 10:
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
            this.gameCanvas.frame = this.firstLevel + this.selectedRow + this.pageOffset - 1;
            if(!this.gameCanvas.isUnlocked(this.gameCanvas.frame, this.gameCanvas.difficultyName)) {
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
            this.gameCanvas.levelRunner.scroll(false);
         }
         break;
      case 21:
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

   void advanceScreen() {
      if(screenId == 9) {
         this.gameCanvas.splashImage = null;
         screenId = 0;
         this.setScreen(screenId, false);
         return;
      }

      if(screenId == 0) {
         GameCanvas.boardRenderer.drawWrapped(this.gameCanvas.textFont, GameCanvas.strings.getString(19), GameCanvas.screenWidth);
         int height = GameCanvas.boardRenderer.getHeight();
         ScreenManager.titleY = GameCanvas.screenHeight - GameState.soundMode - height >> 1;
         screenId = 9;
         this.setScreen(screenId, false);
         return;
      }

      if(screenId == 15) {
         GameState.audioPlayer.stopMusic();
         this.selectedRow = 1;
         this.sectionIndex = 0;
         screenId = 0;
         this.visibleCount = this.countEntries(this.sectionIndex);
         GameState.levelIndex = 0;
         this.changeState(1, true);
         return;
      }

      if(screenId == 3) {
         this.sectionIndex = 2;
         screenId = 2;
         this.visibleCount = this.countEntries(this.sectionIndex);
         this.changeState(1, true);
         this.visibleCount = this.countEntries(this.sectionIndex);
         this.scrollOffset = 0;
         difficulty = this.savedSelections[this.sectionIndex];
         this.selectedRow = this.savedScrollOffsets[this.sectionIndex];
         return;
      }

      if(screenId == 17) {
         this.sectionIndex = 0;
         screenId = 0;
         this.visibleCount = this.countEntries(this.sectionIndex);
         this.scrollOffset = 0;
         GameState.levelIndex = 0;
         this.changeState(1, true);
         return;
      }

      if(screenId == 18) {
         this.sectionIndex = 0;
         screenId = 0;
         this.visibleCount = this.countEntries(this.sectionIndex);
         GameState.levelIndex = 0;
         this.changeState(1, true);
         return;
      }

      if(screenId == 4) {
         this.gameCanvas.decorImage = null;
         this.sectionIndex = 3;
         screenId = 3;
         this.visibleCount = this.countEntries(this.sectionIndex);
         this.scrollOffset = 0;
         if(this.visibleCount > this.levelNumbers.length) {
            this.visibleCount = this.levelNumbers.length;
         }

         this.selectedRow = this.savedScrollOffsets[this.sectionIndex];
         this.firstLevel = this.savedSelections[this.sectionIndex];
         GameSettings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseScreen.itemCount = this.visibleCount + 2;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         return;
      }

      if(screenId == 5) {
         this.sectionIndex = 4;
         screenId = 4;
         this.visibleCount = this.countEntries(this.sectionIndex);
         GameSettings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseScreen.itemCount = this.visibleCount + 2;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         this.selectedRow = this.savedScrollOffsets[this.sectionIndex];
         this.firstLevel = this.savedSelections[this.sectionIndex];

         int unlocked;
         for(unlocked = 0; unlocked < 10 && this.gameCanvas.isUnlocked(this.firstLevel + unlocked - 1, this.gameCanvas.difficultyName); ++unlocked) {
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

      if(screenId == 19) {
         this.sectionIndex = 4;
         screenId = 4;
         this.visibleCount = this.countEntries(this.sectionIndex);
         GameSettings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseScreen.itemCount = this.visibleCount + 2;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         this.selectedRow = this.savedScrollOffsets[this.sectionIndex];
         this.firstLevel = this.savedSelections[this.sectionIndex];

         int unlocked;
         for(unlocked = 0; unlocked < 10 && this.gameCanvas.isUnlocked(this.firstLevel + unlocked - 1, this.gameCanvas.difficultyName); ++unlocked) {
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

      if(this.screens.isAction(screenId)) {
         if(screenId == 10) {
            this.gameCanvas.unloadBackgroundImage();
         }

         this.setScreen(this.screens.getAction(screenId), false);
      }

   }

   public void growLevelList() {
      int[] numbers = new int[this.gameCanvas.elementaryCount / 10 + (GameState.audioPlayer.levelCounts[difficulty] + 1) / 10];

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

      this.levelNumbers = null;
      this.levelNumbers = numbers;
   }

   void handleItemSelected(int index) {
      this.screens.rows[screenId].score = index;
      boolean stateChanged = false;
      switch(screenId) {
      case 0:
         if(this.screens.cells[this.screens.rows[screenId].score].action != -1 && this.screens.cells[this.screens.rows[screenId].score].action != -2) {
            if(this.screens.cells[this.screens.rows[screenId].score].action == 13) {
               GameState.soundOn = false;
            }

            if(this.screens.cells[this.screens.rows[screenId].score].action == 66 || this.screens.cells[this.screens.rows[screenId].score].action == 68 || this.screens.cells[this.screens.rows[screenId].score].action == 67) {
               GameState.flagM = false;
               this.gameCanvas.hideMenu();
               screenId = 24;
               this.setScreen(screenId, false);
            }

            if(this.screens.cells[this.screens.rows[screenId].score].action == 79) {
               this.gameCanvas.unloadBackgroundImage();
               this.gameCanvas.loadBackgroundImage();
               screenId = 10;
               this.completedCounts = GameState.audioPlayer.completedCounts;
               this.attemptCounts = GameState.audioPlayer.attemptCounts;
               this.hintCounts = GameState.audioPlayer.hintCounts;
               this.totalPoints = 0;

               for(int i = 0; i < 3; ++i) {
                  this.totalPoints += GameState.audioPlayer.attemptCounts[i];
                  if(this.completedCounts[i] != 0) {
                     this.averages[i] = GameState.audioPlayer.scoreSums[i] / this.completedCounts[i];
                  } else {
                     this.averages[i] = 0;
                  }
               }

               this.setScreen(screenId, false);
            }

            if(this.screens.cells[this.screens.rows[screenId].score].action == 9) {
               GameState.flagW = false;
               this.gameCanvas.hideMenu();
               stateChanged = true;
               GameState.startMode = 1;
               this.changeState(2, true);
               GameState.spareValue = 0;
               GameState.pendingState = 2;
            }
         }
         break;
      case 1:
         if(this.screens.cells[this.screens.rows[screenId].score].action == 37) {
            this.visibleCount = this.countEntries(this.sectionIndex);
            this.scrollOffset = 0;
            fromOptions = false;
            difficulty = 0;
         }
         break;
      case 2:
         if(this.screens.cells[this.screens.rows[screenId].score].action == 40) {
            this.gameCanvas.difficultyName = "Elementary";
            difficulty = 0;
         } else if(this.screens.cells[this.screens.rows[screenId].score].action == 41) {
            this.gameCanvas.difficultyName = "Intermediate";
            difficulty = 1;
         } else if(this.screens.cells[this.screens.rows[screenId].score].action == 42) {
            this.gameCanvas.difficultyName = "Expert";
            difficulty = 2;
         }

         if(!fromOptions) {
            this.savedSelections[this.sectionIndex] = difficulty;
            this.savedScrollOffsets[this.sectionIndex] = this.selectedRow;
            int groups = this.gameCanvas.elementaryCount / 10 + (GameState.audioPlayer.levelCounts[difficulty] + 1) / 10;
            if(groups != this.levelNumbers.length) {
               int[] numbers = new int[groups];

               for(int i = 0; i < numbers.length; ++i) {
                  numbers[i] = i * 10 + 1;
               }

               this.levelNumbers = null;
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
            GameSettings.itemSpan = this.visibleCount + 3;
            this.clearItems();
            this.layoutList();
            BaseScreen.itemCount = this.visibleCount + 2;
            this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
            break;
         }

         this.gameCanvas.hideMenu();
         this.savedSelections[this.sectionIndex] = difficulty;
         this.savedScrollOffsets[this.sectionIndex] = this.selectedRow;
         this.sectionIndex = 22;
         screenId = 22;
         this.setScreen(screenId, false);
         return;
      case 3: {
         this.sectionIndex = 4;
         screenId = 4;
         this.savedSelections[this.sectionIndex] = this.firstLevel;
         this.savedScrollOffsets[this.sectionIndex] = this.scrollOffset + InputState.focusIndex;
         this.firstLevel = this.levelNumbers[this.scrollOffset + InputState.focusIndex];
         this.visibleCount = this.countEntries(this.sectionIndex);

         int unlocked;
         for(unlocked = 0; unlocked < 10 && this.gameCanvas.isUnlocked(this.firstLevel + unlocked - 1, this.gameCanvas.difficultyName); ++unlocked) {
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

         GameSettings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseScreen.itemCount = this.visibleCount + 2;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         break;
      }
      case 4:
         this.gameCanvas.decorImage = null;
         this.gameCanvas.frame = this.firstLevel + InputState.focusIndex + this.pageOffset - 1;
         if(this.gameCanvas.frame != 0 && this.gameCanvas.frame != this.firstLevel - 1 && !this.gameCanvas.isUnlocked(this.gameCanvas.frame - 1, this.gameCanvas.difficultyName)) {
            return;
         }

         this.gameCanvas.footerImage = null;
         this.savedSelections[this.sectionIndex] = this.firstLevel;
         this.savedScrollOffsets[this.sectionIndex] = this.selectedRow;
         this.firstLevel = this.firstLevel + this.selectedRow + this.pageOffset;
         this.gameCanvas.hideMenu();
         if(this.gameCanvas.isUnlocked(this.gameCanvas.frame, this.gameCanvas.difficultyName)) {
            screenId = 19;
            this.screens.cursor.setBounds(GameState.labelMargin, GameState.buttonWidth, GameCanvas.screenWidth - GameState.labelMargin, GameCanvas.screenHeight - (GameState.buttonWidth << 1));
            String text = GameCanvas.strings.getString(71);
            int lines = (this.screens.cursor.viewHeight - (GameState.soundMode << 1)) / GameState.vibrateMode;
            this.gameCanvas.levelRunner.showMessage(text, lines);
            this.screens.setRowData(screenId, null, null, 72, -1, 0, -1, 4, 27, 1);
            this.clearItems();
            GameSettings.itemSpan = 2;
            this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
            this.addItem(0, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 27);
            break;
         }

         if(!GameState.flagL) {
            screenId = 5;
            this.screens.cursor.setBounds(GameState.labelMargin, GameState.buttonWidth, GameCanvas.screenWidth - GameState.labelMargin, GameCanvas.screenHeight - (GameState.buttonWidth << 1));
            String text = GameCanvas.strings.getString(118);
            int lines = (this.screens.cursor.viewHeight - (GameState.soundMode << 1)) / GameState.vibrateMode;
            this.gameCanvas.levelRunner.showMessage(text, lines);
            this.screens.setRowData(screenId, null, null, 46, -1, 0, -1, 4, 27, 1);
            GameSettings.itemSpan = 4;
            this.clearItems();
            this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
            this.addItem(0, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 27);
            this.layoutScrollArrows();
            break;
         }

         GameState.flagW = false;
         GameState.startMode = 1;
         this.changeState(2, true);
         GameState.spareValue = 0;
         GameState.pendingState = 2;
         break;
      case 5:
         GameState.flagL = true;
         GameState.flagW = false;
         stateChanged = true;
         GameState.startMode = 1;
         this.changeState(2, true);
         GameState.spareValue = 0;
         GameState.pendingState = 2;
         break;
      case 6:
         if(this.screens.cells[this.screens.rows[screenId].score].action != -1 && this.screens.cells[this.screens.rows[screenId].score].action != -2) {
            switch(this.screens.cells[this.screens.rows[screenId].score].action) {
            case 6:
               GameState.pendingMenu = 7;
               GameCanvas.active = false;
               this.gameCanvas.hideMenu();
               break;
            case 7:
               GameState.pendingMenu = 6;
               GameCanvas.active = true;
               this.gameCanvas.hideMenu();
               this.gameCanvas.setMenuItem((byte)1);
               break;
            default:
               break;
            }
         }
         break;
      case 9:
         GameCanvas.destroy();
         break;
      case 11:
         if(this.screens.cells[this.screens.rows[screenId].score].action == 59) {
            fromOptions = true;
         }
         break;
      case 14: {
         fromOptions = false;
         int[] numbers = new int[this.gameCanvas.elementaryCount / 10 + (GameState.audioPlayer.levelCounts[difficulty] + 1) / 10];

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

         this.levelNumbers = null;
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
         GameSettings.itemSpan = this.visibleCount + 3;
         this.clearItems();
         this.layoutList();
         BaseScreen.itemCount = this.visibleCount + 2;
         this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
         break;
      }
      case 18:
         this.selectedRow = 0;
         this.sectionIndex = 22;
         screenId = 22;
         this.setScreen(screenId, false);
         return;
      case 19:
         if(!GameState.flagL) {
            screenId = 5;
            this.screens.cursor.setBounds(GameState.labelMargin, GameState.buttonWidth, GameCanvas.screenWidth - GameState.labelMargin, GameCanvas.screenHeight - (GameState.buttonWidth << 1));
            String text = GameCanvas.strings.getString(118);
            int lines = (this.screens.cursor.viewHeight - (GameState.soundMode << 1)) / GameState.vibrateMode;
            this.gameCanvas.levelRunner.showMessage(text, lines);
            this.screens.setRowData(screenId, null, null, 118, -1, 0, -1, -1, 27, 1);
            GameSettings.itemSpan = 4;
            this.clearItems();
            this.addItem(GameCanvas.screenWidth - GameState.transitionW, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 29);
            this.addItem(0, GameCanvas.screenHeight - GameState.transitionH, GameState.transitionW, GameState.transitionH, 27);
            this.layoutScrollArrows();
            break;
         }

         GameState.flagW = false;
         GameState.startMode = 1;
         this.changeState(2, true);
         GameState.spareValue = 0;
         GameState.pendingState = 2;
         break;
      case 20:
         if(this.screens.cells[this.screens.rows[screenId].score].action == 6) {
            GameState.flagM = true;
            GameState.pendingMenu = 7;
            GameCanvas.active = false;
            this.gameCanvas.hideMenu();
         }

         if(this.screens.cells[this.screens.rows[screenId].score].action == 7) {
            GameState.flagM = true;
            GameState.pendingMenu = 6;
            GameCanvas.active = true;
            this.gameCanvas.hideMenu();
            this.gameCanvas.setMenuItem((byte)1);
            GameState.isWon = false;
         }
         break;
      case 21:
         this.gameCanvas.dragY = 0;
         this.gameCanvas.dragX = 0;
         this.gameCanvas.textCursor = 0;
         GameState.audioPlayer.resetStats();

         for(short i = 0; i < GameState.maxLives; ++i) {
            this.gameCanvas.savedProgress[this.gameCanvas.titleScreen.cursorIndex] = 0;
         }

         screenId = 20;
         this.setScreen(screenId, false);
         GameState.flagW = true;
         GameState.flagL = false;
         return;
      case 22:
         try {
            downloader.reset();
            this.downloadThread = new Thread(downloader);
            this.downloadThread.start();
         } catch (Exception e) {
            System.out.println(" Down Load Puzzles");
         }
         break;
      case 24:
         (new Thread(new MoreGamesTask(this))).start();
         menuReady = false;
         screenId = 0;
         this.setScreen(screenId, false);
         break;
      default:
         break;
      }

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
