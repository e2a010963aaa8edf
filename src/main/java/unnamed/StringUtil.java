package unnamed;

public class StringUtil {

	// Replaces every occurrence of from in buffer by to.
	public static void replace(StringBuffer buffer, String from, String to) {
		int i = buffer.toString().indexOf(from);
		while (i >= 0) {
			buffer.delete(i, i + from.length());
			buffer.insert(i, to);
			i = buffer.toString().indexOf(from, i + to.length());
		}
	}
}
