package database.cc.v13_plus;

import database.cc.lib.CCDatabase_v13;
import database.cc.lib.ConfigVersion13;
import database.cc.v11_plus.DrinkBinTable;
import database.cc.v11_plus.LanguageTextTable;
import database.cc.v11_plus.MilkPhase;
import database.cc.v11_plus.MilkPhaseTable;
import database.cc.v11_plus.Phase;
import database.cc.v11_plus.PhaseType;
import database.cc.v11_plus.PhaseTypeTable;
import database.cc.v11_plus.PictureTable;
import database.cc.v11_plus.PriceCategoryTable;
import database.cc.v11_plus.Product;
import database.cc.v11_plus.VariantTypeTable;
import database.cc.v11_plus.WaterSetting;
import database.cc.v11_plus.WaterSettingTable;
import database.lib.CSVFormatter;
import database.lib.ConfigVersion;
import database.lib.Database;
import database.lib.DatabaseEntry;

import java.util.LinkedList;
import java.util.List;

import main_gui.ConfigToolGUI;

/**
 * Represents a product, such as a coffee variant, in the customer center.
 * A product has up to three phases.
 *
 */
public class Product_v13
	implements DatabaseEntry,
				ConfigVersion13 {
	
	/** How many phases a product contains. */
	public static final int NUM_PHASES = 3;

	/** The product's name. This ID references an entry in the {@link LanguageTextTable}. */
	public int nameID;
	/** The product's variant type. This ID references an entry in the {@link VariantTypeTable}. */
	public int variantID;
	/** The product's picture. This ID references an entry in the {@link PictureTable}. */
	public int pictureID;
	/** The product's ID. Needs to be unique. */
	public int id;
	/** The product's price category. This ID references an entry in the {@link PriceCategoryTable}. */
	public int priceCategoryID;
	/**
	 * Stored in the 2_Cups column and carried into the v11 Product.
	 */
	public boolean twoCups;
	/**
	 * Stored in the doGrinderAdjustment column, the seventh column.
	 */
	public boolean doGrinderAdjustment;
	
	/**
	 * The ID of the first phase.
	 * This ID references an entry in one of the following tables, based on
	 * this product's {@link #phase1Type phase1Type} value:
	 * <ol>
	 * 	<li>{@link CoffeeSettingTable_v13}</li>
	 * 	<li>{@link MilkPhaseTable}</li>
	 * 	<li>{@link WaterSettingTable}</li>
	 * </ol>
	 */
	public int phase1ID;
	/**
	 * The ID of the second phase.
	 * This ID references an entry in one of the following tables, based on
	 * this product's {@link #phase2Type phase2Type} value:
	 * <ol>
	 * 	<li>{@link CoffeeSettingTable_v13}</li>
	 * 	<li>{@link MilkPhaseTable}</li>
	 * 	<li>{@link WaterSettingTable}</li>
	 * </ol>
	 */
	public int phase2ID;
	/**
	 * The ID of the third phase.
	 * This ID references an entry in one of the following tables, based on
	 * this product's {@link #phase3Type phase3Type} value:
	 * <ol>
	 * 	<li>{@link CoffeeSettingTable_v13}</li>
	 * 	<li>{@link MilkPhaseTable}</li>
	 * 	<li>{@link WaterSettingTable}</li>
	 * </ol>
	 */
	public int phase3ID;
	/** The drink bin associated with this product. This ID references an entry in the {@link DrinkBinTable}. */
	public int drinkBinID;
	/** The daily counter. */
	public int dailyCounter;
	/** The total counter. */
	public int totalCounter;
	/** The test counter. */
	public int testCounter;
	/** The type of the first phase. */
	public int phase1Type;
	/** The type of the second phase. */
	public int phase2Type;
	/** The type of the third phase. */
	public int phase3Type;
	/** The ID of the corresponding product, or {@code 0} if there is none. */
	public int correspondingProductID;
	
	/**
	 * Creates a new product entry.<br>
	 * This constructor is used to create {@link Product_v13} instances manually.
	 */
	public Product_v13(
			int nameID,
			int variantID,
			int pictureID,
			int id,
			int priceCategoryID,
			boolean twoCups,
			boolean doGrinderAdjustment,
			int phase1ID,
			int phase2ID,
			int phase3ID,
			int drinkBinID,
			int dailyCounter,
			int totalCounter,
			int testCounter,
			int phase1Type,
			int phase2Type,
			int phase3Type,
			int correspondingProductID
			) {
		this.nameID = nameID;
		this.variantID = variantID;
		this.pictureID = pictureID;
		this.id = id;
		this.priceCategoryID = priceCategoryID;
		this.twoCups = twoCups;
		this.doGrinderAdjustment = doGrinderAdjustment;
		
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
	 * Creates a new product entry.<br>
	 * This constructor is used to create {@link Product_v13} instances from text entries.<br>
	 * All values must be provided in the correct order.
	 */
	public Product_v13(Object[] attrs) {
		this(
			(Integer) attrs[0],
			(Integer) attrs[1],
			(Integer) attrs[2],
			(Integer) attrs[3],
			(Integer) attrs[4],
			(Boolean) attrs[5],
			(Boolean) attrs[6],
			(Integer) attrs[7],
			(Integer) attrs[8],
			(Integer) attrs[9],
			(Integer) attrs[10],
			(Integer) attrs[11],
			(Integer) attrs[12],
			(Integer) attrs[13],
			(Integer) attrs[14],
			(Integer) attrs[15],
			(Integer) attrs[16],
			(Integer) attrs[17]
			);
		// This can only run after this(...), which must come first. A shorter array therefore
		// fails earlier with ArrayIndexOutOfBoundsException, and extra elements are caught only
		// when assertions are enabled.
		assert attrs.length == 18;
	}
	
	
	/**
	 * Returns a {@link Phase}.<br>
	 * There are a total of three phases, addressed by the indices {@code 0}, {@code 1} and {@code 2}.
	 * Any index other than {@code 0} or {@code 1} selects the third phase.
	 * @param index
	 * 		The phase's index.
	 * @return
	 * 		The phase at the given index. Each phase is
	 * 		a Phase object, but this method can return one of
	 * 		{@link MilkPhase}, {@link WaterSetting} or {@link CoffeeSetting_v13}.
	 * 		If the phase's type is {@code 0}, {@code null} is returned.
	 */
	public Phase getPhase(int index) {
		// Any index other than 0 or 1, negative ones included, selects the third phase's type and
		// ID.
		int phaseType = index == 0 ? phase1Type : index == 1 ? phase2Type : phase3Type;
		int phaseID = index == 0 ? phase1ID : index == 1 ? phase2ID : phase3ID;
		
		// A phase of type NONE_ID has no settings row, so no table is searched.
		if (phaseType == PhaseType.NONE_ID) {
			return null;
		}
		// Any type that is neither milk nor coffee is looked up in the water settings, unknown
		// type values included. The lookup goes through the global ConfigToolGUI.INSTANCE
		// database, not the table holding this entry.
		return	(Phase) (  phaseType == PhaseType.MILK_ID ?			// milk?
				ConfigToolGUI.INSTANCE.database.getMilkPhaseTable(ConfigVersion.VER_13)			// yes: MilkPhase
				:  phaseType == PhaseType.COFFEE_ID ?					// no:  coffee?
				ConfigToolGUI.INSTANCE.database.getCoffeeSettingTable(ConfigVersion.VER_13)			// yes: CoffeeSetting
				:									// no:  water
				ConfigToolGUI.INSTANCE.database.getWaterSettingTable(ConfigVersion.VER_13)		// WaterSetting
				).find(p -> p.getID() == phaseID);
	}
	
	/**
	 * Gets the corresponding product.<br>
	 * @return
	 * 		The product whose ID matches {@link #correspondingProductID}, or
	 * 		{@code null} if {@link #correspondingProductID} is {@code 0}.
	 */
	public Product_v13 getCorrespondingProduct() {
		// 0 means no corresponding product, so no lookup is made.
		if (correspondingProductID == 0) {
			return null;
		}
		// The cast assumes the VER_13 product table is a ProductTable_v13. The match is on id, not
		// on list position.
		return ((ProductTable_v13) ConfigToolGUI.INSTANCE.database.getProductTable(ConfigVersion.VER_13))
					   .find(p -> p.id == correspondingProductID);
	}

	@Override
	public String asCsv() {
		return CSVFormatter.format(nameID, variantID, pictureID,
				id,
				priceCategoryID, twoCups, doGrinderAdjustment,
					phase1ID, phase2ID, phase3ID, drinkBinID,
					dailyCounter, totalCounter, testCounter,
					phase1Type, phase2Type, phase3Type,
					correspondingProductID);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public int checkIntegrity(Database database) {
		LanguageTextTable languageTexts = null;
		VariantTypeTable variantTypes = null;
		PictureTable pictures = null;
		PriceCategoryTable priceCategories = null;
		PhaseTypeTable phaseTypes = null;
		CoffeeSettingTable_v13 coffeeSettings = null;
		MilkPhaseTable milkPhases = null;
		WaterSettingTable waterSettings = null;
		DrinkBinTable drinkBins = null;
		// Only a v13 database is accepted, since coffeeSettings here must be the v13 table. A null
		// database throws NullPointerException in the message below.
		if (database instanceof CCDatabase_v13) {
			languageTexts = ((CCDatabase_v13) database).languageTexts;
			variantTypes = ((CCDatabase_v13) database).variantTypes;
			pictures = ((CCDatabase_v13) database).pictures;
			priceCategories = ((CCDatabase_v13) database).priceCategories;
			phaseTypes = ((CCDatabase_v13) database).phaseTypes;
			coffeeSettings = ((CCDatabase_v13) database).coffeeSettings;
			milkPhases = ((CCDatabase_v13) database).milkPhases;
			waterSettings = ((CCDatabase_v13) database).waterSettings;
			drinkBins = ((CCDatabase_v13) database).drinkBins;
		} else {
			throw new IllegalArgumentException("This DatabaseEntry does not support the database type \"" +
												database.getClass().getSimpleName() + "\".");
		}
		
		// Single-element list so that phases with an unknown type (e.g. 0) pass the size check
		final List<Integer> unchecked = new LinkedList<>();
		unchecked.add(1);
		
		// Every reference must match exactly one row, so a duplicate id in a referenced table
		// fails as well as a missing one. A phase type of NONE_ID passes its type check. twoCups,
		// doGrinderAdjustment and correspondingProductID are not checked here. Counters only need
		// to be zero or more.
		return checkIntegrity(4, id >= 1,
							  1, languageTexts.filter(lt -> lt.id==nameID).size() == 1,
							  2, variantTypes.filter(vt -> vt.id==variantID).size() == 1,
							  3, pictures.filter(p -> p.id==pictureID).size() == 1,
							  5, priceCategories.filter(pc -> pc.id==priceCategoryID).size() == 1,
							  14, phase1Type == PhaseType.NONE_ID || phaseTypes.filter(pt -> pt.id==phase1Type).size() == 1,
							  15, phase2Type == PhaseType.NONE_ID || phaseTypes.filter(pt -> pt.id==phase2Type).size() == 1,
							  16, phase3Type == PhaseType.NONE_ID || phaseTypes.filter(pt -> pt.id==phase3Type).size() == 1,
							  
							  7,
								  (	phase1Type == PhaseType.COFFEE_ID ?
									coffeeSettings.filter(cs -> cs.id==phase1ID) :
								  		phase1Type == PhaseType.MILK_ID ?
								  		milkPhases.filter(mp -> mp.id==phase1ID) :
								  		phase1Type == PhaseType.WATER_ID ?
								  		waterSettings.filter(ws -> ws.id==phase1ID) :
								  				unchecked
								  	).size() == 1,
							  8,
								  ( phase2Type == PhaseType.COFFEE_ID ?
										coffeeSettings.filter(cs -> cs.id==phase2ID) :
										phase2Type == PhaseType.MILK_ID ?
										milkPhases.filter(mp -> mp.id==phase2ID) :
										phase2Type == PhaseType.WATER_ID ?
										waterSettings.filter(ws -> ws.id==phase2ID) :
												unchecked
									).size() == 1,
							  9,
							  	  ( phase3Type == PhaseType.COFFEE_ID ?
										coffeeSettings.filter(cs -> cs.id==phase3ID) :
										phase3Type == PhaseType.MILK_ID ?
										milkPhases.filter(mp -> mp.id==phase3ID) :
										phase3Type == PhaseType.WATER_ID ?
										waterSettings.filter(ws -> ws.id==phase3ID) :
											unchecked
								  	).size() == 1,
							  10, drinkBins.filter(db -> db.id==drinkBinID).size() == 1,
							  11, dailyCounter >= 0,
							  12, totalCounter >= 0,
							  13, testCounter >= 0
							  );
	}

	@Override
	public DatabaseEntry forVersion(ConfigVersion configVersion) {
		// VER_11 needs an explicit conversion to Product. All other versions use the DatabaseEntry
		// default.
		if (configVersion.matches(ConfigVersion.VER_11)) {
			return toV11();
		} else {
			return DatabaseEntry.super.forVersion(configVersion);
		}
	}

	public Product toV11() {
		Product product = new Product(nameID,
				variantID,
				pictureID,
				id,
				priceCategoryID, twoCups,
				phase1ID, phase2ID, phase3ID, drinkBinID,
				dailyCounter, totalCounter, testCounter,
				phase1Type, phase2Type, phase3Type,
				correspondingProductID);
		// The v11 Product constructor takes no grinder flag, so it is set afterwards to keep it
		// through the conversion.
		product.doGrinderAdjustment = doGrinderAdjustment;
		return product;
	}

	@Override
	public DatabaseEntry cloneEntry() {
		// All 18 fields are primitives, so the copy shares no state with this entry.
		return new Product_v13(nameID,
						variantID,
						pictureID,
						id,
						priceCategoryID, twoCups, doGrinderAdjustment,
						phase1ID, phase2ID, phase3ID, drinkBinID,
						dailyCounter, totalCounter, testCounter,
						phase1Type, phase2Type, phase3Type,
						correspondingProductID);
	}
}
