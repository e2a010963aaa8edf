/*
 * Reads a packed sprite-layout resource into parallel arrays and draws groups of sprite parts from
 * it. load opens the resource through a shared static stream and decodes, in order, frame ranges,
 * part values, group parts, per-group positions, flags and an extra table, then closes the stream.
 * The compact readers below all pull from that stream. drawGroup later combines groupRanges and
 * groupParts with a sprite array set by setSprites, so setSprites must be called before drawing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class PackedSprites {

	int resourceId;
	Sprite[] sprites;
	int[] frameIndex;
	int[] frameOffsets;

	byte[] partKinds;
	int[] partValues;
	char[] partStarts;
	int[] groupRanges;
	int[] groupParts;
	int[] positions;
	char[] flags;
	char[] extra;

	private static int[] scratch = new int[4];
	private static DataInputStream input;

	PackedSprites() {
	}

	// Each part packs the sprite index, x and y offsets and the transform bits.
	public void drawGroup(Graphics graphics, int id, int x, int y, int mask) {
		// The entry keeps the first part index in the high 16 bits and the part count in the low 8
		// bits; for 0x00050003, parts 5, 6 and 7 are drawn.
		int j = groupRanges[id];

		int p = j >>> 16;

		for (int end = p + (j & 0xff); p < end; p++) {
			j = groupParts[p];

			// Each part word holds the sprite index in bits 22 to 31, dx as a signed 10-bit field
			// in bits 12 to 21, dy in bits 2 to 11 and the transform in bits 0 and 1. Shifting
			// left and then arithmetic right sign-extends, so a dx field of 0x3FD gives -3.
			int dx = j << 10 >> 22;

			int dy = j << 20 >> 22;

			Sprite sprite = sprites[j >>> 22];

			// The offset is shifted only for this draw and undone right after, because the same
			// Sprite object can appear in several parts and groups.
			sprite.offsetX += dx;

			sprite.offsetY += dy;

			// The caller's mask flips transform bits on top of the part's own two bits.
			sprite.draw(graphics, x, y, j & 0x3 ^ mask);

			sprite.offsetX -= dx;

			sprite.offsetY -= dy;
		}
	}

	public void setSprites(Sprite[] sprites) {
		this.sprites = sprites;
	}

	static PackedSprites load(int resourceId) {
		PackedSprites result = new PackedSprites();

		try
		{
			input = ResourceLoader.openStream(resourceId);

			result.resourceId = resourceId;

			// The leading byte is read and discarded.
			input.read();

			int part = input.readChar();
			result.frameIndex = new int[part];
			result.frameOffsets = new int[part];

			// Frame entries get start<<16 | length from the run lengths, and the returned total
			// sizes the part arrays.
			int partsRemaining = readRunLengths(result.frameIndex);

			for (int i = 0; i < part; i++) {
				// A further signed value, kept to 6 bits, goes into bits 10 to 15 of each frame
				// entry.
				result.frameIndex[i] |= (0x3f & readSignedInt()) << 10;
			}

			result.partKinds = new byte[partsRemaining];
			result.partValues = new int[partsRemaining];

			for (int i = 0; i < partsRemaining; i++) {
				part = readCompactInt();
				// The low byte of each compact value is the kind; the bits above it seed the part
				// value before readBitFields ORs in more fields.
				result.partKinds[i] = (byte)part;
				result.partValues[i] = part >> 8;
			}

			readBitFields(result.partValues);

			char groupCount = input.readChar();
			result.partStarts = new char[groupCount];
			result.groupRanges = new int[groupCount];

			int groupParts = readRunLengths(result.groupRanges);
			result.groupParts = new int[groupParts];

			int leftInByte = 0;
			int bits = 0;
			int index = 0;

			// two bits per part, four parts per byte
			while (index < groupParts) {
				// A fresh byte is fetched only after its four 2-bit fields are used up. Fields are
				// taken from the high bits down, so byte 0xE4 yields 3, 2, 1, 0.
				if (leftInByte == 0) {
					bits = readCompactInt();
					leftInByte = 8;
				}

				leftInByte -= 2;
				result.groupParts[index++] = 0x3 & bits >> leftInByte;
			}

			// Sprite index, dx and dy are then ORed above the 2-bit transform, which is the layout
			// drawGroup decodes.
			readBitFields(result.groupParts);

			int positionCount = 0;
			int group = 0;

			while (group < groupCount) {
				part = readCompactInt();
				// Bits 8 and up of each group entry get the group's position count, and partStarts
				// records where that group's positions begin in the flat arrays.
				result.groupRanges[group] |= part << 8;

				result.partStarts[group] = (char)positionCount;
				positionCount += part;
				group++;
			}

			result.positions = new int[positionCount];
			result.flags = new char[positionCount];

			int pos = 0;
			while (pos < positionCount) {
				// Each position is built in three passes: a signed value in bits 21 to 31, a
				// second signed value in bits 10 to 20, and finally a compact value ORed into the
				// low bits.
				result.positions[pos++] = readSignedInt() << 21;
			}

			pos = 0;
			while (pos < positionCount) {
				result.positions[pos++] |= readSignedInt() << 21 >>> 11;
			}

			pos = 0;
			while (pos < positionCount) {
				result.positions[pos] |= readCompactInt();

				pos++;
			}

			pos = 0;
			while (pos < positionCount) {
				// Flags combine a compact value shifted left by 6 with a second compact value ORed
				// in.
				result.flags[pos++] = (char)(readCompactInt() << 6);
			}

			pos = 0;
			while (pos < positionCount) {
				result.flags[pos++] |= (char)readCompactInt();
			}

			int extraParts = input.readChar();
			result.extra = new char[extraParts];

			for (int i = 0; i < extraParts; i++)
				result.extra[i] = (char)readCompactInt();
		}
		catch (Exception exception)
		{
		}
		// Any read failure is swallowed, so the returned object can be partly filled, with later
		// arrays still null. The stream is closed either way and the static reference cleared.
		// Because that reference is shared, loads must not overlap.
		try
		{
			input.close();
		}
		catch (Exception exception)
		{
		}
		input = null;
		return result;
	}

	// one byte, or 255 followed by a two-byte value
	private static int readCompactInt() throws IOException {
		// Values 0 to 254 take one byte; 255 escapes to an unsigned 16-bit value, so the bytes FF
		// 01 2C give 300.
		int value = input.read();
		return value == 255 ? input.readChar() : value;
	}

	// one signed byte, or -128 followed by a short
	private static int readSignedInt() throws IOException {
		byte value = input.readByte();
		// One byte covers -127 to 127; -128 escapes to a signed 16-bit value.
		return value == -128 ? input.readShort() : value;
	}

	/**
	 * Reads one compact length per slot and stores the running start<<16 | length. Lengths 3 and 2
	 * give entries 0x00000003 and 0x00030002 and return 5.
	 */
	private static int readRunLengths(int[] arr) throws IOException {
		int total = 0;
		int idx = 0;

		while (idx < arr.length) {
			int length = readCompactInt();

			arr[idx++] = total << 16 | length;
			total += length;
		}

		return total;
	}

	/**
	 * Reads three fields column by column, taking all values of one field before the next: an
	 * unsigned index into bits 22 to 31, then two signed 10-bit values into bits 12 to 21 and bits
	 * 2 to 11.
	 */
	private static void readBitFields(int[] arr) throws IOException {
		int count = arr.length;

		int i = 0;
		while (i < count) {
			arr[i++] |= readCompactInt() << 22;
		}

		i = 0;
		while (i < count) {
			arr[i++] |= readSignedInt() << 22 >>> 10;
		}

		i = 0;
		while (i < count) {
			arr[i++] |= readSignedInt() << 22 >>> 20;
		}
	}
}
