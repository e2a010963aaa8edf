/*
 * Shares three int color tables of five entries each through an interface, so implementing classes
 * can read them unqualified.
 */
package unnamed;

public interface Palettes {

	public static final int[] highlightColors = { 0xFF8A22, 0xFF380F,
			0xAF0601, 0xFFFFFF, 0xFFBB6B };

	public static final int[] shadowColors = { 0x107100, 0x49932A, 0xFFFFFF,
			0xE1FD90, 0xC1F1A2 };

	public static final int[] baseColors = { 0x737100, 0xC3BB11, 0xFFFFFF,
			0xFFE1A6, 0xD8D98C };

}
