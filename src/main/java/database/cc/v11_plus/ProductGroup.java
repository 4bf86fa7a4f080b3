/*
 * Represents one product group row: a name text ID, its own ID, and two picture IDs, one for the
 * normal picture and one for the to-go picture. It is built from values or from a parsed array,
 * written back in the same order by asCsv, and checked against either a version-11 or a version-13
 * database.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion11;
import database.lib.CSVFormatter;
import database.lib.Database;
import database.lib.DatabaseEntry;

public class ProductGroup implements DatabaseEntry, ConfigVersion11 {

   public int productGroupNameID, id;
   public int productGroupPictureID, productGroupToGoPictureID;

   public ProductGroup(int productGroupNameID, int id,
         int productGroupPictureID, int productGroupToGoPictureID) {
      this.productGroupNameID = productGroupNameID;
      this.id = id;
      this.productGroupPictureID = productGroupPictureID;
      this.productGroupToGoPictureID = productGroupToGoPictureID;
   }

   /**
    * Elements must be Integers in CSV column order; only indices 0 to 3 are read.
    */
   public ProductGroup(Object[] attribs) {
      this((int) attribs[0], (int) attribs[1], (int) attribs[2],
         (int) attribs[3]);
   }

   @Override
   public String asCsv() {
      return CSVFormatter.format(productGroupNameID, id,
            productGroupPictureID, productGroupToGoPictureID);
   }

   @Override
   public int getID() {
      return id;
   }

   @Override
   public int checkIntegrity(Database db) {
      LanguageTextTable languageTexts = null;
      PictureTable pictures = null;
      // Both database versions expose languageTexts and pictures under the same names; any other
      // type throws.
      if (db instanceof CCDatabase_v11) {
         languageTexts = ((CCDatabase_v11) db).languageTexts;
         pictures = ((CCDatabase_v11) db).pictures;
      } else if (db instanceof CCDatabase_v13) {
         languageTexts = ((CCDatabase_v13) db).languageTexts;
         pictures = ((CCDatabase_v13) db).pictures;
      } else {
         throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + db.getClass().getSimpleName() + "\".");
      }
      // Each referenced ID must match exactly one row; both picture IDs are looked up in the same
      // picture table, so they may point at the same picture.
      return checkIntegrity(
               1, (id >= 1),
               2, languageTexts.filter(lt -> lt.id == productGroupNameID).size() == 1,
               3, pictures.filter(p -> p.id == productGroupPictureID).size() == 1,
               4, pictures.filter(p -> p.id == productGroupToGoPictureID).size() == 1
      );
   }

   @Override
   public DatabaseEntry cloneEntry() {
      return new ProductGroup(productGroupNameID, id, productGroupPictureID,
            productGroupToGoPictureID);
   }

}
