/*
 * Collects an English text and texts for the two custom languages, stores them as a new language
 * text in the database and reports it to a callback given to show. Back reports null and writes
 * nothing. Each show clears the fields and relabels the custom fields with the language names from
 * the table.
 */
package main_gui.screens;

import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.LanguageTextTable;
import database.lib.ConfigVersion;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.MouseButton;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.CCTextField;

public class CreateLanguageTextScreen extends Screen {

	private CCTextField customATextField;
	private CCTextField englishTextField;
	private CCTextField customBTextField;
	private CreateLanguageTextScreenResult result;

	public CreateLanguageTextScreen() throws IOException {
		super(ScreenManager.ScreenType.CREATE_LANGUAGE_TEXT);
		addComponents();
	}

	private void createClicked() {
		// The next free ID from the language text table becomes the new entry's ID.
		LanguageTextTable table = (LanguageTextTable) ConfigToolGUI.INSTANCE.database.getLanguageTextTable(ConfigVersion.VER_11);
		// Fields are read as typed, and nothing here checks them, so empty fields give empty
		// texts.
		LanguageText languageText = new LanguageText(table.getFreeID(), englishTextField.getText(), customATextField.getText(), customBTextField.getText());
		// The entry is added before the callback runs, so the callback sees it already in the
		// database.
		ConfigToolGUI.INSTANCE.database.addEntry("languageTexts", languageText);
		result.result(languageText);
	}

	private void backClicked() {
		result.result(null);
	}

	@Override
	public void addComponents() throws IOException {
		add((CCComponent) (englishTextField = new CCTextField(220, 30, 400, 50, true, "English text")));
		add((CCComponent) (customATextField = new CCTextField(220, 90, 400, 50, true, "A")));
		add((CCComponent) (customBTextField = new CCTextField(220, 150, 400, 50, true, "B")));

		add((CCComponent) new CCImageButton(100, 420, 80, 80, (MouseButton btn, int x, int y, Object... userData) -> {
			backClicked();
		}, GUIImage.BACK.image));

		add((CCComponent) new CCImageButton(250, 210, 80, 80, (MouseButton btn, int x, int y, Object... userData) -> {
			createClicked();
		}, GUIImage.CONFIRM.image));

		add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageIO.read(new File("images/backgrounds/CreateLanguageTextScreen/Background.png"))));
	}

	@Override
	public void show(Object... params) {
		assert params != null && params.length == 1 && params[0] instanceof CreateLanguageTextScreenResult;

		result = (CreateLanguageTextScreenResult) params[0];

		LanguageTextTable languageTextTable = (LanguageTextTable) ConfigToolGUI.INSTANCE.database.getLanguageTextTable(ConfigVersion.VER_11);
		// The ghost text shows the custom language name from the table, plus a tag naming which
		// slot it fills.
		customATextField.setGhostText(languageTextTable.getLanguageName(GeneralSettings.Language.CUSTOM_A) + " (Custom A)");
		customBTextField.setGhostText(languageTextTable.getLanguageName(GeneralSettings.Language.CUSTOM_B) + " (Custom B)");

		// Clearing all three fields stops text from an earlier visit from being saved again.
		customATextField.setText("");
		englishTextField.setText("");
		customBTextField.setText("");
	}

	public interface CreateLanguageTextScreenResult {
		void result(LanguageText languageText);
	}
}
