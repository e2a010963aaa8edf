package unnamed;

import java.util.Hashtable;

// The game's string table: texts by id.
public class Strings {

	private final Hashtable table;

	public Strings(Hashtable table) {
		this.table = table;
	}

	public String get(int id) {
		return (String) table.get(new Integer(id));
	}
}
