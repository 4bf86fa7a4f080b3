/*
 * Console check of the dynamic language text table. It builds a table with an ID column and two
 * text columns, adds two entries whose IDs come from getFreeID, and removes one. It then adds a
 * Spanish column, whose callback gives each existing entry an empty text, and expects an entry
 * with too few texts to be rejected. The contents are printed after each step so the changes can
 * be compared.
 */
package test;

import database.cc.v11_plus.DynamicLanguageText;
import database.cc.v11_plus.DynamicLanguageTextTable;

import java.util.Iterator;

public class DynamicTableTest
{
	public static void main (String[] args)
	{
		DynamicLanguageTextTable table = new DynamicLanguageTextTable(null, new Class<?>[] {Integer.class, String.class, String.class}, new String[] { "ID", "English", "German" }, null, null);

		table.addEntry(new DynamicLanguageText (table.getFreeID(), "Hot", "Hei\ufffd"));
		table.addEntry(new DynamicLanguageText (table.getFreeID(), "Cold", "Kalt"));
		System.out.println("Table content:");
		for (DynamicLanguageText lt : table)
			System.out.println(lt.toString());
		System.out.println();

		table.removeEntry(1);
		System.out.println("Table content:");
		for (DynamicLanguageText lt : table)
			System.out.println(lt.toString());
		System.out.println();

		// After this call the table has four columns, so every existing entry needs one more text;
		// updateForSpanish supplies it through the given iterator.
		table.addAttribute(String.class, "Spanish", DynamicTableTest::updateForSpanish);
		System.out.println("Table content:");
		for (DynamicLanguageText lt : table)
			System.out.println(lt.toString());
		System.out.println();

		try
		{
			// Entry with too few texts for the three columns must be rejected
			table.addEntry(new DynamicLanguageText (table.getFreeID(), "Cold", "Kalt"));
			System.err.println("Unexpected result: Format error not found!");
		}
		catch (IllegalArgumentException e)
		{
			// Reached only when addEntry throws IllegalArgumentException, which is the expected
			// outcome here.
			System.out.println("Task failed successfully.");
		}
		System.out.println("Table content:");
		for (DynamicLanguageText lt : table)
			System.out.println(lt.toString());

		System.out.println("====TEST FINISHED====");
	}
	
	private static void updateForSpanish (Iterator<DynamicLanguageText> i)
	{
		// Appends an empty text to each entry the iterator still yields, filling the new column
		// without changing the existing texts.
		i.forEachRemaining(lt -> lt.addText(""));
	}
}
