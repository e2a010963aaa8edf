package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/*
 * Reads the game's resources from /res/ on the class path. A resource is named by its id
 * ((file << 10) | index) and an ending that tells its kind: <id>.png an image, <id>.png with
 * <id>.frames ("x y w h" a line) a sprite set, <id>.ints an int array, <id>.txt a text,
 * <id>.bin a binary and <id>.wav a sound.
 */
public class ResourceLoader {

	/**
	 * Keyed by id; entries stay until flushCache, and recoloured sheets are never put here.
	 */
	private static final Hashtable images = new Hashtable();

	/**
	 * Null when the resource doesn't exist.
	 */
	static InputStream open(int id, String ending) {
		return ResourceLoader.class.getResourceAsStream("/res/" + id + "." + ending);
	}

	public static DataInputStream openStream(int id) {
		// A .txt resource wins over a .bin one with the same id; null when neither exists.
		InputStream in = open(id, "txt");
		if (in == null) {
			in = open(id, "bin");
		}
		return in == null ? null : new DataInputStream(in);
	}

	public static byte[] loadBytes(int id) {
		return readAll(open(id, "wav"));
	}

	// the format code SoundPlayer.mimeTypeOf reads: 1 for a wave file, else 0 (midi)
	public static byte getMimeCode(int id) {
		// Only checks that the .wav exists; its content is not read.
		InputStream in = open(id, "wav");
		if (in == null) {
			return 0;
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		return 1;
	}

	public static Image getImage(int id) {
		// A missing or unreadable image becomes a RuntimeException naming the id.
		Image image = (Image) images.get(new Integer(id));
		if (image == null) {
			try {
				image = Image.createImage("/res/" + id + ".png");
			} catch (IOException e) {
				throw new RuntimeException("image " + id + ": " + e);
			}
			images.put(new Integer(id), image);
		}
		return image;
	}

	public static Sprite[] loadSprites(int id) {
		return loadSprites(id, null);
	}

	// palette: pairs of colours, every pixel of the first colour drawn in the second
	public static Sprite[] loadSprites(int id, int[] palette) {
		Image sheet = getImage(id);
		if (palette != null) {
			int w = sheet.getWidth();
			int h = sheet.getHeight();
			int[] rgb = new int[w * h];
			sheet.getRGB(rgb, 0, w, 0, 0, w, h);
			for (int i = 0; i < rgb.length; i++) {
				for (int p = 0; p + 1 < palette.length; p += 2) {
					// Alpha is ignored in the match and kept: with pairs {0xFF0000, 0x00FF00},
					// opaque red becomes opaque green. The first matching pair wins; an odd
					// trailing entry is ignored.
					if ((rgb[i] & 0xFFFFFF) == palette[p]) {
						rgb[i] = (rgb[i] & 0xFF000000) | palette[p + 1];
						break;
					}
				}
			}
			// A palette builds a new image on every call; the cached sheet stays as it was.
			sheet = Image.createRGBImage(rgb, w, h, true);
		}
		Vector lines = readLines(open(id, "frames"));
		Vector frames = new Vector();
		for (int i = 0; i < lines.size(); i++) {
			int[] r = parseInts((String) lines.elementAt(i));
			// Lines with other than four numbers are skipped.
			if (r.length == 4) {
				frames.addElement(new Sprite(sheet, r[0], r[1], r[2], r[3]));
			}
		}
		Sprite[] sprites = new Sprite[frames.size()];
		frames.copyInto(sprites);
		return sprites;
	}

	public static int[] loadIntArray(int id) {
		Vector lines = readLines(open(id, "ints"));
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			// Joining with newlines lets numbers span several lines.
			text.append(lines.elementAt(i)).append('\n');
		}
		return parseInts(text.toString());
	}

	// "id=text" a line
	public static Strings loadStringTable(int id) {
		Hashtable table = new Hashtable();
		Vector lines = readLines(open(id, "txt"));
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int eq = line.indexOf('=');
			// Lines with no '=', or with '=' first, are skipped; a non-integer key throws
			// NumberFormatException, a repeated key keeps the last text, and the text is kept
			// untrimmed.
			if (eq > 0) {
				table.put(Integer.valueOf(line.substring(0, eq).trim()), line.substring(eq + 1));
			}
		}
		return new Strings(table);
	}

	public static PackedSprites loadPacked(int id) {
		return PackedSprites.load(id);
	}

	public static void flushCache() {
		images.clear();
	}

	static byte[] readAll(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Stops at a read of 0 or -1; the stream is closed only when reading succeeds.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	// the lines of a UTF-8 text, blank ones and '#' comments left out
	static Vector readLines(InputStream in) {
		Vector lines = new Vector();
		String text;
		try {
			text = new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			// '#' counts only as the first character; an indented '#' line is kept.
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				lines.addElement(line);
			}
			start = end + 1;
		}
		return lines;
	}

	// integers split by commas or white space, decimal or 0x hex
	static int[] parseInts(String text) {
		Vector values = new Vector();
		StringBuffer token = new StringBuffer();
		for (int i = 0; i <= text.length(); i++) {
			// The extra space past the end flushes the last token.
			char c = i < text.length() ? text.charAt(i) : ' ';
			// Commas, spaces and control characters all separate: "1, 0x1F\n3" gives {1, 31, 3}.
			if (c == ',' || c <= ' ') {
				if (token.length() > 0) {
					String t = token.toString();
					// Only lower-case "0x" is hex; "-5" parses as decimal, and any other text
					// throws NumberFormatException.
					values.addElement(new Integer(t.startsWith("0x") ? Integer.parseInt(t.substring(2), 16) : Integer.parseInt(t)));
					token.setLength(0);
				}
			} else {
				token.append(c);
			}
		}
		int[] result = new int[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) values.elementAt(i)).intValue();
		}
		return result;
	}
}
