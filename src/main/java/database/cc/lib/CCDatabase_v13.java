/*
 * Holds every table of a version-13 configuration and builds them either from an in-memory map of
 * file contents or from a directory of table files. Both loading constructors read the config tool
 * settings first, take the two custom language IDs from its first entry, and build the language
 * text table from them before loading the remaining tables. Each loaded table is given this
 * database's entry added and entry removed callbacks. cloneDatabase rebuilds the same set of
 * tables on an empty instance. The table getters hand out results of the inherited
 * getImmutableTableClone for a requested version, and exportImages writes the pictures table out
 * as PNG files.
 */
package database.cc.lib;

import database.cc.v11_plus.AlarmTable;
import database.cc.v11_plus.AlarmTypeTable;
import database.cc.v11_plus.ConfigVersionTable;
import database.cc.v11_plus.DrinkBinTable;
import database.cc.v11_plus.DynamicLanguageTextTable;
import database.cc.v11_plus.GUILabelLanguageStringMappingTable;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.GeneralSettingsTable;
import database.cc.v11_plus.IMSParameterTable;
import database.cc.v11_plus.ImagePathMappingTable;
import database.cc.v11_plus.ImageSizeMappingTable;
import database.cc.v11_plus.LanguageTextTable;
import database.cc.v11_plus.MilkFoamTypeTable;
import database.cc.v11_plus.MilkPhaseTable;
import database.cc.v11_plus.MilkSettingTable;
import database.cc.v11_plus.MilkTypeTable;
import database.cc.v11_plus.ModuleProductGroupSetTable;
import database.cc.v11_plus.ModuleProductGroupTable;
import database.cc.v11_plus.PhaseTypeTable;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.PictureGroupTypeTable;
import database.cc.v11_plus.PictureTable;
import database.cc.v11_plus.PriceCategoryTable;
import database.cc.v11_plus.ProductGroupSetTable;
import database.cc.v11_plus.ProductGroupTable;
import database.cc.v11_plus.TemperatureTypeTable;
import database.cc.v11_plus.VariantTypeTable;
import database.cc.v11_plus.WaterSettingTable;
import database.cc.v13_plus.CoffeeSettingTable_v13;
import database.cc.v13_plus.GrinderTable_v13;
import database.cc.v13_plus.ModuleTable_v13;
import database.cc.v13_plus.ProductTable_v13;
import database.configurator.ConfigToolSetting;
import database.configurator.ConfigToolSettingsTable;
import database.lib.ConfigVersion;
import database.lib.Database;
import database.lib.DatabaseEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Each public field is assigned in the same expression that registers its table with addTable,
 * under a key equal to the field name. As a result, the field and the registered table start out
 * as the same object in every constructor and in cloneDatabase.
 */
public class CCDatabase_v13 extends CCDatabase implements ConfigVersion13 {

	/**
	 * These fields are public and mutable. On an instance made by the private constructor they
	 * stay null until cloneDatabase assigns them.
	 */
	public ConfigToolSettingsTable configToolSettings;
	public AlarmTable alarms;
	public AlarmTypeTable alarmTypes;
	public DrinkBinTable drinkBins;
	public GUILabelLanguageStringMappingTable guiLabelLanguageStrings;
	public ImagePathMappingTable imagePathMappings;
	public ImageSizeMappingTable imageSizeMappings;
	public IMSParameterTable imsParameters;
	public ConfigVersionTable configVersions;
	public LanguageTextTable languageTexts;
	public MilkFoamTypeTable milkFoamTypes;
	public ProductGroupTable productGroups;
	public ProductGroupSetTable productGroupSets;
	public ModuleProductGroupSetTable moduleProductGroupSets;
	public PictureTable pictures;
	public ModuleProductGroupTable moduleProductGroups;
	public GeneralSettingsTable generalSettings;
	/**
	 * Products, coffee settings, modules and grinders use the version-13 table classes from
	 * v13_plus; every other table type comes from the v11_plus package.
	 */
	public ProductTable_v13 products;
	public CoffeeSettingTable_v13 coffeeSettings;
	public MilkSettingTable milkSettings;
	public MilkPhaseTable milkPhases;
	public WaterSettingTable waterSettings;
	public ModuleTable_v13 modules;
	public VariantTypeTable variantTypes;
	public PriceCategoryTable priceCategories;
	public PhaseTypeTable phaseTypes;
	public PictureGroupTypeTable pictureGroupTypes;
	public TemperatureTypeTable temperatureTypes;
	public MilkTypeTable milkTypes;
	public GrinderTable_v13 grinders;

	/**
	 * Builds the database from raw file text keyed by file name, for example "X_Product.txt". A
	 * name missing from the map makes data.get return null, and that null is handed to the table
	 * constructor. The language text table is the exception: it is read from LANGUAGE_FILE on
	 * disk, so this constructor still touches the file system.
	 */
	public CCDatabase_v13(Map<String, String> data) throws IOException {
		// The no-argument base constructor is used here because the table contents come from the
		// map, not from a directory.
		super();

		// This table must be loaded before the language table, because the custom language IDs
		// below come from its first entry. Unlike the other tables, it is also given its file name
		// explicitly alongside the data.
		addTable("configToolSettings", configToolSettings = new ConfigToolSettingsTable("X_ConfigToolSettings.txt", data.get("X_ConfigToolSettings.txt"), this::onEntryAdded, this::onEntryRemoved));

		// Get custom language IDs from config tool parameters
		ConfigToolSetting ctSetting = configToolSettings.getEntry(0);
		// Only the first config tool settings entry is consulted, and both IDs are read before the
		// language table is constructed.
		int customLangAID = ctSetting.getCustomALanguageID();
		int customLangBID = ctSetting.getCustomBLanguageID();

		// Get language table
		addTable("languageTexts", languageTexts = new LanguageTextTable(this::onEntryAdded, this::onEntryRemoved, this::onUpdate,
				new DynamicLanguageTextTable(new String(Files.readAllBytes(LANGUAGE_FILE.toPath()), StandardCharsets.UTF_8), null, null),
				customLangAID, customLangBID));

		// From here on, each table receives only its own file's raw text and the shared entry
		// callbacks, with no arguments taken from other tables, unlike the language table above.
		addTable("alarms", alarms = new AlarmTable(data.get("X_Alarms.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("alarmTypes", alarmTypes = new AlarmTypeTable(data.get("X_Alarmtypes.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("drinkBins", drinkBins = new DrinkBinTable(data.get("X_Drink_Bins.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("guiLabelLanguageStrings", guiLabelLanguageStrings = new GUILabelLanguageStringMappingTable(data.get("X_GUILabel_LanguageStringMapping.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("imagePathMappings", imagePathMappings = new ImagePathMappingTable(data.get("X_ImagePathMappings.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("imageSizeMappings", imageSizeMappings = new ImageSizeMappingTable(data.get("X_ImageSizeMappings.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("imsParameters", imsParameters = new IMSParameterTable(data.get("X_IMS_Parameter.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("configVersions", configVersions = new ConfigVersionTable(data.get("X_KonfigVersion.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("milkFoamTypes", milkFoamTypes = new MilkFoamTypeTable(data.get("X_MilkFoamType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("productGroups", productGroups = new ProductGroupTable(data.get("X_ProductGroup.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("productGroupSets", productGroupSets = new ProductGroupSetTable(data.get("X_ProductGroupSet.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("moduleProductGroupSets", moduleProductGroupSets = new ModuleProductGroupSetTable(data.get("X_ModuleProductGroupSet.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("moduleProductGroups", moduleProductGroups = new ModuleProductGroupTable(data.get("X_ModuleProductGroups.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("pictures", pictures = new PictureTable(data.get("X_Pictures.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("generalSettings", generalSettings = new GeneralSettingsTable(data.get("X_Settings_General.txt"), this::onEntryAdded, this::onEntryRemoved));
		// The version-13 product table parses X_Product.txt here; replacing it with a v11_plus
		// class would change the table type stored in the products field.
		addTable("products", products = new ProductTable_v13(data.get("X_Product.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("coffeeSettings", coffeeSettings = new CoffeeSettingTable_v13(data.get("X_Settings_Coffee.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("milkSettings", milkSettings = new MilkSettingTable(data.get("X_Settings_Milk.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("milkPhases", milkPhases = new MilkPhaseTable(data.get("X_MilkPhases.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("waterSettings", waterSettings = new WaterSettingTable(data.get("X_Settings_Water.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("modules", modules = new ModuleTable_v13(data.get("X_Modules.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("variantTypes", variantTypes = new VariantTypeTable(data.get("X_ProductVariante.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("priceCategories", priceCategories = new PriceCategoryTable(data.get("X_PriceCategory.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("phaseTypes", phaseTypes = new PhaseTypeTable(data.get("X_ProductPhaseType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("pictureGroupTypes", pictureGroupTypes = new PictureGroupTypeTable(data.get("X_PictureGroupType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("temperatureTypes", temperatureTypes = new TemperatureTypeTable(data.get("X_MilkTemperatureType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("milkTypes", milkTypes = new MilkTypeTable(data.get("X_MilkType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("grinders", grinders = new GrinderTable_v13(data.get("X_Grinder.txt"), this::onEntryAdded, this::onEntryRemoved));

	}

	/**
	 * Reads all needed database tables and initializes {@link CCDatabase}.
	 * 
	 * @param directory The directory containing all config files.
	 * @throws FileNotFoundException File/directory does not exist.
	 * @throws IOException Problem while reading files.
	 */
	public CCDatabase_v13(File directory) throws IOException {
		// The directory is passed to the base constructor first, as Java requires; getTableFile
		// then turns each table file name below into a File for the create factories.
		super(directory);

		// Same ordering rule as the map constructor: config tool settings come first so that its
		// first entry can supply the custom language IDs. The static create factory reads the file
		// itself instead of taking text.
		addTable("configToolSettings", configToolSettings = ConfigToolSettingsTable.create(getTableFile("X_ConfigToolSettings.txt"), this::onEntryAdded, this::onEntryRemoved));

		// Get custom language IDs from config tool parameters
		ConfigToolSetting ctSetting = configToolSettings.getEntry(0);
		int customLangAID = ctSetting.getCustomALanguageID();
		int customLangBID = ctSetting.getCustomBLanguageID();

		// Get language table
		addTable("languageTexts", languageTexts = new LanguageTextTable(this::onEntryAdded, this::onEntryRemoved, this::onUpdate,
				new DynamicLanguageTextTable(new String(Files.readAllBytes(LANGUAGE_FILE.toPath()), StandardCharsets.UTF_8), null, null),
				customLangAID, customLangBID));

		// As in the map constructor, the language table above came from LANGUAGE_FILE rather than
		// from this directory. All other tables are read from files obtained through getTableFile.
		addTable("alarms", alarms = AlarmTable.create(getTableFile("X_Alarms.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("alarmTypes", alarmTypes = AlarmTypeTable.create(getTableFile("X_Alarmtypes.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("drinkBins", drinkBins = DrinkBinTable.create(getTableFile("X_Drink_Bins.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("guiLabelLanguageStrings", guiLabelLanguageStrings = GUILabelLanguageStringMappingTable.create(getTableFile("X_GUILabel_LanguageStringMapping.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("imagePathMappings", imagePathMappings = ImagePathMappingTable.create(getTableFile("X_ImagePathMappings.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("imageSizeMappings", imageSizeMappings = ImageSizeMappingTable.create(getTableFile("X_ImageSizeMappings.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("imsParameters", imsParameters = IMSParameterTable.create(getTableFile("X_IMS_Parameter.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("configVersions", configVersions = ConfigVersionTable.create(getTableFile("X_KonfigVersion.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("milkFoamTypes", milkFoamTypes = MilkFoamTypeTable.create(getTableFile("X_MilkFoamType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("productGroups", productGroups = ProductGroupTable.create(getTableFile("X_ProductGroup.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("productGroupSets", productGroupSets = ProductGroupSetTable.create(getTableFile("X_ProductGroupSet.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("moduleProductGroupSets", moduleProductGroupSets = ModuleProductGroupSetTable.create(getTableFile("X_ModuleProductGroupSet.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("moduleProductGroups", moduleProductGroups = ModuleProductGroupTable.create(getTableFile("X_ModuleProductGroups.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("pictures", pictures = PictureTable.create(getTableFile("X_Pictures.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("generalSettings", generalSettings = GeneralSettingsTable.create(getTableFile("X_Settings_General.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("products", products = ProductTable_v13.create(getTableFile("X_Product.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("coffeeSettings", coffeeSettings = CoffeeSettingTable_v13.create(getTableFile("X_Settings_Coffee.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("milkSettings", milkSettings = MilkSettingTable.create(getTableFile("X_Settings_Milk.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("milkPhases", milkPhases = MilkPhaseTable.create(getTableFile("X_MilkPhases.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("waterSettings", waterSettings = WaterSettingTable.create(getTableFile("X_Settings_Water.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("modules", modules = ModuleTable_v13.create(getTableFile("X_Modules.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("variantTypes", variantTypes = VariantTypeTable.create(getTableFile("X_ProductVariante.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("priceCategories", priceCategories = PriceCategoryTable.create(getTableFile("X_PriceCategory.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("phaseTypes", phaseTypes = PhaseTypeTable.create(getTableFile("X_ProductPhaseType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("pictureGroupTypes", pictureGroupTypes = PictureGroupTypeTable.create(getTableFile("X_PictureGroupType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("temperatureTypes", temperatureTypes = TemperatureTypeTable.create(getTableFile("X_MilkTemperatureType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("milkTypes", milkTypes = MilkTypeTable.create(getTableFile("X_MilkType.txt"), this::onEntryAdded, this::onEntryRemoved));
		addTable("grinders", grinders = GrinderTable_v13.create(getTableFile("X_Grinder.txt"), this::onEntryAdded, this::onEntryRemoved));
	}

	/**
	 * Leaves every table field null and reads neither files nor a map. Only cloneDatabase calls
	 * it, and it fills the tables afterwards.
	 */
	private CCDatabase_v13() {
		super();
	}

	/**
	 * Builds a copy by calling cloneTable on each table and registering each clone under the same
	 * key the constructors use. The copy's fields therefore point at the clones, not at this
	 * database's tables. Each cast must match the field's declared type, or it fails with
	 * ClassCastException. Registration here is alphabetical rather than in load order, and it also
	 * clones the inherited languageCollection under its own key.
	 */
	@Override
	public Database cloneDatabase() {
		CCDatabase_v13 clone = new CCDatabase_v13();
		clone.addTable("alarms", clone.alarms = (AlarmTable) this.alarms.cloneTable());
		clone.addTable("alarmTypes", clone.alarmTypes = (AlarmTypeTable) this.alarmTypes.cloneTable());
		clone.addTable("coffeeSettings", clone.coffeeSettings = (CoffeeSettingTable_v13) this.coffeeSettings.cloneTable());
		clone.addTable("configToolSettings", clone.configToolSettings = (ConfigToolSettingsTable) this.configToolSettings.cloneTable());
		clone.addTable("configVersions", clone.configVersions = (ConfigVersionTable) this.configVersions.cloneTable());
		clone.addTable("drinkBins", clone.drinkBins = (DrinkBinTable) this.drinkBins.cloneTable());
		clone.addTable("generalSettings", clone.generalSettings = (GeneralSettingsTable) this.generalSettings.cloneTable());
		clone.addTable("grinders", clone.grinders = (GrinderTable_v13) this.grinders.cloneTable());
		clone.addTable("guiLabelLanguageStrings", clone.guiLabelLanguageStrings = (GUILabelLanguageStringMappingTable) this.guiLabelLanguageStrings.cloneTable());
		clone.addTable("imagePathMappings", clone.imagePathMappings = (ImagePathMappingTable) this.imagePathMappings.cloneTable());
		clone.addTable("imageSizeMappings", clone.imageSizeMappings = (ImageSizeMappingTable) this.imageSizeMappings.cloneTable());
		clone.addTable("imsParameters", clone.imsParameters = (IMSParameterTable) this.imsParameters.cloneTable());
		clone.addTable("languageCollection", clone.languageCollection = (DynamicLanguageTextTable) this.languageCollection.cloneTable());
		clone.addTable("languageTexts", clone.languageTexts = (LanguageTextTable) this.languageTexts.cloneTable());
		clone.addTable("milkFoamTypes", clone.milkFoamTypes = (MilkFoamTypeTable) this.milkFoamTypes.cloneTable());
		clone.addTable("milkPhases", clone.milkPhases = (MilkPhaseTable) this.milkPhases.cloneTable());
		clone.addTable("milkSettings", clone.milkSettings = (MilkSettingTable) this.milkSettings.cloneTable());
		clone.addTable("milkTypes", clone.milkTypes = (MilkTypeTable) this.milkTypes.cloneTable());
		clone.addTable("moduleProductGroups", clone.moduleProductGroups = (ModuleProductGroupTable) this.moduleProductGroups.cloneTable());
		clone.addTable("moduleProductGroupSets", clone.moduleProductGroupSets = (ModuleProductGroupSetTable) this.moduleProductGroupSets.cloneTable());
		clone.addTable("modules", clone.modules = (ModuleTable_v13) this.modules.cloneTable());
		clone.addTable("phaseTypes", clone.phaseTypes = (PhaseTypeTable) this.phaseTypes.cloneTable());
		clone.addTable("pictureGroupTypes", clone.pictureGroupTypes = (PictureGroupTypeTable) this.pictureGroupTypes.cloneTable());
		clone.addTable("pictures", clone.pictures = (PictureTable) this.pictures.cloneTable());
		clone.addTable("priceCategories", clone.priceCategories = (PriceCategoryTable) this.priceCategories.cloneTable());
		clone.addTable("productGroups", clone.productGroups = (ProductGroupTable) this.productGroups.cloneTable());
		clone.addTable("productGroupSets", clone.productGroupSets = (ProductGroupSetTable) this.productGroupSets.cloneTable());
		clone.addTable("products", clone.products = (ProductTable_v13) this.products.cloneTable());
		clone.addTable("temperatureTypes", clone.temperatureTypes = (TemperatureTypeTable) this.temperatureTypes.cloneTable());
		clone.addTable("variantTypes", clone.variantTypes = (VariantTypeTable) this.variantTypes.cloneTable());
		clone.addTable("waterSettings", clone.waterSettings = (WaterSettingTable) this.waterSettings.cloneTable());
		return clone;
	}

	/**
	 * Exports all embedded images.
	 * 
	 * @param folder folder to write images to. Will be created if it doesn't exist.
	 * @return success
	 */
	public boolean exportImages(File folder) {
		// If the folder still does not exist after this call, the first FileOutputStream throws
		// FileNotFoundException, which ends in the AssertionError below rather than a false
		// result.
		if (!folder.exists()) folder.mkdirs();
		// Pictures are written one at a time. The first IOException stops the loop and returns
		// false, and files already written stay on disk.
		for (Picture picture : pictures) {
			try {
				// picture.path is appended unchanged, so it may name subfolders or contain "..".
				// For example, folder "out" with path "a/b.png" gives target "out/a/b.png". A
				// subfolder such as "a" is not created here.
				File target = new File(folder.getPath() + "/" + picture.path);
				// For example, folder "out" with path "../x.png" gives target "out/../x.png". Its
				// canonical form lies beside out rather than inside it, so the picture is rejected
				// and the method returns false.
				if (!isInsideFolder(folder, target)) {
					throw new IOException("Picture path outside of export folder: " + picture.path);
				}
				// try-with-resources closes the stream even when ImageIO.write throws. Each image
				// is encoded as PNG whatever extension picture.path carries.
				try (FileOutputStream out = new FileOutputStream(target)) {
					ImageIO.write(picture.image, "png", out);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new AssertionError("Referenced picture file not found.");
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Reached only when every picture was written, which includes the case of an empty
		// pictures table.
		return true;
	}

	/**
	 * getCanonicalFile resolves ".." and symbolic links, and Path.startsWith compares whole name
	 * elements rather than characters. So "/out/imgs2/a.png" is not inside "/out/imgs", even
	 * though the strings share a prefix. The IOException that getCanonicalFile may throw
	 * propagates to exportImages, which returns false.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
	}

	/**
	 * Each table getter passes its table field and the requested version to the inherited
	 * getImmutableTableClone, so callers receive that method's result rather than the field
	 * itself.
	 */
	@Override
	public CCTable<?> getGeneralSettingsTable(ConfigVersion version) {
		return getImmutableTableClone(generalSettings, version);
	}

	@Override
	public CCTable<?> getModuleProductGroupSetTable(ConfigVersion version) {
		return getImmutableTableClone(moduleProductGroupSets, version);
	}

	@Override
	public CCTable<?> getProductGroupTable(ConfigVersion version) {
		return getImmutableTableClone(productGroups, version);
	}

	@Override
	public CCTable<?> getPictureTable(ConfigVersion version) {
		return getImmutableTableClone(pictures, version);
	}

	/**
	 * Uses the languageTexts table built with the custom language IDs, not the inherited
	 * languageCollection that cloneDatabase also copies.
	 */
	@Override
	public CCTable<?> getLanguageTextTable(ConfigVersion version) {
		return getImmutableTableClone(languageTexts, version);
	}

	@Override
	public CCTable<?> getProductTable(ConfigVersion version) {
		// Products are held in the version-13 table class. This method performs no conversion of
		// its own; any version-specific formatting happens inside getImmutableTableClone.
		return getImmutableTableClone(products, version);
	}

	@Override
	public CCTable<?> getModuleProductGroupTable(ConfigVersion version) {
		return getImmutableTableClone(moduleProductGroups, version);
	}

	@Override
	public CCTable<?> getProductGroupSetTable(ConfigVersion version) {
		return getImmutableTableClone(productGroupSets, version);
	}

	@Override
	public CCTable<?> getMilkSettingsTable(ConfigVersion version) {
		return getImmutableTableClone(milkSettings, version);
	}

	@Override
	public CCTable<?> getMilkPhaseTable(ConfigVersion version) {
		return getImmutableTableClone(milkPhases, version);
	}

	@Override
	public CCTable<?> getCoffeeSettingTable(ConfigVersion version) {
		// The coffee settings also use a version-13 table class and are handed to
		// getImmutableTableClone unchanged, like every other table getter here.
		return getImmutableTableClone(coffeeSettings, version);
	}

	@Override
	public CCTable<?> getWaterSettingTable(ConfigVersion version) {
		return getImmutableTableClone(waterSettings, version);
	}

	/**
	 * Unlike the table getters, this ignores version, skips getImmutableTableClone, and returns
	 * the first general settings entry as getEntry(0) gives it.
	 */
	@Override
	public DatabaseEntry getGeneralSettings(ConfigVersion version) {
		return generalSettings.getEntry(0);
	}

	/**
	 * Reads languageSelection from the first general settings entry and maps that number through
	 * GeneralSettings.Language.byID; what an unknown ID yields depends on byID.
	 */
	@Override
	public GeneralSettings.Language getSelectedLanguage() {
		return GeneralSettings.Language.byID(generalSettings.getEntry(0).languageSelection);
	}

	@Override
	public CCTable<?> getAlarmTable(ConfigVersion version) {
		return getImmutableTableClone(alarms, version);
	}

	@Override
	public CCTable<?> getPictureGroupTypeTable(ConfigVersion version) {
		return getImmutableTableClone(pictureGroupTypes, version);
	}

	@Override
	public CCTable<?> getPriceCategoryTable(ConfigVersion version) {
		return getImmutableTableClone(priceCategories, version);
	}

	@Override
	public CCTable<?> getDrinkBinTable(ConfigVersion version) {
		return getImmutableTableClone(drinkBins, version);
	}

	/**
	 * Reinitializes the existing language text table with a new dynamic table and custom IDs, the
	 * same three inputs the loading constructors pass to LanguageTextTable. The languageTexts
	 * field keeps pointing at the same table object.
	 */
	@Override
	public void initLanguageTable(DynamicLanguageTextTable table, int customAID, int customBID) {
		languageTexts.init(table, customAID, customBID);
	}

	/**
	 * Grinders use the version-13 table class, like products, coffee settings and modules.
	 */
	@Override
	public CCTable<?> getGrinderTable(ConfigVersion version) {
		return getImmutableTableClone(grinders, version);
	}

	/**
	 * Returns the config tool settings table whose first entry supplied the custom language IDs
	 * when this database was loaded.
	 */
	@Override
	public CCTable<?> getConfigToolSettings(ConfigVersion version) {
		return getImmutableTableClone(configToolSettings, version);
	}
}
