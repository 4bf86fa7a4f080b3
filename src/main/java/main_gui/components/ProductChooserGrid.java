/*
 * Shows the nine slots of one product group as a 3x3 grid. Each cell finds the product group set
 * whose one-based guiPosition matches its index and shows that product's picture and name, or an
 * add button labelled "New..." when the slot is empty. The toGo flag switches the view between
 * To-Go and Here variants. A left click reports the product through selectedResult, and a right
 * click opens a Delete popup that removes the slot's set. The add button opens the product chooser
 * screen, and its result comes back through addedResult with the cell coordinates.
 */
package main_gui.components;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.LanguageTextTable;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.PictureTable;
import database.cc.v11_plus.Product;
import database.cc.v11_plus.ProductGroup;
import database.cc.v11_plus.ProductGroupSet;
import database.cc.v11_plus.ProductGroupSetTable;
import database.cc.v11_plus.ProductTable;
import database.cc.v11_plus.VariantType;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.MouseButton;
import main_gui.Nullable;
import main_gui.ScreenManager;
import main_gui.screens.ChooseProductScreen;

public class ProductChooserGrid extends ChooserGrid {

    /**
     * Serves both as the label's preferred height and as the amount taken off each cell dimension
     * to size the product button.
     */
    public static final int LABEL_HEIGHT = 40;

    /**
     * Read again every time a cell is built, so the grid shows whichever group the supplier
     * returns at refresh time.
     */
    private Supplier<ProductGroup> productGroupGetter;
    private ProductChooserGridSelectedResult selectedResult;
    private ProductChooserGridAddedResult addedResult;
    /**
     * A single popup is reused; productRightClicked clears it before adding a new Delete item.
     */
    private JPopupMenu popup = new JPopupMenu();
    /**
     * Selects the variant shown and offered for adding; false means Here.
     */
    private boolean toGo;

    public ProductChooserGrid(int x, int y, int width, int height, Supplier<ProductGroup> productGroupGetter, ProductChooserGridSelectedResult selectedResult, ProductChooserGridAddedResult addedResult) {
        super(x, y, width, height, 3, 3);
        this.productGroupGetter = productGroupGetter;
        this.addedResult = addedResult;
        this.selectedResult = selectedResult;
    }

    private void productSelected(MouseButton button, int x, int y, Product product, int clickX, int clickY) {
        selectedResult.result(product, x, y, button, clickX, clickY);
    }

    private void productAdded(@Nullable Product product, Object... userData) {
        // The two values are the cell x and y that addProduct passed to the chooser screen and
        // that come back as userData.
        assert userData != null && userData.length == 2 && userData[0] instanceof Integer && userData[1] instanceof Integer;
        int x = (int) userData[0], y = (int) userData[1];
        addedResult.result(product, x, y);
    }

    private void addProduct(int x, int y) {
        // The filter lets the chooser offer only products of the currently shown variant, and the
        // trailing x and y return as userData to productAdded.
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CHOOSE_PRODUCT, (ChooseProductScreen.ChooseProductScreenResult) (product, userData) -> productAdded(product, userData),
                true, (ChooseProductScreen.ProductFilter) p -> p.variantID == (toGo ? VariantType.TOGO : VariantType.HERE), x, y);
    }

    @Override
    public void paintComponent(Graphics g) {
        g.setColor(Color.black);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public void setToGo(boolean toGo) {
        this.toGo = toGo;
    }

    @Override
    protected Component getCell(int x, int y) {
        final CCDatabase database = ConfigToolGUI.INSTANCE.database;
        final ProductGroup pg = productGroupGetter.get();
        assert pg != null;

        final ProductGroupSetTable pgsTable = (ProductGroupSetTable)database.getProductGroupSetTable(ConfigVersion.VER_11);
        final ProductTable productTable = (ProductTable)database.getProductTable(ConfigVersion.VER_11);
        // In the To-Go view a To-Go product placed in the slot comes first, else the Here product's corresponding product.
        List<ProductGroupSet> sets = pgsTable.filter(set ->
                set.productGroupID == pg.id &&
                productTable.byID(set.productID).variantID == (toGo ? VariantType.TOGO : VariantType.HERE) &&
                set.guiPosition - 1 == y * cellsPerRow + x);
        // When no To-Go product sits in the slot, this falls back to the slot's Here product,
        // which is then swapped for its counterpart below.
        if (toGo && sets.isEmpty())
            sets = pgsTable.filter(set ->
                    set.productGroupID == pg.id &&
                    productTable.byID(set.productID).variantID == VariantType.HERE &&
                    set.guiPosition - 1 == y * cellsPerRow + x);

        // A slot is expected to hold at most one set for the chosen variant.
        assert sets.size() == 0 || sets.size() == 1;

        CCImageButton prodButton = null;
        final CCLabel label = new CCLabel();
        label.setForeground(Color.white);
        label.setPreferredSize(new Dimension(150, LABEL_HEIGHT));
        if (sets.size() == 1) {
            // cell holds a product; use this one
            final int productID = sets.get(0).productID;
            final int setID = sets.get(0).getID();
            Product prod = productTable.find(p -> p.id == productID);
            // In the To-Go view a Here product is replaced by its corresponding product;
            // byIDOrNull yields null when there is none, which leads to the empty panel below.
            if (toGo && prod.variantID == VariantType.HERE)
                prod = productTable.byIDOrNull(prod.correspondingProductID);
            Product product = prod;
            if (product == null) {
                // to-go mode, but this product has no corresponding to-go product; just show an empty panel.
                JPanel panel = new JPanel();
                panel.setOpaque(false);
                return panel;
            }

            // get(0) throws if no picture has the product's picture id.
            final Picture picture = ((PictureTable) database.getPictureTable(ConfigVersion.VER_11)).filter(p -> p.id == product.pictureID).get(0);
            // The button is LABEL_HEIGHT smaller than the cell in both directions; the trailing x,
            // y and product become userData, which the left-click branch reads back.
            prodButton = new CCImageButton(0, 0, getWidth() / cellsPerRow - LABEL_HEIGHT, getHeight() / cellsPerCol - LABEL_HEIGHT, (btn, clickX, clickY, userData) -> {
                if (btn == MouseButton.LEFT) {
                    productSelected(btn, (Integer) userData[0], (Integer) userData[1], (Product) userData[2], clickX, clickY);
                } else if (btn == MouseButton.RIGHT) {
                    // Right clicks use the captured product and set id, so the popup acts on this
                    // cell's set.
                    productRightClicked(product, clickX, clickY, x, y, setID);
                }
            }, picture.image, x, y, product);

            GeneralSettings genSettings = (GeneralSettings) database.getGeneralSettings(ConfigVersion.VER_11);
            LanguageText langText = ((LanguageTextTable)database.getLanguageTextTable(ConfigVersion.VER_11)).find(txt -> txt.id == product.nameID);
            // The name is shown in the language chosen in the general settings.
            label.setText(langText.forLanguage(GeneralSettings.Language.byID(genSettings.languageSelection)));
        } else {
            // no product in this cell; show "new..."
            int cellWidth = getWidth() / cellsPerRow;
            int cellHeight = getHeight() / cellsPerCol;
            // The add icon is half the cell in each direction and offset by a quarter: a 200x150
            // cell gets a 100x75 icon at (50, 37).
            prodButton = new CCImageButton(cellWidth / 4, cellHeight / 4, cellWidth - LABEL_HEIGHT, cellHeight - LABEL_HEIGHT, false, (btn, clickX, clickY, userData) -> {
                addProduct(x, y);
            }, GUIImage.ADD.image.getScaledInstance(cellWidth / 2, cellHeight / 2, Image.SCALE_SMOOTH), x, y);
            label.setText("New...");

        }
        add(prodButton, false);

        // A black FlowLayout panel places the button and then its label beneath or beside it,
        // depending on the width.
        JPanel panel = new JPanel();
        panel.setBackground(Color.black);
        panel.setLayout(new FlowLayout());
        panel.add(prodButton);
        panel.add(label);

        return panel;
    }

    private void productRightClicked(Product product, int clickX, int clickY, int cellX, int cellY, int setID) {
        // Clears the previous item so the popup holds a single Delete entry.
        popup.removeAll();
        final Point screenLoc = getLocationOnScreen();

        JMenuItem deleteItem = new JMenuItem("Delete");
        deleteItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // remove the product group set the cell shows (not the product itself)
                ConfigToolGUI.INSTANCE.database.removeEntry("productGroupSets", setID);
                // Rebuilds the cells so the emptied slot shows the "New..." button.
                refresh();
                popup.setVisible(false);
            }
        });
        popup.add(deleteItem);
        // Places the popup at the click point: the grid's screen position plus the cell origin
        // plus the click offset within the button.
        popup.setLocation(clickX + screenLoc.x + cellX * cellWidth, clickY + screenLoc.y + cellY * cellHeight);
        popup.setVisible(true);
    }

    /**
     * Gets the product, its cell coordinates, the mouse button and the click offset inside the
     * button.
     */
    public interface ProductChooserGridSelectedResult {
        void result(Product product, int x, int y, MouseButton button, int clickX, int clickY);
    }

    public interface ProductChooserGridAddedResult {
        void result(Product product, int x, int y);
    }
}
