package main_gui.components;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.LanguageTextTable;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.PictureTable;
import database.cc.v11_plus.ProductGroup;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.awt.Image;

import main_gui.CCComponent;
import main_gui.CCComponentContainer;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.Nullable;
import main_gui.ScreenManager;
import main_gui.screens.ChooseLanguageTextScreen;
import main_gui.screens.ChoosePictureScreen;

/**
 * This class is a panel for editing/choosing product group. It contains two pictures and one
 * text.
 */
public final class ProductGroupSettingsPanel extends CCComponentContainer {
    public static final int WIDTH  = 780;
    public static final int HEIGHT = 500;

    private CCImageButton herePictureButton;
    private CCImageButton toGoPictureButton;
    private CCTextButton nameButton;

    private Picture herePicture;
    private Picture toGoPicture;
    private LanguageText name;

    private ScreenManager.ScreenType screen;

    public ProductGroupSettingsPanel(ScreenManager.ScreenType screen, int x, int y) {
        this.screen = screen;
        this.setBounds(x, y, WIDTH, HEIGHT);
        this.setLayout(null);
        this.setBackground(Color.black);

        herePictureButton = new CCImageButton(0, 200, 200, 200,
                (mouseButton, clickX, clickY, userData) -> {
                    chooseHerePicture();
                }, GUIImage.ADD.image.getScaledInstance(200, 200, Image.SCALE_AREA_AVERAGING));
        this.add((CCComponent) herePictureButton);

        toGoPictureButton = new CCImageButton(220, 200, 200, 200,
                (mouseButton, clickX, clickY, userData) -> {
                    chooseToGoPicture();
                }, GUIImage.ADD.image.getScaledInstance(200, 200, Image.SCALE_AREA_AVERAGING));
        this.add((CCComponent) toGoPictureButton);

        nameButton = new CCTextButton(0, 130, 420, 50,
                (btn, cX, cY, userData) -> {
                    chooseName();
                }, "Choose name...");
        this.add((CCComponent) nameButton);
    }

    public Picture getHerePicture() {
        return this.herePicture;
    }

    public Picture getToGoPicture() {
        return this.toGoPicture;
    }

    public LanguageText getPGName() {
        return this.name;
    }

    private void pictureChosen(@Nullable Picture picture, boolean toGo) {
        if(picture != null) {
            if(toGo) {
                this.toGoPicture = picture;
            } else {
                this.herePicture = picture;
            }
        }
        refresh();
        ConfigToolGUI.INSTANCE.screenManager.show(screen, (Object) null);
    }

    private void chooseHerePicture() {
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CHOOSE_PICTURE,
                (ChoosePictureScreen.ChoosePictureScreenResult) p -> pictureChosen(p, false));
    }

    private void chooseToGoPicture() {
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CHOOSE_PICTURE,
                (ChoosePictureScreen.ChoosePictureScreenResult) p -> pictureChosen(p, true));
    }

    private void nameChosen(@Nullable LanguageText name) {
        if(name != null) {
            this.name = name;
        }
        refresh();
        ConfigToolGUI.INSTANCE.screenManager.show(screen, (Object) null);
    }

    private void chooseName() {
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CHOOSE_LANGUAGE_TEXT,
                (ChooseLanguageTextScreen.ChooseLanguageTextScreenResult) lt -> nameChosen(lt));
    }

    public void setProductGroup(ProductGroup pg) {
        PictureTable pictureTable = (PictureTable) ConfigToolGUI.INSTANCE.database.getPictureTable(ConfigVersion.VER_11);
        LanguageTextTable languageTextTable =
                (LanguageTextTable) ConfigToolGUI.INSTANCE.database.getLanguageTextTable(ConfigVersion.VER_11);

        herePicture = pictureTable.find(p -> p.id == pg.productGroupPictureID);
        toGoPicture = pictureTable.find(p -> p.id == pg.productGroupToGoPictureID);
        name = languageTextTable.find(lt -> lt.id == pg.productGroupNameID);
        refresh();
    }

    private void refresh() {
        herePictureButton.setImage(herePicture != null ? herePicture.image : GUIImage.ADD.image);
        toGoPictureButton.setImage(toGoPicture != null ? toGoPicture.image : GUIImage.ADD.image);

        CCDatabase db = ConfigToolGUI.INSTANCE.database;
        LanguageTextTable languageTextTable = (LanguageTextTable) db.getLanguageTextTable(ConfigVersion.VER_11);
        GeneralSettings.Language l = db.getSelectedLanguage();

        nameButton.setText(name != null ?
                languageTextTable.find(lt -> lt.id == name.id).forLanguage(l) : "Choose name...");
    }
}
