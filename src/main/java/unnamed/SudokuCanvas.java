/*
 * Runs one word-search round on a 10x10 letter grid, plus the panels shown around it, all driven
 * by the shared state number in Hud.playState. Each frame, render calls tick and then paint. tick
 * advances loading, checks a completed pick pair, runs the elapsed-time clock and the time limits,
 * and counts down the message box; paint draws the screen for the current state. keyPressed moves
 * the cursor and records a first and second pick. The next tick hands that pair to checkSelection,
 * which matches it against the word endpoints loaded by startLevel and marks the found path. Most
 * state changes rebuild the touch zones: Settings.itemSpan is set to the zone count, then
 * clearItems runs, then addTouchZone is called once per zone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The grid, the found-word marks and the found count are held in static fields, so any other class
 * reading them sees the round this canvas is running.
 */
public class SudokuCanvas
        extends BaseCanvas {

    /**
     * Shared PuzzleCanvas instance. It holds the difficulty name, puzzle index, seconds timer,
     * pick coordinates, bonuses and saved progress that this class reads and writes.
     */
    PuzzleCanvas app;
    /**
     * Obtained from getState in the constructor. Used only to draw the soft-key labels through
     * drawLabels.
     */
    Hud overlay;
    /**
     * Set to this in the constructor, so it always refers to the most recently built canvas.
     */
    public static SudokuCanvas current;
    /**
     * Static and replaced by a fresh PuzzleBoard on each construction. It carries the letter grid,
     * word endpoints, word labels, cursor cell and ticker position.
     */
    public static PuzzleBoard board;
    public static ListMenu menu;
    /**
     * Index of the in-game menu page currently open. onMenuItem and keyPressed use it to choose
     * the behaviour for menu pages 0, 2 and 3.
     */
    int menuIndex;
    int prevMenuIndex;
    public static int menuTimer;
    int loadPercent;
    int boardRowsHint = 2;
    /**
     * Board size used by the touch-zone loops. The mark arrays are fixed at 10x10 and many loops
     * use the literal 10, so both values must stay 10.
     */
    int boardRows = 10;
    int boardCols = 10;
    /**
     * Scratch pixel position reused for each cell while paintBoard draws letters; it does not hold
     * the cell cursor, which lives in board.cursorX and board.cursorY.
     */
    int cursorX = 0;
    int cursorY = 0;
    /**
     * Set by the first and second press of key 21 while playing. tick calls checkSelection once
     * both are true, and checkSelection clears both whether or not the pair matched.
     */
    public static boolean hasFirstPick = false;
    public static boolean hasSecondPick = false;
    /**
     * Result of the last matchesSelection call made by checkSelection.
     */
    boolean moveMade = false;
    /**
     * Cells covered by found words. The first index is the one paintBoard draws as the row.
     */
    public static boolean[][] markedCells = new boolean[10][10];
    /**
     * For each cell, the foundCount value at the moment its word was found: 1 for the first word,
     * 2 for the second, and 0 for an unmarked cell. paintBoard picks the overlay sprite from this
     * id.
     */
    public static int[][] markedMoveIds = new int[10][10];
    /**
     * Number of words found this round. Comparing it with board.wordCount decides whether the
     * clock runs, when the last-word message appears and when the round is won.
     */
    public static int foundCount = 0;
    /**
     * Hint highlights filled by markLine. tick clears them on every frame unless Hud.cheatOn is
     * set, so hints only stay visible while cheating is on.
     */
    public boolean[][] highlightCells = new boolean[10][10];
    public int highlightCount = 0;
    /**
     * Set by key 3 when Hud.cheatOn is set. markHints consumes it and clears it again.
     */
    boolean hintRequested = false;
    /**
     * Frame clock for the elapsed time. tick reads its delta in milliseconds, and every restart
     * resets it.
     */
    public FrameTimer stopwatch;
    /**
     * Elapsed time split into milliseconds below 1000, seconds below 60 and minutes below 60. tick
     * folds the three into app.timer as total seconds.
     */
    int msElapsed;
    public static int secElapsed;
    public static int minElapsed;
    public int gridSizeA = 2;
    public int gridSizeB = 100;
    /**
     * When savedProgress for the current difficulty reaches this value, leaving the score panel
     * goes to the result panel (state 8). Each pass through state 8 doubles it, e.g. 20000 becomes
     * 40000.
     */
    public int maxScore = 20000;
    /**
     * Frames the current message box has been shown. tick closes the box when this reaches
     * Hud.iconSize.
     */
    int messageTimer = 0;
    /**
     * Eleven animated pieces placed on the cells of the word just found. tiles[0].selected doubles
     * as the "found-word animation running" flag that pauses the clock and blocks input.
     */
    Tile[] tiles;
    /**
     * Frame counter for the end of a round. paintBoard increments it after the tile animations
     * finish, and uses it to delay the win screen or the last-word message.
     */
    public int tilesDone;
    /**
     * Loaded lazily by paintTimeUpPanel. Cleared on retry or quit so it can be reclaimed.
     */
    public Image timeUpImage;
    Bounds layout;
    int scrollOffset = 0;
    int scrollTarget = 0;
    /**
     * Set once the post-animation delay after the last word has passed. paintBoard then moves to
     * the score panel and clears it again.
     */
    public boolean levelWon = false;
    /**
     * Value of tilesDone when the last word's animation ended. The win fires Hud.padding frames
     * after that point.
     */
    public int winThreshold = 0;
    /**
     * Cursor blink phase, 0 to 5. Phases 0 to 2 draw the first bracket sprite and 3 to 5 the
     * second.
     */
    int blinkFrame;
    /**
     * Word-list layout values filled by computeListLayout and read by paintWordList and the list
     * scrolling in keyPressed.
     */
    boolean listScrollable = false;
    int visibleRows = 0;
    int rowCount;
    int rowHeight;
    int rowGap;
    int listHeight;
    int listContentHeight;
    /**
     * Index of the first word shown in the scrolling word list. keyPressed keeps it between 0 and
     * rowCount - visibleRows.
     */
    int firstVisibleRow = 0;
    int listPadding;
    /**
     * Fallback image for the result panel, loaded on first use when the configuration is missing.
     */
    Image resultImage;

    /**
     * Builds the canvas and immediately makes it the static current instance. It creates a new
     * board and eleven tiles but loads no puzzle; that happens later through the loading steps.
     */
    public SudokuCanvas() {
        app = PuzzleCanvas.instance;
        Settings.touchEnabled = true;
        overlay = getState();
        current = this;
        layout = new Bounds();
        // Layout rectangle inset by Hud.maxUndo on every side. For example, with 8 on a 240x320
        // screen it becomes x 8, y 8, width 224, height 304.
        layout.setBounds(Hud.maxUndo, Hud.maxUndo,
                PuzzleCanvas.screenWidth - (Hud.maxUndo << 1),
                PuzzleCanvas.screenHeight - (Hud.maxUndo << 1));
        stopwatch = new FrameTimer();
        board = new PuzzleBoard();
        // Eleven tiles, so a found word may cover at most eleven cells. checkSelection places one
        // tile per marked cell.
        tiles = new Tile[11];

        for (int i = 0; i < 11; i++) {
            tiles[i] = new Tile();
        }
        // Reset here because paintBoard's win delay reads it from the first round onward.
        tilesDone = 0;
    }

    /**
     * On deactivation, resets the in-game menu to page 0 and flags menu mode. On reactivation
     * during play (state 3), it pauses into the in-game menu (state 2) instead of resuming the
     * clock directly.
     */
    public void onStateChanged(boolean active) {
        if (!active) {
            menuTimer = 0;
            Hud.inMenu = true;
            prevMenuIndex = 0;
            menuIndex = 0;
            return;
        }
        if (Hud.playState == 3) {
            Hud.inMenu = true;
            Hud.playState = 2;
            openMenu(0, true);
        }
    }

    /**
     * Intentionally does nothing; visibility changes are handled through onStateChanged.
     */
    public void onVisibility(boolean toVisible) {

    }

    /**
     * Runs the frame logic before painting, so each frame paint shows the state tick just
     * produced.
     */
    public void render(Graphics g) {
        // tick must come first. During loading, advanceLoading acts on Hud.loadingStep and then
        // paintLoading increments it, so each step runs exactly once, one per frame.
        tick();
        paint(g);
    }

    /**
     * Spreads setup across frames by loading step. Step 1 builds the menu, step 2 loads resources
     * and sprites, and step 3 resets the clock and starts the puzzle. Any other step does nothing
     * here.
     */
    public void advanceLoading() {
        if (Hud.loadingStep == 1) {
            // The menu must exist before openMenu, and before any later return to the pause menu
            // that dereferences it.
            menu = new ListMenu(overlay);
            menu.allocate(10, 4);
            openMenu(0, true);
            menuTimer = 0;
            return;
        }
        if (Hud.loadingStep == 2) {
            PuzzleCanvas.instance.loadGameResources();
            loadResources();
            // The width of the first spare sprite sets cornerZoneSize. That is the side of the two
            // square touch zones in the top corners.
            PuzzleCanvas.spareSprites = ResourceLoader.loadSprites(55296);
            app.cornerZoneSize = PuzzleCanvas.spareSprites[0].width;
            return;
        }
        // Clears the clock before startLevel, so the first round starts at 0:00.
        if (Hud.loadingStep == 3) {
            Hud.inMenu = false;
            Hud.scene = 2;
            msElapsed = 0;
            secElapsed = 0;
            minElapsed = 0;
            startLevel(app.puzzleIndex, false);
        }
    }

    /**
     * Maps the difficulty name to the resource id of its letter grids. It returns 0 when the name
     * matches none of the three. Each grid id is one above the matching words id from
     * wordsResourceFor.
     */
    public int gridResourceFor() {
        int resourceId = 0;
        if (app.difficulty.equals("Elementary")) {
            resourceId = 0x7C01;
            return resourceId;
        } else if (app.difficulty.equals("Intermediate")) {
            resourceId = 0x8401;
            return resourceId;
        } else if (app.difficulty.equals("Expert")) {
            resourceId = 0X8001;
        }
        return resourceId;
    }

    /**
     * Maps the difficulty name to the resource id of its word endpoints, with 0 for an unknown
     * name. startLevel and the next-puzzle paths in onMenuItem and onFireAction pass this id to
     * the board.
     */
    public int wordsResourceFor() {
        int resourceId = 0;
        if (app.difficulty.equals("Elementary")) {
            resourceId = 0X7c00;
            return resourceId;
        } else if (app.difficulty.equals("Intermediate")) {
            resourceId = 0x8400;
            return resourceId;
        } else if (app.difficulty.equals("Expert")) {
            resourceId = 0X8000;
        }
        return resourceId;
    }

    /**
     * Frame logic for the current play state. State 1 advances loading, state 3 runs the round,
     * and state 10 counts the message box down. Other states change only through input.
     */
    public void tick() {
        switch (Hud.playState) {
            case 1:
                advanceLoading();
                break;
            case 3:
                // Without cheats, a pending hint is dropped before markHints could act on it.
                if (!Hud.cheatOn) {
                    hintRequested = false;
                }

                // Both picks are set only after two presses of key 21. The sound plays whether or
                // not the pair turns out to be a word.
                if (hasFirstPick && hasSecondPick) {
                    checkSelection();
                    app.playSound((byte) 2);
                }

                if (hintRequested) {
                    markHints();
                }

                if (Hud.cheatOn == false) {
                    for (int r = 0; r < 10; r++) {
                        for (int c = 0; c < 10; c++) {
                            highlightCells[r][c] = false;
                        }
                    }
                    highlightCount = 0;
                }

                // Keeps the bottom ticker's first word in range. paintWordTicker moves
                // tickerScrollX two pixels left per frame.
                if (board.words != null) {

                    if (board.tickerFirstWord >= board.words.length) {
                        board.tickerFirstWord = 0;
                    }

                    // once the leading label has scrolled out, move on to the next one
                    if (board.tickerScrollX < -measureText(board.words[board.tickerFirstWord], 0)) {
                        // For example, if the first label is 50 pixels wide and the gap is 10,
                        // then once scrollX drops below -50 it moves back by 60. The next label
                        // then takes the lead at the same screen position.
                        board.tickerScrollX += measureText(board.words[board.tickerFirstWord], 0) + board.tickerGap;
                        board.tickerFirstWord++;
                    }

                    // Wraps after the increment so the index stays valid for the next frame's
                    // measureText and paintWordTicker calls.
                    if (board.tickerFirstWord >= board.words.length) {
                        board.tickerFirstWord = 0;
                    }
                }

                // The clock stops while a found-word animation runs and once every word has been
                // found. The finishing time recorded for scoring therefore excludes the final
                // animation.
                if (tiles[0].selected == false && Hud.playState != 10) {
                    if (foundCount != board.wordCount) {
                        stopwatch.tick();
                        // Millisecond delta since the previous tick.
                        int i = stopwatch.getDelta();

                        // A delta over 300 ms, such as after a pause or suspend, counts as only 30
                        // ms. This keeps a stall from eating into the time limit.
                        if (i > 300) {
                            i = 30;
                        }

                        // Carries milliseconds into seconds and seconds into minutes. One carry
                        // happens per tick, which is enough because the delta never exceeds 300.
                        msElapsed += i;
                        if (msElapsed > 999) {
                            msElapsed -= 1000;
                            secElapsed++;
                            if (secElapsed > 59) {
                                secElapsed -= 60;
                                minElapsed++;
                                // After 59:59 the whole clock wraps back to 0:00.
                                if (minElapsed > 59) {
                                    msElapsed = 0;
                                    secElapsed = 0;
                                    minElapsed = 0;
                                }
                            }
                        }
                        // Total seconds, e.g. 2 minutes 5 seconds gives 125. The status bar, the
                        // time bonus and the saved best times all read this value.
                        app.timer = minElapsed * 60 + secElapsed;
                    }
                }
                // paintStatusBar sets cursorIndex from the difficulty name on every frame: 0 for
                // Elementary, 1 for Intermediate, 2 for Expert. It is compared here with 0 and
                // with app.intermediateIndex and app.expertIndex.
                if (app.titleScreen.cursorIndex == 0) {
                    // The limit is checked in whole minutes by integer division. A limit of 150
                    // seconds gives 150 / 60 = 2, so time runs out once two full minutes have
                    // passed.
                    if (minElapsed >= app.elementaryTimeLimit / 60) {
                        Hud.playState = 5;
                        app.playSound((byte) 4);
                        // Time up: state 5 with just the two soft-key zones. Code 29 covers the
                        // bottom-right corner and code 27 the bottom-left.
                        Settings.itemSpan = 2;
                        clearItems();
                        addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                        addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                        return;
                    } else {
                        break;
                    }
                }

                if (app.titleScreen.cursorIndex == app.intermediateIndex) {
                    // Fires once the clock shows at least 3 minutes with at least 20 seconds, e.g.
                    // at 3:20. This limit is written here rather than read from
                    // intermediateTimeLimit.
                    if (minElapsed >= 3 && secElapsed >= 20) {
                        Hud.playState = 5;
                        app.playSound((byte) 4);
                        Settings.itemSpan = 2;
                        clearItems();
                        addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                        addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                        return;
                    }
                    break;
                }
                if (app.titleScreen.cursorIndex == app.expertIndex && minElapsed >= app.expertTimeLimit / 60) {
                    Hud.playState = 5;
                    app.playSound((byte) 4);
                    Settings.itemSpan = 2;
                    clearItems();
                    addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                    addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                    return;
                }
                break;
            case 10:
                // Message box countdown in frames. keyPressed can jump it to Hud.iconSize so the
                // box closes on the next tick.
                messageTimer++;
                if (messageTimer >= Hud.iconSize) {
                    Hud.playState = 3;
                    messageTimer = 0;
                    // Back to play with 104 zones: one per cell (100, all with code 21), both soft
                    // keys, and the two corner zones.
                    Settings.itemSpan = 104;
                    clearItems();
                    for (int row = 0; row < boardRows; row++) {
                        for (int col = 0; col < boardCols; col++) {
                            // Each cell zone uses baseCellWidth for its height as well, so the
                            // zones are square.
                            addTouchZone(board.x + col * board.baseCellWidth, board.y + row * board.baseCellHeight, board.baseCellWidth, board.baseCellWidth, 21);
                        }
                    }
                    addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                    addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                    // The top-left corner sends code 10 (skip puzzle) and the top-right sends code
                    // 3 (hint). keyPressed acts on both only while Hud.cheatOn is set.
                    addTouchZone(0, 0, app.cornerZoneSize, app.cornerZoneSize, 10);
                    addTouchZone(PuzzleCanvas.screenWidth - app.cornerZoneSize, 0, app.cornerZoneSize, app.cornerZoneSize, 3);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the round and loads the puzzle at app.puzzleIndex, then rebuilds the word labels from
     * the endpoint list. With keepProgress false it also clears picks, cursor, marks and timer
     * values; with true it keeps found marks and foundCount. levelIndex is used only for built-in
     * puzzles.
     */
    public void startLevel(int levelIndex, boolean keepProgress) {
        moveMade = false;
        board.wordCount = 0;
        app.levelScore = 0;
        app.timeBonus = 0;

        // Both picks and both cursor forms restart at the top-left cell. The board cursor is
        // 0-based; app.cursorColumn and app.cursorRow are 1-based.
        if (!keepProgress) {
            foundCount = 0;
            app.firstPickY = 0;
            app.firstPickX = 0;
            app.secondPickY = 0;
            app.secondPickX = 0;

            hasFirstPick = false;
            hasSecondPick = false;

            foundCount = 0;
            board.hintX = 0;
            board.hintY = 0;
            cursorX = 0;
            cursorY = 0;

            app.cursorColumn = 1;
            app.cursorRow = 1;

            board.left = 0;
            board.top = 0;

            // The shift binds after the subtraction, so this halves the leftover width. For
            // example, a 480-pixel screen with 40-pixel cells gives (480 - 400) >> 1 = 40.
            board.left = PuzzleCanvas.screenWidth - board.cellWidth * 10 >> 1;
            // Centres the grid vertically, then lifts it by Hud.cellSize.
            board.top = (PuzzleCanvas.screenHeight - board.cellHeight * 10 >> 1) - Hud.cellSize;
            board.x = board.left;
            board.y = board.top;

            board.cursorX = 0;
            board.cursorY = 0;

            highlightCount = 0;

            app.levelBonus = 0;
            app.timer = 0;
        }

        // Only a fresh start clears the hint, mark and move-id arrays. A kept round keeps its
        // marks.
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 10; col++) {
                if (!keepProgress) {
                    highlightCells[row][col] = false;
                    markedCells[row][col] = false;
                    markedMoveIds[row][col] = 0;
                }
            }
        }

        // Puzzles with an index below the difficulty's built-in count come from packaged
        // resources. Higher indexes come from loadPuzzle with the difficulty name.
        try {

            int builtInCount = 0;

            if (app.difficulty.equals("Elementary")) {
                builtInCount = app.elementaryCount;
            } else if (app.difficulty.equals("Intermediate")) {
                builtInCount = app.intermediateCount;
            } else if (app.difficulty.equals("Expert")) {
                builtInCount = app.expertCount;
            }
            if (app.puzzleIndex < builtInCount) {
                board.fillGrid(app.puzzleIndex, gridResourceFor());
                board.loadSolution(wordsResourceFor());

            } else {
                board.loadPuzzle(app.puzzleIndex, app.difficulty);
            }

        } catch (Exception e) {
            // Any loading exception is printed and not rethrown. The steps below then run with
            // whatever the board already holds.
            System.out.println("Exception in ingame");
        }
        int builtInCount = 0;

        if (app.difficulty.equals("Elementary")) {
            builtInCount = app.elementaryCount;
        } else if (app.difficulty.equals("Intermediate")) {
            builtInCount = app.intermediateCount;
        } else if (app.difficulty.equals("Expert")) {
            builtInCount = app.expertCount;
        }

        // Puzzles past the built-in range store their letters as 100 entries in row-major order,
        // so row 2, column 3 is puzzleText[23].
        if (app.puzzleIndex >= builtInCount) {
            int count = 0;
            for (int row = 0; row < 10; row++) {
                for (int col = 0; col < 10; col++) {
                    board.grid[row][col] = board.puzzleText[count];
                    count++;
                }
            }
        } else {
            // Built-in puzzles take their endpoint list from the words resource and levelIndex.
            // Downloaded ones keep the wordEnds that loadPuzzle left on the board.
            board.wordEnds = board.loadLevelSafe(wordsResourceFor(), levelIndex);
        }

        StringBuffer sb = new StringBuffer();
        // One word per four endpoint values. foundWords is reallocated to the same length with
        // every entry false, so earlier finds are forgotten even when keepProgress is true.
        board.words = new String[board.wordEnds.length / 4];
        app.foundWords = new boolean[board.words.length];

        // Each group holds two values for the start and two for the end. matchesSelection compares
        // the first of each pair with a 1-based column and the second with a 1-based row.
        for (int idx = 0; idx < board.wordEnds.length; idx += 4) {
            board.startRow = board.wordEnds[idx];
            board.startCol = board.wordEnds[idx + 1];
            board.endRow = board.wordEnds[idx + 2];
            board.endCol = board.wordEnds[idx + 3];

            String label = board.buildLine(board.startRow, board.startCol, board.endRow, board.endCol);
            sb.append(
                    new StringBuffer("<B>").append(label).append("|").toString()
            );

            // The labels are kept for the ticker and the word list. Their order matches
            // foundWords.
            board.words[idx / 4] = label;

            // Reassigned on every pass, so after the loop it holds all labels. For words CAT and
            // DOG it reads "<B>CAT|<B>DOG|"; trim removes only whitespace, so the trailing bar
            // remains.
            board.message = sb.toString().trim();

            // wordCount was zeroed at the top, so it ends equal to the number of words. The
            // end-of-round checks rely on that.
            board.wordCount++;
        }
    }

    /**
     * Adds the finished round to the save stats for the slot chosen by difficulty: 0 Elementary, 1
     * Intermediate, 2 Expert. An unmatched name falls to slot 0.
     */
    public void recordScore() {
        int n = 0;

        if (app.difficulty.equals("Elementary")) {
            n = 0;
        } else if (app.difficulty.equals("Intermediate")) {
            n = 1;
        } else if (app.difficulty.equals("Expert")) {
            n = 2;
        }

        Hud.saveManager.solvedCounts[n]++;
        // Copies the running score total for the difficulty; paintBoard updates savedProgress just
        // before calling this.
        Hud.saveManager.levelScores[n] = app.savedProgress[n];

        // A best time of 0 means none is recorded yet. For example, a stored best of 95 seconds is
        // replaced by a round finished in 80.
        if (Hud.saveManager.bestTimes[n] > app.timer || Hud.saveManager.bestTimes[n] == 0) {
            Hud.saveManager.bestTimes[n] = app.timer;
        }

        // Total time adds every recorded round, so dividing by solvedCounts gives an average.
        Hud.saveManager.totalTimes[n] += app.timer;
    }

    /**
     * Hides all eleven tiles and rewinds their sprites to frame 0 at the origin. Pieces still
     * playing from the previous word stop before new ones are placed.
     */
    public void clearTiles() {

        for (int i = 0; i < 11; i++) {
            tiles[i].selected = false;
            tiles[i].x = 0;
            tiles[i].y = 0;
            tiles[i].piece.setX(tiles[i].x);
            tiles[i].piece.setY(tiles[i].y);
            tiles[i].piece.setFrame(0);
        }
    }

    /**
     * Resolves a complete pick pair. Both picks are cleared either way, so a wrong pair needs two
     * fresh presses. On a match it marks the path and starts one tile animation per cell of the
     * found word.
     */
    public void checkSelection() {
        if (hasFirstPick && hasSecondPick) {
            moveMade = matchesSelection();
            hasFirstPick = false;
            hasSecondPick = false;

            if (moveMade) {
                // The animation sequence depends on foundCount before the increment below. The
                // tiles therefore use the sequence chosen for the previous count.
                loadTileSprites();
                clearTiles();
                // Incremented before markPath, so the new word's cells get this count as their
                // move id; the first word found gets id 1.
                foundCount++;

                // Converts the 1-based picks to 0-based indexes with the row first. For example,
                // column 4 rows 2 to 6 becomes markPath(1, 3, 5, 3), which marks rows 1 to 5 of
                // column 3.
                markPath(app.firstPickY - 1, app.firstPickX - 1, app.secondPickY - 1, app.secondPickX - 1);

                app.firstPickX = 0;
                app.secondPickX = 0;
                app.firstPickY = 0;
                app.secondPickY = 0;

                // Tiles follow a row-major scan of the cells carrying the new move id, not the
                // direction the word was picked in.
                int n = 0;

                for (int row = 0; row < 10; row++) {
                    for (int col = 0; col < 10; col++) {
                        if (markedMoveIds[row][col] == foundCount) {
                            tiles[n].selected = true;
                            tiles[n].x = board.x + col * board.cellWidth;
                            tiles[n].y = board.y + row * board.cellHeight;
                            tiles[n].piece.setFrame(0);
                            tiles[n].piece.setX(tiles[n].x);
                            tiles[n].piece.setY(tiles[n].y);
                            n++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Highlights every word's cells when a hint is pending, then clears the request. The
     * highlights last only while Hud.cheatOn keeps tick from wiping them.
     */
    public void markHints() {
        if (!hintRequested) {
            return;
        }

        hintRequested = false;

        // The second value of each group, minus 1, becomes the first array index (the drawn row),
        // and the first value becomes the column. markPath uses the same order.
        for (int i = 0; i < board.wordEnds.length; i += 4) {
            board.startRow = board.wordEnds[i];
            board.startCol = board.wordEnds[i + 1];
            board.endRow = board.wordEnds[i + 2];
            board.endCol = board.wordEnds[i + 3];

            for (int row = 0; row < 10; row++) {
                for (int col = 0; col < 10; col++) {
                    markLine(board.startCol - 1, board.startRow - 1, board.endCol - 1, board.endRow - 1);
                }
            }
        }
    }

    /**
     * Sets highlightCells along a straight line between two cells. startCol and endCol index the
     * first dimension, which paintBoard draws as the row. Handles both straight directions and the
     * four diagonal ones; identical endpoints fall into the first branch and mark one cell.
     */
    public void markLine(int startCol, int startRow, int endCol, int endRow) {
        // Same first index: walks the second index between the ends in either order. For example,
        // (2, 5, 2, 1) marks [2][1] through [2][5].
        if (startCol == endCol) {
            if (startRow < endRow) {
                for (int i = startRow; i <= endRow; i++) {
                    highlightCells[startCol][i] = true;
                }
            } else {
                for (int i = endRow; i <= startRow; i++) {
                    highlightCells[startCol][i] = true;
                }
            }

            return;
        }

        // Same second index: walks the first index, again from the smaller end.
        if (startRow == endRow) {
            if (startCol < endCol) {
                for (int i = startCol; i <= endCol; i++) {
                    highlightCells[i][startRow] = true;
                }
            } else {
                for (int i = endCol; i <= startCol; i++) {
                    highlightCells[i][startRow] = true;
                }
            }

            return;
        }

        // Diagonal with both indexes rising. The first index drives the loop and the second steps
        // alongside it, so the walk ends on endRow only when both spans are equal, as on a
        // 45-degree word.
        if (startCol < endCol && startRow < endRow) {
            int r = startCol;
            int c = startRow;

            while (r <= endCol) {
                highlightCells[r][c] = true;
                r++;
                c++;
            }

            return;
        }

        // Both indexes falling: the walk starts from the end cell and rises, so (4, 5, 1, 2) marks
        // [1][2], [2][3], [3][4], [4][5].
        if (startCol > endCol && startRow > endRow) {
            int r = endCol;
            int c = endRow;

            while (r <= startCol) {
                highlightCells[r][c] = true;
                r++;
                c++;
            }

            return;
        }

        // First index rising while the second falls. For example, (1, 5, 3, 3) marks [1][5],
        // [2][4], [3][3].
        if (startCol < endCol && startRow > endRow) {
            int r = startCol;
            int c = startRow;

            while (r <= endCol) {
                highlightCells[r][c] = true;
                r++;
                c--;
            }

            return;
        }

        // First index falling while the second rises: walks from the end cell, so the first index
        // rises and the second falls.
        if (startCol > endCol && startRow < endRow) {
            int r = endCol;
            int c = endRow;

            while (r <= startCol) {
                highlightCells[r][c] = true;
                r++;
                c--;
            }

            return;
        }
    }

    /**
     * Same geometry as markLine, but marks markedCells and stamps each cell with foundCount as its
     * move id. Where words cross, the later word's id overwrites the earlier one, so the shared
     * cell shows the later word's sprite.
     */
    public void markPath(int startCol, int startRow, int endCol, int endRow) {
        if (startCol == endCol) {
            if (startRow < endRow) {
                for (int i = startRow; i <= endRow; i++) {
                    markedCells[startCol][i] = true;
                    markedMoveIds[startCol][i] = foundCount;
                }
            } else {
                for (int i = endRow; i <= startRow; i++) {
                    markedCells[startCol][i] = true;
                    markedMoveIds[startCol][i] = foundCount;
                }
            }

            return;
        }

        if (startRow == endRow) {
            if (startCol < endCol) {
                for (int i = startCol; i <= endCol; i++) {
                    markedCells[i][startRow] = true;
                    markedMoveIds[i][startRow] = foundCount;
                }
            } else {
                for (int i = endCol; i <= startCol; i++) {
                    markedCells[i][startRow] = true;
                    markedMoveIds[i][startRow] = foundCount;
                }
            }

            return;
        }

        // Both indexes rising; the walk ends on endRow only when the two spans are equal.
        if (startCol < endCol && startRow < endRow) {
            int r = startCol;
            int c = startRow;

            while (r <= endCol) {
                markedCells[r][c] = true;
                markedMoveIds[r][c] = foundCount;
                r++;
                c++;
            }

            return;
        }

        if (startCol > endCol && startRow > endRow) {
            int r = endCol;
            int c = endRow;

            while (r <= startCol) {
                markedCells[r][c] = true;
                markedMoveIds[r][c] = foundCount;
                r++;
                c++;
            }

            return;
        }

        // First index rising, second falling, walking from the start cell.
        if (startCol < endCol && startRow > endRow) {
            int r = startCol;
            int c = startRow;

            while (r <= endCol) {
                markedCells[r][c] = true;
                markedMoveIds[r][c] = foundCount;
                r++;
                c--;
            }

            return;
        }

        if (startCol > endCol && startRow < endRow) {
            int r = endCol;
            int c = endRow;

            while (r <= startCol) {
                markedCells[r][c] = true;
                markedMoveIds[r][c] = foundCount;
                r++;
                c--;
            }

            return;
        }
    }

    /**
     * Returns true for the first not-yet-found word whose endpoints equal the two picks in either
     * order, and marks that word found. Picking an already-found word returns false and changes
     * nothing. The loop also leaves the board's start and end fields holding the last word it
     * compared.
     */
    public boolean matchesSelection() {
        // Picks are 1-based: firstPickX holds the cursor column and firstPickY the cursor row. A
        // word stored as {4, 2, 4, 6} matches picks at column 4 row 2 and column 4 row 6, in
        // either order.
        for (int i = 0; i < board.wordEnds.length; i += 4) {
            board.startRow = board.wordEnds[i];
            board.startCol = board.wordEnds[i + 1];
            board.endRow = board.wordEnds[i + 2];
            board.endCol = board.wordEnds[i + 3];

            // a word may be selected from either end
            if ((
                    board.startRow == app.firstPickX
                            && board.startCol == app.firstPickY
                            && board.endRow == app.secondPickX
                            && board.endCol == app.secondPickY
            )
                    || (
                    board.startRow == app.secondPickX
                            && board.startCol == app.secondPickY
                            && board.endRow == app.firstPickX
                            && board.endCol == app.firstPickY)
            ) {
                // Skips a found word but keeps scanning, so a second entry with the same endpoints
                // could still match.
                if (!app.foundWords[i / 4]) {
                    app.foundWords[i / 4] = true;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Draws the loading screen and advances Hud.loadingStep one step per frame. It switches to
     * play once the percentage reaches 100.
     */
    public void paintLoading(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
        // Reaches 100 at step 25. For example, step 10 gives 10 * 100 / 25 = 40.
        loadPercent = (Hud.loadingStep * 100) / 25;

        if (loadPercent >= 100) {
            loadPercent = 100;
        }

        g.setColor(0);
        g.setFont(PuzzleCanvas.smallFont);
        int width = PuzzleCanvas.screenWidth;
        int height = PuzzleCanvas.screenHeight;
        // Centred by the width of the longest form, "LOADING...", so the text does not shift as
        // dots are added.
        int textWidth = PuzzleCanvas.smallFont.stringWidth("LOADING...");
        int textHeight = PuzzleCanvas.smallFont.getHeight();

        // The dots cycle every ten steps: 0-1 none, 2-4 one, 5-7 two, 8-9 three.
        int dotState = Hud.loadingStep % 10;

        if (dotState >= 0 && dotState < 2) {
            g.drawString("LOADING", width - textWidth >> 1, height - textHeight >> 1, Graphics.TOP | Graphics.LEFT);
        } else if (dotState >= 2 && dotState < 5) {
            g.drawString("LOADING.", width - textWidth >> 1, height - textHeight >> 1, Graphics.TOP | Graphics.LEFT);
        } else if (dotState >= 5 && dotState < 8) {
            g.drawString("LOADING..", width - textWidth >> 1, height - textHeight >> 1, Graphics.TOP | Graphics.LEFT);
        } else if (dotState >= 8 && dotState <= 10) {
            g.drawString("LOADING...", width - textWidth >> 1, height - textHeight >> 1, Graphics.TOP | Graphics.LEFT);
        }

        // Loading done: enter play with the same 104 zones that tick builds when a message closes.
        // Returning before the increment leaves loadingStep at 25.
        if (loadPercent >= 100) {
            Hud.playState = 3;
            Settings.itemSpan = 104;
            clearItems();

            for (int row = 0; row < boardRows; row++) {
                for (int col = 0; col < boardCols; col++) {
                    addTouchZone(board.x + col * board.baseCellWidth, board.y + row * board.baseCellHeight, board.baseCellWidth, board.baseCellWidth, 21);
                }
            }

            addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
            addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
            addTouchZone(0, 0, app.cornerZoneSize, app.cornerZoneSize, 10);
            addTouchZone(PuzzleCanvas.screenWidth - app.cornerZoneSize, 0, app.cornerZoneSize, app.cornerZoneSize, 3);

            return;
        }

        // Incremented after drawing. The next frame's advanceLoading therefore acts on the new
        // step before this method draws it.
        Hud.loadingStep++;
    }

    /**
     * Loads the tile animation frames and track once, then points every tile at the track. The
     * sequence is chosen from foundCount.
     */
    public void loadTileSprites() {
        if (PuzzleCanvas.animFrames == null) {
            PuzzleCanvas.animFrames = ResourceLoader.loadSprites(2049);
        }

        if (app.animationTrack == null) {
            app.animationTrack = ResourceLoader.loadPacked(2048);
            app.animationTrack.setSprites(PuzzleCanvas.animFrames);
        }

        for (int i = 0; i < 11; i++) {
            tiles[i].piece.setAnimation(app.animationTrack);

            // Counts 9 to 12 reuse sequences 1 to 4. For example, foundCount 10 plays sequence 2;
            // counts outside 9-12 use their own number.
            if (foundCount == 9) {
                tiles[i].piece.setSequence(1);
            } else if (foundCount == 10) {
                tiles[i].piece.setSequence(2);
            } else if (foundCount == 11) {
                tiles[i].piece.setSequence(3);
            } else if (foundCount == 12) {
                tiles[i].piece.setSequence(4);
            } else {
                tiles[i].piece.setSequence(foundCount);
            }

            tiles[i].piece.setFrame(0);
        }

    }

    /**
     * Draws the framed white grid, hint highlights, found-word marks and letters, then the
     * found-word tile animations. It also runs the end-of-round logic: the win delay, scoring, and
     * the one-word-left message. It can change play state and rebuild touch zones.
     */
    public void paintBoard(Graphics g) {
        g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
        g.setColor(255 + (255 << 8) + (255 << 16));
        // Fixed offsets for the frame pieces: py places them outside the board's top and left
        // edges, and pr sets how far the right and bottom pieces sit past the board.
        int py = 11;
        int pr = 13;
        int cornerWidth = PuzzleCanvas.boardFrameAlt[0].width;
        int totalWidth = board.cellWidth * 10;
        int edgeSpan = totalWidth - PuzzleCanvas.boardFrameAlt[0].width;
        g.setColor(255 + (255 << 8) + (255 << 16));

        // The fill colour has every channel at 255. The extra pixel covers the last grid line.
        BaseCanvas2.fillArea(g, board.x, board.y, board.cellWidth * 10 + 1, board.cellHeight * 10 + 1);

        // The four edge pieces are all tiled with the width of piece 3 as the step. Each pass
        // draws top, bottom, left and right at the same offset.
        int stepX = PuzzleCanvas.boardFrameAlt[3].width;

        for (int offset = 0; offset <= edgeSpan; offset += stepX) {
            PuzzleCanvas.boardFrameAlt[1].draw(g, board.x + offset, board.y - py, 0);
            PuzzleCanvas.boardFrameAlt[6].draw(g, board.x + offset, board.y + totalWidth - (cornerWidth - pr), 0);
            PuzzleCanvas.boardFrameAlt[3].draw(g, board.x - py, board.y + offset, 0);
            PuzzleCanvas.boardFrameAlt[4].draw(g, board.x + totalWidth - (cornerWidth - pr), board.y + offset, 0);
        }

        // Corners go on last, over the ends of the tiled edges.
        PuzzleCanvas.boardFrameAlt[0].draw(g, board.x - py, board.y - py, 0);
        PuzzleCanvas.boardFrameAlt[2].draw(g, board.x + totalWidth - cornerWidth + pr, board.y - py, 0);
        PuzzleCanvas.boardFrameAlt[5].draw(g, board.x - py, board.y + totalWidth - cornerWidth + pr, 0);
        PuzzleCanvas.boardFrameAlt[7].draw(g, board.x + totalWidth - cornerWidth + pr, board.y + totalWidth - cornerWidth + pr, 0);

        app.textFont.setGlyphs(PuzzleCanvas.buttonSprites);
        app.textFont.setGlyphs(PuzzleCanvas.buttonSprites);

        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 10; col++) {
                // These scratch positions use board.left and board.top, while highlights use
                // board.x and board.y. startLevel sets the two pairs equal.
                cursorX = board.left + col * board.cellWidth;
                cursorY = board.top + row * board.cellHeight;

                // Highlights go down before the marks and letters, so those stay visible over
                // them.
                if (highlightCells[row][col]) {
                    g.setColor(2925278);
                    g.fillRect(
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            board.cellWidth,
                            board.cellHeight
                    );
                }

                // The mark for word k is drawn once a later word is found, or when no tile
                // animation is running. For example, with foundCount 3 the third word's cells get
                // their sprite only after its tiles finish.
                if (markedMoveIds[row][col] == 1 && foundCount > 1 || markedMoveIds[row][col] == 1 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[0].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 2 && foundCount > 2 || markedMoveIds[row][col] == 2 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[1].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 3 && foundCount > 3 || markedMoveIds[row][col] == 3 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[2].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 4 && foundCount > 4 || markedMoveIds[row][col] == 4 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[3].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 5 && foundCount > 5 || markedMoveIds[row][col] == 5 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[4].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 6 && foundCount > 6 || markedMoveIds[row][col] == 6 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[5].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 7 && foundCount > 7 || markedMoveIds[row][col] == 7 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[6].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 8 && foundCount > 8 || markedMoveIds[row][col] == 8 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[7].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                // Move ids 9 to 12 reuse the first four sprites, so the marks cycle through eight
                // sprites. A cell with an id above 12 gets no mark.
                if (markedMoveIds[row][col] == 9 && foundCount > 9 || markedMoveIds[row][col] == 9 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[0].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 10 && foundCount > 10 || markedMoveIds[row][col] == 10 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[1].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 11 && foundCount > 11 || markedMoveIds[row][col] == 11 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[2].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                if (markedMoveIds[row][col] == 12 && foundCount > 12 || markedMoveIds[row][col] == 12 && !tiles[0].selected) {
                    PuzzleCanvas.titleSprites[3].draw(
                            g,
                            board.x + col * board.cellWidth,
                            board.y + row * board.cellHeight,
                            0
                    );
                }

                // Width and height are rounded up to even so halving centres on whole pixels. A
                // 13-pixel letter counts as 14, and in a 40-pixel cell tx becomes 20 - 7 - 1 = 12
                // below elementaryCount, else 14.
                int w = app.textFont.stringWidth(board.grid[row][col]);
                if (w % 2 != 0) {
                    w++;
                }

                int textHeight = app.textFont.stringHeight(board.grid[row][col]);
                if (textHeight % 2 != 0) {
                    textHeight++;
                }

                int tx = 0;
                int ty = 0;

                if (app.puzzleIndex < app.elementaryCount) {
                    tx = (board.cellWidth >> 1) - (w >> 1) - 1;
                } else {
                    tx = (board.cellWidth >> 1) - (w >> 1) + 1;
                }

                ty = (board.cellHeight >> 1) - (textHeight >> 1);

                app.textFont.drawString(g, board.grid[row][col],
                        cursorX + tx,
                        cursorY + ty,
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        // Steps each visible tile by a fixed 30 per frame, the same amount tick substitutes for a
        // stalled delta. Frame 0 is not drawn.
        for (int n = 0; n < 11; n++) {
            if (!tiles[n].selected) {
                continue;
            }

            tiles[n].piece.advance(30);

            if (tiles[n].piece.getFrame() != 0) {
                tiles[n].piece.paint(g);
            }

            // On its last frame a tile hides and rewinds. tilesDone starts counting only when zero
            // or one word is left and the first tile has finished.
            if (tiles[n].piece.getFrame() == tiles[n].piece.getFrameCount() - 1) {
                tiles[n].selected = false;
                tiles[n].piece.setFrame(0);

                if ((foundCount == board.wordCount && tiles[0].selected == false) || (foundCount == board.wordCount - 1 && tiles[0].selected == false)) {
                    tilesDone++;
                }

            }
        }

        // End of round: the first frame after tile 0 finishes records winThreshold, and the win
        // fires Hud.padding frames later. For example, threshold 3 and padding 20 wins when
        // tilesDone reaches 23.
        if (foundCount == board.wordCount && tilesDone > 0) {

            if (tiles[0].selected == false && winThreshold == 0) {
                winThreshold = tilesDone;
            }

            if (tilesDone >= winThreshold + Hud.padding) {
                levelWon = true;
                winThreshold = 0;
            }

            tilesDone++;

            // Skipped once time has run out (state 5), so the time-up panel takes priority over a
            // late win.
            if (levelWon && Hud.playState != 5) {
                levelWon = false;
                app.unloadBackgroundImage();
                app.loadBackgroundImage();
                Hud.playState = 6;
                Settings.itemSpan = 2;
                clearItems();
                addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                Hud.inMenu = true;

                // The level bonus comes from cursorIndex, which paintStatusBar has just set from
                // the difficulty.
                switch (app.titleScreen.cursorIndex) {
                    case 0:
                        app.levelBonus = app.elementaryBonus;
                        break;
                    case 1:
                        app.levelBonus = app.intermediateBonus;
                        break;
                    case 2:
                        app.levelBonus = app.expertBonus;
                        break;
                    default:
                        break;
                }

                // Scoring and save stats apply only on the first clear of a puzzle. A replay shows
                // the level bonus but adds nothing to saved progress.
                if (!app.isUnlocked(app.puzzleIndex, app.difficulty)) {
                    if (app.difficulty.equals("Elementary")) {

                        app.titleScreen.cursorIndex = 0;

                    } else if (app.difficulty.equals("Intermediate")) {

                        app.titleScreen.cursorIndex = 1;

                    } else if (app.difficulty.equals("Expert")) {

                        app.titleScreen.cursorIndex = 2;

                    }

                    switch (app.titleScreen.cursorIndex) {
                        case 0:
                            // Time bonus is remaining seconds times the rate. For example, a
                            // 300-second limit finished at 120 with rate 5 adds (300 - 120) * 5 =
                            // 900.
                            app.timeBonus += (app.elementaryTimeLimit - app.timer) * app.elementaryBonusRate;
                            break;
                        case 1:
                            app.timeBonus += (app.intermediateTimeLimit - app.timer) * app.intermediateBonusRate;
                            break;
                        case 2:
                            app.timeBonus += (app.expertTimeLimit - app.timer) * app.expertBonusRate;
                            break;
                        default:
                            break;
                    }

                    // levelScore was zeroed by startLevel, so it ends as bonus plus time bonus.
                    // selectionPhase keeps the total before this round.
                    app.levelScore += app.levelBonus + app.timeBonus;
                    app.selectionPhase = app.savedProgress[app.titleScreen.cursorIndex];
                    app.savedProgress[app.titleScreen.cursorIndex] += app.levelScore;
                    recordScore();

                }

                tilesDone = 0;

                app.playSound((byte) 3);

                // Unlocked only after the first-clear check above, so that check sees the puzzle's
                // earlier status.
                app.unlock(app.puzzleIndex, app.difficulty);

                app.titleScreen.totalPoints = 0;

                // Total points are recomputed from all three difficulty slots for the score panel.
                for (int n = 0; n < 3; n++) {
                    app.titleScreen.totalPoints += Hud.saveManager.levelScores[n];
                }

                return;
            }
        } else if (foundCount == board.wordCount - 1 && tilesDone > 0 && Hud.playState != 5) {
            tilesDone++;

            if (tilesDone > Hud.padding || !tiles[0].selected) {
                app.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
                PuzzleCanvas.boardRenderer.showMessage(PuzzleCanvas.strings.get(121), PuzzleCanvas.screenWidth >> 1);
                Hud.playState = 10;
                tilesDone = 0;
                Settings.itemSpan = 1;
                clearItems();
                addTouchZone(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight, 21);
            }
        }
    }

    /**
     * Draws the first extra sprite at the top and a second copy, with transform 1, two sprite
     * heights down.
     */
    public void paintBackground(Graphics g) {
        PuzzleCanvas.extraSprites[0].draw(g, 0, 0, 0);
        PuzzleCanvas.extraSprites[0].draw(g, 0, PuzzleCanvas.extraSprites[0].height << 1, 1);
    }

    /**
     * Draws the play screen: backdrop, board, the pending selection line, status bar, cursor and
     * soft-key labels. States 5 and 10 also call it underneath their panels.
     */
    public void paintGame(Graphics g) {
        g.setColor(5674474);
        BaseCanvas2.fillArea(g, 0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
        paintBackground(g);
        paintBoard(g);

        // While a first pick is pending, a line runs from the first pick (hintX, hintY) to the
        // cursor cell. Brackets then frame the first pick's cell.
        if (hasFirstPick) {
            int tw = board.cellWidth;
            int th = board.cellHeight;
            int x1 = board.left + board.hintX * tw;
            int y1 = board.top + board.hintY * th;
            int x2 = board.left + board.cursorX * tw;
            int y2 = board.top + board.cursorY * th;
            g.setColor(0);

            g.drawLine(x1 + (tw >> 1), y1 + (th >> 1),
                    x2 + (tw >> 1), y2 + (th >> 1));

            // The same bracket sprite goes at the four corners with transforms 0, 2, 1 and 3. The
            // sprite pair for each screen mode sits at screenMode * 2.
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 0].draw(g, x1, y1, 0);
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 0].draw(g, x1 + tw, y1, 2);
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 0].draw(g, x1, y1 + th, 1);

            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 0].draw(g,
                    x1 + tw, y1 + th, 3);
        }

        paintStatusBar(g);

        // The cursor is hidden during tile animations and while a first pick is shown, since the
        // bracketed pick marks that cell instead.
        if (tiles[0].selected == false) {
            if (!hasFirstPick) {
                paintCursor(g);
            }
        }

        // Once every word is found, drawLabels gets -1 as its second argument, and 81 otherwise.
        // The message box state gets no labels here.
        if (foundCount == board.wordCount && Hud.playState != 10 && tiles[0].selected == false
        ) {

            overlay.drawLabels(74, -1, g);
            return;
        }

        if (Hud.playState != 10 && tiles[0].selected == false) {
            overlay.drawLabels(74, 81, g);

        }
    }

    /**
     * Draws bracket corners around the cursor cell and advances the blink. The cycle runs 0-2 with
     * the first sprite and 3-5 with the second, then resets after 5, a six-frame period. The blink
     * pauses in state 10.
     */
    public void paintCursor(Graphics g) {
        int x = board.left + board.cursorX * board.cellWidth;
        int y = board.top + board.cursorY * board.cellHeight;

        if (blinkFrame <= 2) {
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 0].draw(g, x, y, 0);
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 0].draw(g, x + board.cellWidth, y, 2);
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 0].draw(g, x, y + board.cellHeight, 1);
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 0].draw(g, x + board.cellWidth,
                    y + board.cellHeight, 3);
        }

        if (blinkFrame > 2 && blinkFrame <= 5) {
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 1].draw(g, x, y, 0);
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 1].draw(g, x + board.cellWidth, y, 2);
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 1].draw(g, x, y + board.cellHeight, 1);
            PuzzleCanvas.optionSprites[PuzzleCanvas.screenMode * 2 + 1].draw(g, x + board.cellWidth,
                    y + board.cellHeight, 3);
        }

        if (blinkFrame < 5) {
            if (Hud.playState != 10) {
                blinkFrame++;
            }
        } else {
            blinkFrame = 0;
        }
    }

    /**
     * Fits the word list to the screen and decides whether it scrolls. onFireAction runs this
     * before entering state 7, so the list always uses fresh values.
     */
    public void computeListLayout() {
        firstVisibleRow = 0;
        rowCount = (board.wordCount);
        rowHeight = app.textFont.getHeight();
        rowGap = rowHeight >> 1;

        // Screens up to 320 pixels tall get 10 pixels of padding; taller ones get 30.
        if (PuzzleCanvas.screenHeight <= 320) {
            listPadding = 10;
        } else {
            listPadding = 30;
        }

        // Leaves four row heights for the title and arrows, rounded down to even. For example, 320
        // - 4 * 16 = 256.
        listHeight = PuzzleCanvas.screenHeight - (rowHeight << 2);

        if ((listHeight) % 2 != 0) {
            listHeight--;
        }

        listContentHeight = rowCount * (rowHeight + rowGap);

        // Continuing the example, 12 words at 16 + 8 pixels need 288 > 256. The list becomes 256 -
        // 40 = 216 pixels tall and shows 216 / 24 = 9 rows.
        if (listContentHeight > listHeight) {
            listHeight -= listPadding << 2;
            listScrollable = true;
            visibleRows = listHeight / (rowHeight + rowGap);
        } else {
            visibleRows = rowCount;
        }

    }

    /**
     * Draws the word list (state 7): title, visible labels, found words struck through, and
     * up/down arrows when the list scrolls.
     */
    public void paintWordList(Graphics g) {
        paintBackground(g);
        app.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        int w = app.textFont.stringWidth(PuzzleCanvas.strings.get(81).toUpperCase());
        app.textFont.drawString(g, PuzzleCanvas.strings.get(81).toUpperCase(), PuzzleCanvas.centerX - (w >> 1), rowHeight >> 1, Graphics.TOP | Graphics.LEFT);
        int y = 0;

        // A short list is centred by its content height; a scrolling one by the shortened list
        // height.
        if (listContentHeight < listHeight) {
            y = (PuzzleCanvas.screenHeight - listContentHeight >> 1) + (rowHeight >> 1);
        } else {
            y = (PuzzleCanvas.screenHeight - listHeight >> 1) + (rowHeight >> 1);
        }

        // Relies on computeListLayout having set visibleRows no larger than the word count, so the
        // index stays inside words and foundWords.
        for (int i = firstVisibleRow; i < firstVisibleRow + visibleRows; i++) {
            if (app.foundWords[i]) {
                app.textFont.setGlyphs(PuzzleCanvas.panelSpritesAlt);
            } else {
                app.textFont.setGlyphs(PuzzleCanvas.panelSprites);
            }

            app.textFont.drawString(g, board.words[i], PuzzleCanvas.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);

            if (app.foundWords[i]) {
                // strike through words that were already found
                app.textFont.setGlyphs(PuzzleCanvas.panelSpritesAlt);
                g.setColor(0);
                w = app.textFont.stringWidth(board.words[i]);
                int x1 = PuzzleCanvas.screenWidth - w >> 1;
                int x2 = x1 + w;
                // Places the strike line from the font height so it crosses the middle of the
                // glyphs.
                int lineY = y + 6 + ((app.textFont.getHeight() >> 1) - 8);
                g.drawLine(x1, lineY, x2, lineY);

            }

            y += (rowHeight + rowGap);
        }

        // The arrow positions match the zones from addScrollArrowZones. Each arrow shows its
        // pressed sprite while key 1 or key 6 is held.
        if (listScrollable) {
            int buttonY = PuzzleCanvas.screenHeight - Hud.buttonWidth + (PuzzleCanvas.menuSprites[1].height >> 2);

            if (firstVisibleRow > 0) {
                if (Input.isPressed(1)) {
                    PuzzleCanvas.menuSprites[1].draw(g, PuzzleCanvas.centerX - (PuzzleCanvas.menuSprites[1].width + (PuzzleCanvas.menuSprites[1].width >> 1)),
                            buttonY, 0);
                } else {
                    PuzzleCanvas.menuSprites[0].draw(g, PuzzleCanvas.centerX - (PuzzleCanvas.menuSprites[0].width + (PuzzleCanvas.menuSprites[0].width >> 1)),
                            buttonY, 0);
                }
            }

            // The down arrow shows while rows remain below. For example, 12 words with 9 visible
            // allow first rows 0 to 3.
            if (firstVisibleRow < rowCount - visibleRows) {
                if (Input.isPressed(6)) {
                    PuzzleCanvas.menuSprites[1].draw(g, PuzzleCanvas.centerX + (PuzzleCanvas.menuSprites[1].width >> 1),
                            buttonY + PuzzleCanvas.menuSprites[1].height, 1);
                } else {
                    PuzzleCanvas.menuSprites[0].draw(g, PuzzleCanvas.centerX + (PuzzleCanvas.menuSprites[0].width >> 1),
                            buttonY + PuzzleCanvas.menuSprites[1].height, 1);
                }
            }
        }

        overlay.drawLabels(-1, 1, g);
    }

    /**
     * Draws the top header with the shrinking time bar, the time left and the puzzle number, then
     * the bottom strip with the scrolling word ticker.
     */
    public void paintStatusBar(Graphics g) {

        PuzzleCanvas.boardSprites[3].draw(g,
                (PuzzleCanvas.boardSprites[0].width) - Hud.paddingTop,
                PuzzleCanvas.boardSprites[1].height + Hud.columns,
                0);

        // The track spans the screen between the header's left piece and two widths of the end
        // piece. The loop tiles piece 4 across that span.
        int trackWidth = PuzzleCanvas.screenWidth - ((PuzzleCanvas.boardSprites[5].width << 1) + (PuzzleCanvas.boardSprites[0].width - (Hud.paddingTop - PuzzleCanvas.boardSprites[3].width)));

        for (int i = 0; i < trackWidth; i += PuzzleCanvas.boardSprites[4].width) {
            PuzzleCanvas.boardSprites[4].draw(g,
                    PuzzleCanvas.boardSprites[0].width - Hud.paddingTop + i,
                    PuzzleCanvas.boardSprites[1].height + Hud.columns,
                    0);
        }

        PuzzleCanvas.boardSprites[4].draw(g,
                (PuzzleCanvas.screenWidth - (PuzzleCanvas.boardSprites[5].width << 1)) - PuzzleCanvas.boardSprites[4].width,
                PuzzleCanvas.boardSprites[1].height + Hud.columns,
                0);

        PuzzleCanvas.boardSprites[5].draw(g,
                PuzzleCanvas.screenWidth - (PuzzleCanvas.boardSprites[5].width << 1),
                PuzzleCanvas.boardSprites[1].height + Hud.columns,
                0);

        int fullBarWidth = PuzzleCanvas.screenWidth - ((PuzzleCanvas.boardSprites[5].width << 1) + (PuzzleCanvas.boardSprites[0].width - Hud.paddingTop));
        int barWidth = 0;

        // Sets cursorIndex from the difficulty on every frame. tick's time-limit checks and
        // paintBoard's bonus lookups depend on this value.
        if (app.difficulty.equals("Elementary")) {

            app.titleScreen.cursorIndex = 0;

        } else if (app.difficulty.equals("Intermediate")) {

            app.titleScreen.cursorIndex = 1;

        } else if (app.difficulty.equals("Expert")) {

            app.titleScreen.cursorIndex = 2;

        }

        // time bar shrinks with the time left
        if (app.titleScreen.cursorIndex == 0) {
            // Multiplying before dividing keeps precision. For example, a 200-pixel bar with a
            // 300-second limit at 75 seconds is 200 * 225 / 300 = 150 pixels.
            barWidth = fullBarWidth * (app.elementaryTimeLimit - app.timer) / (app.elementaryTimeLimit);
        } else if (app.titleScreen.cursorIndex == app.intermediateIndex) {
            barWidth = fullBarWidth * (app.intermediateTimeLimit - app.timer) / (app.intermediateTimeLimit);
        } else if (app.titleScreen.cursorIndex == app.expertIndex) {
            barWidth = fullBarWidth * (app.expertTimeLimit - app.timer) / (app.expertTimeLimit);
        }

        int a = 0;
        // The bar is five horizontal bands: outer bands of Hud.stepSize height and three inner
        // bands of Hud.stepSmall, each at the next offset.
        int b = a + Hud.stepSize;

        g.setColor(7741);
        g.fillRect(PuzzleCanvas.boardSprites[0].width - Hud.paddingTop, PuzzleCanvas.boardSprites[1].height + Hud.columns + a, barWidth, Hud.stepSize);
        g.setColor(42470);
        g.fillRect(
                PuzzleCanvas.boardSprites[0].width - Hud.paddingTop,
                PuzzleCanvas.boardSprites[1].height + Hud.columns + b,
                barWidth,
                Hud.stepSmall);

        b += Hud.stepSmall;
        g.setColor(37289);
        g.fillRect(
                PuzzleCanvas.boardSprites[0].width - Hud.paddingTop,
                PuzzleCanvas.boardSprites[1].height + Hud.columns + b,
                barWidth,
                Hud.stepSmall);

        b += Hud.stepSmall;
        g.setColor(454143);
        g.fillRect(PuzzleCanvas.boardSprites[0].width - Hud.paddingTop, PuzzleCanvas.boardSprites[1].height + Hud.columns + b, barWidth, Hud.stepSmall);

        b += Hud.stepSmall;
        g.setColor(7741);
        g.fillRect(
                PuzzleCanvas.boardSprites[0].width - Hud.paddingTop,
                PuzzleCanvas.boardSprites[1].height + Hud.columns + b,
                barWidth,
                Hud.stepSize);

        // The end cap follows the bar's right edge, drawn twice with transforms 0 and 2.
        PuzzleCanvas.boardSprites[6].draw(g, PuzzleCanvas.boardSprites[0].width - Hud.paddingTop + barWidth, PuzzleCanvas.boardSprites[1].height + Hud.columns, 0);

        PuzzleCanvas.boardSprites[6].draw(g, PuzzleCanvas.boardSprites[0].width - Hud.paddingTop + barWidth, PuzzleCanvas.boardSprites[1].height + Hud.columns, 2);

        PuzzleCanvas.boardSprites[0].draw(g, 0, 0, 0);

        int topSpan = PuzzleCanvas.screenWidth - PuzzleCanvas.boardSprites[0].width;

        for (int i = 0; i < topSpan; i += PuzzleCanvas.boardSprites[1].width) {
            PuzzleCanvas.boardSprites[1].draw(g, PuzzleCanvas.boardSprites[0].width + i, 0, 0);

        }

        PuzzleCanvas.boardSprites[2].draw(g, PuzzleCanvas.screenWidth - PuzzleCanvas.boardSprites[2].width, 0, 0);

        app.textFont.setGlyphs(PuzzleCanvas.labelSprites);

        // Shows the remaining seconds after label 90. For example, a 300-second limit at 125
        // seconds prints 175.
        if (app.titleScreen.cursorIndex == 0) {

            app.textFont.drawString(g, new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(90))).append("  ").append(app.elementaryTimeLimit - app.timer).toString(), Hud.innerPad, Hud.colHeight + ((Hud.colWidth >> 1) - (app.textFont.getHeight() >> 1)), Graphics.TOP | Graphics.LEFT);

        }

        if (app.titleScreen.cursorIndex == app.intermediateIndex) {

            app.textFont.drawString(g, new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(90))).append("  ").append(app.intermediateTimeLimit - app.timer).toString(), Hud.innerPad, Hud.colHeight + ((Hud.colWidth >> 1) - (app.textFont.getHeight() >> 1)), Graphics.TOP | Graphics.LEFT);

        }

        if (app.titleScreen.cursorIndex == app.expertIndex) {

            app.textFont.drawString(g, new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(90))).append("  ").append(app.expertTimeLimit - app.timer).toString(), Hud.innerPad, Hud.colHeight + ((Hud.colWidth >> 1) - (app.textFont.getHeight() >> 1)), Graphics.TOP | Graphics.LEFT);

        }

        // The puzzle number is shown 1-based and centred in the header.
        int m = app.textFont.stringWidth(new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(45))).append(app.puzzleIndex + 1).toString());
        app.textFont.drawString(g, new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(45))).append(app.puzzleIndex + 1).toString(), PuzzleCanvas.centerX - (m >> 1), (PuzzleCanvas.boardSprites[2].height >> 1) - (app.textFont.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);

        // The bottom strip is a left end piece, tiled middle pieces, and a right end piece drawn
        // with transform 2.
        PuzzleCanvas.boardFrames[0].draw(g, 0, PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[0].height, 0);
        for (int i = PuzzleCanvas.boardFrames[0].width; i < PuzzleCanvas.screenWidth - PuzzleCanvas.boardFrames[0].width * 2; i += PuzzleCanvas.boardFrames[0].width) {
            PuzzleCanvas.boardFrames[1].draw(g, i, PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[1].height, 0);
        }
        PuzzleCanvas.boardFrames[1].draw(g, PuzzleCanvas.screenWidth - (PuzzleCanvas.boardFrames[1].width << 1),
                PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[1].height, 0);
        PuzzleCanvas.boardFrames[0].draw(g, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[0].height, 2);
        g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
        // The ticker is drawn over the strip. The fills and clipped end pieces below then repaint
        // both ends on top, so ticker text is covered at the left and right edges.
        paintWordTicker(g);

        g.setColor(2925278);
        g.fillRect(
                PuzzleCanvas.screenWidth - (PuzzleCanvas.boardFrames[0].width >> 1),
                PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[0].height,
                PuzzleCanvas.boardFrames[0].width >> 1,
                PuzzleCanvas.boardFrames[0].height);
        g.setClip(PuzzleCanvas.screenWidth - (PuzzleCanvas.boardFrames[0].width >> 1),
                PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[0].height,
                PuzzleCanvas.boardFrames[0].width >> 1,
                PuzzleCanvas.boardFrames[0].height);
        PuzzleCanvas.boardFrames[0].draw(g, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[0].height, 2);
        g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
        g.fillRect(0, PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[0].height, PuzzleCanvas.boardFrames[0].width >> 1, PuzzleCanvas.boardFrames[0].height);
        g.setClip(0, PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[0].height, PuzzleCanvas.boardFrames[0].width >> 1,
                PuzzleCanvas.boardFrames[0].height);
        PuzzleCanvas.boardFrames[0].draw(g, 0, PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[0].height, 0);
        g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
    }

    /**
     * Time-up panel drawn over the frozen board. The image is loaded on first use and kept until
     * retry or quit clears it.
     */
    public void paintTimeUpPanel(Graphics g) {
        if (timeUpImage == null) {
            timeUpImage = ResourceLoader.getImage(46080);
        }

        paintBackground(g);

        g.drawImage(timeUpImage, PuzzleCanvas.screenWidth >> 1, PuzzleCanvas.screenHeight - (app.textFont.getHeight() << 1) >> 1, Graphics.VCENTER | Graphics.HCENTER);

        int w = app.textFont.stringWidth(PuzzleCanvas.strings.get(108));
        // Sizes the space below the centred image; the text is then centred within that space.
        int h = PuzzleCanvas.screenHeight - (PuzzleCanvas.centerY + (timeUpImage.getHeight() >> 1) + (Hud.largeFontHeight >> 1));
        int y = PuzzleCanvas.screenHeight - h - (Hud.largeFontHeight + (Hud.largeFontHeight >> 1));

        app.textFont.drawString(g, PuzzleCanvas.strings.get(108), PuzzleCanvas.centerX - (w >> 1),
                y + (h - Hud.largeFontHeight >> 1), Graphics.TOP | Graphics.LEFT);

        overlay.drawLabels(100, 33, g);
    }

    /**
     * Frames the message prepared in boardRenderer. The frame's height comes from its line count
     * and its width from its text width. The palette follows screenMode 0, 1 or 2.
     */
    public void paintMessagePanel(Graphics g) {
        app.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
        // Padding of one large-font height on each side of the text lines.
        int h = (Hud.largeFontHeight << 1) + PuzzleCanvas.boardRenderer.getLineCount() * app.textFont.getHeight();
        int y = PuzzleCanvas.centerY - Hud.cellSize - (h >> 1);
        int w = PuzzleCanvas.boardRenderer.getTextWidth() + (Hud.largeFontHeight << 1);

        if (PuzzleCanvas.screenMode == 0) {
            app.drawFrameAt(g, y, w, h, Palettes.highlightColors);
        } else if (PuzzleCanvas.screenMode == 1) {
            app.drawFrameAt(g, y, w, h, Palettes.baseColors);
        } else if (PuzzleCanvas.screenMode == 2) {
            app.drawFrameAt(g, y, w, h, Palettes.shadowColors);
        }

        PuzzleCanvas.boardRenderer.draw(g, PuzzleCanvas.screenWidth - PuzzleCanvas.boardRenderer.getTextWidth() >> 1,
                y + Hud.largeFontHeight + 3, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Result panel (state 8). With configuration present it draws a framed three-line message;
     * otherwise it shows a fallback image between mirrored sprites.
     */
    public void paintResultPanel(Graphics g) {
        if (!PuzzleCanvas.configMissing) {
            app.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
            // The final shift applies to the whole sum. With large 20 and label 16 this gives (40
            // + 16) << 1 = 112.
            int h = (Hud.largeFontHeight << 1) + Hud.labelFontHeight << 1;
            int y = PuzzleCanvas.centerY;
            int w = app.textFont.stringWidth(PuzzleCanvas.strings.get(83)) + (Hud.largeFontHeight << 1);

            if (PuzzleCanvas.screenMode == 0) {
                app.drawFrame(g, w, h, Palettes.highlightColors);
            } else if (PuzzleCanvas.screenMode == 1) {
                app.drawFrame(g, w, h, Palettes.baseColors);
            } else if (PuzzleCanvas.screenMode == 2) {
                app.drawFrame(g, w, h, Palettes.shadowColors);
            }

            w = 0;
            h = 0;
            y = PuzzleCanvas.centerY - (app.textFont.getHeight() >> 1);
            h = app.textFont.getHeight();

            w = app.textFont.stringWidth(PuzzleCanvas.strings.get(82));
            app.textFont.drawString(g, PuzzleCanvas.strings.get(82), PuzzleCanvas.centerX - (w >> 1), y, Graphics.TOP | Graphics.LEFT);

            app.textFont.setGlyphs(PuzzleCanvas.labelSprites);
            w = app.textFont.stringWidth(PuzzleCanvas.strings.get(70));
            app.textFont.drawString(g, PuzzleCanvas.strings.get(70),
                    PuzzleCanvas.centerX - (w >> 1), y -
                            ((app.textFont.getHeight() >> 1) + h), Graphics.TOP | Graphics.LEFT);

            app.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
            w = app.textFont.stringWidth(PuzzleCanvas.strings.get(83));
            app.textFont.drawString(g, PuzzleCanvas.strings.get(83),
                    PuzzleCanvas.centerX - (w >> 1),
                    y + (h + (app.textFont.getHeight() >> 1)), Graphics.TOP | Graphics.LEFT);

            overlay.drawLabels(48, 27, g);
        } else {
            if (resultImage == null) {
                resultImage = ResourceLoader.getImage(48128);
            }

            PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.centerX - PuzzleCanvas.hudSprites[0].width,
                    PuzzleCanvas.centerY - (PuzzleCanvas.hudSprites[0].height >> 1), 0);

            PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.centerX + PuzzleCanvas.hudSprites[0].width,
                    PuzzleCanvas.centerY - (PuzzleCanvas.hudSprites[0].height >> 1), 2);

            g.drawImage(resultImage, PuzzleCanvas.screenWidth >> 1, PuzzleCanvas.screenHeight - (app.textFont.getHeight() << 1) >> 1, Graphics.VCENTER | Graphics.HCENTER);

            overlay.drawLabels(-1, 33, g);
        }
    }

    /**
     * Score panel (state 6): time taken, level bonus, time bonus, level score and total points.
     * Labels sit at the left of a 360-pixel panel and values are centred in its 172-pixel right
     * column.
     */
    public void paintScorePanel(Graphics g) {
        app.drawHud(g);
        app.drawHeaderText(g, 84);
        int x = 0;
        int y = 0;
        int h = app.headerImage.getHeight();
        y += h + (Hud.labelFontHeight << 1);

        app.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        int w = app.textFont.stringWidth(PuzzleCanvas.strings.get(57).toUpperCase());
        w += app.textFont.stringWidth(new StringBuffer("  ").append(app.puzzleIndex + 1).toString());
        app.textFont.drawString(g, new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(57).toUpperCase())).append("  ").append(app.puzzleIndex + 1).toString(), PuzzleCanvas.centerX - (w >> 1), h + Hud.labelFontHeight + (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
        app.textFont.setGlyphs(PuzzleCanvas.panelSprites);

        // Centres the panel vertically in the space under the header, then shifts it up.
        y += (PuzzleCanvas.screenHeight - y - PuzzleCanvas.splashImage.getHeight() >> 1);
        y -= 82;
        x = 0;
        app.panelOffset = 0;
        int panelWidth = 360;
        x = PuzzleCanvas.centerX - (panelWidth >> 1);
        // On screens narrower than 360 pixels the panel starts at the left edge.
        if (x < 0) {
            x = 0;
        }
        int boxHeight = 28;
        int valueWidth = 172;
        int firstRowTop = 16;

        g.drawImage(app.backgroundImage, x, y, Graphics.TOP | Graphics.LEFT);

        int rowStep = 35;
        y += firstRowTop + ((boxHeight >> 1) - (app.textFont.getHeight() >> 1));
        int labelX = x + 10;
        app.textFont.drawString(g, PuzzleCanvas.strings.get(92).toUpperCase(), labelX, y, Graphics.TOP | Graphics.LEFT);
        w = app.textFont.stringWidth(new StringBuffer(" ").append(app.timer).toString());
        w += app.textFont.stringWidth(PuzzleCanvas.strings.get(105));
        // Values are centred in the right column. For example, with x = 0 and a 40-pixel value,
        // the x position is 360 - 172 + (86 - 20) = 254.
        app.textFont.drawString(g, new StringBuffer().append(app.timer).append(" ").append(PuzzleCanvas.strings.get(105)).toString(), x + panelWidth - valueWidth + ((valueWidth >> 1) - (w >> 1)), y, Graphics.TOP | Graphics.LEFT);
        y += rowStep;
        w = app.textFont.stringWidth(new StringBuffer().append(app.levelBonus).toString());
        app.textFont.drawString(g, PuzzleCanvas.strings.get(96).toUpperCase(), labelX, y, Graphics.TOP | Graphics.LEFT);
        app.textFont.drawString(g, new StringBuffer().append(app.levelBonus).toString(), x + panelWidth - valueWidth + ((valueWidth >> 1) - (w >> 1)), y, Graphics.TOP | Graphics.LEFT);
        y += rowStep;
        app.textFont.drawString(g, PuzzleCanvas.strings.get(98).toUpperCase(), labelX, y, Graphics.TOP | Graphics.LEFT);

        // Sets cursorIndex from the difficulty again so the time bonus formula below uses the
        // matching limit and rate.
        if (app.difficulty.equals("Elementary")) {

            app.titleScreen.cursorIndex = 0;

        } else if (app.difficulty.equals("Intermediate")) {

            app.titleScreen.cursorIndex = 1;

        } else if (app.difficulty.equals("Expert")) {

            app.titleScreen.cursorIndex = 2;

        }

        // A zero time bonus, as on a replay where no score was recorded, shows just "0". Otherwise
        // the line shows remaining seconds, rate and result.
        if (app.timeBonus == 0) {
            w = app.textFont.stringWidth("0");
            app.textFont.drawString(g, "0", x + panelWidth - valueWidth + ((valueWidth >> 1) - (w >> 1)), y, Graphics.TOP | Graphics.LEFT);
        } else {
            switch (app.titleScreen.cursorIndex) {
                case 0:
                    w = app.textFont.stringWidth(new StringBuffer().append(app.elementaryTimeLimit - app.timer).append(" x ").append(app.elementaryBonusRate).append(" = ").append(app.timeBonus).toString());
                    app.textFont.drawString(g, new StringBuffer().append(app.elementaryTimeLimit - app.timer).append(" x ").append(app.elementaryBonusRate).append(" = ").append(app.timeBonus).toString(), x + panelWidth - valueWidth + ((valueWidth >> 1) - (w >> 1)), y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    w = app.textFont.stringWidth(new StringBuffer().append(app.intermediateTimeLimit - app.timer).append(" x ").append(app.intermediateBonusRate).append(" = ").append(app.timeBonus).toString());
                    app.textFont.drawString(g, new StringBuffer().append(app.intermediateTimeLimit - app.timer).append(" x ").append(app.intermediateBonusRate).append(" = ").append(app.timeBonus).toString(), x + panelWidth - valueWidth + ((valueWidth >> 1) - (w >> 1)), y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    w = app.textFont.stringWidth(new StringBuffer().append(app.expertTimeLimit - app.timer).append(" x ").append(app.expertBonusRate).append(" = ").append(app.timeBonus).toString());
                    app.textFont.drawString(g, new StringBuffer().append(app.expertTimeLimit - app.timer).append(" x ").append(app.expertBonusRate).append(" = ").append(app.timeBonus).toString(), x + panelWidth - valueWidth + ((valueWidth >> 1) - (w >> 1)), y, Graphics.TOP | Graphics.LEFT);
                    break;
                default:
                    break;
            }
        }

        y += rowStep;
        w = app.textFont.stringWidth(new StringBuffer().append(app.levelScore).toString());
        app.textFont.drawString(g, PuzzleCanvas.strings.get(30).toUpperCase(), labelX, y, Graphics.TOP | Graphics.LEFT);
        app.textFont.drawString(g, new StringBuffer().append(app.levelScore).toString(), x + panelWidth - valueWidth + ((valueWidth >> 1) - (w >> 1)), y, Graphics.TOP | Graphics.LEFT);
        y += rowStep;
        w = app.textFont.stringWidth(new StringBuffer().append(app.titleScreen.totalPoints).toString());
        app.textFont.drawString(g, PuzzleCanvas.strings.get(54).toUpperCase(), labelX, y, Graphics.TOP | Graphics.LEFT);
        app.textFont.drawString(g, new StringBuffer().append(app.titleScreen.totalPoints).toString(), x + panelWidth - valueWidth + ((valueWidth >> 1) - (w >> 1)), y, Graphics.TOP | Graphics.LEFT);
        overlay.drawLabels(27, 33, g);
    }

    /**
     * Draws the replay panel (state 9): a header and the text of string 71, fitted into the menu
     * cursor's bounds.
     */
    public void paintReplayPanel(Graphics g) {
        app.drawHud(g);
        menu.cursor.setBounds(Hud.labelMargin, Hud.buttonWidth,
                PuzzleCanvas.screenWidth - Hud.labelMargin,
                PuzzleCanvas.screenHeight - (Hud.buttonWidth << 1));

        app.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        int w = app.textFont.stringWidth(PuzzleCanvas.strings.get(72).toUpperCase());
        int x = PuzzleCanvas.centerX - (w >> 1);
        int y = menu.cursor.y;
        app.textFont.drawString(g, PuzzleCanvas.strings.get(72).toUpperCase(), x, y, Graphics.TOP | Graphics.LEFT);
        String text = PuzzleCanvas.strings.get(71);
        // Lines that fit below two large-font heights of header. For example, 200 - 40 = 160 with
        // a 16-pixel panel font gives 10 lines.
        int lh = (menu.cursor.height - (Hud.largeFontHeight << 1)) / Hud.panelFontHeight;
        app.textPanel.setText(text, lh);
        app.textPanel.draw(g, menu.cursor.y + (Hud.largeFontHeight << 1));
        g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
        overlay.drawLabels(27, 1, g);
    }

    /**
     * Draws up to seven labels along the bottom strip, starting at tickerFirstWord and
     * tickerScrollX. Labels wrap to the first word when the list runs out, so short lists repeat.
     * Found words use the alternate glyph set.
     */
    public void paintWordTicker(Graphics g) {

        board.tickerWordCount = 7;
        // Moves two pixels left per paint. tick, which runs first each frame, hands the lead to
        // the next label once this one scrolls out.
        board.tickerScrollX -= 2;
        board.tickerX = board.tickerScrollX;
        board.tickerWord = board.tickerFirstWord;
        app.textFont.setGlyphs(PuzzleCanvas.panelSprites);
        int y = (PuzzleCanvas.screenHeight - PuzzleCanvas.boardFrames[0].height) + ((Hud.rowHeight >> 1) -
                (app.textFont.charHeight('R') >> 1));

        for (int i = 0; i < board.tickerWordCount; i++) {
            if (board.tickerWord >= board.words.length) {
                board.tickerWord = 0;
            }

            if (!app.foundWords[board.tickerWord]) {
                app.textFont.setGlyphs(PuzzleCanvas.panelSprites);
                app.textFont.drawString(g, board.words[board.tickerWord], board.tickerX, y, Graphics.TOP | Graphics.LEFT);
            } else {
                app.textFont.setGlyphs(PuzzleCanvas.panelSpritesAlt);
                app.textFont.drawString(g, board.words[board.tickerWord], board.tickerX, y, Graphics.TOP | Graphics.LEFT);
            }

            // Each label advances x by its width plus tickerGap, the same spacing tick uses to
            // move the lead.
            board.tickerX += measureText(board.words[board.tickerWord], 0) + board.tickerGap;
            board.tickerWord++;
        }
    }

    /**
     * Returns the width of the whole string when any character maps to a glyph. glyphIndex never
     * returns a negative value, so the result is the full width, or 0 for an empty string.
     */
    public int measureText(String str, int fontIndex) {
        int w = 0;

        for (int i = 0; i < str.length(); i++) {
            if (glyphIndex(str.charAt(i)) >= 0) {
                w = app.textFont.substringWidth(str, 0, str.length());
            }
        }

        return w;
    }

    /**
     * Maps a character to a glyph slot. Later tests override earlier ones, so '@' first gets 44
     * and then 71. Anything unlisted gets 83, the same as a space.
     */
    public static int glyphIndex(char ch) {
        int value = 83;

        // Characters from '(' to '9' take slots 0 to 17.
        if (ch >= 40 && ch <= 57) {
            value = ch - 40;
        }
        if (ch >= 'a' && ch <= 'z') {
            value = ch - 'a' + 18;
        }
        // '@' through '[' take slots 44 to 71, so 'A' (65) gives 65 - 64 + 44 = 45. The '@' case
        // is replaced just below.
        if (ch >= 64 && ch <= 91) {
            value = ch - 64 + 44;
        }
        if (ch == 64) {
            value = 71;
        }
        if (ch == 96) {
            value = 72;
        }
        if (ch == 58) {
            value = 73;
        }
        if (ch == 59) {
            value = 76;
        }
        if (ch == 39) {
            value = 77;
        }
        if (ch == 34) {
            value = 78;
        }
        if (ch == 95) {
            value = 79;
        }
        if (ch == 38) {
            value = 80;
        }
        if (ch == 33) {
            value = 81;
        }
        if (ch == 37) {
            value = 82;
        }
        if (ch == 32) {
            value = 83;
        }
        if (ch == 36) {
            value = 75;
        }
        if (ch == 35) {
            value = 74;
        }
        if (ch == 63) {
            value = 44;
        }
        return value;
    }

    /**
     * Releases the extra sprites, then loads them again along with the splash image. Step 2 of
     * loading calls this.
     */
    public void loadResources() {
        releaseResources();

        if (PuzzleCanvas.extraSprites == null) {
            PuzzleCanvas.extraSprites = ResourceLoader.loadSprites(21504);
        }

        PuzzleCanvas.splashImage = ResourceLoader.getImage(34816);
    }

    /**
     * Drops the reference to the extra sprites; loadResources and the quit paths then reload or
     * leave them cleared.
     */
    public void releaseResources() {
        PuzzleCanvas.extraSprites = null;
    }

    /**
     * Paints the screen for the current play state. States 5 and 10 draw the game first and their
     * panel on top. State 2 draws the current menu page over a solid fill.
     */
    public void paint(Graphics g) {
        switch (Hud.playState) {
            case 1:
                paintLoading(g);
                break;
            case 2:
                g.setColor(5674474);
                BaseCanvas2.fillArea(g, 0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
                menu.paintRow(g, menuIndex);
                break;
            case 3:
                paintGame(g);
                break;
            case 5:
                paintGame(g);
                paintTimeUpPanel(g);
                break;
            case 6:
                paintScorePanel(g);
                break;
            case 7:
                paintWordList(g);
                break;
            case 8:
                paintResultPanel(g);
                break;
            case 9:
                paintReplayPanel(g);
                break;
            case 10:
                paintGame(g);
                paintMessagePanel(g);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the two scroll-arrow touch zones at the same positions paintWordList draws the arrows.
     * Code 1 scrolls up and code 6 scrolls down; each zone is enlarged by Hud.gapSize on every
     * side.
     */
    public void addScrollArrowZones() {
        int x1 = PuzzleCanvas.centerX - (PuzzleCanvas.menuSprites[1].width + (PuzzleCanvas.menuSprites[1].width >> 1));
        int y1 = PuzzleCanvas.screenHeight - Hud.buttonWidth + (PuzzleCanvas.menuSprites[1].height >> 2);
        int x2 = PuzzleCanvas.centerX + (PuzzleCanvas.menuSprites[1].width >> 1);
        int y2 = PuzzleCanvas.screenHeight - Hud.buttonWidth + (PuzzleCanvas.menuSprites[1].height >> 2);

        addTouchZone(x1 - Hud.gapSize, y1 - Hud.gapSize, Hud.boardSize + (Hud.gapSize << 1), Hud.tileSize + (Hud.gapSize << 1), 1);

        addTouchZone(x2 - Hud.gapSize, y2 - Hud.gapSize, Hud.boardSize + (Hud.gapSize << 1), Hud.tileSize + (Hud.gapSize << 1), 6);
    }

    /**
     * Opens in-game menu page n and rebuilds its touch zones. Page 0 is the pause list, page 2 a
     * scrolling text page, and page 3 a two-button confirmation. Passing -1 means page 0 with a
     * full reset.
     */
    public void openMenu(int n, boolean reset) {

        if (n == -1) {
            prevMenuIndex = 0;
            n = 0;
            menuIndex = 0;
            reset = true;
        }

        // Records the page being left before switching, so both indexes change together.
        prevMenuIndex = menuIndex;
        menuIndex = n;
        menu.setVisibleCount(10);
        menu.setMode(0);

        if (reset) {
            menu.rows[n].reset();
        }
        int gap = 5;

        menu.layoutCursor(gap);

        switch (n) {
            case 0: {
                // Slot 1 shows Hud.pendingMenu. onMenuItem swaps it between 6 and 7, so that entry
                // switches each time it is chosen.
                int[] items = {16, Hud.pendingMenu, 56, 18};
                // Unset entries stay 0, so the second item's action is 0.
                int[] actions = new int[4];
                actions[0] = -1;
                actions[2] = 2;
                actions[3] = 3;

                int count = items.length;
                menu.setRowData(n, items, actions, -1, -1, count, -1, -1, -1, -1);
                menu.setItems(n, items, count);
                Settings.itemSpan = count;
                clearItems();

                // Aligns each row's touch zone with its text, rounded down to even. For example,
                // 20 - (15 >> 1) = 13 becomes 12.
                int rowOffset = Hud.halfRowHeight - (app.textFont.charHeight('R') >> 1);
                if (rowOffset % 2 != 0) {
                    rowOffset--;
                }

                for (int i = 0; i < count; i++) {
                    setItem(i, Hud.rowMargin, menu.cellPoints[i].y - rowOffset, PuzzleCanvas.screenWidth - (Hud.rowMargin << 1), Hud.evenRowHeight, 27);
                }

                // Pause-list zones come from setItem rather than addTouchZone, and itemCount is
                // set to match.
                BaseCanvas.itemCount = count;
                return;
            }

            // Text page: the text panel takes resource 117, fitted to the cursor bounds. Its zones
            // are the right soft key plus the two scroll arrows, three in total.
            case 2: {
                menu.cursor.setBounds(
                        Hud.labelMargin,
                        Hud.buttonWidth,
                        PuzzleCanvas.screenWidth - Hud.labelMargin,
                        PuzzleCanvas.screenHeight - (Hud.buttonWidth << 1)
                );

                int lh = (menu.cursor.height - (Hud.largeFontHeight << 1)) / Hud.panelFontHeight;

                app.textPanel.setTextResource(117, lh);

                menu.setRowData(
                        n,
                        null,
                        null,
                        56, -1, 0,
                        -1, 0,
                        -1, 1
                );

                Settings.itemSpan = 3;
                clearItems();

                addTouchZone(
                        PuzzleCanvas.screenWidth - Hud.softKeyWidth,
                        PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                        Hud.softKeyWidth,
                        Hud.softKeyHeight,
                        29
                );

                addScrollArrowZones();
                break;
            }

            // Confirmation page: string 32 is laid out in boardRenderer, and its height centres
            // the title vertically. Both soft keys are active.
            case 3: {
                app.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
                PuzzleCanvas.boardRenderer.setText(app.textFont, PuzzleCanvas.strings.get(32), PuzzleCanvas.screenWidth);

                int h = PuzzleCanvas.boardRenderer.getHeight();

                ListMenu.titleY = (PuzzleCanvas.screenHeight - Hud.largeFontHeight - h) >> 1;

                menu.setRowData(
                        n,
                        null, null,
                        -1, -1, 0,
                        -1, 0, 2, 3
                );

                Settings.itemSpan = 2;
                clearItems();

                addTouchZone(
                        PuzzleCanvas.screenWidth - Hud.softKeyWidth,
                        PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                        Hud.softKeyWidth,
                        Hud.softKeyHeight,
                        29
                );

                addTouchZone(
                        0,
                        PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                        Hud.softKeyWidth,
                        Hud.softKeyHeight,
                        27
                );
                return;
            }

            default:
                break;
        }
    }

    /**
     * Handles a chosen item or soft key for the current state. Depending on the state, it resumes,
     * retries, goes to the next puzzle, opens menus or leaves the game.
     */
    public void onMenuItem(int cmd) {
        // Stores the command on the open page's row; the menu then uses it as an index into
        // menu.cells.
        menu.rows[menuIndex].score = cmd;

        switch (Hud.playState) {
            case 2:
                switch (menuIndex) {
                    case 0:
                        // A selected index of -1 or -2 marks no actionable entry, so nothing
                        // happens for it.
                        if (menu.cells[menu.rows[menuIndex].score].selectedIndex == -1 || menu.cells[menu.rows[menuIndex].score].selectedIndex == -2) {
                            break;
                        }

                        switch (menu.cells[menu.rows[menuIndex].score].selectedIndex) {
                            // Resume: back to play, rebuilding the full 104-zone layout of cells,
                            // soft keys and corners.
                            case 16: {
                                Hud.playState = 3;
                                Hud.inMenu = false;
                                Settings.itemSpan = 104;
                                clearItems();

                                for (int r = 0; r < boardRows; r++) {
                                    for (int c = 0; c < boardCols; c++) {
                                        addTouchZone(board.x + c * board.baseCellWidth,
                                                board.y + r * board.baseCellHeight,
                                                board.baseCellWidth,
                                                board.baseCellWidth,
                                                21);
                                    }
                                }

                                addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                                addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                                addTouchZone(0, 0, app.cornerZoneSize, app.cornerZoneSize, 10);
                                addTouchZone(PuzzleCanvas.screenWidth - app.cornerZoneSize, 0, app.cornerZoneSize, app.cornerZoneSize, 3);
                                break;
                            }

                            // Sound toggle: item 7 turns sound on and sets the entry to 6; item 6
                            // turns it off and sets it back to 7. The stop always runs, so
                            // switching on restarts the track.
                            case 7:
                                Hud.pendingMenu = 6;
                                PuzzleCanvas.active = true;
                                app.stopSound();

                                app.playSound((byte) 1);
                                break;

                            case 6:
                                Hud.pendingMenu = 7;
                                PuzzleCanvas.active = false;
                                app.stopSound();
                                break;

                            default:
                                break;
                        }
                        break;

                    // Confirmed quit from page 3: frees game resources and returns to the menu
                    // screen's first page.
                    case 3:
                        PuzzleCanvas.instance.unloadGameResources();
                        releaseResources();
                        Hud.scene = 1;
                        PuzzleMenuScreen.screenId = 0;
                        Hud.levelIndex = 0;
                        changeScreen(1, true);
                        break;

                    default:
                        break;
                }

                // Pages that define a next page for this command open it. The page is reset only
                // when the target differs from the current page.
                if (menu.hasValue(menuIndex, cmd)) {
                    int next = menu.getValue(menuIndex, cmd);
                    boolean reset = (next != menuIndex);
                    openMenu(next, reset);
                    return;
                }
                break;

            // Retry after time ran out: clears highlights, marks and picks, restarts the same
            // puzzle from scratch, zeroes the clock and returns to play.
            case 5: {
                timeUpImage = null;
                board.tickerScrollX = 40;
                board.tickerWord = 0;
                board.tickerFirstWord = 0;

                for (int r = 0; r < 10; r++) {
                    for (int c = 0; c < 10; c++) {
                        highlightCells[r][c] = false;
                        markedCells[r][c] = false;
                    }
                }

                hasFirstPick = false;
                hasSecondPick = false;

                // startLevel also clears markedMoveIds, which the loop above leaves untouched.
                startLevel(app.puzzleIndex, false);

                stopwatch.reset();
                msElapsed = 0;
                secElapsed = 0;
                minElapsed = 0;

                Hud.playState = 3;
                Hud.inMenu = false;

                Settings.itemSpan = 104;
                clearItems();

                for (int r = 0; r < boardRows; r++) {
                    for (int c = 0; c < boardCols; c++) {
                        addTouchZone(board.x + c * board.baseCellWidth,
                                board.y + r * board.baseCellHeight,
                                board.baseCellWidth,
                                board.baseCellWidth, 21);
                    }
                }

                addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth,
                        PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                        Hud.softKeyWidth,
                        Hud.softKeyHeight,
                        29);

                addTouchZone(0,
                        PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                        Hud.softKeyWidth,
                        Hud.softKeyHeight,
                        27);

                addTouchZone(0, 0, app.cornerZoneSize, app.cornerZoneSize, 10);
                addTouchZone(PuzzleCanvas.screenWidth - app.cornerZoneSize, 0, app.cornerZoneSize, app.cornerZoneSize, 3);
                return;
            }

            // Continue from the score panel. Stats are saved first; the code then goes to the
            // result panel, the pack-complete screen, the level list, the help panel, or straight
            // into the next puzzle.
            case 6: {
                app.unloadBackgroundImage();

                Hud.saveManager.saveStats();

                // For example, with maxScore 20000 and savedProgress 20500 for this difficulty,
                // the result panel is shown instead of the next puzzle.
                if (app.savedProgress[app.titleScreen.cursorIndex] >= maxScore) {
                    Hud.playState = 8;
                    return;
                }

                // Advances before the checks below, so they all test the next puzzle's index.
                app.puzzleIndex = app.puzzleIndex + 1;
                int count = app.getPackOffset(app.difficulty);

                if (app.isPackComplete(app.difficulty)) {
                    if (!PuzzleCanvas.configMissing) {
                        Hud.scene = 1;
                        PuzzleMenuScreen.screenId = 18;
                        app.titleScreen.sectionIndex = 18;

                        app.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
                        PuzzleCanvas.boardRenderer.setText(app.textFont, PuzzleCanvas.strings.get(34), PuzzleCanvas.screenWidth);

                        int h = PuzzleCanvas.boardRenderer.getHeight();

                        ListMenu.titleY = (PuzzleCanvas.screenHeight - Hud.largeFontHeight - h) >> 1;

                        changeScreen(1, true);
                        return;
                    }

                    Hud.playState = 8;
                    return;
                }

                // Past the pack's last puzzle: show the completion screen if configuration is
                // present; otherwise open the level list on the page of the first locked level.
                if (app.puzzleIndex > count - 1) {
                    if (!PuzzleCanvas.configMissing) {
                        Hud.scene = 1;
                        PuzzleMenuScreen.screenId = 18;
                        app.titleScreen.sectionIndex = 18;

                        app.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
                        PuzzleCanvas.boardRenderer.setText(
                                app.textFont,
                                PuzzleCanvas.strings.get(34),
                                PuzzleCanvas.screenWidth
                        );

                        int h = PuzzleCanvas.boardRenderer.getHeight();

                        ListMenu.titleY = (PuzzleCanvas.screenHeight - Hud.largeFontHeight - h) >> 1;

                        changeScreen(1, true);
                        return;
                    }

                    Hud.inMenu = true;
                    Hud.scene = 1;
                    app.titleScreen.sectionIndex = 4;
                    PuzzleMenuScreen.screenId = 4;
                    app.titleScreen.visibleCount = app.titleScreen.countEntries(app.titleScreen.sectionIndex);

                    Settings.itemSpan = 3 + app.titleScreen.visibleCount;
                    clearItems();

                    app.titleScreen.layoutList();
                    BaseCanvas.itemCount = 2 + app.titleScreen.visibleCount;

                    addTouchZone(
                            PuzzleCanvas.screenWidth - Hud.softKeyWidth,
                            PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                            Hud.softKeyWidth,
                            Hud.softKeyHeight,
                            29
                    );

                    app.titleScreen.selectedRow = 0;
                    app.titleScreen.firstLevel = 1;

                    // find the first level that is not unlocked yet
                    int i = 0;
                    // Counts unlocked levels from level 1 until the first locked one or the pack
                    // size.
                    while (true) {
                        if (i >= count) {
                            break;
                        }

                        if (!app.isUnlocked(app.titleScreen.firstLevel + i - 1, app.difficulty)) {
                            break;
                        }

                        i++;
                    }

                    // Pages hold ten levels. For example, i = 17 gives firstLevel 11, and
                    // remainder 7 selects row 4 with offset 3.
                    app.titleScreen.firstLevel = i / 10 * 10 + 1;
                    int rem = i % 10;
                    if (rem < 5) {
                        app.titleScreen.selectedRow = rem;
                        app.titleScreen.pageOffset = 0;
                    } else if (rem == 10) {
                        app.titleScreen.selectedRow = 4;
                        app.titleScreen.pageOffset = 5;
                    } else {
                        app.titleScreen.selectedRow = 4;
                        app.titleScreen.pageOffset = rem - 4;
                    }

                    changeScreen(1, true);
                    return;
                }

                // An already unlocked next puzzle shows the replay panel (state 9) instead of
                // starting it.
                if (app.isUnlocked(app.puzzleIndex, app.difficulty)) {
                    Hud.inMenu = true;
                    Hud.playState = 9;
                    Settings.itemSpan = 4;
                    clearItems();
                    addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                    addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                    addScrollArrowZones();
                    return;
                }

                Hud.inMenu = false;
                app.dirty = false;

                // Puzzles below the board's counter are filled from resources here, before
                // startLevel runs its own load.
                if (app.puzzleIndex < PuzzleBoard.counter) {
                    board.fillGrid(app.puzzleIndex, gridResourceFor());
                    board.loadSolution(wordsResourceFor());
                }

                startLevel(app.puzzleIndex, false);
                stopwatch.reset();
                msElapsed = 0;
                secElapsed = 0;
                minElapsed = 0;
                Hud.playState = 3;
                Settings.itemSpan = 104;
                clearItems();

                for (int r = 0; r < boardRows; r++) {
                    for (int c = 0; c < boardCols; c++) {
                        addTouchZone(board.x + c * board.baseCellWidth,
                                board.y + r * board.baseCellHeight,
                                board.baseCellWidth,
                                board.baseCellWidth,
                                21);
                    }
                }

                addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                addTouchZone(0, 0, app.cornerZoneSize, app.cornerZoneSize, 10);
                addTouchZone(PuzzleCanvas.screenWidth - app.cornerZoneSize, 0, app.cornerZoneSize, app.cornerZoneSize, 3);
                return;
            }

            // Result panel confirm with configuration present: doubles maxScore and opens menu
            // screen 2, flagging the downloader to reload.
            case 8:
                if (!PuzzleCanvas.configMissing) {
                    maxScore *= 2;
                    app.titleScreen.selectedRow = 0;
                    PuzzleMenuScreen.fromOptions = true;
                    Hud.scene = 1;
                    PuzzleMenuScreen.screenId = 2;
                    changeScreen(1, true);
                    app.titleScreen.sectionIndex = 2;
                    app.titleScreen.visibleCount = app.titleScreen.countEntries(app.titleScreen.sectionIndex);
                    PuzzleMenuScreen.downloader.needsReload = true;
                    return;
                }
                break;

            case 9:
                // The first time through, state 9 shows the help text on screen 5 and saves the
                // list position for later. Once help has been seen, it goes back through the
                // loading state.
                if (!Hud.helpSeen) {
                    app.textPanel.reset();
                    app.titleScreen.savedSelections[app.titleScreen.sectionIndex] = app.titleScreen.firstLevel;
                    app.titleScreen.savedSelectedRows[app.titleScreen.sectionIndex] = app.titleScreen.selectedRow;
                    Hud.scene = 1;
                    PuzzleMenuScreen.screenId = 5;
                    changeScreen(1, true);
                    menu.cursor.reset();
                    menu.cursor.setBounds(
                            Hud.labelMargin,
                            Hud.buttonWidth,
                            PuzzleCanvas.screenWidth - Hud.labelMargin,
                            PuzzleCanvas.screenHeight - (Hud.buttonWidth << 1)
                    );

                    String text = PuzzleCanvas.strings.get(118);

                    // Same line-count fit as the text page: the cursor height less two large-font
                    // heights, divided by the panel font height.
                    int lh = (menu.cursor.height - (Hud.largeFontHeight << 1)) / Hud.panelFontHeight;

                    app.textPanel.setText(text, lh);

                    menu.setRowData(PuzzleMenuScreen.screenId,
                            null, null, -1, -1,
                            0, -1, 4, 27, 1);

                    Settings.itemSpan = 4;
                    clearItems();
                    addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                    addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                    addScrollArrowZones();
                    return;
                }

                // Restarting loading from step 0 reruns menu setup, resource loading and
                // startLevel through advanceLoading.
                Hud.inMenu = false;
                Hud.playState = 1;
                changeScreen(2, true);
                Hud.loadingStep = 0;
                Hud.scene = 2;
                return;

            // Closes the one-word-left message and returns to play with the full zone layout.
            case 10: {
                Hud.playState = 3;

                Settings.itemSpan = 104;
                clearItems();

                for (int r = 0; r < boardRows; r++) {
                    for (int c = 0; c < boardCols; c++) {
                        addTouchZone(
                                board.x + c * board.baseCellWidth,
                                board.y + r * board.baseCellHeight,
                                board.baseCellWidth,
                                board.baseCellWidth,
                                21
                        );
                    }
                }

                addTouchZone(
                        PuzzleCanvas.screenWidth - Hud.softKeyWidth,
                        PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                        Hud.softKeyWidth,
                        Hud.softKeyHeight,
                        29
                );

                addTouchZone(
                        0,
                        PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                        Hud.softKeyWidth,
                        Hud.softKeyHeight,
                        27
                );

                addTouchZone(0, 0, app.cornerZoneSize, app.cornerZoneSize, 10);
                addTouchZone(
                        PuzzleCanvas.screenWidth - app.cornerZoneSize,
                        0,
                        app.cornerZoneSize,
                        app.cornerZoneSize,
                        3
                );
                return;
            }

            default:
                break;
        }
    }

    /**
     * Handles the right soft key (code 29) for the current state. The actions are: open or close
     * the word list, quit after time-up or score, go back to the level list, or continue from the
     * result panel. Any other state falls back to the menu's action.
     */
    void onFireAction() {

        if (Hud.playState == 3) {
            // The word list is not offered once every word is found.
            if (foundCount == board.wordCount) {
                return;
            }

            // The layout must be computed before state 7 paints, because paintWordList and the
            // scrolling keys read it.
            computeListLayout();
            Hud.playState = 7;
            Settings.itemSpan = 3;
            clearItems();
            addScrollArrowZones();

            addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth,
                    PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                    Hud.softKeyWidth,
                    Hud.softKeyHeight,
                    29);

            return;
        }

        if (Hud.playState == 7) {
            Hud.playState = 3;
            clearItems();

            Settings.itemSpan = 104;

            for (int r = 0; r < boardRows; r++) {
                for (int c = 0; c < boardCols; c++) {
                    addTouchZone(
                            board.x + c * board.baseCellWidth,
                            board.y + r * board.baseCellHeight,
                            board.baseCellWidth,
                            board.baseCellWidth,
                            21
                    );
                }
            }

            addTouchZone(
                    PuzzleCanvas.screenWidth - Hud.softKeyWidth,
                    PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                    Hud.softKeyWidth,
                    Hud.softKeyHeight,
                    29
            );

            addTouchZone(
                    0,
                    PuzzleCanvas.screenHeight - Hud.softKeyHeight,
                    Hud.softKeyWidth,
                    Hud.softKeyHeight,
                    27
            );

            addTouchZone(0, 0, app.cornerZoneSize, app.cornerZoneSize, 10);
            addTouchZone(
                    PuzzleCanvas.screenWidth - app.cornerZoneSize,
                    0,
                    app.cornerZoneSize,
                    app.cornerZoneSize,
                    3
            );
            return;
        }

        // After time-up or the score panel, this key quits to the main menu. It clears the cached
        // images and game resources and restores the saved list position.
        if (Hud.playState == 5 || Hud.playState == 6) {

            if (timeUpImage != null) {
                timeUpImage = null;
            }

            if (PuzzleCanvas.extraSprites != null) {
                PuzzleCanvas.extraSprites = null;
            }

            app.unloadGameResources();
            app.unloadBackgroundImage();
            Hud.scene = 1;
            PuzzleMenuScreen.screenId = 0;
            app.titleScreen.sectionIndex = 0;
            app.titleScreen.visibleCount = app.titleScreen.countEntries(app.titleScreen.sectionIndex);
            app.titleScreen.selectedRow = app.titleScreen.savedSelectedRows[app.titleScreen.sectionIndex];

            app.titleScreen.firstLevel = app.titleScreen.savedSelections[app.titleScreen.sectionIndex];
            Hud.levelIndex = 0;
            changeScreen(1, true);
            return;
        }

        // From the replay panel, back to the level list. The row and page offset point at the
        // first locked level within the ten levels of the saved page.
        if (Hud.playState == 9) {

            Hud.inMenu = true;
            Hud.scene = 1;
            app.titleScreen.sectionIndex = 4;
            PuzzleMenuScreen.screenId = 4;
            app.titleScreen.visibleCount = app.titleScreen.countEntries(app.titleScreen.sectionIndex);

            Settings.itemSpan = 3 + app.titleScreen.visibleCount;
            clearItems();

            app.titleScreen.layoutList();

            BaseCanvas.itemCount = 2 + app.titleScreen.visibleCount;

            addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);

            app.titleScreen.selectedRow = app.titleScreen.savedSelectedRows[app.titleScreen.sectionIndex];
            app.titleScreen.firstLevel = app.titleScreen.savedSelections[app.titleScreen.sectionIndex];

            int i = 0;
            while (true) {

                if (i >= 10) {
                    break;
                }

                if (!app.isUnlocked(app.titleScreen.firstLevel + i - 1, app.difficulty)) {
                    break;
                }
                i++;
            }

            // For example, i = 7 gives selectedRow 4 and pageOffset 3. All ten unlocked gives
            // offset 5.
            if (i < 5) {
                app.titleScreen.selectedRow = i;
                app.titleScreen.pageOffset = 0;
            } else if (i == 10) {
                app.titleScreen.selectedRow = 4;
                app.titleScreen.pageOffset = 5;
            } else {
                app.titleScreen.selectedRow = 4;
                app.titleScreen.pageOffset = i - 4;
            }
            changeScreen(1, true);

            return;
        }

        // Result panel continue. Without configuration it quits to the main menu. Otherwise it
        // records the score on a first clear and then moves on to the next puzzle.
        if (Hud.playState == 8) {
            if (PuzzleCanvas.configMissing) {
                app.unloadGameResources();

                app.unloadBackgroundImage();
                Hud.scene = 1;
                PuzzleMenuScreen.screenId = 0;
                app.titleScreen.sectionIndex = 0;
                app.titleScreen.visibleCount = app.titleScreen.countEntries(app.titleScreen.sectionIndex);
                app.titleScreen.selectedRow = app.titleScreen.savedSelectedRows[app.titleScreen.sectionIndex];
                app.titleScreen.firstLevel = app.titleScreen.savedSelections[app.titleScreen.sectionIndex];
                Hud.levelIndex = 0;
                changeScreen(1, true);
                return;
            }

            // An already unlocked puzzle goes to menu screen 19. A first clear records the score
            // and doubles maxScore.
            if (app.isUnlocked(app.puzzleIndex, app.difficulty)) {
                app.stopSound();
                Hud.scene = 1;
                PuzzleMenuScreen.screenId = 19;
                app.titleScreen.sectionIndex = 19;
                app.titleScreen.visibleCount = app.titleScreen.countEntries(app.titleScreen.sectionIndex);
                app.titleScreen.selectedRow = app.titleScreen.savedSelectedRows[app.titleScreen.sectionIndex];
                app.titleScreen.firstLevel = app.titleScreen.savedSelections[app.titleScreen.sectionIndex];
                changeScreen(1, true);
            } else {
                recordScore();
                maxScore *= 2;
            }

            app.unlock(app.puzzleIndex, app.difficulty);

            app.puzzleIndex = app.puzzleIndex + 1;
            int count = app.getPackOffset(app.difficulty);

            // Pack complete: show the completion message on screen 18.
            if (app.isPackComplete(app.difficulty)) {
                Hud.scene = 1;
                PuzzleMenuScreen.screenId = 18;
                app.titleScreen.sectionIndex = 18;

                app.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
                PuzzleCanvas.boardRenderer.setText(app.textFont, PuzzleCanvas.strings.get(34), PuzzleCanvas.screenWidth);
                int h = PuzzleCanvas.boardRenderer.getHeight();
                ListMenu.titleY = (PuzzleCanvas.screenHeight - Hud.largeFontHeight - h) >> 1;
                changeScreen(1, true);
                return;
            } else {

                // Past the last puzzle of the pack, the index wraps to the first.
                if (app.puzzleIndex > count - 1) {
                    app.puzzleIndex = 0;
                }

                // An unlocked target shows the replay panel. A locked one is loaded and started
                // directly in play.
                if (app.isUnlocked(app.puzzleIndex, app.difficulty)) {
                    Hud.playState = 9;
                    Settings.itemSpan = 4;
                    clearItems();
                    addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                    addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                    addScrollArrowZones();
                    return;

                }
                app.dirty = false;

                if (app.puzzleIndex < PuzzleBoard.counter) {
                    board.fillGrid(app.puzzleIndex, gridResourceFor());
                    board.loadSolution(wordsResourceFor());
                }

                startLevel(app.puzzleIndex, false);
                stopwatch.reset();
                msElapsed = 0;
                secElapsed = 0;
                minElapsed = 0;
                Hud.playState = 3;
                Hud.inMenu = false;
                return;
            }
        }

        // Menu pages that define an action for this key open the page it names.
        if (menu.hasAction(menuIndex)) {
            openMenu(menu.getAction(menuIndex), false);
        }

    }

    /**
     * A release on a zone above the soft-key strip clears Hud.zonePressed. Releasing code 27 or 29
     * sets its held flag and clears the other, so the two flags record which soft key was released
     * last.
     */
    protected void keyReleased(int keyCode, int pointerId) {
        if (touchZones[pointerId].area.y < (PuzzleCanvas.screenHeight - Hud.softKeyHeight)) {
            Hud.zonePressed = false;
        }

        if (keyCode == 27) {
            Hud.keyUpHeld = true;
            Hud.keyDownHeld = false;
            return;
        }

        if (keyCode == 29) {
            Hud.keyDownHeld = true;
            Hud.keyUpHeld = false;
            return;
        }
    }

    /**
     * Moves the cursor to the touched cell. The index runs 0-99 row-major, so 37 gives cursorX 7,
     * cursorY 3, column 8, row 4. An index of 0 takes the reset branch, which also ends on the
     * top-left cell.
     */
    public void readCursorFromInput() {
        if (Input.touchedCell != 0) {
            board.cursorX = Input.touchedCell % 10;
            board.cursorY = Input.touchedCell / 10;
            app.cursorColumn = (board.cursorX + 1);
            app.cursorRow = (board.cursorY + 1);
            return;
        }

        board.cursorX = 0;
        board.cursorY = 0;
        app.cursorColumn = 1;
        app.cursorRow = 1;
    }

    /**
     * Routes a key or zone press by play state. It sets Hud.zonePressed for zones above the
     * soft-key strip and clears both held flags on a soft-key press. Input is dropped while a
     * found-word animation runs, except in the menu, and only key 21 reaches the message box.
     */
    protected void keyPressed(int keyCode, int pointerId) {

        if (touchZones[pointerId].area.y < (PuzzleCanvas.screenHeight - Hud.softKeyHeight)) {
            Hud.zonePressed = true;
        }

        if (keyCode == 27) {
            Hud.keyUpHeld = false;
            Hud.keyDownHeld = false;
        } else if (keyCode == 29) {
            Hud.keyDownHeld = false;
            Hud.keyUpHeld = false;
        }

        // ignore input while a found word animates, and anything but fire on the message box
        if ((tiles[0].selected == true && Hud.playState != 2) ||
                (Hud.playState == 10 && keyCode != 21))
            return;

        // Each state branch returns after handling its keys, so a press never falls through into
        // another state's handling.
        switch (Hud.playState) {
            // In the loading state, left and right keys step app.selectedIndex within 0 to
            // optionCount - 1 and apply it. The right soft key sets state 0.
            case 1:
                switch (keyCode) {
                    case 2:
                    case 20:
                        if (app.selectedIndex > 0) {
                            app.selectedIndex--;
                        } else {
                            app.selectedIndex = 0;
                        }
                        app.applySelection();
                        return;
                    case 5:
                    case 22:
                        if (app.selectedIndex < app.optionCount - 1) {
                            app.selectedIndex++;
                        } else {
                            app.selectedIndex = app.optionCount - 1;
                        }
                        app.applySelection();
                        return;
                    case 29:
                        Hud.inMenu = true;
                        Hud.playState = 0;
                        break;
                    default:
                        break;
                }
                return;

            // After time-up, code 8 or the left soft key (27) retries through onMenuItem, and the
            // right soft key (29) quits through onFireAction.
            case 5:
                switch (keyCode) {
                    case 8:
                    case 27:
                        onMenuItem(pointerId);
                        return;
                    case 29:
                        onFireAction();
                        return;
                    default:
                        break;
                }
                return;

            // On the score, result and replay panels, code 8, code 21 and the left soft key
            // continue; the right soft key takes the alternate path.
            case 6:
            case 8:
            case 9:
                switch (keyCode) {
                    case 8:
                    case 21:
                    case 27:
                        onMenuItem(pointerId);
                        return;
                    case 29:
                        onFireAction();
                        return;
                    default:
                        break;
                }
                return;

            case 2:
                switch (keyCode) {

                    case 18:
                    case 1:
                        // Up and down scroll the text on page 2 and move the selection on other
                        // pages. Codes 1 and 18 mean up; codes 6 and 24 mean down.
                        if (menuIndex == 2) {
                            app.textPanel.scroll(true);
                            return;
                        }

                        menu.selectPrev(menuIndex);
                        return;

                    case 24:
                    case 6:
                        if (menuIndex == 2) {
                            app.textPanel.scroll(false);
                            return;
                        }

                        menu.selectNext(menuIndex);
                        return;

                    case 29:
                        onFireAction();
                        return;
                    case 21:
                        // Code 21 does nothing on the confirmation page, which responds only to
                        // the soft keys.
                        if (menuIndex != 3) {
                            onMenuItem(pointerId);
                            return;
                        }
                        return;

                    case 27:
                        onMenuItem(pointerId);
                        return;

                    default:
                        break;
                }
                return;

            // Playing: arrows move the cursor with wraparound, code 21 picks a cell, and codes 10
            // and 3 are cheat actions. The soft keys open the pause menu or the word list.
            case 3:
                switch (keyCode) {
                    case 18:
                    case 1: {
                        // The 1-based row and the 0-based board row move together. Moving up from
                        // row 1 gives cursorRow 10 and cursorY 9.
                        if (app.cursorRow > 1) {
                            app.cursorRow--;
                        } else {

                            app.cursorRow = 10;
                        }

                        if (board.cursorY > 0) {
                            board.cursorY--;
                            break;
                        } else {
                            board.cursorY = 10 - 1;
                            break;
                        }
                    }
                    case 20:
                    case 2: {
                        if (app.cursorColumn > 1) {
                            app.cursorColumn--;
                        } else {
                            app.cursorColumn = 10;
                        }
                        if (board.cursorX > 0) {
                            board.cursorX--;
                            break;
                        } else {
                            board.cursorX = 10 - 1;
                            break;
                        }
                    }

                    // Right wraps from the last column to the first, keeping both column forms in
                    // step.
                    case 22:
                    case 5: {
                        if (app.cursorColumn < 10) {
                            app.cursorColumn++;
                        } else {
                            app.cursorColumn = 1;
                        }
                        if (board.cursorX < 10 - 1) {
                            board.cursorX++;
                            break;
                        } else {
                            board.cursorX = 0;
                            break;
                        }
                    }

                    case 24:
                    case 6: {
                        if (app.cursorRow < 10) {
                            app.cursorRow++;
                        } else {
                            app.cursorRow = 1;
                        }
                        if (board.cursorY < 10 - 1) {
                            board.cursorY++;
                            break;
                        } else {
                            board.cursorY = 0;
                            break;
                        }
                    }
                    // With cheats on, unlocks the current puzzle and starts the next one. The last
                    // puzzle of the pack is excluded by the count check.
                    case 10: {

                        int count = app.getPackOffset(app.difficulty);

                        if ((Hud.cheatOn) && app.puzzleIndex < count - 1) {

                            app.unlock(app.puzzleIndex, app.difficulty);

                            app.puzzleIndex = app.puzzleIndex + 1;

                            startLevel(app.puzzleIndex, false);
                            Hud.playState = 3;
                            Hud.inMenu = false;
                        }
                        break;
                    }

                    // Records the first pick, then the second. A third press before tick handles
                    // the pair changes nothing, since both flags are already set.
                    case 21: {
                        if (Input.touchedCell >= 0) readCursorFromInput(); // a key keeps the cursor where the arrows moved it

                        if (!hasFirstPick) {
                            hasFirstPick = true;
                            app.playSound((byte) 2);
                            // The 0-based cell is kept for drawing the selection line, and the
                            // 1-based column and row for matching against the word endpoints.
                            board.hintX = board.cursorX;
                            board.hintY = board.cursorY;
                            app.firstPickY = app.cursorRow;
                            app.firstPickX = app.cursorColumn;
                        } else if (hasFirstPick && !hasSecondPick) {
                            hasSecondPick = true;
                            app.secondPickY = app.cursorRow;
                            app.secondPickX = app.cursorColumn;
                        }
                        break;
                    }

                    // The left soft key pauses into the in-game menu and stops the sound.
                    case 27:
                        Hud.inMenu = true;
                        Hud.playState = 2;

                        openMenu(0, true);
                        app.stopSound();

                        return;

                    case 29:
                        onFireAction();
                        break;
                    // Hint requests count only with cheats on; tick passes them to markHints in
                    // the same state.
                    case 3:
                        if (Hud.cheatOn) {
                            hintRequested = true;
                        }
                        break;
                    default:
                        break;
                }

                return;

            // In the word list, up and down scroll only when the list is scrollable, clamped to
            // the valid range. The right soft key returns to play.
            case 7:

                switch (keyCode) {
                    case 1:
                    case 18:
                        if (listScrollable) {
                            if (firstVisibleRow > 0) {
                                firstVisibleRow--;
                            } else {
                                firstVisibleRow = 0;
                            }
                            return;
                        }
                        break;

                    case 6:
                    case 24:
                        if (listScrollable) {
                            // For example, with 12 words and 9 visible, scrolling down stops at
                            // first row 3.
                            if (firstVisibleRow < (rowCount) - visibleRows) {
                                firstVisibleRow++;
                            } else {
                                firstVisibleRow = (rowCount) - visibleRows;
                            }
                            return;
                        }
                        break;

                    case 29:
                        onFireAction();
                        break;

                    case 21:
                        return;

                    case 27:
                        return;

                    default:
                        break;
                }
                return;

            // Code 21 ends the message box early by jumping its timer to the limit; the next tick
            // then returns to play.
            case 10:
                switch (keyCode) {
                    case 21:
                        messageTimer = Hud.iconSize;
                        break;
                    default:
                        break;
                }
                return;

            default:
                break;
        }
    }

}
