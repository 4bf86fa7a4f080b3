/*
 * Holds one language-text row made of an integer ID followed by any number of text columns, kept
 * in an ordered list. Rows arrive as Object arrays whose first element is the ID and whose
 * remaining elements are strings. asCsv writes the row back in the same order through
 * CSVFormatter. The index-based helpers add, read, replace or remove a text column, and
 * getAttributeCount is always the text count plus one.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;
import database.lib.DynamicDatabaseEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicLanguageText implements DynamicDatabaseEntry, ConfigVersion11 {

	public int id;
	private List<String> texts = new ArrayList<>();
	
	public DynamicLanguageText(int id, String... texts) {
		this.id = id;
		for (String text : texts) {
			this.texts.add(text);
		}
	}
	
	public DynamicLanguageText(Object[] objs) {
		// objs[0] must be an Integer and every later element a String, or a ClassCastException is
		// thrown; an array of length 1 gives an ID with no texts.
		this(((Integer) objs[0]).intValue(), convertObjArrParamToTexts(objs));
	}
	
	private static String[] convertObjArrParamToTexts(Object[] objs) {
		String[] outArr = new String[objs.length - 1];
		for (int i = 1; i < objs.length; i++) {
			outArr[i - 1] = (String) objs[i];
		}
		return outArr;
	}
	
	@Override
	public String asCsv() {
		Object[] objs = new Object[getAttributeCount()];
		objs[0] = getID();
		for (int i = 0; i < texts.size(); i++) {
			objs[i + 1] = texts.get(i);
		}
		return CSVFormatter.format(objs);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database database) {
		return 0;
	}
	
	@Override
	public String toString() {
		String result = "{";
		for (String s : texts) {
			result += s + ",";
		}
		if (!texts.isEmpty()) {
			result = result.substring(0, result.length() - 1);
		}
		result += "}";
		return result;
	}
	
	//----Custom utility methods-----------------------------------------------------------------------------------------
	
	public void addText(String text) {
		this.texts.add(text);
	}
	
	public void removeText(int index) {
		this.texts.remove(index);
	}
	
	public String getText(int index) {
		return this.texts.get(index);
	}
	
	/**
	 * An index past the end pads with empty strings up to that index. For example, setText(4, "x")
	 * on a row with two texts adds "" at 2 and 3 and then "x" at 4. An index inside the list
	 * replaces the text at that position.
	 */
	public void setText(int index, String s) {
		if (index >= this.texts.size()) {
			while (this.texts.size() < index) {
				this.addText("");
			}
			this.addText(s);
		} else {
			this.texts.remove(index);
			this.texts.add(index, s);
		}
	}
	
	@Override
	public int getAttributeCount() {
		return texts.size() + 1;
	}
	
	@Override
	public DatabaseEntry cloneEntry() {
		// toArray copies the texts into a new array, so the clone's list does not share elements
		// with this one's list.
		return new DynamicLanguageText(id, Collections.unmodifiableList(texts).toArray(new String[] { }));
	}
}
