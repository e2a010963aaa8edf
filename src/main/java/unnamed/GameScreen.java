/*
 * Runs the startup sequence as a state machine keyed by the static state byte. The sequence is a
 * set of splash screens that each stay up for transitionDelay, then a slide transition, then a
 * level intro with a sliding image and scrolling text, then the title screen. render draws each
 * frame and also advances the machine. keyReleased moves from the intro to the title and from the
 * title onward, and updateSlide ends the transition by copying nextState into state. The state
 * changes in the code are followed by onStateChanged and loadImages, which loads that state's
 * images lazily and resets the menu timer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.PuzzleMIDlet;

public class GameScreen extends BaseCanvas
{

    Hud hud;
    PuzzleCanvas controller;
    int elapsed;
    /**
     * How long each splash stays up, compared with elapsed, which sums menu timer deltas; with
     * deltas of 70 per frame that is 58 frames (58 × 70 = 4060).
     */
    int transitionDelay = 4000;
    /**
     * State codes as render handles them: 0 touch splash, 6 the splash shown before the game
     * splash, 1 game splash, 4 slide transition, 3 sliding level intro, 2 title, 5 HUD title.
     */
    public static byte state;
    Image titleImage;
    Image footerImage;
    Image fadeInImage;
    Image splashImage;
    Image soundOverlayImage;
    Image levelImage;
    /**
     * scrollStartX is the intro image's starting left edge, one image width off screen; scrollX is
     * how far it has moved right, and the image is drawn at their sum.
     */
    int scrollStartX, scrollX;
    /**
     * nextState is the state updateSlide switches to once the slide closes; transitionType picks
     * the background drawTransition paints under the sliding sprites.
     */
    public static byte nextState, transitionType;
    /**
     * Sums transition timer deltas; each time it passes Hud.slideFrameDelay it resets to zero and
     * one slide or scroll step is taken.
     */
    int frameTimer;
    /**
     * slideOffset is how far each transition sprite has moved in from its edge; the transition
     * ends once it reaches PuzzleCanvas.centerX.
     */
    int slideOffset, slideW = 0, slideDelta = 0, slideStep = 0;
    /**
     * How far the intro message has moved left from its start, which is one message width past the
     * right edge.
     */
    int textScrollOffset = 0;

    public static int selectedLevel;

    public GameScreen() {
        controller = PuzzleCanvas.instance;
        Settings.fullScreen = true;

        Settings.frameTime = 70;
        elapsed = 0;
        hud = getState();
        Settings.screenMode = 2;
        selectedLevel = -1;
        // Touch devices start at the touch splash, non-touch legacy devices at state 6, and all
        // others go straight to the game splash.
        if (PuzzleMIDlet.isTouchDevice) { // touch detection
            state = 0;
        } else if (!PuzzleMIDlet.isTouchDevice && PuzzleMIDlet.isLegacyDevice) {
            state = 6;

        } else {
            state = 1;
        }
        // Loads the image for whichever state was chosen above.
        loadImages(false);
    }

    /**
     * Records which soft key is down; pressing one clears the other's flag, so at most one of
     * keyUpHeld and keyDownHeld is true afterwards. Codes 27 and 29 are the ones the bottom-left
     * and bottom-right touch zones report.
     */
    protected void keyPressed(int keyCode, int gameAction) {
        if (keyCode == 27) {
            Hud.keyUpHeld = true;
            Hud.keyDownHeld = false;
        } else if (keyCode == 29) {
            Hud.keyDownHeld = true;
            Hud.keyUpHeld = false;
        }

    }

    /**
     * Releasing either soft key clears both held flags; the screen actions below fire on release,
     * not on press.
     */
    protected void keyReleased(int keyCode, int gameAction) {
        if (keyCode == 27) {
            Hud.keyUpHeld = false;
            Hud.keyDownHeld = false;
        } else if (keyCode == 29) {
            Hud.keyDownHeld = false;
            Hud.keyUpHeld = false;
        }

        switch (state) {
            // On the title, 21 is what the full-screen touch zone reports, so a tap anywhere
            // leaves for screen 1.
            case 2:
                switch (keyCode) {
                    case 21:
                        changeScreen(1, true);
                        Hud.scene = 1;
                        break;
                }
                break;

            case 3:

                switch (keyCode) {
                    // Left soft key on the intro: queues menu 6 with PuzzleCanvas active, switches
                    // to the title and plays sound 0.
                    case 27:
                        Hud.pendingMenu = 6;

                        PuzzleCanvas.active = true;

                        // go back to the title screen
                        elapsed = 0;
                        frameTimer = 0;
                        slideOffset = 0;
                        // Dropping levelImage makes the next entry to state 3 reload it, which
                        // also resets the slide and scroll positions in loadImages.
                        levelImage = null;
                        clearItems();
                        Settings.screenMode = 1;
                        // A full-screen zone reporting 21 sends any tap on the title to case 2
                        // above.
                        addTouchZone(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight, 21);
                        state = 2;
                        onStateChanged(false);
                        loadImages(false);

                        controller.playSound((byte) 0);
                        break;

                    // Right soft key: the same switch to the title, but it queues menu 7 with
                    // PuzzleCanvas inactive, plays no sound and also drops the game splash image.
                    case 29: {
                        PuzzleCanvas.active = false;
                        Hud.pendingMenu = 7;
                        elapsed = 0;
                        frameTimer = 0;
                        slideOffset = 0;
                        levelImage = null;
                        fadeInImage = null;
                        clearItems();
                        Settings.screenMode = 1;
                        addTouchZone(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight, 21);
                        state = 2;
                        onStateChanged(false);
                        loadImages(false);
                    }
                    break;
                }

                break;

        }
    }

    @Override
    public void onStateChanged(boolean resumed) {
    }

    /**
     * Resets the menu timer first, even when force is true, and in that case loads nothing.
     * Otherwise it fetches the current state's images only when they are not already held. The
     * exception is the sound overlay, which is refetched on every entry to the title. It then
     * flushes the loader cache. States 4 and 5 load nothing here.
     */
    public void loadImages(boolean force) {
        Hud.menuTimer.reset();
        if (force) {
            return;
        }

        if (state == 1) {
            if (fadeInImage == null) {
                fadeInImage = ResourceLoader.getImage(1024);
            }
            ResourceLoader.flushCache();
        } else if (state == 0) {
            if (splashImage == null) {
                splashImage = ResourceLoader.getImage(11264);
            }
            ResourceLoader.flushCache();
        } else if (state == 6) {
            if (splashImage == null) {
                // States 0 and 6 share splashImage; render clears it when leaving state 0, so
                // state 6 loads its own image here instead of reusing the touch splash.
                splashImage = ResourceLoader.getImage(54272);
            }
            ResourceLoader.flushCache();
        } else if (state == 2) {

            soundOverlayImage = ResourceLoader.getImage(11265);
            if (titleImage == null) {
                titleImage = ResourceLoader.getImage(3073);
            }
            if (footerImage == null) {
                footerImage = ResourceLoader.getImage(3072);
            }
            ResourceLoader.flushCache();
        }
        if (state == 3) {
            if (levelImage == null) {
                levelImage = ResourceLoader.getImage(12288);

                // Starting one image width left of zero puts the image fully off screen before the
                // intro slides it in.
                scrollStartX = 0 - levelImage.getWidth();
                scrollX = 0;
                textScrollOffset = 0;
            }
            ResourceLoader.flushCache();
        }

    }

    public void destroy() {
    }

    /**
     * Draws the HUD-style title: two copies of the first HUD sprite meeting at the centre, the
     * board renderer's picture at ListMenu.titleY, and only a left soft-key label (string 27). The
     * HUD sprites are loaded on first use.
     */
    public void drawTitle(Graphics g) {

        if (PuzzleCanvas.hudSprites == null) {
            controller.loadHudSprites();
        }
        // Centres the sprites vertically, clamped to the top when a sprite is taller than the
        // screen.
        int hudY = PuzzleCanvas.centerY - (PuzzleCanvas.hudSprites[0].height >> 1);
        if (hudY < 0) {
            hudY = 0;
        }
        PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.centerX - PuzzleCanvas.hudSprites[0].width, hudY, 0);
        PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.screenWidth, hudY, 2);

        controller.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
        PuzzleCanvas.boardRenderer.draw(g, 0, ListMenu.titleY, Graphics.TOP | Graphics.HCENTER);

        hud.drawLabels(27, -1, g);

    }

    /**
     * Paints the background chosen by transitionType (1 game splash, 2 title image, 3 intro image;
     * any other value leaves it unpainted). Over it go two HUD sprites that start one sprite width
     * beyond each edge and each close in by slideOffset.
     */
    public void drawTransition(Graphics g) {

        int xOffset = 0 - PuzzleCanvas.hudSprites[0].width;
        int xOffset2 = PuzzleCanvas.screenWidth + PuzzleCanvas.hudSprites[0].width;
        int yOffset = PuzzleCanvas.centerY - (PuzzleCanvas.hudSprites[0].height >> 1);
        if (yOffset < 0) {
            yOffset = 0;
        }

        switch (transitionType) {
            case 1:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
                g.drawImage(fadeInImage, PuzzleCanvas.screenWidth >> 1, PuzzleCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

                break;

            case 2:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
                g.drawImage(titleImage, PuzzleCanvas.screenWidth >> 1, PuzzleCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 3:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
                g.drawImage(levelImage, PuzzleCanvas.screenWidth >> 1, PuzzleCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                break;

        }
        PuzzleCanvas.hudSprites[0].draw(g, xOffset + slideOffset, yOffset, 0);
        PuzzleCanvas.hudSprites[0].draw(g, xOffset2 - slideOffset, yOffset, 2);

    }

    /**
     * Called once per frame while state is 4. Each time the transition timer's deltas sum past
     * Hud.slideFrameDelay, both sprites move in by a sixth of the sprite width; for example, width
     * 60 and centerX 120 take 12 steps of 10. Once slideOffset reaches centerX, the queued
     * nextState becomes current and its images load.
     */
    public void updateSlide() {

        if (slideOffset < PuzzleCanvas.centerX) {
            Hud.transitionTimer.tick();
            frameTimer += Hud.transitionTimer.getDelta();
            if (frameTimer > Hud.slideFrameDelay) {
                frameTimer = 0;
                slideOffset += PuzzleCanvas.hudSprites[0].width / 6;
            }
        } else {
            // slide finished, switch to the queued state
            state = nextState;
            elapsed = 0;
            onStateChanged(false);
            loadImages(false);
        }
    }

    /**
     * Per-frame draw and update: states 0, 1 and 6 count time and switch on their own, 4 animates
     * the slide, 3 animates the intro, and 2 and 5 only draw.
     */
    public void render(Graphics g) {
        switch (state) {

            case 0:
                // Draw touch splash ---------------------------------------------------------------
                Hud.menuTimer.tick();
                // A frame whose delta exceeds 1000 adds nothing, so one long gap between frames
                // does not cut the splash short.
                if (Hud.menuTimer.getDelta() > 1000) {
                    elapsed += 0;
                } else {
                    elapsed += Hud.menuTimer.getDelta();
                }

                // Switch to the next splash after transitionDelay
                if (elapsed >= transitionDelay) {
                    elapsed = 0;
                    // Legacy devices get the extra splash in state 6 before the game splash.
                    if (PuzzleMIDlet.isLegacyDevice) {
                        state = 6;
                    } else {
                        state = 1;
                    }
                    // Cleared so that state 6 loads its own splash into the shared field.
                    splashImage = null;
                    onStateChanged(false);
                    loadImages(false);
                    // Returns without drawing; the new state's image is first drawn on the next
                    // frame.
                    return;
                }
                // Draw screen while waiting
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
                g.drawImage(splashImage, PuzzleCanvas.screenWidth >> 1, PuzzleCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

                break;

            case 1:
                // Draw game splash ---------------------------------------------------------------
                Hud.menuTimer.tick();
                if (Hud.menuTimer.getDelta() > 1000) {
                    elapsed += 0;
                } else {
                    elapsed += Hud.menuTimer.getDelta();
                }

                // Start the slide transition after transitionDelay
                if (elapsed >= transitionDelay) {
                    frameTimer = 0;
                    slideOffset = 0;
                    // Queues the intro (3) behind the slide transition, painted over the game
                    // splash (type 1).
                    state = 4;
                    nextState = 3;
                    transitionType = 1;
                    Settings.screenMode = 2;

                    // initialize transition slide
                    clearItems();
                    // The bottom-right zone reports 29 and the bottom-left zone reports 27, the
                    // codes keyReleased handles in state 3.
                    addTouchZone(PuzzleCanvas.screenWidth - Hud.softKeyWidth, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 29);
                    addTouchZone(0, PuzzleCanvas.screenHeight - Hud.softKeyHeight, Hud.softKeyWidth, Hud.softKeyHeight, 27);
                    return;
                }
                // Draw screen while waiting
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
                g.drawImage(fadeInImage, PuzzleCanvas.screenWidth >> 1, PuzzleCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case 2:
                // Draw second screen (Title) ---------------------------------------------------------------
                g.setColor(0xffffff);
                g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);

                g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                int promptWidth = controller.textFont.stringWidth(PuzzleCanvas.strings.get(116));
                // blink the prompt text
                if (Hud.blinkCounter >= Hud.blinkPeriod >> 1) {
                    controller.textFont.setGlyphs(PuzzleCanvas.labelSprites);
                    g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
                    // The prompt is horizontally centred and sits two footer heights plus 4 pixels
                    // above the bottom.
                    controller.textFont.drawString(g, PuzzleCanvas.strings.get(116), PuzzleCanvas.centerX - (promptWidth >> 1), PuzzleCanvas.screenHeight - (footerImage.getHeight() << 1) - 4, Graphics.TOP | Graphics.LEFT);
                }
                // blinkCounter runs from 0 to blinkPeriod and then wraps; with blinkPeriod 20, the
                // prompt shows for counts 10 to 20 (11 frames) and is hidden for 0 to 9 (10
                // frames).
                if (Hud.blinkCounter < Hud.blinkPeriod) {
                    Hud.blinkCounter++;
                } else {
                    Hud.blinkCounter = 0;
                }
                if (PuzzleMIDlet.isTouchDevice) {
                    g.setClip(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
                    g.drawImage(soundOverlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                }

                // A black strip of the footer's height is filled first, so the centred footer
                // image has the full width behind it.
                g.setColor(0x000000);
                g.fillRect(0, PuzzleCanvas.screenHeight - footerImage.getHeight(), PuzzleCanvas.screenWidth, footerImage.getHeight());

                g.drawImage(footerImage, PuzzleCanvas.centerX - (footerImage.getWidth() >> 1), PuzzleCanvas.screenHeight - footerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                break;

            case 3:
                // Draw sliding image and scrolling text --------------------------------------------------------------

                hud.drawEnabled = false;
                // Slide the image in from the left until it is centered
                if (scrollStartX + scrollX + (levelImage.getWidth() >> 2) < PuzzleCanvas.centerX - (levelImage.getWidth() >> 1)) {
                    // advance by a quarter of the image width
                    Hud.transitionTimer.tick();
                    frameTimer += Hud.transitionTimer.getDelta();
                    if (frameTimer > Hud.slideFrameDelay) {
                        frameTimer = 0;
                        scrollX += levelImage.getWidth() >> 2;
                    }
                } else {
                    // snap the image to the center
                    Hud.transitionTimer.tick();
                    frameTimer += Hud.transitionTimer.getDelta();
                    if (frameTimer > Hud.slideFrameDelay) {
                        frameTimer = 0;
                        // Adds the remaining distance to the centred position, so the image never
                        // overshoots and later frames add zero.
                        scrollX += PuzzleCanvas.centerX - (levelImage.getWidth() >> 1) - (scrollStartX + scrollX);
                    }
                }

                int hudY = PuzzleCanvas.centerY - (PuzzleCanvas.hudSprites[0].height >> 1);
                if (hudY < 0) {
                    hudY = 0;
                }

                PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.centerX - PuzzleCanvas.hudSprites[0].width, hudY, 0);
                PuzzleCanvas.hudSprites[0].draw(g, PuzzleCanvas.screenWidth, hudY, 2);
                // Layout setting
                int y1 = PuzzleCanvas.centerY - (levelImage.getHeight() + (controller.textFont.getHeight() << 1) >> 1);
                int y2 = y1 + levelImage.getHeight() + controller.textFont.getHeight();

                g.drawImage(levelImage, scrollStartX + scrollX, y1, Graphics.TOP | Graphics.LEFT);
                controller.textFont.setGlyphs(PuzzleCanvas.tileSetLargeAlt);
                int messageWidth = controller.textFont.stringWidth(PuzzleCanvas.strings.get(5));
                // The message moves left by a quarter of its width every frame, not paced by the
                // timer. Example with screen 240 and width 100: x goes 340, 315, down to 90, then
                // 65 is not past 70, so it is drawn at 70 from then on.
                if (PuzzleCanvas.screenWidth + messageWidth - textScrollOffset > PuzzleCanvas.centerX - (messageWidth >> 1)) {
                    controller.textFont.drawString(g, PuzzleCanvas.strings.get(5), PuzzleCanvas.screenWidth + messageWidth - textScrollOffset, y2, Graphics.TOP | Graphics.LEFT);
                    textScrollOffset += messageWidth >> 2;
                } else {
                    // text reached the center; stop scrolling and enable the labels
                    controller.textFont.drawString(g, PuzzleCanvas.strings.get(5), PuzzleCanvas.centerX - (messageWidth >> 1), y2, Graphics.TOP | Graphics.LEFT);
                    hud.drawEnabled = true;
                }
                // Left label 2 and right label 3 are drawn on every intro frame.
                hud.drawLabels(2, 3, g);
                break;

            case 4:
                // Draw Transition --------------------------------------------------------------
                updateSlide();
                drawTransition(g);
                break;
            case 5:
                // Draw title --------------------------------------------------------------
                drawTitle(g);
                break;
            case 6:

                Hud.menuTimer.tick();
                if (Hud.menuTimer.getDelta() > 1000) {
                    elapsed += 0;
                } else {
                    elapsed += Hud.menuTimer.getDelta();
                }

                // Switch to the game splash after transitionDelay
                if (elapsed >= transitionDelay) {
                    elapsed = 0;
                    state = 1;
                    onStateChanged(false);
                    loadImages(false);
                    return;
                }
                // Draw screen while waiting
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, PuzzleCanvas.screenWidth, PuzzleCanvas.screenHeight);
                g.drawImage(splashImage, PuzzleCanvas.screenWidth >> 1, PuzzleCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                break;

        }
    }
}
