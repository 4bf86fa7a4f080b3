/*
 * Edits the contents of one product group: a ProductChooserGrid lists its products, a button shows
 * and changes the group's name, and a back button returns to the main screen. The group and the
 * to-go flag arrive through show(); child screens call back into this class, and each callback
 * returns by showing PRODUCT_GRID with a single null parameter. That null keeps the current group
 * and only refreshes the view, so the first show() must carry a group before any null show()
 * happens.
 */
package main_gui.screens;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.Product;
import database.cc.v11_plus.ProductGroup;
import database.cc.v11_plus.ProductGroupSet;
import database.cc.v11_plus.ProductGroupSetTable;
import database.lib.ConfigVersion;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.MouseButton;
import main_gui.Nullable;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.ScreenManager.ScreenType;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.CCTextButton;
import main_gui.components.ProductChooserGrid;

public class ProductGridScreen extends Screen {
	
	private ProductChooserGrid productChooserGrid;

	/**
	 * The group being edited; the grid reads it lazily through the supplier passed in
	 * addComponents.
	 */
	private ProductGroup curProductGroup;
	
	private CCTextButton setPGNameButton;
	
	public ProductGridScreen() throws IOException {
		super(ScreenManager.ScreenType.PRODUCT_GRID);

		addComponents();
	}
	
	/**
	 * A null text means the chooser was left without a choice, and the name stays unchanged.
	 */
	private void pgNameChanged(@Nullable LanguageText languageText) {
		if (languageText != null) {
			curProductGroup.productGroupNameID = languageText.id;
			// Writes the whole product group entry back with its new name text id.
			ConfigToolGUI.INSTANCE.database.setEntry("productGroups", curProductGroup);
		}
		ConfigToolGUI.INSTANCE.screenManager.show(
				ScreenType.PRODUCT_GRID, new Object[] { null }
		);
	}
	
	private void changePGNameClicked() {
		ConfigToolGUI.INSTANCE.screenManager.show(
				ScreenType.CHOOSE_LANGUAGE_TEXT,
				(ChooseLanguageTextScreen.ChooseLanguageTextScreenResult)this::pgNameChanged);
	}
	
	private void backClicked() {
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.MAIN_SCREEN);
	}
	
	private void productAdded(@Nullable Product product, int x, int y) {
		if (product != null) {
			ProductGroupSetTable table = (ProductGroupSetTable)ConfigToolGUI.INSTANCE.database.getProductGroupSetTable(ConfigVersion.VER_11);
			// The slot number assumes three columns and is 1-based row by row: x 1, y 2 gives 2*3
			// + 1 + 1 = 8.
			ConfigToolGUI.INSTANCE.database.addEntry("productGroupSets", new ProductGroupSet(table.getFreeID(), curProductGroup.id, product.id, y * 3 + x + 1));
		}
		ConfigToolGUI.INSTANCE.screenManager.show(
				ScreenType.PRODUCT_GRID, new Object[] { null }
		);
	}
	
	@SuppressWarnings("unused")
	private void productSelected(
			Product product, int x, int y, MouseButton mouseButton, int clickX, int clickY
	) {
		// Opens the product editor; productEdited is the callback that brings control back here.
		ConfigToolGUI.INSTANCE.screenManager.show(
				ScreenType.EDIT_PRODUCT, product, (Consumer<Product>)this::productEdited
				);
	}
	

	
	private void productEdited(Product product) {
		// Ignores the edited product and just re-shows this screen, so show() reloads the grid
		// from the database.
		ConfigToolGUI.INSTANCE.screenManager.show(
				ScreenType.PRODUCT_GRID, new Object[] { null }
		);
	}
	
	@Override
	public void addComponents() throws IOException {
		add(
				(CCComponent) (productChooserGrid = new ProductChooserGrid(
						330, 70, 500, 500, () -> curProductGroup, this::productSelected,
						this::productAdded
				))
		);
		add(
				(CCComponent) (setPGNameButton = new CCTextButton(330, 10, 500, 50, (btn, x, y, l) -> changePGNameClicked(), "Product group name"))
		);
		add(
				(CCComponent) new CCImageButton(120, 430, 70, 70, (btn, x, y, l) -> backClicked(), GUIImage.BACK.image)
		);
		add(
				(CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageIO.read(new File("images/backgrounds/ProductGridScreen/Background.png")))
		);
	}
	
	public void refresh() {
		CCDatabase database = ConfigToolGUI.INSTANCE.database;

		// Finds the language text whose id matches the group's name id, then picks its string for
		// the language set in general settings entry 0.
		LanguageText languageText = (LanguageText) database.getLanguageTextTable(ConfigVersion.VER_11)
		.find(l -> ((LanguageText)l).id == curProductGroup.productGroupNameID);

		GeneralSettings.Language language = GeneralSettings.Language.byID(
				((GeneralSettings)database.getGeneralSettingsTable(ConfigVersion.VER_11).getEntry(0)).languageSelection
		);

		setPGNameButton.setText(languageText.forLanguage(language));
	}
	
	@Override
	public void show(Object... params) {
		assert params != null && params.length >= 1 && (params[0] instanceof ProductGroup || params[0] == null)
				   && (params[0] == null || params[1] instanceof Boolean);
		// A group in params[0] switches to that group and sets the grid's to-go mode from
		// params[1]; a null keeps both as they were.
		if (params[0] != null) {
			curProductGroup = (ProductGroup)params[0];
			productChooserGrid.setToGo(((Boolean)params[1]).booleanValue());
		}
		// The grid is refreshed before the name button, so both reflect the current group.
		productChooserGrid.refresh();
		refresh();
	}
}
