/*
 * Holds localized texts as rows of an id, the English text and two custom-language texts. The rows
 * are either parsed from the UTF-8 file through fromFile or built by init from a
 * DynamicLanguageTextTable. init also records the display names of the two chosen languages, which
 * getLanguageName returns and cloneTable copies. A table made by fromFile or the protected
 * constructor keeps null names until init runs.
 */
package database.cc.v11_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion11;
import database.lib.Table;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;
import database.lib.listener.TableChangedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LanguageTextTable extends CCTable<LanguageText> implements ConfigVersion11 {
	
	public static final String FILE_NAME = "X_Languages.txt";
	
	private String customAName;
	private String customBName;
	
	/**
	 * Runs init right after the superclass setup, so entries and names are already filled from
	 * languageTable once construction ends.
	 */
	public LanguageTextTable(EntryAddedListener entryAddedListener, EntryRemovedListener entryRemovedListener, TableChangedListener tableChangedListener, DynamicLanguageTextTable languageTable, int customALangIndex, int customBLangIndex) {
		super(FILE_NAME, entryAddedListener, entryRemovedListener, tableChangedListener);
		this.init(languageTable, customALangIndex, customBLangIndex);
	}
	
	protected LanguageTextTable() {
		super(FILE_NAME, null, null);
	}
	
	private LanguageTextTable(File file) throws IOException {
		// Reads the whole file as UTF-8 and hands the text to the superclass as CSV data, with no
		// listeners attached.
		super(FILE_NAME, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), null, null);
	}
	
	public static LanguageTextTable fromFile(File file) throws IOException {
		return new LanguageTextTable(file);
	}
	
	/** Replaces all entries with the English text and the two chosen custom languages of the given table. */
	public void init(DynamicLanguageTextTable languageTable, int customALangIndex, int customBLangIndex) {
		String[] attribNames = languageTable.getAttributeNames();
		//the first attribute name/index references the english language
		this.customAName = attribNames[customALangIndex + 1];
		this.customBName = attribNames[customBLangIndex + 1];
		
		//converting any given language table to the CCTable
		this.entries.clear();
		// Listeners are told of the cleared table before the new rows are added, and only when
		// onUpdate is set.
		if (this.onUpdate != null)
			this.onUpdate.fire(this, null);
		languageTable.forEach(lang -> {
			// Each source row becomes one entry keeping its id, in the column order id, English,
			// custom A, custom B.
			this.entries.add(new LanguageText(lang.id, lang.getText(DynamicLanguageTextTable.ENGLISH_LANGUAGE_ID), lang.getText(customALangIndex), lang.getText(customBLangIndex)));
		});
	}
	
	public String getLanguageName(GeneralSettings.Language language) {
		// A null or any other language value falls through to the exception, and the custom names
		// stay null until init has run.
		if (language == GeneralSettings.Language.ENGLISH)
			return "English";
		else if (language == GeneralSettings.Language.CUSTOM_A)
			return this.customAName;
		else if (language == GeneralSettings.Language.CUSTOM_B)
			return this.customBName;
		throw new IllegalArgumentException("language \"" + language + "\" is not supported by this function.");
	}

	@Override
	protected String getFilename() {
		return FILE_NAME;
	}
	
	@Override
	protected Class<?>[] getTypeLayout() {
		// An id followed by three texts, the same order in which LanguageText is built in init and
		// addEntry.
		return new Class<?>[] { Integer.class, String.class, String.class, String.class };
	}
	
	@Override
	protected void addEntry(Object[] attributes) {
		this.entries.add(new LanguageText(attributes));
	}

	@Override
	protected String getCsvHeadline() {
		return "\"ID\";\"Englisch\";\"German\";\"Franz\ufffdsisch\"";
	}

	@Override
	public Class<LanguageText> getEntryType() {
		return LanguageText.class;
	}
	
	/** {@inheritDoc} */
	@Override public CCTable<LanguageText> forVersion(database.lib.ConfigVersion configVersion) {
		// Returns a copy only when the version matches this table, otherwise null.
		if (configVersion.matches(this))
			return (CCTable<LanguageText>)this.cloneTable();
		return null;
	}

	/** {@inheritDoc} */
	@Override public boolean validForVersion(database.lib.ConfigVersion version) {
		// Accepts versions 11 through 13, both ends inclusive.
		return version.isAtLeast(database.lib.ConfigVersion.VER_11) && version.isAtMost(database.lib.ConfigVersion.VER_13);
	}
	
	/** {@inheritDoc} */
	@Override public Table<LanguageText> cloneTable() {
		// The cast relies on the superclass clone having this runtime class; the names are set on
		// the copy so getLanguageName answers the same there.
		LanguageTextTable clone = (LanguageTextTable)super.cloneTable();
		clone.customAName = this.customAName;
		clone.customBName = this.customBName;
		return clone;
	}
	
}
