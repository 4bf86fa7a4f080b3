/*
 * Lists products from the version 11 product table, narrowed by an optional filter, as 100-pixel
 * rows. Each row holds a confirm button, a 100x100 product picture and the product's name in the
 * selected language. The confirm button passes its product to the result callback. The create
 * button, enabled through the constructor, opens the create-product screen, and that screen's
 * result goes to the same callback.
 */
package main_gui.components;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.LanguageTextTable;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.PictureTable;
import database.cc.v11_plus.Product;
import database.cc.v11_plus.ProductTable;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.Nullable;
import main_gui.ScreenManager;
import main_gui.screens.ChooseProductScreen;
import main_gui.screens.CreateProductScreen;

public class ProductChooserList extends ChooserList<Product> {

    public static final int ENTRY_HEIGHT = 100;

    private ProductChooserListResult result;
    /**
     * A null filter lets every product through; a filter set later applies from the next call to
     * getIterator.
     */
    private ChooseProductScreen.ProductFilter filter;

    public ProductChooserList(int x, int y, int width, int height, ProductChooserListResult result) {
        super(x, y, width, height, ENTRY_HEIGHT, true);
        this.result = result;
    }

    @Override
    protected Iterator<Product> getIterator() {
        // The filter field is read while the list is built, so each call uses the filter current
        // at that moment.
        return ((ProductTable)ConfigToolGUI.INSTANCE.database.getProductTable(ConfigVersion.VER_11)).filter(p -> filter == null ? true : filter.apply(p)).iterator();
    }

    @Override
    protected void createClicked() {
        // The product returned by the create screen goes to selectClicked, which forwards it to
        // the result unchanged.
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CREATE_PRODUCT, (CreateProductScreen.CreateProductScreenResult) this::selectClicked);
    }

    /**
     * The product may be null, as marked; it is passed on as is.
     */
    protected void selectClicked(@Nullable Product product) {
        result.result(product);
    }

    public void setFilter(ChooseProductScreen.ProductFilter filter) {
        this.filter = filter;
    }

    @Override
    public JPanel createEntry(Product data) throws IOException {
        CCDatabase database = ConfigToolGUI.INSTANCE.database;
        PictureTable pictureTable = (PictureTable) database.getPictureTable(ConfigVersion.VER_11);
        LanguageTextTable languageTextTable = (LanguageTextTable) database.getLanguageTextTable(ConfigVersion.VER_11);

        JPanel panel = new JPanel();
        panel.setLayout(null);
        // The row's product is passed as userData and cast back here, so each button reports its
        // own product.
        CCImageButton selectButton = new CCImageButton(0, 0, ENTRY_HEIGHT, ENTRY_HEIGHT, (btn, x, y, userData) -> {
            selectClicked((Product) userData[0]);
        }, GUIImage.CONFIRM.image, data);
        List<Picture> pictures = pictureTable.filter(p -> p.id == data.pictureID);
        // get(0) throws if no picture has the product's picture id.
        assert pictures.size() == 1;
        Picture picture = pictures.get(0);
        // Scaled to exactly 100x100 whatever the aspect ratio, and placed at x=110, just right of
        // the 100-pixel button.
        CCImage prodImg = new CCImage(110, 0, 100, 100, picture.image.getScaledInstance(100, 100, Image.SCALE_FAST));
        LanguageText languageText = languageTextTable.find(l -> l.id == data.nameID);
        GeneralSettings.Language language = database.getSelectedLanguage();
        JLabel label = new JLabel(languageText.forLanguage(language));
        label.setForeground(Color.white);
        // Starts at x=220, after the button (0–100) and the picture (110–210).
        label.setBounds(220, 0, 400, 100);
        label.setFont(new Font("Liberation sans", Font.PLAIN, 25));

        add(selectButton, false);
        add(prodImg, false);
        panel.add(selectButton);
        panel.add(prodImg);
        panel.add(label);
        return panel;
    }

    public interface ProductChooserListResult {
        void result(Product product);
    }
}
