/*
 * Holds the game's shared static settings, layout sizes and input flags, plus the two frame timers
 * and the string table that initialize creates. initialize must run before menuTimer or
 * transitionTimer is ticked or strings are read. drawLabels paints the bottom soft-key bar: a
 * tiled footer image, a key sprite on each labelled side that switches to its pressed frame while
 * that key is down, and a centred label over each sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.PuzzleMIDlet;

public class Hud {
    // Menu timer
    public static FrameTimer menuTimer;
    public static int loadingStep;
    public static byte largeFontHeight;
    public static byte panelFontHeight;
    public static byte labelFontHeight;
    public PuzzleCanvas controller;
    public static SaveManager saveManager;

    /**
     * True only when the application property "motokeys" is exactly "1"; it swaps which side each
     * soft key label is drawn on.
     */
    public static boolean motoKeys;
    public static boolean cheatOn;
    public static int pendingMenu;

    public static int levelIndex;
    public static boolean soundOn;

    public static byte scene;

    public static byte playState;
    /**
     * Threshold the summed transition timer deltas must pass before one slide or scroll step is
     * taken.
     */
    public static int slideFrameDelay = 10;
    public static int labelCenterX = 58;
    public static int labelMargin = 20;
    public static int buttonWidth = 100;
    public static int bannerHeight = 79;
    public static int rowHeight = 42;
    public static int iconSize = 40;
    public static int padding = 8;
    public static int cellSize = 40;
    public static int lineWidth = 2;
    public static int rowMargin = 10;
    public static int gridOffset = 10;
    public static int softKeyWidth;
    public static int softKeyHeight;
    public static int cursorSize = 12;
    public static int boardStep = 30;
    public static int boardSize = 60;
    public static int tileSize = 34;
    public static int tileHeight = 34;
    public static int boardHeight = 60;
    public static int gapSize = 4;
    public static int scoreGap = 18;
    public static boolean zonePressed;
    public static boolean keyUpHeld;
    public static boolean keyDownHeld;
    public static int rowFillEnd = 0;
    public static int menuRowHeight = 0;
    public static int hintCount = 10;
    public static int evenRowHeight;
    public static int halfRowHeight;
    public static int maxHints = 10;
    public static int maxUndo = 20;
    /**
     * Frame counter for the title prompt blink, wrapping after blinkPeriod.
     */
    public static int blinkCounter = 0;
    public static int blinkPeriod = 20;
    public static boolean isWon;
    public static FrameTimer transitionTimer;
    public static boolean flagT;
    public static boolean flagU;
    /**
     * Set false and true by GameScreen's intro as its message scrolls in.
     */
    public boolean drawEnabled = true;
    public static boolean flagW;
    public static int colWidth = 28;
    public static int colHeight = 20;
    public static int columns = 6;
    public static int paddingTop = 26;
    public static int innerPad = 8;
    public static int stepSize = 1;
    public static int stepSmall = 4;
    public static int stepLarge = 11;
    public static int repeatDelay = 20;
    public static int repeatRate = 10;
    public static int hintDelay = 20;
    public static int difficultyCount = 3;
    public static int rowSpread = 0;
    public static int rowSpreadStart = 0;
    public static boolean helpSeen;
    public static boolean skipSlideIn;
    public static boolean flagN = false;
    public static int counterO = 0;
    public static boolean inMenu;
    public static boolean loadComplete;

    public Hud() {
        this.controller = PuzzleCanvas.instance;

    }

    public void initialize() {
        motoKeys = false;
        if (PuzzleMIDlet.midlet.getAppProperty("motokeys") != null && !PuzzleMIDlet.midlet.getAppProperty("motokeys").equals("") && PuzzleMIDlet.midlet.getAppProperty("motokeys").equals("1")) {
            motoKeys = true;
        }

        menuTimer = new FrameTimer();
        transitionTimer = new FrameTimer();
        PuzzleCanvas.strings = ResourceLoader.loadStringTable(5120);

    }

    public void drawLabels(int leftLabel, int rightLabel, Graphics g) {
        int y;

        g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);

        // swap the soft key labels when motokeys is set
        if (motoKeys) {
            int temp;
            temp = leftLabel;
            leftLabel = rightLabel;
            rightLabel = temp;
        }

        controller.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        int h = controller.textFont.charWidth('W');
        // Uses the width of 'W' as the glyph height h and centres that height in the soft-key
        // sprite's height, measured up from the screen bottom; for example, sprite height 30 and h
        // 10 give y = screenHeight - 20.
        y = PuzzleCanvas.screenHeight - ((PuzzleCanvas.gameSprites[0].height - h) >> 1) - h;

        // tile the footer image across the screen width
        if (PuzzleCanvas.splashImage != null) {
            // c is the screen width divided by the image width, rounded up, and the loop draws c+1
            // copies; for example, screen 240 and image 100 give c = 3 and copies at 0, 100, 200
            // and 300.
            int c = PuzzleCanvas.screenWidth / PuzzleCanvas.splashImage.getWidth();
            if (c * PuzzleCanvas.splashImage.getWidth() < PuzzleCanvas.screenWidth) {
                c++;
            }
            for (int x = 0; x <= c; x++) {
                g.drawImage(PuzzleCanvas.splashImage, x * PuzzleCanvas.splashImage.getWidth(), PuzzleCanvas.screenHeight - PuzzleCanvas.splashImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }

        // A label is drawn only for an index other than -1 that has a string; the left one is
        // centred on labelCenterX.
        if (leftLabel != -1 && PuzzleCanvas.strings.get(leftLabel) != null) {
            if (PuzzleCanvas.gameSprites != null) {
                // Sprite 1 is the pressed look, shown while code 27 is down.
                if (!Input.isPressed(27)) {
                    PuzzleCanvas.gameSprites[0].draw(g, 0, PuzzleCanvas.screenHeight - PuzzleCanvas.gameSprites[0].height, 0);
                } else {
                    PuzzleCanvas.gameSprites[1].draw(g, 0, PuzzleCanvas.screenHeight - PuzzleCanvas.gameSprites[0].height, 0);
                }
            }
            int leftWidth = controller.textFont.stringWidth(PuzzleCanvas.strings.get(leftLabel));

            int footerStart = labelCenterX - (leftWidth >> 1);
            controller.textFont.drawString(g, PuzzleCanvas.strings.get(leftLabel), footerStart, y, Graphics.TOP | Graphics.LEFT);
        }
        if (rightLabel != -1 && PuzzleCanvas.strings.get(rightLabel) != null) {
            int rightWidth = controller.textFont.stringWidth(PuzzleCanvas.strings.get(rightLabel));
            int footerEnd = labelCenterX - (rightWidth >> 1);
            if (PuzzleCanvas.gameSprites != null) {
                if (!Input.isPressed(29)) {
                    PuzzleCanvas.gameSprites[0].draw(g, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight - PuzzleCanvas.gameSprites[0].height, 2);
                } else {
                    PuzzleCanvas.gameSprites[1].draw(g, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight - PuzzleCanvas.gameSprites[0].height, 2);
                }
            }
            // Right-anchored at screenWidth minus footerEnd, which centres the right label
            // labelCenterX from the right edge, mirroring the left.
            controller.textFont.drawString(g, PuzzleCanvas.strings.get(rightLabel), PuzzleCanvas.screenWidth - footerEnd, y, Graphics.TOP | Graphics.RIGHT);
        }

    }
}
