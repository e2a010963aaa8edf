/*
 * Downloads extra puzzle levels over HTTP on a background thread and stores them through the save
 * manager. run picks the difficulty from the menu and calls downloadLevel with the current
 * best-level count. downloadLevel first checks checkPuzzle against the validate URL and only on
 * "OK" fetches the download URL; savePuzzle then splits the response into levels using the board's
 * token readers. Progress is reported through the public fields levelLoaded, failed, needsReload
 * and errorMessage. fetchUrl keeps the connection and stream in fields and clears them in its
 * finally block.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public class PuzzleLoader implements Runnable {

    PuzzleCanvas game;

    /**
     * Parsed from the Item_ID application property in checkPuzzle and replaced with 100 when
     * fallbackMode is set.
     */
    int IdItem;

    public boolean fallbackMode;
    public boolean levelLoaded;
    public boolean needsReload;
    public String errorMessage = "";
    public boolean failed = false;

    HttpConnection httpConnection;

    InputStream is;

    public PuzzleLoader(PuzzleCanvas canvas) {
        game = canvas;
    }

    /**
     * Clears the result flags and sets needsReload, which run clears again when it finishes.
     */
    public void reset() {

        failed = false;

        levelLoaded = false;

        needsReload = true;

    }

    /**
     * An exception from any step sets failed. needsReload and fallbackMode are reset whatever the
     * outcome, and difficulties other than 0, 1 and 2 download nothing.
     */
    public void run() {

        errorMessage = "";
        failed = false;

        try {
            if (PuzzleMenuScreen.difficulty == 0) {
                levelLoaded = downloadLevel("Elementary", Hud.saveManager.bestLevels[PuzzleMenuScreen.difficulty]);
                // bestLevels is read again after the download, which raised it once per saved
                // level. For example, 12 with one saved level becomes 13, giving puzzleIndex 112.
                game.puzzleIndex = 100 + Hud.saveManager.bestLevels[PuzzleMenuScreen.difficulty] - 1;
            } else if (PuzzleMenuScreen.difficulty == 1) {
                levelLoaded = downloadLevel("Intermediate", Hud.saveManager.bestLevels[PuzzleMenuScreen.difficulty]);
                game.puzzleIndex = 100 + Hud.saveManager.bestLevels[PuzzleMenuScreen.difficulty] - 1;
            } else if (PuzzleMenuScreen.difficulty == 2) {
                levelLoaded = downloadLevel("Expert", Hud.saveManager.bestLevels[PuzzleMenuScreen.difficulty]);
                game.puzzleIndex = 100 + Hud.saveManager.bestLevels[PuzzleMenuScreen.difficulty] - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        needsReload = false;
        game.titleScreen.downloadThread = null;

        fallbackMode = false;
    }

    /**
     * Builds the validation query from application properties and sends the puzzle number 1-based.
     * A missing or non-numeric Item_ID makes parseInt throw, and that reaches run. Only a body of
     * "OK" returns true; "PNOK" also sets errorMessage.
     */
    public boolean checkPuzzle(int PuzzleNo) {

        // Get values from the JAD
        String validateURL, deviceName, MSISDN, subscriberID, Item_ID, server, id, opid, Price_ID;
        validateURL = game.midlet.getAppProperty("ValidateURL");
        deviceName = game.midlet.getAppProperty("Manufacturer_Name");
        MSISDN = game.midlet.getAppProperty("x-up-calling-line-id");
        subscriberID = game.midlet.getAppProperty("x-up-subno");
        server = game.midlet.getAppProperty("server");
        opid = game.midlet.getAppProperty("opid");
        id = game.midlet.getAppProperty("id");
        Item_ID = game.midlet.getAppProperty("Item_ID");
        IdItem = Integer.parseInt(Item_ID);

        Price_ID = game.midlet.getAppProperty("Price_ID");

        validateURL += "?" + "device=" + deviceName + "&" + "msisdn=" + MSISDN + "&"
                + "subscriberID=" + subscriberID + "&itemID=" + Item_ID + "&" + "priceModelID=" + Price_ID + "&"
                + "server=" + server + "&id=" + id + "&opid=" + opid + "&puzzleno=" + (PuzzleNo + 1) + "&puzzletype=1&noofpuzzles=10";

        String response = fetchUrl(validateURL);

        if (response != null) {
            if (response.trim().equals("OK")) {
                return true;
            } else if (response.trim().equals("PNOK")) {
                errorMessage = "Puzzles not available";
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Difficulty maps to puzzletype 0, 1 or 2, and any other name is sent as 2. A null response
     * sets title screen 15. An unavailable reply sets screen 17 and lays out string 78. Otherwise
     * the levels are saved, the level list grows and stats are saved.
     */
    public boolean downloadLevel(String difficulty, int puzzleNumber) {
        if (!checkPuzzle(puzzleNumber)) {
            return false;
        }

        String downloadURL;
        downloadURL = game.midlet.getAppProperty("DownloadURL");

        if (fallbackMode) {
            IdItem = 100;
        }

        String response;
        if (difficulty.equals("Elementary")) {
            response = fetchUrl(downloadURL + "?puzzleno=" + (puzzleNumber + 1) + "&puzzletype=0&noofpuzzles=10&itemID=" + IdItem);
        } else if (difficulty.equals("Intermediate")) {
            response = fetchUrl(downloadURL + "?puzzleno=" + (puzzleNumber + 1) + "&puzzletype=1&noofpuzzles=10&itemID=" + IdItem);
        } else {
            response = fetchUrl(downloadURL + "?puzzleno=" + (puzzleNumber + 1) + "&puzzletype=2&noofpuzzles=10&itemID=" + IdItem);
        }

        if (response == null) {
            game.titleScreen.screenId = 15;
            return false;
        }

        if (response.trim().equals("Puzzles not available")) {
            game.titleScreen.screenId = 17;

            PuzzleCanvas.boardRenderer.setText(game.textFont, PuzzleCanvas.strings.get(78), PuzzleCanvas.screenWidth);

            int textHeight = PuzzleCanvas.boardRenderer.getHeight();

            // Centers the message block: (screenHeight - largeFontHeight - textHeight) >> 1.
            ListMenu.titleY = PuzzleCanvas.screenHeight - Hud.largeFontHeight - textHeight >> 1;

            return false;
        } else if (response.trim().equals("Puzzles not available")) {
            errorMessage = response.trim();
            return false;
        }

        savePuzzle(difficulty, puzzleNumber, response);
        game.titleScreen.growLevelList();
        Hud.saveManager.saveStats();
        return true;

    }

    /**
     * Returns the body as a string, or null for a non-200 status or any exception. A known
     * Content-Length reads exactly that many bytes; otherwise reading continues until the end of
     * the stream. Each byte becomes one char.
     */
    public String fetchUrl(String url) {

        int rc;

        try {
            if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
                url = "http://" + url;
            }
        } catch (Exception e) {
            return null;
        }
        try {

            StringBuffer sbf = new StringBuffer();

            httpConnection = (HttpConnection) Connector.open(url);
            rc = httpConnection.getResponseCode();

            if (rc != HttpConnection.HTTP_OK) {
                return null;
            }

            int length = (int) ((ContentConnection) httpConnection).getLength();

            is = ((InputConnection) httpConnection).openInputStream();

            int ch;

            if (length != -1) {
                for (int i = 0; i < length; i++) {
                    sbf.append((char) is.read());
                }
            } else {

                while ((is != null) && (ch = is.read()) != -1) {
                    sbf.append((char) ch);
                }

            }
            is.close();

            return sbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream and the connection and nulls both fields so the next call starts
            // fresh; errors on close are ignored.
            try {

                if (is != null) {
                    is.close();
                    is = null;
                }

            } catch (Exception e) {
            }

            try {

                if (httpConnection != null) {
                    httpConnection.close();
                    httpConnection = null;
                }

            } catch (Exception e) {
            }

        }
    }

    /**
     * A response may hold several levels back to back, each as up to 100 letter tokens followed by
     * a count-prefixed int list, and the appended '$' marks the end. Each pass raises the
     * difficulty's best-level count and saves under that new number. It stops after a pass whose
     * last read reached '$'.
     */
    public void savePuzzle(String difficulty, int level, String puzzle) {

        int id = 0;
        int count = 0;

        // '$' marks the end of the data
        ByteArrayInputStream bas = new ByteArrayInputStream((puzzle.trim() + "$").getBytes());

        while (true) {
            if (difficulty.equals("Elementary")) {
                id = 0;
                Hud.saveManager.bestLevels[0]++;
            } else if (difficulty.equals("Intermediate")) {
                id = 1;
                Hud.saveManager.bestLevels[1]++;
            } else if (difficulty.equals("Expert")) {
                id = 2;
                Hud.saveManager.bestLevels[2]++;
            }

            try {
                String[] letters = SudokuCanvas.board.readStrings(bas);
                Hud.saveManager.saveLevelStrings(id, Hud.saveManager.bestLevels[id], letters);

                int[] answers = SudokuCanvas.board.readIntArraySafe(bas);
                Hud.saveManager.saveLevelInts(id, Hud.saveManager.bestLevels[id], answers);

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Error in saving puzzle");
                // Rolls back every level counted in this call, including the failing one. A
                // failure on the third level has count 2, so 3 is subtracted.
                Hud.saveManager.bestLevels[id] -= count + 1;
                throw new RuntimeException(e.toString());
            }

            if (SudokuCanvas.board.endOfData) {
                return;
            }
            count++;
        }
    }
}
