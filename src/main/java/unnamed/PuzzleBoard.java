/*
 * Holds a 10 by 10 letter grid and reads puzzle data either from text resources or from levels
 * saved through the save manager. Cell text goes into the shared puzzleText array in row-major
 * order; fillGrid copies it into grid, and cellText and buildLine read it with 1-based column and
 * row. Integer lists are stored as a count followed by that many comma- or newline-separated
 * values. Every readToken call updates the shared endOfData flag, which readStrings, the int
 * readers and the downloader's save loop check to know where the data ends. The constructor
 * centers the grid on screen and raises it by the HUD cell size.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class PuzzleBoard {

    final int rowCount = 10;
    final int colCount = 10;
    String[][] grid;
    int left;
    int top;
    int cellWidth;
    int cellHeight;
    public int cursorX = 0;
    public int cursorY = 0;
    int moveStep = 2;
    public int hintX;
    public int hintY;
    int cellSize = 10;
    /**
     * Filled by loadPuzzle from the integer record saved for a downloaded level.
     */
    int[] wordEnds;
    String[] words;
    int wordCount = 0;
    String message;
    int startRow = 0;
    int startCol = 0;
    int endRow = 0;
    int endCol = 0;
    int tickerScrollX = 40;
    int tickerX;
    int tickerWord;
    int tickerFirstWord = 0;
    int tickerGap = 10;
    int spacing;
    public final int baseCellWidth;
    public final int baseCellHeight;
    public int x;
    public int y;
    public int tickerWordCount = 0;
    /**
     * One slot per grid cell in row-major order; it is reused across loads, so slots a shorter
     * load does not reach keep their earlier text.
     */
    String[] puzzleText;
    int[] solution;
    int solvedCount;
    boolean loaded;
    Vector history;
    /**
     * True when the last token read ended at '$' or at the end of the stream, false when it ended
     * at a separator or newline.
     */
    public boolean endOfData;
    public static int counter;

    public PuzzleBoard() {
        puzzleText = new String[100];
        solvedCount = 0;
        loaded = false;
        history = new Vector();
        endOfData = false;
        grid = new String[rowCount][colCount];
        PuzzleCanvas.instance.textFont.setGlyphs(PuzzleCanvas.tileSetLarge);
        cellWidth = 33;
        cellHeight = 33;
        baseCellWidth = cellWidth;
        baseCellHeight = cellHeight;
        // The shift applies to the whole difference because subtraction binds tighter than >>: a
        // 360-pixel-wide screen gives (360 - 330) >> 1 = 15.
        this.left = PuzzleCanvas.screenWidth - cellWidth * colCount >> 1;
        // Vertically centered the same way and then moved up by the HUD cell size, so a
        // 400-pixel-high screen gives 35 minus Hud.cellSize.
        this.top = (PuzzleCanvas.screenHeight - cellHeight * rowCount >> 1) - Hud.cellSize;
        this.x = left;
        this.y = top;
    }

    /**
     * Sections are marked by '$'. Each '$' met before the wanted section only advances
     * sectionIndex, so for puzzleIndex 2 the first two '$' are skipped and reading starts after
     * the third. Any exception is swallowed, and the shared array is returned with whatever was
     * filled.
     */
    public String[] loadPuzzleText(int puzzleIndex, int textResourceId) {
        DataInputStream dataInputStream = ResourceLoader.openStream(textResourceId);
        int next;
        int cellIndex = 0, sectionIndex = 0;
        String cell = " ";
        try {
            while (true) {
                next = (char) dataInputStream.read();
                if ((next == '$' && sectionIndex == puzzleIndex)
                || (next == '$' && sectionIndex != puzzleIndex)
                ) {
                    if (((next == '$' && sectionIndex != puzzleIndex)))
                    {
                        sectionIndex++;
                        continue;
                    }

                    while (true) {
                        next = (char) dataInputStream.read();
                        // A newline, '~' or ',' closes the current cell. The next cell starts
                        // again with a single space, which buildLine later removes.
                        if ((next == 0x0A) || (next == 0x7E) || (next == 0x2C)) {
                            puzzleText[cellIndex] = cell;
                            cell = " ";
                            cellIndex++;
                            // '~' ends the words of the selected level
                            if (next == 0x7E) {
                                dataInputStream.close();
                                break;
                            }
                        } else {
                            // Carriage returns are dropped, so CRLF and LF line endings give the
                            // same cell text.
                            if (next != '\r')
                                cell += (char) (next);
                        }
                    }
                    // Found the requested level, stop reading the resource
                    break;
                }
            }
        } catch (Exception e) {
        }
        return puzzleText;
    } // end of loadPuzzleText function

    /**
     * Downloaded levels are numbered after the built-in ones, so the saved index is the number
     * minus the built-in count for that difficulty. For example, with 12 elementary built-ins,
     * number 15 loads saved elementary level 3. An unrecognized difficulty keeps count 0 and order
     * 0.
     */
    public void loadPuzzle(int number, String difficulty) {
        try {
            int builtInCount = 0;
            int difficultyOrder = 0;
            if (difficulty.equals("Elementary")) {
                builtInCount = PuzzleCanvas.instance.elementaryCount;
                difficultyOrder = 0;
            } else if (difficulty.equals("Intermediate")) {
                builtInCount = PuzzleCanvas.instance.intermediateCount;
                difficultyOrder = 1;
            } else if (difficulty.equals("Expert")) {
                builtInCount = PuzzleCanvas.instance.expertCount;
                difficultyOrder = 2;
            }

            int downloadedIndex = number - builtInCount;
            Hud.saveManager.loadLevelStrings(difficultyOrder, downloadedIndex, puzzleText);
            wordEnds = Hud.saveManager.loadLevelInts(difficultyOrder, downloadedIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the text row-major, so grid[2][3] takes entry 10 * 2 + 3 = 23. rowCount serves as the
     * stride, which works because it equals colCount.
     */
    public void fillGrid(int puzzleIndex, int textResourceId) {
        String[] s = loadPuzzleText(puzzleIndex, textResourceId);
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++)
                this.grid[i][j] = s[rowCount * i + j];
        }
    }

    /**
     * Skips lineIndex lines and parses the next count-prefixed int list. It returns null after a
     * parse or I/O error, and the finally block closes the stream in every case.
     */
    public int[] loadLevelSafe(int textResourceId, int lineIndex) {
        DataInputStream dataInputStream = ResourceLoader.openStream(textResourceId);
        try {
            // Skip the lines before the requested one
            for (int i = 0; i < lineIndex; i++)
                this.readLine(dataInputStream);
            return readIntArray(dataInputStream);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The arguments are 1-based column and row. The method joins cellText for each cell from a to
     * b inclusive, in any of eight straight directions. Diagonal loops step both coordinates per
     * cell and stop on the column, so (1,1) to (3,3) reads (1,1), (2,2) and (3,3). When a equals
     * b, no branch matches and the result is empty.
     */
    String buildLine(int aX, int aY, int bX, int bY) {
        String substring = "";
        if (aX == bX && aY < bY) {
            for (int i = aY; i <= bY; ++i) {
                substring = substring + this.cellText(aX, i);
            }
        } else if (aY == bY && aX < bX) {
            for (int j = aX; j <= bX; ++j) {
                substring = substring + this.cellText(j, bY);
            }
        } else if (aX == bX && aY > bY) {
            for (int k = aY; k >= bY; --k) {
                substring = substring + this.cellText(aX, k);
            }
        } else if (aY == bY && aX > bX) {
            for (int l = aX; l >= bX; --l) {
                substring = substring + this.cellText(l, bY);
            }
        } else if (aX < bX && aY < bY) {
            for (int n = aY, n2 = aX; n2 <= bX; ++n2, ++n) {
                substring = substring + this.cellText(n2, n);
            }
        } else if (aX > bX && aY > bY) {
            for (int n3 = aY, n4 = aX; n4 >= bX; --n4, --n3) {
                substring = substring + this.cellText(n4, n3);
            }
        } else if (aX > bX && aY < bY) {
            for (int n3 = aY, n5 = aX; n5 >= bX; --n5, ++n3) {
                substring = substring + this.cellText(n5, n3);
            }
        } else if (aX < bX && aY > bY) {
            for (int n6 = aY, n5 = aX; n5 <= bX; ++n5, --n6) {
                substring = substring + this.cellText(n5, n6);
            }
        }

        // Drop the spaces and pad the rest with spaces
        char[] charArray = substring.toCharArray();
        // The non-space characters are moved to the front in order and the rest is filled with
        // spaces. trim then removes that padding, so " A B C" becomes "ABC".
        char[] compacted = new char[charArray.length];
        int i = 0;
        for (int j = 0; j < charArray.length; ++j) {
            if (charArray[j] != ' ') {
                compacted[i] = charArray[j];
                ++i;
            }
        }
        while (i < charArray.length) {
            compacted[i] = ' ';
            ++i;
        }
        return new String(new String(compacted).trim());
    } // buildLine function

    /**
     * Maps a 1-based column and row to the row-major index, so (3,2) reads entry (2 - 1) * 10 + 3
     * - 1 = 12.
     */
    String cellText(int x, int y) {
        return this.puzzleText[(y - 1) * rowCount + x - 1];
    }

    /**
     * Reads a count-prefixed int list into solution. On any failure it prints a message and
     * solution keeps its previous value.
     */
    public void loadSolution(int textResourceId) {
        DataInputStream dataInputStream = ResourceLoader.openStream(textResourceId);
        try {
            solution = readIntArray(dataInputStream);
            dataInputStream.close();
        } catch (Exception e) {
            System.out.println("Error! while reading solution.");
        }
    }

    /**
     * Reads up to 100 tokens and stops after one that ends at '$' or the end of the stream,
     * leaving the later entries null. For example, "A,B$" gives "A", "B", then nulls.
     */
    public String[] readStrings(ByteArrayInputStream inputStream) {
        int limit = rowCount * colCount;
        String[] array = new String[limit];
        for (int i = 0; i < limit; i++) {
            array[i] = readToken(inputStream, ',');
            if (endOfData) {
                break;
            }
        }
        return array;
    }

    /**
     * The first token gives the array size. If '$' arrives before that many values, the remaining
     * entries stay 0. An empty or non-numeric token throws NumberFormatException to the caller.
     */
    public int[] readIntArraySafe(ByteArrayInputStream inputStream) {
        String value = readToken(inputStream, ',');
        int size = Integer.parseInt(value);
        int[] array = new int[size];
        for (int i = 0; i < size; ++i) {
            value = readToken(inputStream, ',');
            array[i] = Integer.parseInt(value);
            if (endOfData) {
                break;
            }
        }
        return array;
    }

    public int[] readIntArray(DataInputStream inputStream) throws IOException {
        String value = readToken(inputStream, ',');
        int size = Integer.parseInt(value);
        int[] array = new int[size];
        for (int i = 0; i < size; ++i) {
            value = readToken(inputStream, ',');
            array[i] = Integer.parseInt(value);
            if (endOfData) {
                break;
            }
        }
        return array;
    }

    /**
     * Collects characters up to a separator, newline, '$' or end of stream, and sets endOfData to
     * say which one ended the token. The result is trimmed, so spaces and a trailing '\r' are
     * removed, and two separators in a row give "".
     */
    private String readToken(ByteArrayInputStream inputStream, char separator) {
        StringBuffer stringBuffer = new StringBuffer();
        int read;
        while (true) {
            read = inputStream.read();
            if (read == '$' || read == -1) {
                endOfData = true;
            } else if (read == separator || read == '\n') {
                endOfData = false;
            } else {
                stringBuffer.append((char) read);
                continue;
            }
            return stringBuffer.toString().trim();
        }
    }


    /**
     * Same token rules as the byte-array version, but read errors propagate as IOException.
     */
    private String readToken(DataInputStream inputStream, char separator) throws IOException {
        StringBuffer stringBuffer = new StringBuffer();
        int read;
        while (true) {
            read = inputStream.read();
            if (read == '$' || read == -1) {
                endOfData = true;
            } else if (read == separator || read == '\n') {
                endOfData = false;
            } else {
                stringBuffer.append((char) read);
                continue;
            }
            return stringBuffer.toString().trim();
        }
    }

    /**
     * Consumes the newline without returning it, which lets loadLevelSafe use it to skip lines.
     */
    public String readLine(DataInputStream inputStream) throws IOException {
        StringBuffer stringBuffer = new StringBuffer();
        int nextChar;
        while ((nextChar = inputStream.read()) != '\n' && nextChar != -1) {
            stringBuffer.append(((char) nextChar));
        }
        return stringBuffer.toString().trim();
    }


}
