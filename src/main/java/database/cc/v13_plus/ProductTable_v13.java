package database.cc.v13_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion13;
import database.cc.v11_plus.ProductTable;
import database.lib.ConfigVersion;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ProductTable_v13
	extends CCTable<Product_v13>
	implements ConfigVersion13 {

	// ----- CONSTANTS -----
	
	/** The name of the file this table gets saved as or read from. */
	public static final String FILE_NAME = "X_Product.txt";
	
	
	// ----- INITIALIZATION -----
	
	/**
	 * Creates a table from the given CSV data.
	 * @param csvData
	 * 		The CSV content to read the entries from.
	 */
	public ProductTable_v13(String csvData,
			EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) {
		super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
	}
	
	
	// ----- CLASS METHODS -----
	
	@Override
	protected String getFilename() {
		return FILE_NAME;
	}

	@Override
	protected Class<?>[] getTypeLayout() {
		// The 18 types must line up with the casts in Product_v13(Object[]) and with the headline.
		// The two Booleans sit at indexes 5 and 6 (2_Cups, doGrinderAdjustment).
		return new Class<?>[] {Integer.class, Integer.class, Integer.class,
				Integer.class, Integer.class, Boolean.class, Boolean.class,
				Integer.class, Integer.class, Integer.class,
				Integer.class, Integer.class, Integer.class, Integer.class,
				Integer.class, Integer.class, Integer.class,
				Integer.class};
	}

	@Override
	protected void addEntry(Object[] attributes) {
		entries.add(new Product_v13(attributes));
	}

	@Override
	protected String getCsvHeadline() {
		// ID is the fourth column, not the first. Any change to this order must also be made in
		// the type layout, asCsv and both constructors.
		return "\"ProductName_ID\";\"ProductVariante_ID\";\"ProductPicture_ID\";\"ID\";"
				 +"\"PriceCategory_ID\";\"2_Cups\";\"doGrinderAdjustment\";"
				 	+"\"Phase_1_ID\";\"Phase_2_ID\";\"Phase_3_ID\";\"Drink_Bin_ID\";"
					+"\"DailyCounter\";\"TotalCounter\";\"TestCounter\";"
					+"\"Phase1_Type\";\"Phase2_Type\";\"Phase3_Type\";"
					+"\"CorrespondingProduct_ID\"";
	}
	
	@Override
	public Class<Product_v13> getEntryType() {
		return Product_v13.class;
	}
	
	
	// ----- STATIC METHODS -----
	
	/**
	 * Populates a new table with the data from the given file.
	 * @param file
	 * 		The .txt file to create the table from.
	 * @throws IOException
	 * 		Thrown if the .txt file cannot be accessed.
	 */
	public static ProductTable_v13 create(File file,
						EntryAddedListener onEntryAdded, EntryRemovedListener onEntryRemoved) throws IOException {
		// Reads the whole file at once as UTF-8. A read failure propagates as IOException.
		String fileContent = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		return new ProductTable_v13(fileContent, onEntryAdded, onEntryRemoved);
	}
	
	public ProductTable toV11() {
		// The table starts from a bare newline with no listeners. Each product is then converted
		// to its v11 form, which keeps doGrinderAdjustment.
		ProductTable productTable = new ProductTable("\n", null, null);
		for (Product_v13 product_v13 : this) {
			productTable.addEntry(product_v13.toV11());
		}
		return productTable;
	}

	@Override
	public CCTable forVersion(ConfigVersion configVersion) {
		// A matching version gets a clone and VER_11 gets a converted ProductTable. Every other
		// version gets null.
		return configVersion.matches(this)		? (CCTable) cloneTable()
				: configVersion.matches(ConfigVersion.VER_11)	? toV11()
				: null;
	}

	@Override
	public boolean validForVersion(ConfigVersion version) {
		// The range is inclusive at both ends, from VER_11 through VER_13.
		return version.isAtLeast(ConfigVersion.VER_11) && version.isAtMost(ConfigVersion.VER_13);
	}
}
