/*
 * One entry holding an ID and the same text in English and in two custom languages. forLanguage
 * returns one of the three according to GeneralSettings.Language.
 */
package database.cc.v11_plus;

import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class LanguageText implements DatabaseEntry, ConfigVersion11 {
	
	public int id;
	public String english;
	public String customA;
	public String customB;
	
	public LanguageText(int id, String english, String customA, String customB) {
		this.id = id;
		this.english = english;
		this.customA = customA;
		this.customB = customB;
	}
	
	public LanguageText(Object[] attribs) {
		this(
			(int)attribs[0],
			(String)attribs[1],
			(String)attribs[2],
			(String)attribs[3]
		);
	}

	@Override
	public String asCsv() {
		return CSVFormatter.format(id, english, customA, customB);
	}
	
	@Override
	public int getID() {
		return this.id;
	}
	
	public String forLanguage(GeneralSettings.Language language) {
		assert language != null;
		// The assert runs only when assertions are enabled; without it, a null language fails at
		// this switch with a NullPointerException. Constants not listed reach the
		// IllegalStateException.
		switch (language) {
			case ENGLISH:  return english;
			case CUSTOM_A: return customA;
			case CUSTOM_B: return customB;
		}
		throw new IllegalStateException();
	}

	/** {@inheritDoc} */
	@Override public int checkIntegrity(Database database) {
		// Check 1 needs an ID of at least 1, and checks 2 to 4 reject a double quote in any text.
		// Each text must be non-null for contains to run.
		return checkIntegrity(
			1, id >= 1,
			2, !english.contains("\""),
			3, !customA.contains("\""),
			4, !customB.contains("\"")
		);
	}

	@Override
	public DatabaseEntry cloneEntry() {
		return new LanguageText(id, english, customA, customB);
	}
	
}
