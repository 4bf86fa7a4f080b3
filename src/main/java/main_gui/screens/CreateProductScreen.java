/*
 * Screen that creates a new product from the values entered in a ProductSettingsPanel and passes
 * it to a callback set by show. On confirm it requires a name and a picture, then builds a version
 * 13 product record. That record gets a free product ID, the first price category and the first
 * drink bin, and up to three phases. When a corresponding product is chosen, that partner is also
 * updated to point back at the new product. show with a callback resets the panel for a new
 * product; a null parameter only refreshes it.
 */
package main_gui.screens;

import database.cc.v11_plus.DrinkBinTable;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.Phase;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.Product;
import database.cc.v11_plus.VariantType;
import database.cc.v13_plus.Product_v13;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.io.IOException;

import main_gui.CCComponent;
import main_gui.GUIImage;
import main_gui.ImageFactory;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.ProductSettingsPanel;

import static main_gui.ConfigToolGUI.INSTANCE;

public class CreateProductScreen extends Screen {
    private ProductSettingsPanel productSettingsPanel;
    /**
     * Set by show when it receives a non-null parameter; confirm and back both report through it.
     */
    private CreateProductScreenResult result;

    public CreateProductScreen() throws IOException {
        super(ScreenManager.ScreenType.CREATE_PRODUCT);
        addComponents();
    }

    private void confirmClicked() {
        Product correspondingProduct = productSettingsPanel.getCorrespondingProduct();
        LanguageText name = productSettingsPanel.getProductName();
        Picture picture = productSettingsPanel.getPicture();
        boolean isToGo = productSettingsPanel.isToGo();

        boolean twoCups = productSettingsPanel.isTwoCups();
        boolean doGrinderAdjustment = productSettingsPanel.isDoGrinderAdjustment();

        int totalCounter = productSettingsPanel.getTotalCounter();
        int dailyCounter = productSettingsPanel.getDailyCounter();
        int testCounter = productSettingsPanel.getTestCounter();

        // An ID of 0 stands for no corresponding product, the same convention used below for empty
        // phase slots.
        int correspondingProductID = correspondingProduct == null ? 0 : correspondingProduct.id;

        if (name == null || picture == null) {
            // Flashes the picture and name areas red to point at the fields that must be filled.
            productSettingsPanel.blink(Color.RED, ProductSettingsPanel.BLINK_PICTURE, ProductSettingsPanel.BLINK_NAME);
            INSTANCE.showErrorPopup("Couldn't create the product. Please make sure that a name and a picture were selected.");
        } else {
            // all good, create product

            Phase[] phases = { productSettingsPanel.getPhase(0), productSettingsPanel.getPhase(1), productSettingsPanel.getPhase(2) };

            // Empty phase slots contribute ID 0 and type 0. The price category and drink bin are
            // taken from entry 0 of their tables, so each table needs at least one entry.
            Product_v13 product = new Product_v13(name.id,
                    isToGo ? VariantType.TOGO : VariantType.HERE,
                    picture.id,
                    INSTANCE.database.getProductTable(ConfigVersion.VER_11).getFreeID(),
                    INSTANCE.database.getPriceCategoryTable(ConfigVersion.VER_11).getEntry(0).getID(),
                    twoCups,
                    doGrinderAdjustment,
                    phases[0] == null ? 0 : phases[0].getID(),
                    phases[1] == null ? 0 : phases[1].getID(),
                    phases[2] == null ? 0 : phases[2].getID(),
                    ((DrinkBinTable)INSTANCE.database.getDrinkBinTable(ConfigVersion.VER_11)).getEntry(0).getID(),
                    dailyCounter,
                    totalCounter,
                    testCounter,
                    phases[0] == null ? 0 : phases[0].getType(),
                    phases[1] == null ? 0 : phases[1].getType(),
                    phases[2] == null ? 0 : phases[2].getType(),
                    correspondingProductID);

            // Makes the link two-way by setting the partner's correspondingProductID to the new
            // product's ID. The partner is updated only when the database matches version 11 or is
            // at least version 13; for other versions it is left unchanged.
            if (correspondingProductID != 0) {
                if (INSTANCE.database.matches(ConfigVersion.VER_11)) {
                    Product corr = (Product)INSTANCE.database.getProductTable(ConfigVersion.VER_11)
                            .byID(correspondingProductID);
                    corr.correspondingProductID = product.id;
                    INSTANCE.database.setEntry("products", corr);
                }
                else if (INSTANCE.database.isAtLeast(ConfigVersion.VER_13)) {
                    Product_v13 corr = (Product_v13)INSTANCE.database.getProductTable(ConfigVersion.VER_13)
                            .byID(correspondingProductID);
                    corr.correspondingProductID = product.id;
                    INSTANCE.database.setEntry("products", corr);
                }


            }

            // The partner update is written before the new product itself is added.
            INSTANCE.database.addEntry("products", product);
            // The caller receives the product in its version 11 form, not the version 13 record
            // that was stored.
            result.result((Product) product.forVersion(ConfigVersion.VER_11));
        }
    }

    private void backClicked() {
        result.result(null);
    }

    @Override
    public void addComponents() throws IOException {
        add((CCComponent) new CCImageButton(350, 450, 100, 100, (btn, x, y, userData) -> confirmClicked(), GUIImage.CONFIRM.image));
        add((CCComponent) new CCImageButton(100, 420, 80, 80, (btn, x, y, userData) -> backClicked(), GUIImage.BACK.image));

        add((CCComponent) (productSettingsPanel = new ProductSettingsPanel(getType(), 220, 10)));

        add((CCComponent) new CCImage(0,0,ScreenManager.SCREEN_WIDTH,ScreenManager.SCREEN_HEIGHT, ImageFactory.get("images/backgrounds/CreateProductScreen/Background.png")));
    }

    @Override
    public void show(Object... userData) {
        // Expects exactly one parameter: a callback starts a fresh product and clears the panel,
        // while null keeps the entered values and only refreshes the panel.
        assert userData != null && userData.length == 1 && (userData[0] instanceof CreateProductScreenResult || userData[0] == null);

        if (userData[0] != null) {
            result = (CreateProductScreenResult) userData[0];
            productSettingsPanel.resetProductInfo();
        } else {
            productSettingsPanel.refresh();
        }
    }

    /**
     * Receives the created product, or null when the user pressed back.
     */
    public interface CreateProductScreenResult {
        void result(Product p);
    }
}
