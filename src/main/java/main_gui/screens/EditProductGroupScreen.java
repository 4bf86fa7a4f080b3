/*
 * Screen that edits an existing product group through a ProductGroupSettingsPanel, then saves the
 * panel's name and picture IDs into that group on confirm. The group and the callback that
 * receives it come from show.
 */
package main_gui.screens;

import database.cc.v11_plus.ProductGroup;

import java.io.IOException;

import main_gui.CCComponent;
import main_gui.GUIImage;
import main_gui.ImageFactory;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.ScreenManager.ScreenType;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.ProductGroupSettingsPanel;

import static main_gui.ConfigToolGUI.INSTANCE;

public class EditProductGroupScreen extends Screen {
    private ProductGroupSettingsPanel settingsPanel;
    private EditProductGroupScreen.EditProductGroupScreenResult result;
    /**
     * Replaced only when show receives a second parameter; otherwise the previous group is loaded
     * into the panel again.
     */
    private ProductGroup pg;

    public EditProductGroupScreen() throws IOException {
        super(ScreenType.EDIT_PRODUCT_GROUP);

        addComponents();
    }

    /**
     * The panel must hold a name and both pictures, since their ids are read without a null check;
     * the same group object is updated, saved and passed to the callback.
     */
    private void confirmClicked() {
        pg.productGroupNameID = settingsPanel.getPGName().id;
        pg.productGroupPictureID = settingsPanel.getHerePicture().id;
        pg.productGroupToGoPictureID = settingsPanel.getToGoPicture().id;
        INSTANCE.database.setEntry("productGroups", pg);
        result.result(pg);
    }

    @Override
    public void addComponents() throws IOException {
        add((CCComponent) new CCImageButton(380, 450, 100, 100, (btn, x, y, userData) -> confirmClicked(), GUIImage.CONFIRM.image));
        add((CCComponent) (settingsPanel = new ProductGroupSettingsPanel(ScreenType.EDIT_PRODUCT_GROUP, 220, 20)));

        add((CCComponent) new CCImage(0,0,ScreenManager.SCREEN_WIDTH,ScreenManager.SCREEN_HEIGHT, ImageFactory.get("images/backgrounds/CreateProductScreen/Background.png")));
    }

    @Override
    public void show(Object... params) {

        // A non-null first parameter is the callback. An optional second parameter replaces the
        // edited group, and the panel is reloaded from it. A null first parameter leaves the
        // callback, group and panel as they were.
        if (params[0] != null) {
            this.result = (EditProductGroupScreen.EditProductGroupScreenResult) params[0];
            if (params.length == 2) {
                this.pg = (ProductGroup)params[1];
            }
            settingsPanel.setProductGroup(pg);
        }
    }

    public interface EditProductGroupScreenResult {
        void result(ProductGroup pg);
    }
}
