/*
 * Screen that edits milk setting entries in place, each entry being chosen by four keys:
 * temperature type, foam type, milk type and variant. Each toggle button changes one key and calls
 * refresh, which loads the first table entry matching all four keys. It copies that entry's
 * temperature, airflow and name into the inputs and highlights the buttons of the current keys.
 * Changes to the name field and the two spinners are written to the loaded entry at once with
 * setEntry, so there is no confirm step. Back returns to the settings screen.
 */
package main_gui.screens;

import database.cc.v11_plus.MilkFoamType;
import database.cc.v11_plus.MilkSetting;
import database.cc.v11_plus.MilkType;
import database.cc.v11_plus.TemperatureType;
import database.cc.v11_plus.VariantType;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.io.IOException;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import main_gui.CCComponent;
import main_gui.GUIImage;
import main_gui.ImageFactory;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.ScreenManager.ScreenType;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.CCLabel;
import main_gui.components.CCNumberSpinner;
import main_gui.components.CCTextButton;
import main_gui.components.CCTextField;

import static main_gui.ConfigToolGUI.INSTANCE;

public class EditMilkSettingScreen extends Screen {
    /**
     * Background of the button for each currently selected key; all other toggle buttons are
     * black.
     */
    public static final Color BTN_ACTIVE_COLOR = new Color(196,102,14).darker();

    /**
     * The entry being edited; the name and spinner listeners modify it directly and save it.
     */
    private MilkSetting milkSetting;

    /**
     * Together with the next three fields, the lookup key for refresh; these defaults pick the
     * hot, liquid 1, milk A, here entry when the screen is first built.
     */
    private int temperatureType = TemperatureType.HOT;
    private int foamType = MilkFoamType.LIQUID_1;
    private int milkType = MilkType.A;
    private int variant = VariantType.HERE;

    private JSpinner temperatureSpinner;
    private JSpinner airflowSpinner;
    private CCTextField nameField;

    private CCTextButton tempTypeHotBtn;
    private CCTextButton tempTypeColdBtn;

    private CCTextButton foamTypeL1Btn;
    private CCTextButton foamTypeL2Btn;
    private CCTextButton foamTypeSolidBtn;
    private CCTextButton foamTypeMilkBtn;

    private CCTextButton varTypeHereBtn;
    private CCTextButton varTypeToGoBtn;

    private CCTextButton milkTypeABtn;
    private CCTextButton milkTypeBBtn;

    public EditMilkSettingScreen() throws IOException {
        super(ScreenType.EDIT_MILK_SETTING);

        addComponents();
    }

    @Override
    public void addComponents() throws IOException {
        add((CCComponent) (nameField = new CCTextField(220,20, 300, 50, true, "Name")));
        // Every change to the document saves the name, including the setText call made when a new
        // entry is loaded.
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { renamed(nameField.getText()); }
            @Override public void removeUpdate(DocumentEvent e) { renamed(nameField.getText()); }
            @Override public void changedUpdate(DocumentEvent e) { renamed(nameField.getText()); }

            private void renamed(String text) {
                // An empty field is not saved. Because setText replaces the text by a removal
                // followed by an insertion, the empty state in between never overwrites the name.
                if (!text.isEmpty()) {
                    milkSetting.name = text;
                    INSTANCE.database.setEntry("milkSettings", milkSetting);
                }
            }
        });

        add(new CCLabel(220, 100, 150, 50, "Temperature", 30));
        add(new CCLabel(220, 160, 150, 50, "Airflow (%)", 30));

        add(temperatureSpinner = new CCNumberSpinner(380, 100, 50, 50, 0, 0, 100));
        temperatureSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Also runs when setMilkSettingInfo sets the spinner, which writes the value just
                // loaded back to the same entry.
                int newTempCelsius = (Integer)temperatureSpinner.getValue();

                milkSetting.temperature = newTempCelsius;
                INSTANCE.database.setEntry("milkSettings", milkSetting);
            }
        });

        add(airflowSpinner = new CCNumberSpinner(380, 160, 50, 50, 0, 0, 100));
        airflowSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                milkSetting.airflow = (Integer) airflowSpinner.getValue();
                INSTANCE.database.setEntry("milkSettings", milkSetting);
            }
        });

        add((CCComponent) (tempTypeHotBtn = new CCTextButton(500, 100, 120, 50, (btn, cX, cY, userData)->temperatureTypeClicked(TemperatureType.HOT), "Hot")));
        add((CCComponent) (tempTypeColdBtn = new CCTextButton(630, 100, 120, 50, (btn, cX, cY, userData)->temperatureTypeClicked(TemperatureType.COLD), "Cold")));

        add((CCComponent) (foamTypeL1Btn = new CCTextButton(500, 180, 120, 50, (btn, cX, cY, userData)->foamTypeClicked(MilkFoamType.LIQUID_1), "Liquid 1")));
        add((CCComponent) (foamTypeL2Btn = new CCTextButton(630, 180, 120, 50, (btn, cX, cY, userData)->foamTypeClicked(MilkFoamType.LIQUID_2), "Liquid 2")));
        add((CCComponent) (foamTypeSolidBtn = new CCTextButton(760, 180, 120, 50, (btn, cX, cY, userData)->foamTypeClicked(MilkFoamType.SOLID), "Solid")));
        add((CCComponent) (foamTypeMilkBtn = new CCTextButton(890, 180, 120, 50, (btn, cX, cY, userData)->foamTypeClicked(MilkFoamType.MILK), "Pure")));

        add((CCComponent) (varTypeHereBtn = new CCTextButton(500, 260, 120, 50, (btn, cX, cY, userData)->variantTypeClicked(VariantType.HERE), "Here")));
        add((CCComponent) (varTypeToGoBtn = new CCTextButton(630, 260, 120, 50, (btn, cX, cY, userData)->variantTypeClicked(VariantType.TOGO), "ToGo")));

        add((CCComponent) (milkTypeABtn = new CCTextButton(500, 340, 120, 50, (btn, cX, cY, userData)->milkTypeClicked(MilkType.A), "Milk A")));
        add((CCComponent) (milkTypeBBtn = new CCTextButton(630, 340, 120, 50, (btn, cX, cY, userData)->milkTypeClicked(MilkType.B), "Milk B")));


        add((CCComponent) new CCImageButton(120,430, 70, 70, (btn,x,y,userData)->backClicked(), GUIImage.BACK.image));
        add((CCComponent) new CCImage(0,0,ScreenManager.SCREEN_WIDTH,ScreenManager.SCREEN_HEIGHT, ImageFactory.get("images/backgrounds/CreateProductScreen/Background.png")));
        // refresh runs during construction, so the milk settings table must already hold an entry
        // matching the default keys.
        refresh();
    }

    @Override
    public void show(Object... params) {
        // Parameters are ignored; the entry for the current keys is simply reloaded, so the keys
        // persist between visits.
        refresh();
    }


    private void setMilkSettingInfo(MilkSetting milkSetting) {
        // Assigned before the inputs are set, because their listeners fire during setValue and
        // setText and must write to this new entry rather than the previous one.
        this.milkSetting = milkSetting;

        temperatureSpinner.setValue(milkSetting.temperature);
        airflowSpinner.setValue(milkSetting.airflow);

        nameField.setText(milkSetting.name);

        // Highlighting follows the screen's key fields rather than the loaded entry's own IDs;
        // refresh only loads entries whose IDs equal those fields.
        tempTypeHotBtn.setBGColor(temperatureType == TemperatureType.HOT ? BTN_ACTIVE_COLOR : Color.black);
        tempTypeColdBtn.setBGColor(temperatureType == TemperatureType.COLD ? BTN_ACTIVE_COLOR : Color.black);

        foamTypeL1Btn.setBGColor(foamType == MilkFoamType.LIQUID_1 ? BTN_ACTIVE_COLOR : Color.black);
        foamTypeL2Btn.setBGColor(foamType == MilkFoamType.LIQUID_2 ? BTN_ACTIVE_COLOR : Color.black);
        foamTypeSolidBtn.setBGColor(foamType == MilkFoamType.SOLID ? BTN_ACTIVE_COLOR : Color.black);
        foamTypeMilkBtn.setBGColor(foamType == MilkFoamType.MILK ? BTN_ACTIVE_COLOR : Color.black);

        varTypeHereBtn.setBGColor(variant == VariantType.HERE ? BTN_ACTIVE_COLOR : Color.black);
        varTypeToGoBtn.setBGColor(variant == VariantType.TOGO ? BTN_ACTIVE_COLOR : Color.black);

        milkTypeABtn.setBGColor(milkType == MilkType.A ? BTN_ACTIVE_COLOR : Color.black);
        milkTypeBBtn.setBGColor(milkType == MilkType.B ? BTN_ACTIVE_COLOR : Color.black);


    }

    private void refresh() {
        // At least one entry must match all four keys, since the first match is taken and loaded.
        setMilkSettingInfo((MilkSetting)INSTANCE.database.getMilkSettingsTable(ConfigVersion.VER_11)
            .filter(entry->((MilkSetting)entry).temperatureTypeID == temperatureType
                    && ((MilkSetting)entry).foamTypeID == foamType
                    && ((MilkSetting)entry).milkTypeID == milkType
                    && ((MilkSetting)entry).variantID == variant)
            .get(0));
    }

    /**
     * Each click handler replaces just one key and keeps the other three, then reloads the entry
     * they select.
     */
    private void foamTypeClicked(int milkFoamType) {
        foamType = milkFoamType;
        refresh();
    }

    private void temperatureTypeClicked(int temperatureType) {
        this.temperatureType = temperatureType;
        refresh();
    }

    private void variantTypeClicked(int variantType) {
        this.variant = variantType;
        refresh();
    }

    private void milkTypeClicked(int milkType) {
        this.milkType = milkType;
        refresh();
    }

    private void backClicked() {
        // No save is needed here, since every edit was already written to the database.
        INSTANCE.screenManager.show(ScreenType.SETTINGS);
    }
}
