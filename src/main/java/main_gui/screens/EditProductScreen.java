/*
 * Lets the user edit one existing Product. show() hands over the product and a result callback,
 * and the settings panel is loaded from that product. The confirm button copies the panel's values
 * back into the same product object, saves it, re-pairs it with its corresponding product, and
 * passes it to the callback. The back button passes the product to the callback without copying
 * anything. Both buttons use the product and callback, so show must first have been called with a
 * product.
 */
package main_gui.screens;

import database.cc.v11_plus.Product;
import database.cc.v11_plus.VariantType;

import java.io.IOException;
import java.util.function.Consumer;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.ImageFactory;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.ProductSettingsPanel;

public class EditProductScreen extends Screen {

    // Components
    private ProductSettingsPanel productSettingsPanel;

    /**
     * The product being edited; confirm writes into this same object, so whoever passed it in sees
     * the new values.
     */
    private Product product;
    /**
     * Set by show(); both confirm and back report through it.
     */
    private Consumer<Product> onResult;
    
    // Methods
    private void confirmClicked()
    {
        this.product.nameID = this.productSettingsPanel.getProductName().id;
        this.product.pictureID = this.productSettingsPanel.getPicture().id;
        this.product.twoCups = this.productSettingsPanel.isTwoCups();
        this.product.variantID = this.productSettingsPanel.isToGo() ? VariantType.TOGO : VariantType.HERE;
        this.product.doGrinderAdjustment = this.productSettingsPanel.isDoGrinderAdjustment();
        this.product.totalCounter = this.productSettingsPanel.getTotalCounter();
        this.product.dailyCounter = this.productSettingsPanel.getDailyCounter();
        this.product.testCounter = this.productSettingsPanel.getTestCounter();
        // Panel phase slots 0 to 2 map to phase1 to phase3; an empty (null) slot is stored as type
        // 0 and ID 0.
        this.product.phase1Type = this.productSettingsPanel.getPhase(0) == null ? 0 : this.productSettingsPanel.getPhase(0).getType();
        this.product.phase1ID = this.productSettingsPanel.getPhase(0) == null ? 0 : this.productSettingsPanel.getPhase(0).getID();
        this.product.phase2Type = this.productSettingsPanel.getPhase(1) == null ? 0 : this.productSettingsPanel.getPhase(1).getType();
        this.product.phase2ID = this.productSettingsPanel.getPhase(1) == null ? 0 : this.productSettingsPanel.getPhase(1).getID();
        this.product.phase3Type = this.productSettingsPanel.getPhase(2) == null ? 0 : this.productSettingsPanel.getPhase(2).getType();
        this.product.phase3ID = this.productSettingsPanel.getPhase(2) == null ? 0 : this.productSettingsPanel.getPhase(2).getID();
        
        // Corresponding product
        if(this.product.correspondingProductID != 0)
        {
            // The pairing is two-way, so the product previously paired with this one has its
            // back-reference reset to 0 and is saved before a new partner is chosen.
            Product oldCorrespondingProd = this.product.getCorrespondingProduct();
            oldCorrespondingProd.correspondingProductID = 0;
            ConfigToolGUI.INSTANCE.database.setEntry("products", oldCorrespondingProd);
        }
        Product correspondingProd = this.productSettingsPanel.getCorrespondingProduct();
        // Choosing no partner stores 0 as the partner ID.
        this.product.correspondingProductID = correspondingProd == null ? 0 : correspondingProd.id;
        // This product is saved whether or not a partner was chosen.
        ConfigToolGUI.INSTANCE.database.setEntry("products", this.product);
        if(correspondingProd != null)
        {
            // The new partner points back at this product, completing the pair.
            correspondingProd.correspondingProductID = this.product.id;
            ConfigToolGUI.INSTANCE.database.setEntry("products", correspondingProd);
        }
        
        this.onResult.accept(this.product);
    }

    private void backClicked()
    {
        // Panel edits are dropped; the product goes back through the same callback as on confirm.
        this.onResult.accept(this.product);
    }
    
    
    public EditProductScreen() throws IOException {
        super(ScreenManager.ScreenType.EDIT_PRODUCT);
        this.addComponents();
    }

    @Override
    public void addComponents() throws IOException {
        // Buttons
        this.add((CCComponent) new CCImageButton(350, 450, 100, 100,
                (b, x, y, userData) -> { this.confirmClicked(); },
                GUIImage.CONFIRM.image
        ));

        this.add((CCComponent) new CCImageButton(100, 420, 80, 80,
                (b, x, y, userData) -> { this.backClicked(); },
                GUIImage.BACK.image
        ));

        // The panel reference is kept so confirm and show can read and reload it.
        this.add((CCComponent) (this.productSettingsPanel = new ProductSettingsPanel(this.getType(), 220, 10)));
        
        // Background
        this.add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT,
                ImageFactory.get("images/backgrounds/CreateProductScreen/Background.png")));
    }
    
    @Override
    public void show(Object... params)
    {
        // There are two call forms: (product, callback) starts editing, and a single null returns
        // to this screen, keeping the current product and callback and only refreshing the panel.
        assert (params != null && ((params.length == 2 && params[0] instanceof Product && params[1] instanceof Consumer) || (params.length == 1 && params[0] == null)));
        if(params[0] != null)
        {
            this.onResult = (Consumer) params[1];
            this.product = (Product) params[0];
            this.productSettingsPanel.setProductInfo(this.product);
        }
        else
        {
            this.productSettingsPanel.refresh();
        }
    }
}
