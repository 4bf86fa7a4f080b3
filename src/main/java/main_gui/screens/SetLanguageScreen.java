/*
 * Lets the user choose the interface language: English or one of two custom languages. The choice
 * is stored as the id in the general settings' languageSelection field. refresh() reads that id
 * back and shows the chosen button at full opacity and the other two at 0.3, so the selection is
 * visible at a glance. setLanguage writes the new id and then calls refresh; the back button
 * returns to the settings screen.
 */
package main_gui.screens;

import database.cc.v11_plus.GeneralSettings;
import database.lib.ConfigVersion;

import java.awt.Image;
import java.io.IOException;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.ImageFactory;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.ScreenManager.ScreenType;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;

public class SetLanguageScreen extends Screen {
    /**
     * Opacity of the selected language button; the other buttons use LANGUAGE_NOT_CHOSEN_OPACITY.
     */
    public static final float LANGUAGE_CHOSEN_OPACITY = 1.0f;
    public static final float LANGUAGE_NOT_CHOSEN_OPACITY = 0.3f;

    private CCImageButton englishBtn;
    private CCImageButton custom1Btn;
    private CCImageButton custom2Btn;

    public SetLanguageScreen() throws IOException {
        super(ScreenType.SET_LANGUAGE);

        addComponents();
    }

    @Override
    public void addComponents() throws IOException {
        // The three buttons are 156 wide and placed 10 pixels apart: 230 + 156 + 10 = 396, and 396
        // + 156 + 10 = 562.
        add((CCComponent) (englishBtn = new CCImageButton(

                230,
                100,
                156, 96, (btn, cX, cY, userData) -> setLanguage(GeneralSettings.Language.ENGLISH), GUIImage.ENGLISH.image
        )));
        add((CCComponent) (custom1Btn = new CCImageButton(
                396,
                100,
                156, 96, false, (btn, cX, cY, userData) -> setLanguage(GeneralSettings.Language.CUSTOM_A), GUIImage.CUSTOM_LANG_1.image.getScaledInstance(96, 96, Image.SCALE_SMOOTH)
        )));
        add((CCComponent) (custom2Btn = new CCImageButton(
                562,
                100,
                156, 96, false, (btn, cX, cY, userData) -> setLanguage(GeneralSettings.Language.CUSTOM_B), GUIImage.CUSTOM_LANG_2.image.getScaledInstance(96, 96, Image.SCALE_SMOOTH)
        )));
        add((CCComponent) new CCImageButton(100, 420, 80, 80, (btn, cX, cY, userData) -> back(), GUIImage.BACK.image));

        add(
                (CCComponent) new CCImage(
                        0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT,
                        ImageFactory.get("images/backgrounds/ChooseProductScreen/Background.png")
                )
        );
    }

    @Override
    public void show(Object... params) {
        refresh();
    }

    private void back() {
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.SETTINGS);
    }

    public void refresh() {
        // Converts the stored languageSelection id of general settings entry 0 back into a
        // Language.
        GeneralSettings.Language l = GeneralSettings.Language.byID(
                ((GeneralSettings)ConfigToolGUI.INSTANCE.database.getGeneralSettingsTable(ConfigVersion.VER_11).
                getEntry(0)).languageSelection
        );

        // Exactly one button matches the chosen language, e.g. with CUSTOM_A the custom 1 button
        // is at 1.0 and the English and custom 2 buttons are at 0.3.
        englishBtn.setOpacity(
                l == GeneralSettings.Language.ENGLISH ? LANGUAGE_CHOSEN_OPACITY : LANGUAGE_NOT_CHOSEN_OPACITY
        );
        custom1Btn.setOpacity(
                l == GeneralSettings.Language.CUSTOM_A ? LANGUAGE_CHOSEN_OPACITY : LANGUAGE_NOT_CHOSEN_OPACITY
        );
        custom2Btn.setOpacity(
                l == GeneralSettings.Language.CUSTOM_B ? LANGUAGE_CHOSEN_OPACITY : LANGUAGE_NOT_CHOSEN_OPACITY
        );
    }

    private void setLanguage(GeneralSettings.Language language) {
        System.out.println("Language changed to " + language.name());

        GeneralSettings generalSettings = (GeneralSettings)ConfigToolGUI.INSTANCE.database.getGeneralSettings(ConfigVersion.VER_11);
        generalSettings.languageSelection = language.id;
        // The modified settings object is written back under generalSettings before refresh reads
        // the selection again.
        ConfigToolGUI.INSTANCE.database.setEntry("generalSettings", generalSettings);
        refresh();
    }
}
