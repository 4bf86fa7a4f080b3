/*
 * Holds the product-group-set rows loaded from the X_ProductGroupSet.txt CSV file; CCTable parses
 * each row using getTypeLayout and addEntry. Export writes the header and then only those rows
 * whose product is the HERE variant. The integrity check runs the per-entry checks first and then
 * rejects rows that share group, position and product variant. The table is treated as valid for
 * config versions 11 through 13.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.CCTable;
import database.cc.lib.ConfigVersion11;
import database.lib.Database;
import database.lib.listener.EntryAddedListener;
import database.lib.listener.EntryRemovedListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import main_gui.ConfigToolGUI;

public class ProductGroupSetTable extends CCTable<ProductGroupSet> implements
      ConfigVersion11 {

   public static final String FILE_NAME = "X_ProductGroupSet.txt";

   public ProductGroupSetTable(String csvData,
         EntryAddedListener onEntryAdded,
         EntryRemovedListener onEntryRemoved) {
      super(FILE_NAME, csvData, onEntryAdded, onEntryRemoved);
   }

   @Override
   public void export(BufferedWriter bw) throws IOException {
      // Rows end with a bare newline; the writer is closed at the end of this method, so callers
      // cannot write to it afterwards.
      bw.write(getCsvHeadline() + "\n");
      for (ProductGroupSet pgs : entries) {
         // The product is looked up in the version-11 product table of the GUI's database, not in
         // a database passed in.
         final Product prod = (Product) ConfigToolGUI.INSTANCE.database.getProductTable(database.lib.ConfigVersion.VER_11).byID(pgs.productID);
         // Rows whose product has any variant other than HERE are left out of the exported file.
         if (prod.variantID == VariantType.HERE) {
            bw.write(pgs.asCsv() + '\n');
         }
      }
      bw.close();
   }

   @Override
   public void export(File directory) throws IOException {
      // The path is joined with "/" and the file is written in UTF-8; try-with-resources closes
      // the writer if the export fails.
      try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
            new FileOutputStream(directory.getPath() + "/" + getFilename()),
            StandardCharsets.UTF_8))) {
         export(bw);
      }
   }

   @Override
   protected String getFilename() {
      return FILE_NAME;
   }

   @Override
   protected Class<?>[] getTypeLayout() {
      // Four Integer columns, matching the casts in ProductGroupSet(Object[]).
      return new Class<?>[] { Integer.class, Integer.class, Integer.class,
         Integer.class };
   }

   @Override
   protected void addEntry(Object[] attributes) {
      entries.add(new ProductGroupSet(attributes));
   }

   @Override
   protected String getCsvHeadline() {
      // Written verbatim as the first line of every export.
      return "\"ID\";\"Produktgroup_ID\";\"Product_ID\";\"GUI_Postion\"";
   }

   @Override
   public boolean checkIntegrity(Database db) {
      // Resolved before the base check so that an unsupported database type throws instead of
      // returning false.
      ProductTable products;
      if (db instanceof CCDatabase_v11) {
         products = ((CCDatabase_v11) db).products;
      } else if (db instanceof CCDatabase_v13) {
         products = ((CCDatabase_v13) db).products.toV11();
      } else {
         throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + db.getClass().getSimpleName() + "\".");
      }
      // Per-entry failures return false before the cross-row check starts.
      if (!(super.checkIntegrity(db))) return false;
      for (ProductGroupSet pgs : entries) {
         // The filter includes pgs itself, so a size of 2 or more means another row clashes. For
         // example, two rows in group 3 at position 1 whose products are both HERE give size 2 and
         // fail, but a HERE and a non-HERE product at that spot pass. The products are looked up
         // again for every pair.
         List<ProductGroupSet> identical = filter(other ->
                     other.guiPosition == pgs.guiPosition
                  && other.productGroupID == pgs.productGroupID
                  && (products.find(p -> p.id == pgs.productID).variantID
                        == products.find(p -> p.id == other.productID).variantID));
         if (identical.size() >= 2) {
            System.err.println("Integrity check failed at entry with ID "
                  + pgs.id
                  + ". Multiple products of same variant type added to same PG at same position.");
            return false;
         }
      }
      return true;
   }

   @Override
   public Class<ProductGroupSet> getEntryType() {
      return ProductGroupSet.class;
   }

   public static ProductGroupSetTable create(File file,
         EntryAddedListener onEntryAdded,
         EntryRemovedListener onEntryRemoved) throws IOException {
      final String csvData = new String(Files.readAllBytes(file.toPath()),
            StandardCharsets.UTF_8);
      return new ProductGroupSetTable(csvData,
            onEntryAdded, onEntryRemoved);
   }

   @Override
   public CCTable<ProductGroupSet> forVersion(database.lib.ConfigVersion configVersion) {
      // A clone is returned only when the version matches this table; otherwise the result is
      // null.
      return configVersion.matches(this) ? (CCTable<ProductGroupSet>) this.cloneTable() : null;
   }

   @Override
   public boolean validForVersion(database.lib.ConfigVersion version) {
      // Both bounds are inclusive, so versions 11, 13 and anything between are accepted.
      return version.isAtLeast(database.lib.ConfigVersion.VER_11)
         && version.isAtMost(database.lib.ConfigVersion.VER_13);
   }

}
