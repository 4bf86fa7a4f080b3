/*
 * Loads DynamicLanguageTextTable from text, saves and reloads it, and checks a quoted multi-line
 * value, the empty table and an added attribute.
 */
package database.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import database.cc.v11_plus.DynamicLanguageText;
import database.cc.v11_plus.DynamicLanguageTextTable;

/** LanguageCollection.db data as CCDatabase reads it into a DynamicLanguageTextTable, and as the table writes it back. */
class TableDataTest {

	/**
	 * Two header lines come before the rows: the column classes and attribute names, then the
	 * column titles separated by semicolons.
	 */
	private static final String META = "java.lang.Integer,java.lang.String,java.lang.String;ID,English,German\nID;English;German\n";

	@Test
	void aQuotedTextMaySpanTwoLines() {
		// The newline inside the quotes belongs to the first row's English text, so the row after
		// it is still read as ID 2.
		DynamicLanguageTextTable table = new DynamicLanguageTextTable(META + "1;\"Two\nlines\";\"Zwei\"\n2;\"Tea\";\"Tee\"\n", null, null);

		assertEquals("Two\nlines", table.byID(1).getText(0));
		assertEquals("Zwei", table.byID(1).getText(1));
		assertEquals("Tee", table.byID(2).getText(1));
	}

	@Test
	void aTableWithoutAttributesLoadsAgain() throws Exception {
		DynamicLanguageTextTable empty = new DynamicLanguageTextTable(null, new Class<?>[0], new String[0], null, null);
		StringWriter saved = new StringWriter();
		empty.save(new BufferedWriter(saved));

		assertEquals(0, new DynamicLanguageTextTable(saved.toString(), null, null).getAttributeNames().length);
		// An empty string loads like the saved empty table, with no attributes.
		assertEquals(0, new DynamicLanguageTextTable("", null, null).getAttributeNames().length);
	}

	@Test
	void anAddedAttributeIsFilledByTheCallersUpdater() {
		DynamicLanguageTextTable table = new DynamicLanguageTextTable(META + "1;\"Tea\";\"Tee\"\n", null, null);
		// The updater gets an iterator over the entries and appends one text to each, which
		// becomes index 2 after English and German.
		table.addAttribute(String.class, "French", entries -> entries.forEachRemaining(lt -> lt.addText("?")));

		DynamicLanguageText tea = table.byID(1);
		assertEquals("?", tea.getText(2));
		assertEquals(4, tea.getAttributeCount());
	}
}
