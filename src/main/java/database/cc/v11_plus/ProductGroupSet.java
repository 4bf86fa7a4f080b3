/*
 * Links one product to one product group at a GUI position, as a four-column CSV row.
 * checkIntegrity accepts version-11 and version-13 databases and checks the ID, both references
 * and the position.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class ProductGroupSet implements DatabaseEntry, ConfigVersion11 {

   public int id, productGroupID, productID, guiPosition;

   public ProductGroupSet(int id, int productGroupID, int productID,
         int guiPosition) {
      this.id = id;
      this.productGroupID = productGroupID;
      this.productID = productID;
      this.guiPosition = guiPosition;
   }

   public ProductGroupSet(Object[] attrs) {
      this((int) attrs[0], (int) attrs[1], (int) attrs[2], (int) attrs[3]);
   }

   @Override
   public String asCsv() {
      return CSVFormatter.format(id, productGroupID, productID, guiPosition);
   }

   @Override
   public int getID() {
      return id;
   }

   @Override
   public int checkIntegrity(Database db) {
      ProductGroupTable productGroups = null;
      ProductTable products = null;
      if (db instanceof CCDatabase_v11) {
         productGroups = ((CCDatabase_v11) db).productGroups;
         products = ((CCDatabase_v11) db).products;
      } else if (db instanceof CCDatabase_v13) {
         productGroups = ((CCDatabase_v13) db).productGroups;
         // Version-13 products are converted with toV11 so that the same ProductTable filter can
         // be applied.
         products = ((CCDatabase_v13) db).products.toV11();
      } else {
         throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + db.getClass().getSimpleName() + "\".");
      }
      // IDs and GUI positions must be at least 1, so a position of 0 fails check 4.
      return checkIntegrity(
               1, (id >= 1),
               2, (productGroups.filter(pg -> pg.id == productGroupID)
            .size() == 1),
               3, (products.filter(p -> p.id == productID).size() == 1),
               4, guiPosition >= 1
      );
   }

   @Override
   public DatabaseEntry cloneEntry() {
      return new ProductGroupSet(id, productGroupID, productID, guiPosition);
   }

}
