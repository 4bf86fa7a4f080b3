/*
 * Screen that gathers a name and two pictures, one for the here variant and one for the To-Go
 * variant, then inserts a new product group into the database and hands it to the caller's
 * callback. Choosing the name or a picture switches to a chooser screen and passes a method
 * reference as its callback. That callback stores a non-null choice, redraws the buttons and
 * reshows this screen with a null parameter, so show keeps the values chosen so far. Only show
 * with a non-null callback starts a fresh session by clearing all three choices.
 */
package main_gui.screens;

import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.ProductGroup;
import database.cc.v11_plus.ProductGroupTable;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.Nullable;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.ScreenManager.ScreenType;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.CCTextButton;

import static java.awt.Image.SCALE_SMOOTH;
import static main_gui.ConfigToolGUI.INSTANCE;

public class CreateProductGroupScreen extends Screen {
    /**
     * Set by show when it receives a non-null parameter; both the confirm and back handlers report
     * through it.
     */
    private CreateProductGroupScreenResult result;

    /**
     * Null until a picture is chosen, and reset to null whenever show starts a fresh session;
     * createClicked refuses to proceed while it is null.
     */
    private Picture herePicture;
    private Picture toGoPicture;

    private CCImageButton herePictureButton;
    private CCImageButton toGoPictureButton;

    private CCTextButton insertNameButton;
    /**
     * Only its id is stored in the new group; the whole text is kept so refresh can show it in the
     * selected language.
     */
    private LanguageText name;


    public CreateProductGroupScreen() throws IOException {
        super(ScreenType.CREATE_PG);
        addComponents();
    }

    @Override
    public void addComponents() throws IOException {
        add((CCComponent) (insertNameButton = new CCTextButton(220, 130, 420, 50, (mouseButton, clickX, clickY, userData)->chooseName(), "Choose name...")));
        add((CCComponent) new CCImageButton(100, 420, 80, 80, (btn, x, y, userData)->backClicked(), GUIImage.BACK.image));
        // The initial placeholder fills the whole 200x200 button, while refresh later draws it at
        // half the button size.
        add((CCComponent) (herePictureButton = new CCImageButton(220, 200, 200, 200, (mouseButton, clickX, clickY, userData) -> selectHereImage(), GUIImage.ADD.image.getScaledInstance(200,200, SCALE_SMOOTH))));
        add((CCComponent) (toGoPictureButton = new CCImageButton(440, 200, 200, 200, (mouseButton, clickX, clickY, userData) -> selectToGoImage(), GUIImage.ADD.image.getScaledInstance(200,200, SCALE_SMOOTH))));
        add((CCComponent) new CCImageButton(380, 450, 100, 100, (button, clickX, clickY, userData) -> createClicked(), GUIImage.CONFIRM.image));

        JLabel headlineLabel = new JLabel("<HTML><U>Create a new product group</U></HTML>");
        headlineLabel.setForeground(Color.white);
        headlineLabel.setBounds(220, 20, 800, 60);
        headlineLabel.setFont(ConfigToolGUI.FONT);
        add(headlineLabel);

        // Added after the buttons and label so that, in Swing's z-order where earlier children
        // paint on top, the background lies beneath them.
        add((CCComponent) new CCImage(0,0,ScreenManager.SCREEN_WIDTH,ScreenManager.SCREEN_HEIGHT, ImageIO.read(new File("images/backgrounds/CreateProductGroupScreen/Background.png"))));
        revalidate();
    }

    /**
     * A null argument means the chooser closed without a pick, so the previous name stays.
     */
    private void nameChosen(@Nullable LanguageText languageText) {
        if (languageText != null) {
            name = languageText;
        }
        // The single null parameter tells show this is a return from a chooser, so the choices are
        // not cleared.
        INSTANCE.screenManager.show(ScreenType.CREATE_PG, new Object[] { null });
        refresh();
    }

    private void chooseName() {
        INSTANCE.screenManager.show(ScreenType.CHOOSE_LANGUAGE_TEXT, (ChooseLanguageTextScreen.ChooseLanguageTextScreenResult) this::nameChosen);
    }

    private void createClicked() {
        // All three values are required; if any is missing, only the popup appears and the screen
        // stays open with its choices intact.
        if (herePicture == null || toGoPicture == null || name == null) {
            INSTANCE.showErrorPopup("Some settings of your new product group are missing. Please make " +
                            "sure that a picture for the here AND To-Go variants are set and that a name for the product group was chosen.");
        }
        else {

            ProductGroupTable table = (ProductGroupTable)INSTANCE.database.getProductGroupTable(ConfigVersion.VER_11);

            // The new group gets the name ID, a free ID from the version 11 product group table,
            // then the here picture ID and the To-Go picture ID.
            ProductGroup pg = new ProductGroup(name.id, table.getFreeID(), herePicture.id, toGoPicture.id);
            INSTANCE.database.addEntry("productGroups", pg);

            // The entry is already in the database when the caller receives it.
            result.result(pg);
        }
    }

    private void backClicked() {
        result.result(null);
    }

    private void refresh() {
        // Refresh buttons to match chosen values
        int buttonHeight = herePictureButton.getHeight();
        int buttonWidth = herePictureButton.getWidth();

        if (herePicture == null) {
            herePictureButton.setImage(false, GUIImage.ADD.image.getScaledInstance(buttonWidth/2,buttonHeight/2, SCALE_SMOOTH));
        } else {
            herePictureButton.setImage(herePicture.image);
        }

        if (toGoPicture == null) {
            toGoPictureButton.setImage(false, GUIImage.ADD.image.getScaledInstance(buttonWidth/2,buttonHeight/2, SCALE_SMOOTH));
        } else {
            toGoPictureButton.setImage(toGoPicture.image);
        }

        // Refresh name display
        GeneralSettings g = (GeneralSettings)INSTANCE.database.getGeneralSettings(ConfigVersion.VER_11);
        assert g != null;
        // The name is shown in the language whose ID is stored in the general settings'
        // languageSelection.
        insertNameButton.setText(name == null ? "Choose a name..." : name.forLanguage(GeneralSettings.Language.byID(g.languageSelection)));
    }


    /**
     * Mirrors nameChosen: a null picture keeps the earlier one, then the buttons are redrawn and
     * the screen is reshown.
     */
    private void toGoImageSelected(@Nullable Picture picture) {
        if (picture != null) {
            this.toGoPicture = picture;
        }
        refresh();
        INSTANCE.screenManager.show(ScreenType.CREATE_PG, new Object[] { null });
    }

    private void selectToGoImage() {
        INSTANCE.screenManager.show(ScreenType.CHOOSE_PICTURE, (ChoosePictureScreen.ChoosePictureScreenResult) this::toGoImageSelected);
    }


    private void hereImageSelected(@Nullable Picture picture) {
        if (picture != null) {
            this.herePicture = picture;
        }
        refresh();
        INSTANCE.screenManager.show(ScreenType.CREATE_PG, new Object[] { null });
    }

    private void selectHereImage() {
        INSTANCE.screenManager.show(ScreenType.CHOOSE_PICTURE, (ChoosePictureScreen.ChoosePictureScreenResult)this::hereImageSelected);
    }

    @Override
    public void show(Object... params) {
        // Expects exactly one parameter. A callback begins a new session and clears every choice;
        // null is a return from a chooser, whose callback has already called refresh.
        assert params.length == 1 && (params[0] instanceof CreateProductGroupScreenResult || params[0] == null);
        if (params[0] != null) {
            this.result = (CreateProductGroupScreenResult) params[0];
            herePicture = null;
            toGoPicture = null;
            name = null;
            refresh();
        }
    }

    /**
     * Receives the newly inserted group, or null when the user pressed back.
     */
    public interface CreateProductGroupScreenResult {
        void result(ProductGroup productGroup);
    }
}
