/*
 * Drives the game's main canvas. While loading, each paint runs one step of initialize and then
 * advances Hud.loadingStep. Objects built in early steps (Hud, Input, sprite sets, the tick timer)
 * must therefore exist before later steps use them. Once loading ends, painting goes to the Input
 * scene manager, and pointer events become item and row hits passed to that manager. Screens share
 * the static sprite sets, screen metrics and the instance held here, and any canvas width other
 * than 360 replaces the scene with a prompt to return to portrait. The class also keeps
 * per-difficulty unlock flags, plays sounds through five clip slots and offers helpers that draw
 * the HUD, the header and framed boxes.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.PuzzleMIDlet;

/**
 * The constructor publishes each new object in the static instance field, so getInstance returns
 * the most recently built canvas.
 */
public class PuzzleCanvas
extends BaseCanvas2 {
    private AudioHandler sound;
    public FontRenderer textFont;
    public Input sceneManager;
    public Hud gameState;
    /**
     * Becomes true only in loading step 24; until then handlePointer ignores input and paintFrame
     * renders nothing after loading.
     */
    private boolean ready;
    private boolean running;
    private boolean titleShown;
    private boolean introDone;
    public static boolean pendingPause;
    /**
     * Set by handlePointer whenever the canvas width is not 360, and also read by paintFrame to
     * show the portrait prompt.
     */
    public boolean landscape;
    /**
     * While true, handleTouchPress drops presses; it clears only when the width returns to 360.
     */
    public boolean orientationChanged;
    public static Sprite[] tileSetLarge;
    public static Sprite[] tileSetLargeAlt;
    public static Sprite[] tileSetMedium;
    public static Sprite[] panelSprites;
    public static Sprite[] panelSpritesAlt;
    public static Sprite[] labelSprites;
    public static Sprite[] buttonSprites;
    public static Sprite[] fontSprites;
    public static Sprite[] gameSprites;
    public static Sprite[] boardSprites;
    public static Sprite[] boardFrames;
    public static Sprite[] boardFrameAlt;
    public static Sprite[] spareSprites;
    public int cornerZoneSize = 0;
    public int selectedIndex = 0;
    // the options of the loading screen, of which selectedIndex is chosen
    public int optionCount = 1;
    public int panelOffset;
    public static Sprite[] hudSprites;
    public static Sprite[] menuSprites;
    public static Sprite[] titleSprites;
    public static Sprite[] optionSprites;
    public static Sprite[] animFrames;
    public PackedSprites animationTrack;
    public Animator animationPlayer;
    public static Sprite[] extraSprites;
    public Image backgroundImage;
    public byte styleByte;
    public static Strings strings;
    public static BoardRenderer boardRenderer;
    public static Image splashImage;
    /**
     * Set to 0 by the constructor; nothing in this class reads it.
     */
    public static int pendingAction;
    public int cellsPerRow;
    public static int screenMode;
    public PuzzleMenuScreen titleScreen;
    public String difficulty;
    public String lastDifficulty;
    public int cursorColumn;
    public int cursorRow;
    public MIDlet midlet;
    public int elementaryCount;
    public int intermediateCount;
    public int expertCount;
    /**
     * One byte per level, sized in loading step 9; 0 means locked and any other value unlocked, as
     * read by isUnlocked and isPackComplete.
     */
    public byte[] elementaryUnlocked;
    public byte[] intermediateUnlocked;
    public byte[] expertUnlocked;
    public int elementaryLength;
    public int intermediateLength;
    public int expertLength;
    public int spareCount;
    public boolean dirty;
    public int firstPickX;
    public int secondPickX;
    public int firstPickY;
    public int secondPickY;
    public boolean[] foundWords;
    /**
     * Set during loading step 12 when any of the listed application properties is null or empty.
     */
    public static boolean configMissing;
    public static int launchCount;
    public int hintArrowFrame;
    /**
     * Holds the coordinates of the latest pointer event of either type, so handleTouchRelease
     * hit-tests the release position, not the original press.
     */
    public static int pressX;
    public static int pressY;
    public static int pendingTouch;
    byte pointerId;
    /**
     * Indexed by pointerId, so the runtime must report pointer ids 0 or 1 only; -1 marks no hit.
     */
    public int[] touchHits;
    public int[] touchCache;
    public int touchRow;
    TickTimer tickTimer;
    public static Font smallFont;
    int animTimer;
    int animTick = 0;
    /**
     * Derived from the loading step as a share of 25 steps and capped at 100.
     */
    int loadPercent;
    boolean loading;
    public static PuzzleCanvas instance;
    public static boolean active;
    public TextPanel textPanel;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public int puzzleIndex = 0;
    /**
     * The time limits, indices and bonus values below keep their initial values unless other
     * screens change them, since this class never writes them after construction.
     */
    public int elementaryTimeLimit = 120;
    public int intermediateTimeLimit = 200;
    public int expertTimeLimit = 240;
    public int stateIdle = 0;
    public int intermediateIndex = 1;
    public int expertIndex = 2;
    public int timer;
    public int levelBonus = 0;
    public int levelScore = 0;
    public int dragState = 0;
    /**
     * Receives the saved level scores in step 24, copied for Hud.difficultyCount entries, so that
     * count must not exceed 3.
     */
    public int[] savedProgress = new int[3];
    public int selectionPhase = 0;
    public int elementaryBonus = 100;
    public int intermediateBonus = 300;
    public int expertBonus = 500;
    public int elementaryBonusRate = 2;
    public int intermediateBonusRate = 4;
    public int expertBonusRate = 5;
    public int timeBonus = 0;
    public Image cornerImage;
    public Image headerImage;
    public Image footerImage;
    public Image decorImage;

    /**
     * Loads the font sprites at once, because the Hud row heights below depend on their height
     * before any loading frame runs.
     */
    public PuzzleCanvas(MIDlet midlet) {
        super(midlet);
        instance = this;
        this.cellsPerRow = 3;
        this.difficulty = "Elementary";
        this.lastDifficulty = "Elementary";
        this.cursorColumn = 1;
        this.cursorRow = 1;
        this.hintArrowFrame = 0;
        this.midlet = midlet;
        screenMode = 0;
        PuzzleCanvas.pendingAction = 0;
        this.loading = true;
        Hud.loadingStep = 0;
        PuzzleCanvas.pendingPause = false;
        PuzzleCanvas.fontSprites = ResourceLoader.loadSprites(57344);
        Hud.menuRowHeight = PuzzleCanvas.fontSprites[1].height;
        Hud.evenRowHeight = PuzzleCanvas.fontSprites[1].height;
        // Forces the row height to be even so halving it is exact; for example a glyph height of
        // 13 becomes 14, giving a half height of 7.
        if (Hud.evenRowHeight % 2 != 0) {
            ++Hud.evenRowHeight;
        }
        Hud.halfRowHeight = Hud.evenRowHeight >> 1;
        this.touchHits = new int[2];
        this.touchCache = new int[2];
    }

    /**
     * Clamps selectedIndex into 0 through optionCount-1; with the default optionCount of 1 the
     * result is always 0, and an optionCount of 0 would give -1.
     */
    public void applySelection() {
        this.selectedIndex = Math.min(Math.max(this.selectedIndex, 0), this.optionCount - 1);
    }

    public static PuzzleCanvas getInstance() {
        return instance;
    }

    /**
     * Reloads the HUD sprites only if absent, always reloads the font, and loads the game sprites
     * only when null. Menu sprites come from the current screenMode.
     */
    public void loadResources() {
        this.loadHudSprites();
        this.loadFontSprites();
        PuzzleCanvas.splashImage = ResourceLoader.getImage(34816);
        if (PuzzleCanvas.gameSprites == null) {
            PuzzleCanvas.gameSprites = ResourceLoader.loadSprites(8192);
        }
        this.loadMenuSprites();
        this.loadHeaderImage();
    }

    public void loadMenuSprites() {
        // Clearing first means mode 0 always reloads the menu sprites, and any other mode leaves
        // them null.
        PuzzleCanvas.menuSprites = null;
        switch (screenMode) {
            case 0: {
                if (PuzzleCanvas.menuSprites != null) break;
                PuzzleCanvas.menuSprites = ResourceLoader.loadSprites(58368);
            }
        }
    }

    /**
     * Font and menu sprites are left in place; the step-12 unload/load pair therefore refreshes
     * only the sets cleared here plus those loadResources reloads.
     */
    public void unloadResources() {
        PuzzleCanvas.hudSprites = null;
        PuzzleCanvas.splashImage = null;
        PuzzleCanvas.gameSprites = null;
        this.unloadHeaderImage();
        this.unloadHudSprites();
    }

    public void loadFontSprites() {
        PuzzleCanvas.fontSprites = ResourceLoader.loadSprites(57344);
    }

    public void loadHudSprites() {
        if (PuzzleCanvas.hudSprites == null) {
            PuzzleCanvas.hudSprites = ResourceLoader.loadSprites(14336);
        }
    }

    public void unloadHudSprites() {
        PuzzleCanvas.hudSprites = null;
    }

    public void loadHeaderImage() {
        if (this.headerImage == null) {
            this.headerImage = ResourceLoader.getImage(14337);
        }
    }

    public void unloadHeaderImage() {
        this.headerImage = null;
    }

    public void loadBackgroundImage() {
        if (this.backgroundImage == null) {
            this.backgroundImage = ResourceLoader.getImage(29696);
        }
    }

    public void unloadBackgroundImage() {
        this.backgroundImage = null;
    }

    /**
     * The animator and the frames-plus-track pair are built only once, keyed on animFrames being
     * null. The board frames, alternate frames, game sprites and board sprites are reloaded on
     * every call.
     */
    public void loadGameResources() {
        if (this.animationPlayer == null) {
            this.animationPlayer = new Animator();
        }
        if (PuzzleCanvas.animFrames == null) {
            PuzzleCanvas.animFrames = ResourceLoader.loadSprites(2049);
            this.animationTrack = ResourceLoader.loadPacked(2048);
            this.animationTrack.setSprites(PuzzleCanvas.animFrames);
            // The track must receive its sprites before it is handed to the player, and sequence 0
            // is selected so playback has a defined start.
            this.animationPlayer.setAnimation(this.animationTrack);
            this.animationPlayer.setSequence(0);
        }
        if (PuzzleCanvas.titleSprites == null) {
            PuzzleCanvas.titleSprites = ResourceLoader.loadSprites(40960);
        }
        if (PuzzleCanvas.buttonSprites == null) {
            PuzzleCanvas.buttonSprites = ResourceLoader.loadSprites(59392);
        }
        if (PuzzleCanvas.optionSprites == null) {
            PuzzleCanvas.optionSprites = ResourceLoader.loadSprites(47104);
        }
        PuzzleCanvas.boardFrames = ResourceLoader.loadSprites(35840);
        PuzzleCanvas.boardFrameAlt = ResourceLoader.loadSprites(38912);
        PuzzleCanvas.gameSprites = ResourceLoader.loadSprites(8192);
        PuzzleCanvas.boardSprites = ResourceLoader.loadSprites(20480);
        // Shift binds after the addition, so this is half the sum of the two heights minus the
        // board height; for a frame height of 40 and a board height of 24 it gives 32 - 24 = 8.
        Hud.cellSize = (PuzzleCanvas.boardFrames[1].height + PuzzleCanvas.boardSprites[0].height >> 1) - PuzzleCanvas.boardSprites[0].height;
    }

    /**
     * gameSprites is not cleared here, so it survives a game unload.
     */
    public void unloadGameResources() {
        PuzzleCanvas.boardFrames = null;
        PuzzleCanvas.boardSprites = null;
        PuzzleCanvas.animFrames = null;
        this.animationTrack = null;
        PuzzleCanvas.boardFrameAlt = null;
        PuzzleCanvas.titleSprites = null;
        PuzzleCanvas.optionSprites = null;
        if (PuzzleCanvas.buttonSprites != null) {
            PuzzleCanvas.buttonSprites = null;
        }
    }

    /**
     * Every event is still forwarded to the base class after the local handling.
     */
    public void handleEvent(int event) {
        if (event == 0) {
            // Event 0 refreshes the shared screen size and center used by all drawing helpers.
            PuzzleCanvas.screenWidth = this.getScreenWidth();
            PuzzleCanvas.screenHeight = this.getScreenHeight();
            PuzzleCanvas.centerX = PuzzleCanvas.screenWidth >> 1;
            PuzzleCanvas.centerY = PuzzleCanvas.screenHeight >> 1;
        } else if (event == 1) {
            // Event 1 silences and disables sound, then pauses the scenes. The pause is skipped
            // while loading or when Hud.playState is 1, because the scene manager may not exist
            // yet.
            if (this.sound != null) {
                this.sound.stopCurrent(-1);
                this.sound.setEnabled(false);
            }
            if (!this.loading && Hud.playState != 1) {
                this.sceneManager.pause();
            }
            if ("NOKIA".equals("NOKIA") && this.loading) {
                // A pause during loading is only recorded in pendingPause, since there are no
                // scenes to pause yet.
                PuzzleCanvas.pendingPause = true;
            }
        } else if (event == 2) {
            // Event 2 restarts rendering and resumes scenes under the same loading and playState
            // guard as the pause.
            this.resumeRendering();
            if (!this.loading && Hud.playState != 1) {
                this.sceneManager.resume();
            }
        } else if (event == 5) {
            if (this.sound != null) {
                this.sound.setEnabled(true);
            }
            // Event 5 re-enables sound and, in portrait only, calls updateSceneState.
            if (!this.landscape) {
                this.updateSceneState();
            }
        }
        super.handleEvent(event);
    }

    /**
     * Does nothing until loading step 24 has set ready.
     */
    public void handlePointer() {
        if (this.ready) {
            // A width of 360 counts as portrait; any other width marks landscape.
            // setOrientation(1) is called only on the change into landscape, and setOrientation(2)
            // only on the change back.
            if (360 != this.getWidth()) {
                if (!this.landscape) {
                    this.orientationChanged = true;
                    this.setOrientation(1);
                }
                this.landscape = true;
                this.orientationChanged = true;
            } else {
                if (this.landscape) {
                    this.setOrientation(2);
                }
                this.landscape = false;
                this.orientationChanged = false;
            }
            // When Hud.playState is 1, input is ended instead of read.
            if (Hud.playState != 1) {
                this.beginInput();
                if (InputHandler.hasPointerEvent()) {
                    this.pointerId = InputHandler.getPointerId();
                    // Only event types 1 and 3 are dispatched; other types are ignored.
                    // pendingTouch is cleared after each handled event.
                    switch (InputHandler.getEventType()) {
                        case 1: {
                            PuzzleCanvas.pressX = InputHandler.getPointerX();
                            PuzzleCanvas.pressY = InputHandler.getPointerY();
                            this.handleTouchPress();
                            PuzzleCanvas.pendingTouch = 0;
                            return;
                        }
                        case 3: {
                            PuzzleCanvas.pressX = InputHandler.getPointerX();
                            PuzzleCanvas.pressY = InputHandler.getPointerY();
                            this.handleTouchRelease();
                            PuzzleCanvas.pendingTouch = 0;
                            return;
                        }
                    }
                }
            } else {
                this.endInput();
            }
        }
    }

    // Runs the loading step selected by Hud.loadingStep; called once per frame while loading.
    public void initialize() {
        // Screen metrics are refreshed on every step, so steps that lay out content see the
        // current size.
        PuzzleCanvas.screenWidth = this.getScreenWidth();
        PuzzleCanvas.screenHeight = this.getScreenHeight();
        PuzzleCanvas.centerX = PuzzleCanvas.screenWidth >> 1;
        PuzzleCanvas.centerY = PuzzleCanvas.screenHeight >> 1;
        // Step 4 creates the Hud and the scene manager and registers the Hud as screen 3. Steps 7,
        // 12 and 24 depend on these objects.
        if (Hud.loadingStep == 4) {
            InputHandler.setEnabled(true);
            InputHandler.setFocused(false);
            this.titleShown = false;
            this.introDone = false;
            this.gameState = new Hud();
            this.sceneManager = new Input();
            this.sceneManager.addScreen(3, this.gameState);
            this.titleScreen = new PuzzleMenuScreen();
        }
        if (Hud.loadingStep == 5) {
            PuzzleCanvas.tileSetLarge = ResourceLoader.loadSprites(17408);
            PuzzleCanvas.tileSetLargeAlt = ResourceLoader.loadSprites(17408, ResourceLoader.loadIntArray(52224));
            PuzzleCanvas.tileSetMedium = ResourceLoader.loadSprites(17409);
            PuzzleCanvas.panelSprites = ResourceLoader.loadSprites(26624);
            PuzzleCanvas.panelSpritesAlt = ResourceLoader.loadSprites(26624, ResourceLoader.loadIntArray(26626));
            PuzzleCanvas.labelSprites = ResourceLoader.loadSprites(25600);
        }
        if (Hud.loadingStep == 6) {
            (this.textFont = new FontRenderer()).setGlyphs(PuzzleCanvas.panelSprites);
            Hud.panelFontHeight = (byte)this.textFont.getHeight();
            this.textFont.setGlyphs(PuzzleCanvas.labelSprites);
            Hud.labelFontHeight = (byte)this.textFont.getHeight();
            this.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
            Hud.largeFontHeight = (byte)this.textFont.getHeight();
        }
        if (Hud.loadingStep == 7) {
            // Needs the sprites from step 5 and the font from step 6, and gameState.initialize
            // needs the Hud from step 4.
            PuzzleCanvas.boardRenderer = new BoardRenderer(this);
            this.gameState.initialize();
            this.textPanel = new TextPanel(this);
        }
        if (Hud.loadingStep == 8) {
            this.initSounds();
            this.tickTimer = new TickTimer();
            // The timer is set to restart itself every 70 ms. Step 12 hands it to screen 0, so
            // this step must come first.
            this.tickTimer.autoReset = true;
            this.tickTimer.running = true;
            this.tickTimer.intervalMillis = 70L;
        }
        // Only steps 9 and 12 in this range do work; the remaining values just add loading frames.
        if (Hud.loadingStep >= 9 && Hud.loadingStep < 23) {
            if (Hud.loadingStep == 9) {
                // Each difficulty gets ten levels per pack; a property value of 3 gives 30 levels
                // for each. A missing or non-numeric property makes parseInt throw.
                int count = Integer.parseInt(this.midlet.getAppProperty("NO_OF_PUZZLE_PACK"));
                this.expertCount = this.intermediateCount = (this.elementaryCount = count * 10);
                this.elementaryUnlocked = new byte[this.elementaryCount];
                this.intermediateUnlocked = new byte[this.intermediateCount];
                this.expertUnlocked = new byte[this.expertCount];
                this.elementaryLength = this.elementaryUnlocked.length;
                this.intermediateLength = this.intermediateUnlocked.length;
                this.expertLength = this.expertUnlocked.length;
                PuzzleBoard.counter = this.elementaryCount;
            }
            if (Hud.loadingStep == 12) {
                // Screen 0 gets the tick timer while the other screens get none.
                this.sceneManager.addScreen(0, new GameScreen(), this.tickTimer);
                this.sceneManager.addScreen(1, this.titleScreen, null);
                this.sceneManager.addScreen(2, new SudokuCanvas(), null);
                Hud.saveManager = SaveManager.getInstance();
                Hud.saveManager.loadScreenMode();
                // loadScreenMode has just set screenMode, so unloading and reloading picks the
                // menu sprites for that mode. It also refreshes the game sprites whose first frame
                // sizes the soft keys below.
                this.unloadResources();
                this.loadResources();
                Hud.softKeyWidth = PuzzleCanvas.gameSprites[0].width;
                Hud.softKeyHeight = PuzzleCanvas.gameSprites[0].height;
                String downloadURL = this.midlet.getAppProperty("DownloadURL");
                String uRL = this.midlet.getAppProperty("ValidateURL");
                String itemID = this.midlet.getAppProperty("Item_ID");
                String manufacturerName = this.midlet.getAppProperty("Manufacturer_Name");
                String priceID = this.midlet.getAppProperty("Price_ID");
                String id = this.midlet.getAppProperty("id");
                String operatorID = this.midlet.getAppProperty("opid");
                String server = this.midlet.getAppProperty("server");
                String callingLF = this.midlet.getAppProperty("x-up-calling-line-id");
                String subNo = this.midlet.getAppProperty("x-up-subno");
                if (downloadURL == null || downloadURL.equals("") || uRL == null || uRL.equals("") || itemID == null || itemID.equals("") || manufacturerName == null || manufacturerName.equals("") || priceID == null || priceID.equals("") || id == null || id.equals("") || operatorID == null || operatorID.equals("") || server == null || server.equals("") || callingLF == null || callingLF.equals("") || subNo == null || subNo.equals("")) {
                    PuzzleCanvas.configMissing = true;
                }
            }
        }
        // Step 24 copies saved scores, activates scene 0 and marks the canvas ready. The
        // paintFrame call that ran it then raises the step to 25 and ends loading.
        if (Hud.loadingStep == 24) {
            for (int i = 0; i < Hud.difficultyCount; ++i) {
                this.savedProgress[i] = Hud.saveManager.levelScores[i];
            }
            this.sceneManager.activate(0, true);
            Hud.scene = 0;
            this.running = false;
            this.ready = true;
            Hud.loadComplete = true;
            return;
        }
    }

    public void paintFrame(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // The portrait prompt takes priority over loading and rendering, so loading steps pause
        // while the width is not 360.
        if (this.landscape || 360 != this.getWidth()) {
            int width = this.getWidth();
            int height = this.getHeight();
            g.setColor(16777215);
            g.fillRect(0, 0, width, height);
            g.setColor(0);
            g.setFont(PuzzleCanvas.smallFont);
            int w = PuzzleCanvas.smallFont.stringWidth("PLEASE SWITCH THE SCREEN");
            int h = PuzzleCanvas.smallFont.getHeight();
            // Two lines sit half a line above and below the vertical center; for a height of 640
            // and a line height of 20 they start at y 300 and 320.
            g.drawString("PLEASE SWITCH THE SCREEN", width - w >> 1, (height - h >> 1) - (h >> 1), Graphics.TOP | Graphics.LEFT);
            g.drawString("BACK TO THE PORTRAIT MODE", width - PuzzleCanvas.smallFont.stringWidth("BACK TO THE PORTRAIT MODE") >> 1, (height - h >> 1) + (h >> 1), Graphics.TOP | Graphics.LEFT);
            return;
        }
        // After loading, the scene manager draws everything, once ready is set.
        if (!this.loading) {
            if (!this.ready) return;
            this.sceneManager.render(g);
            return;
        }
        // The current step runs before the increment, so step values 0 through 24 each run exactly
        // once across 25 frames.
        this.initialize();
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
        if (Hud.loadingStep < 100) {
            ++Hud.loadingStep;
        }
        // For example step 10 gives 10 * 100 / 25 = 40 percent.
        this.loadPercent = Hud.loadingStep * 100 / 25;
        if (this.loadPercent >= 100) {
            this.loadPercent = 100;
        }
        g.setColor(0);
        g.setFont(PuzzleCanvas.smallFont);
        int w2 = this.getWidth();
        int h2 = this.getHeight();
        // The x position is computed from the widest text, so the word stays in place while the
        // dots grow.
        int strWidth = PuzzleCanvas.smallFont.stringWidth("LOADING...");
        int strHeight = PuzzleCanvas.smallFont.getHeight();
        // Steps cycle through ten phases: phases 0-1 show no dots, 2-4 one dot, 5-7 two and 8-9
        // three.
        int dotPhase = Hud.loadingStep % 10;
        if (dotPhase >= 0 && dotPhase < 2) {
            g.drawString("LOADING", w2 - strWidth >> 1, h2 - strHeight >> 1, Graphics.TOP | Graphics.LEFT);
        } else if (dotPhase >= 2 && dotPhase < 5) {
            g.drawString("LOADING.", w2 - strWidth >> 1, h2 - strHeight >> 1, Graphics.TOP | Graphics.LEFT);
        } else if (dotPhase >= 5 && dotPhase < 8) {
            g.drawString("LOADING..", w2 - strWidth >> 1, h2 - strHeight >> 1, Graphics.TOP | Graphics.LEFT);
        } else if (dotPhase >= 8 && dotPhase <= 10) {
            g.drawString("LOADING...", w2 - strWidth >> 1, h2 - strHeight >> 1, Graphics.TOP | Graphics.LEFT);
        }
        if (Hud.loadingStep < 25) return;
        this.loading = false;
    }

    /**
     * Animates a label whose dot count grows with time, not with frame count.
     */
    public void paintPleaseWait(Graphics g) {
        this.drawHud(g);
        this.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        // Width is measured without dots so the label stays left-anchored as dots are appended.
        int width = this.textFont.stringWidth(PuzzleCanvas.strings.get(63).toUpperCase());
        Hud.transitionTimer.tick();
        // Elapsed time accumulates until it passes Hud.slideFrameDelay. Then the phase advances
        // and wraps after 9, and each pair of phases adds one more dot, from none up to four.
        this.animTick += Hud.transitionTimer.getDelta();
        if (this.animTick > Hud.slideFrameDelay) {
            ++this.animTimer;
            this.animTick = 0;
            if (this.animTimer >= 10) {
                this.animTimer = 0;
            }
        }
        switch (this.animTimer) {
            case 0: 
            case 1: {
                this.textFont.drawString(g, PuzzleCanvas.strings.get(63).toUpperCase(), PuzzleCanvas.centerX - (width >> 1), PuzzleCanvas.centerY - (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 2: 
            case 3: {
                this.textFont.drawString(g, new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(63).toUpperCase())).append(" .").toString(), PuzzleCanvas.centerX - (width >> 1), PuzzleCanvas.centerY - (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 4: 
            case 5: {
                this.textFont.drawString(g, new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(63).toUpperCase())).append(" . .").toString(), PuzzleCanvas.centerX - (width >> 1), PuzzleCanvas.centerY - (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 6: 
            case 7: {
                this.textFont.drawString(g, new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(63).toUpperCase())).append(" . . .").toString(), PuzzleCanvas.centerX - (width >> 1), PuzzleCanvas.centerY - (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 8: 
            case 9: {
                this.textFont.drawString(g, new StringBuffer(String.valueOf(PuzzleCanvas.strings.get(63).toUpperCase())).append(" . . . .").toString(), PuzzleCanvas.centerX - (width >> 1), PuzzleCanvas.centerY - (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
                return;
            }
        }
    }

    /**
     * The glyph set chosen here stays active in the shared textFont after the call returns.
     */
    public void paintOptionScreen(Graphics g) {
        this.drawHud(g);
        this.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        int width = this.textFont.stringWidth(PuzzleCanvas.strings.get(62).toUpperCase());
        this.textFont.drawString(g, PuzzleCanvas.strings.get(62).toUpperCase(), PuzzleCanvas.centerX - (width >> 1), PuzzleCanvas.centerY - (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
        this.gameState.drawLabels(-1, 33, g);
    }

    public void paintPanelScreen(Graphics g) {
        this.drawHud(g);
        this.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        PuzzleCanvas.boardRenderer.draw(g, 0, ListMenu.titleY, Graphics.TOP | Graphics.HCENTER);
        this.gameState.drawLabels(-1, 33, g);
    }

    /**
     * Unlike the other panel screens, this one draws with the alternate large tile set.
     */
    public void paintBoardScreen(Graphics g) {
        this.drawHud(g);
        this.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
        PuzzleCanvas.boardRenderer.draw(g, 0, ListMenu.titleY, Graphics.TOP | Graphics.HCENTER);
        this.gameState.drawLabels(2, 3, g);
    }

    public void paintHelpScreen(Graphics g) {
        this.drawHud(g);
        this.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        int width = this.textFont.stringWidth(PuzzleCanvas.strings.get(64).toUpperCase());
        this.textFont.drawString(g, PuzzleCanvas.strings.get(64).toUpperCase(), PuzzleCanvas.centerX - (width >> 1), PuzzleCanvas.centerY - (Hud.labelFontHeight >> 1), Graphics.TOP | Graphics.LEFT);
        this.gameState.drawLabels(27, -1, g);
    }

    public void onIdle() {
    }

    /**
     * Draws five nested filled rectangles inset by 0, 2, 4, 5 and 6 pixels, so color must hold at
     * least five entries. The whole box is w+6 by h+6 and centered. On a 240 by 320 screen with w
     * 100 and h 40 it starts at (67, 137).
     */
    public void drawFrame(Graphics g, int w, int h, int[] color) {
        int framePadding = 6;
        int x = PuzzleCanvas.screenWidth - framePadding - w >> 1;
        int y = PuzzleCanvas.screenHeight - framePadding - h >> 1;
        g.setColor(color[0]);
        g.fillRect(x, y, w + framePadding, h + framePadding);
        g.setColor(color[1]);
        g.fillRect(x + 2, y + 2, w + framePadding - 4, h + framePadding - 4);
        g.setColor(color[2]);
        g.fillRect(x + 4, y + 4, w + framePadding - 8, h + framePadding - 8);
        g.setColor(color[3]);
        g.fillRect(x + 5, y + 5, w + framePadding - 10, h + framePadding - 10);
        g.setColor(color[4]);
        g.fillRect(x + 6, y + 6, w + framePadding - 12, h + framePadding - 12);
    }

    /**
     * Same nested rectangles as drawFrame, centered horizontally but placed at the caller's y.
     */
    public void drawFrameAt(Graphics g, int y, int w, int h, int[] color) {
        int framePadding = 6;
        int x = PuzzleCanvas.screenWidth - framePadding - w >> 1;
        g.setColor(color[0]);
        g.fillRect(x, y, w + framePadding, h + framePadding);
        g.setColor(color[1]);
        g.fillRect(x + 2, y + 2, w + framePadding - 4, h + framePadding - 4);
        g.setColor(color[2]);
        g.fillRect(x + 4, y + 4, w + framePadding - 8, h + framePadding - 8);
        g.setColor(color[3]);
        g.fillRect(x + 5, y + 5, w + framePadding - 10, h + framePadding - 10);
        g.setColor(color[4]);
        g.fillRect(x + 6, y + 6, w + framePadding - 12, h + framePadding - 12);
    }

    /**
     * Draws the first HUD sprite twice, one width left and one width right of center, with flags 0
     * and 2. Its top is vertically centered but clamped to 0 on short screens.
     */
    public void drawHud(Graphics g) {
        int hudY = PuzzleCanvas.centerY - (PuzzleCanvas.hudSprites[0].height >> 1);
        if (hudY < 0) {
            hudY = 0;
        }
        PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.centerX - PuzzleCanvas.hudSprites[0].width, hudY, 0);
        PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.centerX + PuzzleCanvas.hudSprites[0].width, hudY, 2);
    }

    /**
     * Places the label directly under the header image, then restores tileSetLarge as the active
     * glyph set for later text drawing.
     */
    public void drawHeaderText(Graphics g, int stringId) {
        this.textFont.setGlyphs(PuzzleCanvas.labelSprites);
        int labelWidth = this.textFont.stringWidth(PuzzleCanvas.strings.get(stringId).toUpperCase());
        int labelX = PuzzleCanvas.centerX - (labelWidth >> 1);
        g.drawImage(this.headerImage, PuzzleCanvas.centerX - (this.headerImage.getWidth() >> 1), 0, Graphics.TOP | Graphics.LEFT);
        int labelY = 0 + this.headerImage.getHeight();
        this.textFont.drawString(g, PuzzleCanvas.strings.get(stringId).toUpperCase(), labelX, labelY, Graphics.TOP | Graphics.LEFT);
        this.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
    }

    public void drawHeaderImage(Graphics g) {
        g.drawImage(this.headerImage, PuzzleCanvas.centerX - (this.headerImage.getWidth() >> 1), 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Combines drawHud with drawHeaderImage in one call.
     */
    public void drawHudWithHeader(Graphics g) {
        int hudY = PuzzleCanvas.centerY - (PuzzleCanvas.hudSprites[0].height >> 1);
        if (hudY < 0) {
            hudY = 0;
        }
        PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.centerX - PuzzleCanvas.hudSprites[0].width, hudY, 0);
        PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.centerX + PuzzleCanvas.hudSprites[0].width, hudY, 2);
        g.drawImage(this.headerImage, PuzzleCanvas.centerX - (this.headerImage.getWidth() >> 1), 0, Graphics.TOP | Graphics.LEFT);
    }

    public void handleTouchPress() {
        // The hit is cleared first, so a press ignored during loading or landscape still leaves -1
        // for this pointer.
        this.touchHits[this.pointerId] = -1;
        if (this.loading || this.orientationChanged) {
            return;
        }
        this.touchHits[this.pointerId] = this.sceneManager.findItemAt(PuzzleCanvas.pressX, PuzzleCanvas.pressY);
        this.touchRow = this.sceneManager.findRowAt(PuzzleCanvas.pressX, PuzzleCanvas.pressY);
        if (this.touchHits[this.pointerId] == -1) return;
        // Hits are recorded for both pointers, but only pointer 0 presses an item.
        if (this.pointerId != 0) return;
        this.sceneManager.pressItem(this.touchHits[0], this.touchRow);
    }

    /**
     * Uses the coordinates that handlePointer stored from the release event. The pointer is
     * cleared on every path, hit or not.
     */
    public void handleTouchRelease() {
        this.touchHits[this.pointerId] = -1;
        this.touchHits[this.pointerId] = this.sceneManager.findItemAt(PuzzleCanvas.pressX, PuzzleCanvas.pressY);
        this.touchRow = this.sceneManager.findRowAt(PuzzleCanvas.pressX, PuzzleCanvas.pressY);
        if (this.touchHits[this.pointerId] == -1) {
            this.sceneManager.clearPointer();
            return;
        }
        if (this.pointerId == 0) {
            this.sceneManager.releaseItem(this.touchHits[0], this.touchRow);
        }
        this.sceneManager.clearPointer();
    }

    public static void destroy() {
        PuzzleMIDlet.getInstance().destroyApp(false);
    }

    /**
     * Checks the per-level flag for the named difficulty, where any nonzero byte counts as
     * unlocked. Unknown names give false, and a level outside the array throws.
     */
    public boolean isUnlocked(int level, String type) {
        if (type.equals("Elementary")) {
            if (this.elementaryUnlocked[level] == 0) {
                return false;
            }
            return true;
        }
        if (type.equals("Intermediate")) {
            if (this.intermediateUnlocked[level] == 0) {
                return false;
            }
            return true;
        }
        if (!type.equals("Expert")) return false;
        if (this.expertUnlocked[level] == 0) {
            return false;
        }
        return true;
    }

    /**
     * Sets the flag to 1 only if it is still 0 and leaves unknown names unchanged. The result is
     * false on every path.
     */
    public boolean unlock(int level, String type) {
        if (type.equals("Elementary")) {
            if (this.elementaryUnlocked[level] == 0) {
                this.elementaryUnlocked[level] = 1;
            }
        } else {
            if (type.equals("Intermediate")) {
                if (this.intermediateUnlocked[level] == 0) {
                    this.intermediateUnlocked[level] = 1;
                }
                return false;
            }
            if (type.equals("Expert") && this.expertUnlocked[level] == 0) {
                this.expertUnlocked[level] = 1;
            }
        }
        return false;
    }

    /**
     * Adds one past the saved best level to the difficulty's level count; 30 levels and a best
     * level of 4 give 35. Unknown names give 0.
     */
    public int getPackOffset(String type) {
        int offset = 0;
        if (type.equals("Elementary")) {
            offset = this.elementaryCount + Hud.saveManager.bestLevels[0] + 1;
        } else if (type.equals("Intermediate")) {
            offset = this.intermediateCount + Hud.saveManager.bestLevels[1] + 1;
        } else if (type.equals("Expert")) {
            offset = this.expertCount + Hud.saveManager.bestLevels[2] + 1;
        }
        return offset;
    }

    /**
     * True only when every level byte is nonzero, and also true for an empty array.
     */
    public boolean isPackComplete(String type) {
        byte[] data = null;
        if (type.equals("Elementary")) {
            data = this.elementaryUnlocked;
        } else if (type.equals("Intermediate")) {
            data = this.intermediateUnlocked;
        } else if (type.equals("Expert")) {
            data = this.expertUnlocked;
        }
        for (int i = 0; i < data.length; ++i) {
            if (data[i] != 0) continue;
            return false;
        }
        return true;
    }

    public void initSounds() {
        if (this.sound == null) {
            // Five clip slots are created once. Each clip loads only if its slot has no player
            // yet, so repeated calls do not reload clips, and the loader cache is flushed
            // afterward.
            this.sound = new SoundPlayer(this, 5);
        }
        if (!this.sound.hasPlayer(0)) {
            this.sound.loadClip(0, 7168, 1, 1);
        }
        if (!this.sound.hasPlayer(1)) {
            this.sound.loadClip(1, 6144, 1, 1);
        }
        if (!this.sound.hasPlayer(2)) {
            this.sound.loadClip(2, 41984, 1, 1);
        }
        if (!this.sound.hasPlayer(3)) {
            this.sound.loadClip(3, 44032, 1, 1);
        }
        if (!this.sound.hasPlayer(4)) {
            this.sound.loadClip(4, 43008, 1, 1);
        }
        ResourceLoader.flushCache();
    }

    /**
     * Plays nothing unless the canvas is active, and creates the sounds on first use.
     */
    public void playSound(byte item) {
        if (!PuzzleCanvas.active) return;
        if (this.sound == null) {
            this.initSounds();
        }
        // A request made while slot 0 is still playing is dropped rather than queued.
        if (this.sound.isPlaying(0)) return;
        this.sound.setEnabled(true);
        this.sound.schedule(0, item);
    }

    public void stopSound() {
        if (this.sound == null) return;
        this.sound.stopCurrent(-1);
        this.sound.setEnabled(false);
    }

    private void updateSceneState() {
        if (PuzzleCanvas.active) {
            if (this.sceneManager.getState() == 0) {
                byte state = GameScreen.state;
            }
            this.sceneManager.getState();
        }
    }

    static {
        configMissing = false;
        launchCount = 0;
        // The bold large system font is set before any instance exists, because the loading and
        // portrait screens draw with it.
        PuzzleCanvas.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }
}
