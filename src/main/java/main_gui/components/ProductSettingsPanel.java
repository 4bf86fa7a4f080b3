/*
 * A Swing panel for editing one product's settings: name text, picture, here/to-go, one or two
 * cups, grinder adjustment, three counters, a corresponding product and a fixed number of phase
 * slots. Button handlers open chooser screens through the global ScreenManager, passing callbacks
 * that store the picked value in a field and then show this panel's own screen again. Every edit
 * goes into plain fields, and refresh() rebuilds each button image, label and spinner from those
 * fields, so the fields are the single source of truth. setProductInfo loads a Product into the
 * fields and resetProductInfo clears them; the getters read them back out. Milk-phase dispense
 * times are the one exception: they are written to the database's "milkPhases" table as soon as a
 * spinner changes.
 */
package main_gui.components;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.LanguageTextTable;
import database.cc.v11_plus.MilkPhase;
import database.cc.v11_plus.MilkPhaseTable;
import database.cc.v11_plus.MilkSetting;
import database.cc.v11_plus.MilkSettingTable;
import database.cc.v11_plus.Phase;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.PictureTable;
import database.cc.v11_plus.Product;
import database.cc.v11_plus.ProductTable;
import database.cc.v11_plus.VariantType;
import database.lib.ConfigVersion;
import database.lib.Table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.function.BiFunction;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import main_gui.CCComponent;
import main_gui.CCComponentContainer;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.ImageFactory;
import main_gui.Nullable;
import main_gui.ScreenManager;
import main_gui.screens.ChooseLanguageTextScreen;
import main_gui.screens.ChoosePhaseScreen;
import main_gui.screens.ChoosePictureScreen;
import main_gui.screens.ChooseProductScreen;

public class ProductSettingsPanel extends CCComponentContainer implements CCComponent {

    /**
     * Dispense time given to a milk phase that milkPhaseBySettingGetter creates when a slot holds
     * no milk phase yet.
     */
    public static final int DEFAULT_MILK_PHASE_DISPENSE_TIME = 1;

    public static final int WIDTH = 780;
    public static final int HEIGHT = 500;

    private CCTextButton selectNameButton;
    private CCImageButton selectPictureButton;

    private CCImageButton oneCupButton;
    private CCImageButton twoCupsButton;

    private CCImageButton grinderAdjustmentOnButton;
    private CCImageButton grinderAdjustmentOffButton;

    private CCImageButton hereButton;
    private CCImageButton toGoButton;

    /**
     * The phase arrays are parallel and indexed by slot: phaseButtons, phases, removePhaseButtons
     * and milkDurationSpinners at index i all belong to the same phase row.
     */
    private CCTextButton[] phaseButtons = new CCTextButton[Product.NUM_PHASES];
    private JSpinner totalCounterSpinner;
    private JSpinner dailyCounterSpinner;
    private JSpinner testCounterSpinner;

    private CCTextButton selectCorrespondingProductButton;

    /**
     * A null entry means the slot is empty; refresh then labels its button "Phase i" and hides its
     * remove button and milk spinner.
     */
    private Phase[] phases = new Phase[Product.NUM_PHASES];
    private CCImageButton[] removePhaseButtons = new CCImageButton[Product.NUM_PHASES];
    private CCNumberSpinner[] milkDurationSpinners = new CCNumberSpinner[Product.NUM_PHASES];

    private LanguageText name;
    private Picture picture;
    private boolean isToGo;
    private boolean twoCups;
    private boolean doGrinderAdjustment;
    /**
     * Screen that each chooser callback shows again once a value has been picked or the choice has
     * been cancelled.
     */
    private ScreenManager.ScreenType screen;
    /**
     * The counters mirror the spinner values; spinnerChanged writes them and the getters read
     * them.
     */
    private volatile int totalCounter;
    private volatile int testCounter;
    private volatile int dailyCounter;
    private Product correspondingProduct;

    /**
     * The layout is null, so every child is placed by the absolute bounds given here inside the
     * 780 by 500 panel.
     */
    public ProductSettingsPanel(ScreenManager.ScreenType screen, int xPos, int yPos) {
        this.screen = screen;
        this.setLayout(null);
        this.setBounds(xPos, yPos, WIDTH, HEIGHT);
        this.add((CCComponent) (selectNameButton = new CCTextButton(0, 30, 300, 50, (btn, x, y, userData) -> this.selectNameClicked(), "Product group name")));
        this.add((CCComponent) (selectPictureButton = new CCImageButton(0, 130, 100, 100, (btn, x, y, userData) -> this.selectPictureClicked(), GUIImage.ADD.image)));
        this.add((CCComponent) (hereButton = new CCImageButton(0, 240, 80, 80, (btn, x, y, userData) -> this.setHere(true), ImageFactory.get("images/buttons/Here_active.png"))));
        this.add((CCComponent) (toGoButton = new CCImageButton(90, 240, 80, 80, (btn, x, y, userData) -> this.setHere(false), ImageFactory.get("images/buttons/ToGo.png"))));

        this.add((CCComponent) (oneCupButton = new CCImageButton(0, 330, 80, 80, (btn, x, y, userData) -> this.setTwoCups(false), ImageFactory.get("images/buttons/one_cup.png"))));
        this.add((CCComponent) (twoCupsButton = new CCImageButton(90, 330, 80, 80, (btn, x, y, userData) -> this.setTwoCups(true), ImageFactory.get("images/buttons/two_cups.png"))));

        this.add((CCComponent) (grinderAdjustmentOnButton = new CCImageButton(250, 100, 80, 80, (btn, x, y, userData) -> this.setDoGrinderAdjustment(true), ImageFactory.get("images/buttons/doGrinderAdjustment_on.png"))));
        this.add((CCComponent) (grinderAdjustmentOffButton = new CCImageButton(340, 100, 80, 80, (btn, x, y, userData) -> this.setDoGrinderAdjustment(false), ImageFactory.get("images/buttons/doGrinderAdjustment_off.png"))));

        this.add((CCComponent) (selectCorrespondingProductButton = new CCTextButton(250, 400, 400, 50, (btn, x, y, userData) -> this.chooseCorrespondingProduct(), "Corresponding product")));


        JLabel totalCounterLabel = ProductSettingsPanel.createLabel("Total counter");
        totalCounterLabel.setBounds(580, 180, 150, 80);
        this.add(totalCounterLabel);
        // Each counter accepts whole numbers from 0 up to Integer.MAX_VALUE in steps of 1 and
        // starts at 0.
        totalCounterSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        totalCounterSpinner.setBounds(720, 200, 60, 40);
        this.add(totalCounterSpinner);
        totalCounterSpinner.addChangeListener(this::spinnerChanged);

        JLabel dailyCounterLabel = ProductSettingsPanel.createLabel("Customer counter");
        dailyCounterLabel.setBounds(580, 230, 150, 80);
        this.add(dailyCounterLabel);
        dailyCounterSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        dailyCounterSpinner.setBounds(720, 250, 60, 40);
        this.add(dailyCounterSpinner);
        dailyCounterSpinner.addChangeListener(this::spinnerChanged);

        JLabel testCounterLabel = ProductSettingsPanel.createLabel("Test counter");
        testCounterLabel.setBounds(580, 280, 150, 80);
        this.add(testCounterLabel);
        testCounterSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        testCounterSpinner.setBounds(720, 300, 60, 40);
        this.add(testCounterSpinner);
        testCounterSpinner.addChangeListener(this::spinnerChanged);

        // Each phase row sits 60 pixels below the one before it, at y = 200 + 60 * i, so row 2 is
        // at y = 320; phaseIndex is copied into a final local so each lambda captures its own slot
        // number.
        for (int i = 0; i < phaseButtons.length; i++) {
            final int phaseIndex = i;
            this.add((CCComponent) (phaseButtons[i] = new CCTextButton(200, 200 + 60 * i, 250, 50, (btn, x, y, userData) -> this.phaseButtonClicked(phaseIndex), "Phase " + i + " button")));
            this.add((CCComponent) (removePhaseButtons[i] = new CCImageButton(520, 200 + 60 * i, 50, 50, (btn, x, y, userData) -> this.removePhase(phaseIndex), GUIImage.X.image)));
            // Milk duration spinners start at 0 and are limited to the range 0 to
            // MilkPhase.MAX_DISPENSE_TIME.
            this.add((CCComponent) (milkDurationSpinners[i] = new CCNumberSpinner(460, 200 + 60 * i, 50, 50, 0, 0, MilkPhase.MAX_DISPENSE_TIME)));
            milkDurationSpinners[i].addChangeListener(this::spinnerChanged);
        }
    }

    /**
     * Only the slot is cleared; nothing is removed from the database here.
     */
    private void removePhase(int index) {
        phases[index] = null;
        this.refresh();
    }

    public static final int BLINK_PICTURE = 1;
    public static final int BLINK_NAME = 2;

    /**
     * Each instruction blinks one button in the given color, so blink(c, BLINK_PICTURE,
     * BLINK_NAME) blinks both; an unknown code throws after any earlier codes in the list have
     * already blinked.
     */
    public void blink(Color color, int... instructions) {
        for (int i : instructions) {
            switch (i) {
                case BLINK_PICTURE:
                    selectPictureButton.blink(color);
                    break;
                case BLINK_NAME:
                    selectNameButton.blink(color);
                    break;
                default:
                    throw new UnsupportedOperationException("Invalid instruction: \"" + i + "\"");
            }
        }
    }

    /**
     * Callback from the product chooser: a null product means no choice was made and the current
     * corresponding product is kept; in either case this panel's screen is shown again with a
     * single null user-data element.
     */
    private void productChosen(@Nullable Product product, Object[] userData) {
        if (product != null) {
            correspondingProduct = product;
        }
        ConfigToolGUI.INSTANCE.screenManager.show(screen, new Object[]{null});
    }

    private void chooseCorrespondingProduct() {
        // The filter accepts every product, so any product can be chosen.
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CHOOSE_PRODUCT, (ChooseProductScreen.ChooseProductScreenResult) this::productChosen, false, (ChooseProductScreen.ProductFilter) p -> true);
    }

    /**
     * Shared change listener: the event source tells which field to update, and any spinner that
     * is neither a counter nor a milk duration spinner throws IllegalArgumentException.
     */
    private void spinnerChanged(ChangeEvent e) {
        JSpinner spinner = (JSpinner) e.getSource();
        int val = (int) spinner.getModel().getValue();

        if (spinner == dailyCounterSpinner) {
            dailyCounter = val;
        } else if (spinner == totalCounterSpinner) {
            totalCounter = val;
        } else if (spinner == testCounterSpinner) {
            testCounter = val;
        } else {
            // One of the milk duration spinners: store the new time in the matching milk phase
            boolean found = false;

            int i = 0;
            // The index of the matching spinner is the phase slot, so the new time is written into
            // phases[i] and that milk phase is saved with setEntry straight away.
            for (CCNumberSpinner durSpinner : milkDurationSpinners) {
                if (spinner == durSpinner) {
                    ((MilkPhase) phases[i]).dispenseTime = val;
                    ConfigToolGUI.INSTANCE.database.setEntry("milkPhases", (MilkPhase) phases[i]);

                    found = true;
                    break;
                }
                i++;
            }

            if (!found) {
                throw new IllegalArgumentException("Invalid spinner.");
            }
        }
    }

    private static JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(new Font("Liberation Sans", Font.PLAIN, 20));
        label.setForeground(Color.white);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        return label;
    }

    /**
     * Callback from the phase chooser; userData carries the slot index that phaseButtonClicked
     * passed in, and a null phase leaves the slot unchanged.
     */
    private void phaseChosen(@Nullable Phase phase, Object[] userData) {
        assert userData != null && userData.length == 1 && userData[0] instanceof Integer;
        int phaseIndex = (int) userData[0];
        assert phaseIndex >= 0 && phaseIndex < Product.NUM_PHASES;

        if (phase != null) {
            phases[phaseIndex] = phase;
        }
        ConfigToolGUI.INSTANCE.screenManager.show(screen, new Object[]{null});
    }

    /**
     * Gives the phase chooser a milk phase for the chosen milk setting. If slot phaseIndex does
     * not already hold a milk phase, a new one is built with a free ID from the milk phase table,
     * the default dispense time and ms.id, and added to "milkPhases" at once; an existing milk
     * phase in the slot is returned unchanged, keeping its own milk setting.
     */
    private MilkPhase milkPhaseBySettingGetter(MilkSetting ms, Object[] userData) {
        assert userData != null && userData.length == 1 && userData[0] != null && userData[0] instanceof Integer;
        int phaseIndex = (int) userData[0];

        Phase curPhase = phases[phaseIndex];
        if (curPhase == null || !(curPhase instanceof MilkPhase)) {
            Table<MilkPhase> milkPhaseTable = (MilkPhaseTable) ConfigToolGUI.INSTANCE.database.getMilkPhaseTable(ConfigVersion.VER_11);
            MilkPhase newMilkPhase = new MilkPhase(milkPhaseTable.getFreeID(), DEFAULT_MILK_PHASE_DISPENSE_TIME, ms.id);
            ConfigToolGUI.INSTANCE.database.addEntry("milkPhases", newMilkPhase);
            return newMilkPhase;
        } else {
            return (MilkPhase) curPhase;
        }
    }

    private void phaseButtonClicked(int phaseIndex) {
        // The slot index is passed as the last argument and comes back as userData[0] in
        // phaseChosen and milkPhaseBySettingGetter.
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CHOOSE_PHASE, (ChoosePhaseScreen.ChoosePhaseScreenResult) this::phaseChosen, (BiFunction<MilkSetting, Object[], MilkPhase>) this::milkPhaseBySettingGetter, phaseIndex);
    }

    @Override
    public void paintComponent(Graphics g) {
        g.setColor(Color.black);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void resetForDisplay() {
    }

    /**
     * Both location buttons map onto one flag: Here stores false and To go stores true.
     */
    private void setHere(boolean isHere) {
        isToGo = !isHere;
        this.refresh();
    }

    private void setTwoCups(boolean twoCups) {
        this.twoCups = twoCups;
        this.refresh();
    }

    private void setDoGrinderAdjustment(boolean doGrinderAdjustment) {
        this.doGrinderAdjustment = doGrinderAdjustment;
        this.refresh();
    }

    /**
     * A null name means no choice was made; the old name is kept, the panel is refreshed and this
     * panel's screen is shown again.
     */
    private void nameChosen(LanguageText name) {
        if (name != null) {
            this.name = name;
        }
        this.refresh();
        ConfigToolGUI.INSTANCE.screenManager.show(this.screen, new Object[]{null});
    }

    private void selectNameClicked() {
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CHOOSE_LANGUAGE_TEXT, (ChooseLanguageTextScreen.ChooseLanguageTextScreenResult) this::nameChosen);
    }

    private void pictureChosen(@Nullable Picture picture) {
        if (picture != null) {
            this.picture = picture;
        }
        this.refresh();
        ConfigToolGUI.INSTANCE.screenManager.show(screen, new Object[]{null});
    }

    private void selectPictureClicked() {
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CHOOSE_PICTURE, (ChoosePictureScreen.ChoosePictureScreenResult) this::pictureChosen);
    }

    /**
     * Images are picked by adding "_active" to the file name of the selected option: with twoCups
     * true the buttons show two_cups_active.png and one_cup.png.
     */
    public void refresh() {
        selectPictureButton.setImage(picture == null ? GUIImage.ADD.image : picture.image);
        oneCupButton.setImage("images/buttons/one_cup" + (!twoCups ? "_active" : "") + ".png");
        twoCupsButton.setImage("images/buttons/two_cups" + (twoCups ? "_active" : "") + ".png");
        grinderAdjustmentOnButton.setImage("images/buttons/doGrinderAdjustment_on" + (doGrinderAdjustment ? "_active" : "") + ".png");
        grinderAdjustmentOffButton.setImage("images/buttons/doGrinderAdjustment_off" + (!doGrinderAdjustment ? "_active" : "") + ".png");

        hereButton.setImage("images/buttons/Here" + (!isToGo ? "_active" : "") + ".png");
        toGoButton.setImage("images/buttons/ToGo" + (isToGo ? "_active" : "") + ".png");

        // Setting a spinner model value can fire spinnerChanged, which for the counters only
        // writes the same value back into the field.
        dailyCounterSpinner.getModel().setValue(dailyCounter);
        totalCounterSpinner.getModel().setValue(totalCounter);
        testCounterSpinner.getModel().setValue(testCounter);

        for (int i = 0; i < phaseButtons.length; i++) {
            String buttonText = "";

            // An empty slot shows "Phase i", a milk phase shows the name of the milk setting it
            // points to, and any other phase shows its ID as text.
            if (phases[i] == null) {
                buttonText = "Phase " + i;
            } else if (phases[i] instanceof MilkPhase) {
                MilkSettingTable milkSettingsTable = (MilkSettingTable) ConfigToolGUI.INSTANCE.database.getMilkSettingsTable(ConfigVersion.VER_11);
                MilkPhase mp = (MilkPhase) phases[i];
                MilkSetting ms = milkSettingsTable.find(s -> s.id == mp.milkSettingID);
                buttonText = ms.name;
            } else {
                buttonText = phases[i].getID() + "";
            }
            phaseButtons[i].setText(buttonText);
        }

        CCDatabase database = ConfigToolGUI.INSTANCE.database;
        LanguageTextTable languageTexts = (LanguageTextTable) ConfigToolGUI.INSTANCE.database.getLanguageTextTable(ConfigVersion.VER_11);
        GeneralSettings.Language language = database.getSelectedLanguage();

        // Texts are shown in the language currently selected in the database; the corresponding
        // product's label is its name text, found by its nameID.
        selectNameButton.setText(name == null ? "Select product name..." : name.forLanguage(language));
        selectCorrespondingProductButton.setText(correspondingProduct == null ? "Corresponding product" : languageTexts.find(lt -> lt.id == correspondingProduct.nameID).forLanguage(language));

        // The remove button appears for any filled slot, but the duration spinner only for a milk
        // phase, and it is loaded with that phase's dispense time.
        for (int i = 0; i < Product.NUM_PHASES; i++) {
            removePhaseButtons[i].setVisible(phases[i] != null);
            boolean vis = phases[i] != null && phases[i] instanceof MilkPhase;
            milkDurationSpinners[i].setVisible(vis);

            if (vis) {
                milkDurationSpinners[i].getModel().setValue(((MilkPhase) phases[i]).dispenseTime);
            }
        }
    }

    public LanguageText getProductName() {
        return name;
    }

    public Picture getPicture() {
        return picture;
    }

    public boolean isToGo() {
        return isToGo;
    }

    public boolean isDoGrinderAdjustment() {
        return doGrinderAdjustment;
    }

    public boolean isTwoCups() {
        return twoCups;
    }

    public int getTotalCounter() {
        return totalCounter;
    }

    public int getDailyCounter() {
        return dailyCounter;
    }

    public int getTestCounter() {
        return testCounter;
    }

    public Product getCorrespondingProduct() {
        return correspondingProduct;
    }

    /**
     * Returns null for an empty slot.
     */
    public Phase getPhase(int index) {
        return phases[index];
    }

    /**
     * Clears the slots in place, without replacing the array, and then refreshes so the controls
     * show the defaults.
     */
    public void resetProductInfo() {
        this.isToGo = false;
        this.name = null;
        this.picture = null;
        this.doGrinderAdjustment = false;
        this.twoCups = false;
        this.correspondingProduct = null;
        this.dailyCounter = 0;
        this.totalCounter = 0;
        this.testCounter = 0;
        for (int i = 0; i < phases.length; i++) {
            this.phases[i] = null;
        }
        this.refresh();
    }

    /**
     * The name, picture and corresponding product are found by ID in the version 11 tables. The
     * to-go flag comes from the variant type.
     */
    public void setProductInfo(Product product) {
        LanguageTextTable languageTexts = (LanguageTextTable) ConfigToolGUI.INSTANCE.database.getLanguageTextTable(ConfigVersion.VER_11);
        PictureTable pictures = (PictureTable) ConfigToolGUI.INSTANCE.database.getPictureTable(ConfigVersion.VER_11);
        ProductTable products = (ProductTable) ConfigToolGUI.INSTANCE.database.getProductTable(ConfigVersion.VER_11);

        this.isToGo = product.variantID == VariantType.TOGO;
        this.name = languageTexts.find(lt -> lt.id == product.nameID);
        this.picture = pictures.find(p -> p.id == product.pictureID);
        this.doGrinderAdjustment = product.doGrinderAdjustment;
        this.twoCups = product.twoCups;
        this.dailyCounter = product.dailyCounter;
        this.totalCounter = product.totalCounter;
        this.testCounter = product.testCounter;

        // A correspondingProductID of 0 stands for no corresponding product, which is kept as
        // null.
        this.correspondingProduct = product.correspondingProductID == 0 ? null : products.find(p -> p.id == product.correspondingProductID);

        // The phase array is replaced with a new one built from the product's phases 0, 1 and 2.
        this.phases = new Phase[] {product.getPhase(0), product.getPhase(1), product.getPhase(2)};

        this.refresh();
    }
}
