/*
 * Represents one product row of the version-11 configuration: seventeen CSV columns kept in public
 * fields, built either directly or from a parsed attribute array, and written back in the same
 * column order by asCsv. getPhase and getCorrespondingProduct resolve stored IDs against the
 * database held by ConfigToolGUI.INSTANCE for this entry's config version, while checkIntegrity
 * checks the same references against the database it is passed. forVersion and toV13 turn the row
 * into a Product_v13; doGrinderAdjustment takes part in that conversion and in cloning but never
 * in the CSV.
 */
package database.cc.v11_plus;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.ConfigVersion11;
import database.cc.v13_plus.Product_v13;
import database.lib.CSVFormatter;
import database.lib.ConfigVersion;
import database.lib.Database;
import database.lib.DatabaseEntry;

import java.util.LinkedList;
import java.util.List;

import main_gui.ConfigToolGUI;

public class Product implements DatabaseEntry, ConfigVersion11 {

   /**
    * Matches the three phase ID/type field pairs below.
    */
   public static final int NUM_PHASES = 3;

   public int nameID, variantID, pictureID, id, priceCategoryID;
   public boolean twoCups;
   /**
    * Not a constructor parameter and not written by asCsv, so it stays false unless assigned; only
    * toV13 and cloneEntry read it.
    */
   public boolean doGrinderAdjustment;
   public int phase1ID, phase2ID, phase3ID, drinkBinID;
   public int dailyCounter, totalCounter, testCounter;
   /**
    * Each type decides which table the phase ID of the same number points into, compared against
    * PhaseType.NONE_ID, COFFEE_ID, MILK_ID and WATER_ID.
    */
   public int phase1Type, phase2Type, phase3Type;
   /**
    * Zero means there is no corresponding product, as getCorrespondingProduct treats it.
    */
   public int correspondingProductID;

   public Product(int nameID, int variantID, int pictureID, int id,
         int priceCategoryID, boolean twoCups, int phase1ID, int phase2ID,
         int phase3ID, int drinkBinID, int dailyCounter, int totalCounter,
         int testCounter, int phase1Type, int phase2Type, int phase3Type,
         int correspondingProductID) {
      this.nameID = nameID;
      this.variantID = variantID;
      this.pictureID = pictureID;
      this.id = id;
      this.priceCategoryID = priceCategoryID;
      this.twoCups = twoCups;
      this.phase1ID = phase1ID;
      this.phase2ID = phase2ID;
      this.phase3ID = phase3ID;
      this.drinkBinID = drinkBinID;
      this.dailyCounter = dailyCounter;
      this.totalCounter = totalCounter;
      this.testCounter = testCounter;
      this.phase1Type = phase1Type;
      this.phase2Type = phase2Type;
      this.phase3Type = phase3Type;
      this.correspondingProductID = correspondingProductID;
   }

   /**
    * Elements must follow CSV column order, with index 5 a Boolean and the rest Integers; a null
    * or wrongly typed element fails in the unboxing cast.
    */
   public Product(Object[] attrs) {
      this(
         (int) attrs[0],
         (int) attrs[1],
         (int) attrs[2],
         (int) attrs[3],
         (int) attrs[4],
         (boolean) attrs[5],
         (int) attrs[6],
         (int) attrs[7],
         (int) attrs[8],
         (int) attrs[9],
         (int) attrs[10],
         (int) attrs[11],
         (int) attrs[12],
         (int) attrs[13],
         (int) attrs[14],
         (int) attrs[15],
         (int) attrs[16]
      );
      // The assert can only follow the delegating constructor call, so a shorter array has already
      // failed with ArrayIndexOutOfBoundsException; it is evaluated only when assertions are
      // enabled.
      assert attrs.length == 17;
   }

   /**
    * Returns the phase for the given index.
    * Index 0 selects the first phase, 1 the second and any other index the third.
    * @param index An index from 0 to 2 to specify which phase is being requested.
    * @return The phase with the given index, or {@code null} if that phase has no type.
    */
   public Phase getPhase(int index) {
      // Any index other than 0 or 1, including negative ones and 3, falls through to the third
      // phase.
      final int type = (index == 0 ? phase1Type : (index == 1 ? phase2Type : phase3Type));
      final int phaseID = (index == 0 ? phase1ID : (index == 1 ? phase2ID : phase3ID));
      // A phase with no type returns null without touching any table.
      if (type == PhaseType.NONE_ID) return null;
      // MILK_ID searches milk phases and COFFEE_ID coffee settings; every other type, not just
      // WATER_ID, falls through to water settings.
      return (Phase) (type == PhaseType.MILK_ID ? ConfigToolGUI.INSTANCE.database.getMilkPhaseTable(this.configVersion())
              : ( type == PhaseType.COFFEE_ID ? ConfigToolGUI.INSTANCE.database.getCoffeeSettingTable(this.configVersion())
              : ConfigToolGUI.INSTANCE.database.getWaterSettingTable(this.configVersion()) ))
              .find(p -> p.getID() == phaseID);
   }

   /**
    * Returns the product which is dependent within this product.
    * @return The product which is dependent within this product. {@code null} if no dependent product exists for this product.
    */
   public Product getCorrespondingProduct() {
      // A zero ID returns null at once; otherwise the product table for this entry's version is
      // searched by id.
      return correspondingProductID == 0 ? null
            : (Product) ConfigToolGUI.INSTANCE.database.getProductTable(this.configVersion())
            .find(p -> ((Product) p).id == correspondingProductID);
   }

   @Override
   public String asCsv() {
      // Argument order must stay aligned with the constructor, the type layout and headline in
      // ProductTable; doGrinderAdjustment is not part of the row.
      return CSVFormatter.format(nameID, variantID, pictureID, id,
            priceCategoryID, twoCups, phase1ID, phase2ID, phase3ID,
            drinkBinID, dailyCounter, totalCounter, testCounter,
            phase1Type, phase2Type, phase3Type, correspondingProductID);
   }

   @Override
   public int getID() {
      return id;
   }

   @Override
   public int checkIntegrity(Database db) {
      // The tables are pulled out first so that an unsupported database type fails with
      // IllegalArgumentException before any check runs.
      LanguageTextTable languageTexts = null;
      VariantTypeTable variantTypes = null;
      PictureTable pictures = null;
      PriceCategoryTable priceCategories = null;
      PhaseTypeTable phaseTypes = null;
      CoffeeSettingTable coffeeSettings = null;
      MilkPhaseTable milkPhases = null;
      WaterSettingTable waterSettings = null;
      DrinkBinTable drinkBins = null;
      if (db instanceof CCDatabase_v11) {
         languageTexts = ((CCDatabase_v11) db).languageTexts;
         variantTypes = ((CCDatabase_v11) db).variantTypes;
         pictures = ((CCDatabase_v11) db).pictures;
         priceCategories = ((CCDatabase_v11) db).priceCategories;
         phaseTypes = ((CCDatabase_v11) db).phaseTypes;
         coffeeSettings = ((CCDatabase_v11) db).coffeeSettings;
         milkPhases = ((CCDatabase_v11) db).milkPhases;
         waterSettings = ((CCDatabase_v11) db).waterSettings;
         drinkBins = ((CCDatabase_v11) db).drinkBins;
      } else {
         throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" + db.getClass().getSimpleName() + "\".");
      }
      // A one-element list whose size is 1, used so the phase reference checks pass when there is
      // nothing to look up.
      List<Integer> unchecked = new LinkedList<>();
      unchecked.add(1);
      // Each number is paired with a condition and appears to follow the 1-based CSV column (1
      // name, 4 id, 14 to 16 phase types); columns 6 and 17 are not checked. A reference passes
      // only when exactly one row matches, so missing or duplicated IDs fail. For phase 1 with
      // type NONE_ID, the check uses unchecked, size 1, and passes; an unrecognised type also
      // passes check 7, but check 14 still requires it to exist in phaseTypes.
      return checkIntegrity(
                4, (id >= 1),
                1, languageTexts.filter(lt -> lt.id == nameID).size() == 1,
                2, variantTypes.filter(vt -> vt.id == variantID).size() == 1,
                3, pictures.filter(p -> p.id == pictureID).size() == 1,
                5, priceCategories.filter(pc -> pc.id == priceCategoryID).size() == 1,
               14, (phase1Type == PhaseType.NONE_ID || phaseTypes.filter(pt -> pt.id == phase1Type).size() == 1),
               15, (phase2Type == PhaseType.NONE_ID || phaseTypes.filter(pt -> pt.id == phase2Type).size() == 1),
               16, (phase3Type == PhaseType.NONE_ID || phaseTypes.filter(pt -> pt.id == phase3Type).size() == 1),
                7, (phase1Type == PhaseType.NONE_ID ? unchecked :
                  (phase1Type == PhaseType.COFFEE_ID ? coffeeSettings.filter(cs -> cs.id == phase1ID)
                : (phase1Type == PhaseType.MILK_ID ? milkPhases.filter(mp -> mp.id == phase1ID)
                : (phase1Type == PhaseType.WATER_ID ? waterSettings.filter(ws -> ws.id == phase1ID) : unchecked)))).size() == 1,
                8, (phase2Type == PhaseType.NONE_ID ? unchecked :
                  (phase2Type == PhaseType.COFFEE_ID ? coffeeSettings.filter(cs -> cs.id == phase2ID)
                : (phase2Type == PhaseType.MILK_ID ? milkPhases.filter(mp -> mp.id == phase2ID)
                : (phase2Type == PhaseType.WATER_ID ? waterSettings.filter(ws -> ws.id == phase2ID) : unchecked)))).size() == 1,
                9, (phase3Type == PhaseType.NONE_ID ? unchecked :
                  (phase3Type == PhaseType.COFFEE_ID ? coffeeSettings.filter(cs -> cs.id == phase3ID)
                : (phase3Type == PhaseType.MILK_ID ? milkPhases.filter(mp -> mp.id == phase3ID)
                : (phase3Type == PhaseType.WATER_ID ? waterSettings.filter(ws -> ws.id == phase3ID) : unchecked)))).size() == 1,
               10, drinkBins.filter(bin -> bin.id == drinkBinID).size() == 1,
               11, dailyCounter >= 0,
               12, totalCounter >= 0,
               13, testCounter >= 0
      );
   }

   @Override
   public DatabaseEntry forVersion(ConfigVersion configVersion) {
      // Only VER_13 gets a converted product; every other version goes to the interface default.
      if (configVersion.matches(ConfigVersion.VER_13)) {
         return toV13();
      } else {
         return DatabaseEntry.super.forVersion(configVersion);
      }
   }

   /** The inverse of {@link Product_v13#toV11()}. */
   public Product_v13 toV13() {
      // Argument order follows the Product_v13 constructor, which takes doGrinderAdjustment right
      // after twoCups.
      return new Product_v13(nameID, variantID, pictureID, id, priceCategoryID,
            twoCups, doGrinderAdjustment, phase1ID, phase2ID, phase3ID, drinkBinID,
            dailyCounter, totalCounter, testCounter, phase1Type, phase2Type, phase3Type,
            correspondingProductID);
   }

   @Override
   public DatabaseEntry cloneEntry() {
      // The constructor has no doGrinderAdjustment parameter, so it is copied separately below;
      // without that line the clone would fall back to false.
      Product clone = new Product(nameID, variantID, pictureID, id, priceCategoryID,
            twoCups, phase1ID, phase2ID, phase3ID, drinkBinID, dailyCounter,
            totalCounter, testCounter, phase1Type, phase2Type, phase3Type,
            correspondingProductID);
      clone.doGrinderAdjustment = doGrinderAdjustment;
      return clone;
   }

}
