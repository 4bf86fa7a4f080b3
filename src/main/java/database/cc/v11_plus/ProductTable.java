/*
 * Holds the version-11 product rows loaded from the X_Product.txt CSV file. create reads the whole
 * file as UTF-8, and the CCTable constructor turns each row into a Product using the
 * seventeen-column type layout. Other classes look products up through this table, and version-13
 * products are converted back into it with toV11 for checks. The table is treated as valid for
 * config versions 11 through 13.
 */
package database.cc.v11_plus;

import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion11;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ProductTable extends CCTable<Product> implements ConfigVersion11 {

   public static final String FILE_NAME = "X_Product.txt";

   public ProductTable(String csvData,
         EntryAddedListener onEntryAdded,
         EntryRemovedListener onEntryRemoved) {
      super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
   }

   @Override
   protected String getFilename() {
      return FILE_NAME;
   }

   @Override
   protected Class<?>[] getTypeLayout() {
      // Seventeen columns, all Integer except the sixth, a Boolean for twoCups; they must stay
      // aligned with the casts in Product(Object[]).
      return new Class<?>[] { Integer.class, Integer.class, Integer.class,
         Integer.class, Integer.class, Boolean.class, Integer.class,
         Integer.class, Integer.class, Integer.class, Integer.class,
         Integer.class, Integer.class, Integer.class, Integer.class,
         Integer.class, Integer.class };
   }

   @Override
   protected void addEntry(Object[] attributes) {
      entries.add(new Product(attributes));
   }

   @Override
   protected String getCsvHeadline() {
      // Header order matches Product.asCsv, so an exported file can be read back in with the same
      // layout.
      return "\"ProductName_ID\";\"ProductVariante_ID\";\"ProductPicture_ID\";\"ID\";\"PriceCategory_ID\";\"2_Cups\";\"Phase_1_ID\";\"Phase_2_ID\";\"Phase_3_ID\";\"Drink_Bin_ID\";\"DailyCounter\";\"TotalCounter\";\"TestCounter\";\"Phase1_Type\";\"Phase2_Type\";\"Phase3_Type\";\"CorrespondingProduct_ID\"";
   }

   @Override
   public Class<Product> getEntryType() {
      return Product.class;
   }

   public static ProductTable create(File file,
         EntryAddedListener onEntryAdded,
         EntryRemovedListener onEntryRemoved) throws IOException {
      final String csvData = new String(Files.readAllBytes(file.toPath()),
            StandardCharsets.UTF_8);
      return new ProductTable(csvData, onEntryAdded,
            onEntryRemoved);
   }

   @Override
   public CCTable<Product> forVersion(database.lib.ConfigVersion configVersion) {
      // Returns a cloned table for a matching version and null for any other.
      return configVersion.matches(this) ? (CCTable<Product>) this.cloneTable() : null;
   }

   @Override
   public boolean validForVersion(database.lib.ConfigVersion version) {
      // Inclusive range: versions 11 through 13.
      return version.isAtLeast(database.lib.ConfigVersion.VER_11)
         && version.isAtMost(database.lib.ConfigVersion.VER_13);
   }

}
