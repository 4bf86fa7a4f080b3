/*
 * Settings menu screen that sends the user to other screens through the shared screen manager, and
 * flips a Fahrenheit/Celsius flag kept in the version 11 general settings of the database. The
 * temperature button label always comes from the stored flag. It is set when the screen is built,
 * after each toggle, and again in show, so it also reflects changes made while the screen was
 * hidden. Both Escape and the back image button return to the main screen.
 */
package main_gui.screens;

import database.cc.v11_plus.GeneralSettings;
import database.lib.ConfigVersion;

import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.KeyStroke;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.ImageFactory;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.ScreenManager.ScreenType;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.CCTextButton;

public class SettingsScreen extends Screen
{
	/**
	 * Kept as a field so that toggleTemperatureUnit and show can relabel the button after it is
	 * created.
	 */
	private CCTextButton tempUnitBtn;

	public SettingsScreen () throws IOException
	{
		super(ScreenType.SETTINGS);
		// addComponents reads the general settings, so the database must be available before this
		// screen is constructed.
		addComponents();
	}
	
	private void openAlarmEditorClicked()
	{
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.ALARM_EDITOR);
	}
	
	private void openLanguageSelectionClicked()
	{
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.SET_LANGUAGE);
	}
	
	private void openAirflowSettingsClicked()
	{
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.EDIT_MILK_SETTING);
	}
	
	private void openLanguageSettingsClicked()
	{
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.LANGUAGE_MANAGEMENT);
	}
	
	private void toggleTemperatureUnit()
	{
		// Reads the settings object, flips the flag, writes it back under the "generalSettings"
		// key, then builds the label from that same object so the text matches what was stored.
		GeneralSettings gs = ((GeneralSettings) ConfigToolGUI.INSTANCE.database.getGeneralSettings(ConfigVersion.VER_11));
		gs.useFahrenheit = !gs.useFahrenheit;
		ConfigToolGUI.INSTANCE.database.setEntry("generalSettings", gs);
		tempUnitBtn.setText("Temperature unit: " + (gs.useFahrenheit ? "°F" : "°C"));
	}
	
	@Override
	public void addComponents() throws IOException
	{
		add((CCComponent) new CCTextButton(220, 30, 250, 50, (btn,x,y,userData)->openLanguageSelectionClicked(), "Language selection"));
		add((CCComponent) new CCTextButton(220, 90, 250, 50, (btn,x,y,userData)->openAirflowSettingsClicked(), "Milk Airflow settings"));
		add((CCComponent) new CCTextButton(220, 150, 250, 50, (btn,x,y,userData)->openLanguageSettingsClicked(), "Language settings"));

		GeneralSettings gs = (GeneralSettings) ConfigToolGUI.INSTANCE.database.getGeneralSettings(ConfigVersion.VER_11);
		// The assignment inside add keeps the reference for later relabelling; for example, a
		// stored useFahrenheit of false gives the label "Temperature unit: °C".
		add((CCComponent) (tempUnitBtn = new CCTextButton(220, 210, 250, 50, (btn,x,y,userData)->toggleTemperatureUnit(), "Temperature unit: " + (gs.useFahrenheit ? "°F" : "°C"))));
		
		add((CCComponent) new CCImageButton (100, 420, 80, 80, (btn,cX,cY,userData) -> back(), GUIImage.BACK.image));
		add((CCComponent) new CCImage (0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageFactory.get("images/backgrounds/ChooseProductScreen/Background.png")));
	}

	@Override
	public KeyBinding[] getKeyBindings()
	{
		// Escape with no modifiers does the same as the back button.
		return new KeyBinding[] { new KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), e -> back()) };
	}

	@Override
	public void show(Object... params)
	{
		// Reads the stored flag again on every show so the label follows changes made elsewhere;
		// the params are not used.
		GeneralSettings gs = ((GeneralSettings) ConfigToolGUI.INSTANCE.database.getGeneralSettings(ConfigVersion.VER_11));
		tempUnitBtn.setText("Temperature unit: " + (gs.useFahrenheit ? "°F" : "°C"));
	}

	private void back()
	{
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.MAIN_SCREEN);
	}
}
