package main_gui.components;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.LanguageTextTable;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.PictureTable;
import database.cc.v11_plus.ProductGroup;
import database.cc.v11_plus.ProductGroupTable;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.ScreenManager;
import main_gui.permissions.Permission;
import main_gui.screens.CreateProductGroupScreen;

public class ProductGroupChooserList extends ChooserList<ProductGroup> {
    @Override
    public Iterator<ProductGroup> getIterator() {
        return ((ProductGroupTable) ConfigToolGUI.INSTANCE.database.getProductGroupTable(ConfigVersion.VER_11))
                .filter(pg -> true).iterator();
    }


    public static final int ENTRY_HEIGHT = 100;

    @FunctionalInterface
    public static interface ProductGroupChooserListResult {
        public void result(ProductGroup pg);
    }

    private ProductGroupChooserListResult result;

    public ProductGroupChooserList(int x, int y, int width, int height, ProductGroupChooserListResult result) throws IOException {
        super(x, y, width, height, ENTRY_HEIGHT,
                ConfigToolGUI.INSTANCE.permissions.isPermitted(Permission.CREATE_PRODUCT_GROUPS));
        this.result = result;
        refresh();
    }

    @Override
    protected void createClicked() {
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CREATE_PG,
                (CreateProductGroupScreen.CreateProductGroupScreenResult) pg -> result.result(pg));
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        g.setColor(Color.black);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    @Override
    public JPanel createEntry(ProductGroup pg) throws IOException {
        CCDatabase database = ConfigToolGUI.INSTANCE.database;
        JPanel panel = new JPanel();
        panel.setLayout(null);

        PictureTable pictureTable = (PictureTable) database.getPictureTable(ConfigVersion.VER_11);
        LanguageTextTable languageTextTable = (LanguageTextTable) database.getLanguageTextTable(ConfigVersion.VER_11);

        Picture picture = pictureTable.filter(p -> pg.productGroupPictureID == p.id).get(0);
        Picture pictureToGo = pictureTable.filter(p -> pg.productGroupToGoPictureID == p.id).get(0);

        CCImageButton confirm = new CCImageButton(0, 0, ENTRY_HEIGHT, ENTRY_HEIGHT,
                (mouseButton, clickX, clickY, userData) -> {
                    this.result.result(pg);
                }, GUIImage.CONFIRM.image);
        panel.add(confirm);

        CCImage image = new CCImage(110, 0, 100, 100, picture.image.getScaledInstance(100, 100, Image.SCALE_FAST));
        panel.add(image);


        CCImage imageToGo = new CCImage(220, 0, 100, 100, pictureToGo.image.getScaledInstance(100, 100, Image.SCALE_FAST));
        panel.add(imageToGo);

        JLabel label = new JLabel(languageTextTable.filter(l -> l.id == pg.productGroupNameID).get(0).forLanguage(database.getSelectedLanguage()));
        label.setForeground(Color.white);
        label.setBounds(330, 0, 150, 100);
        panel.add(label);


        return panel;
    }
}
