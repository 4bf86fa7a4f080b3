/*
 * Holds the product group rows loaded from the X_ProductGroup.txt CSV file. create reads the whole
 * file as UTF-8, and the CCTable constructor parses it using getTypeLayout and addEntry. The table
 * is treated as valid for config versions 11 through 13.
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

public class ProductGroupTable extends CCTable<ProductGroup> implements
      ConfigVersion11 {

   public static final String FILE_NAME = "X_ProductGroup.txt";

   public ProductGroupTable(String csvData,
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
      // Four Integer columns, in the order the ProductGroup(Object[]) constructor casts them.
      return new Class<?>[] { Integer.class, Integer.class, Integer.class,
         Integer.class };
   }

   @Override
   protected void addEntry(Object[] attributes) {
      entries.add(new ProductGroup(attributes));
   }

   @Override
   protected String getCsvHeadline() {
      // Column order matches ProductGroup.asCsv: name ID first, then the group's own ID.
      return "\"ProductGroupName_ID\";\"ID\";\"ProductGroupPicture_ID\";\"ProductGroupTogoPicture_ID\"";
   }

   @Override
   public Class<ProductGroup> getEntryType() {
      return ProductGroup.class;
   }

   public static ProductGroupTable create(File file,
         EntryAddedListener onEntryAdded,
         EntryRemovedListener onEntryRemoved) throws IOException {
      // The whole file is read into memory and decoded as UTF-8 before parsing.
      final String csvData = new String(Files.readAllBytes(file.toPath()),
            StandardCharsets.UTF_8);
      return new ProductGroupTable(csvData,
            onEntryAdded, onEntryRemoved);
   }

   @Override
   public CCTable<ProductGroup> forVersion(database.lib.ConfigVersion configVersion) {
      // Returns a cloned table for a matching version and null for any other.
      return configVersion.matches(this) ? (CCTable<ProductGroup>) this.cloneTable() : null;
   }

   @Override
   public boolean validForVersion(database.lib.ConfigVersion version) {
      // Inclusive range: versions 11 through 13.
      return version.isAtLeast(database.lib.ConfigVersion.VER_11)
         && version.isAtMost(database.lib.ConfigVersion.VER_13);
   }

}
