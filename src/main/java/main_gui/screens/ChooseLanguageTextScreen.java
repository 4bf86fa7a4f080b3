/*
 * Lets the user pick a language text from a filterable list and hands the choice, or null from the
 * back button, to a callback that the caller supplies through show. Typing in the search field
 * only marks the list dirty; the next update applies the filter text and refreshes the list once.
 */
package main_gui.screens;

import database.cc.v11_plus.LanguageText;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import main_gui.CCComponent;
import main_gui.GUIImage;
import main_gui.MouseButton;
import main_gui.Nullable;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.CCTextField;
import main_gui.components.LanguageTextChooserList;

public class ChooseLanguageTextScreen extends Screen {

	/**
	 * Set by show and called on every choice, so show must run before any pick is made.
	 */
	private ChooseLanguageTextScreenResult result;

	private LanguageTextChooserList languageTextChooserList;
	private CCTextField filterField;

	// Represents whether the languageTextChooserList is out of date.
	// Set by the DocumentListener of the filter field below,
	// queried and cleared in ChooseLanguageTextScreen.update.
	private boolean textChooserListDirty = false;

	public ChooseLanguageTextScreen() throws IOException {
		super(ScreenManager.ScreenType.CHOOSE_LANGUAGE_TEXT);
		addComponents();
	}

	private void languageTextChosen(@Nullable LanguageText languageText) {
		result.result(languageText);
	}

	@Override
	public void addComponents() throws IOException {
		add((CCComponent) (filterField = new CCTextField(800, 30, 200, 50, true, "Search...")));

		// The back button reports null as the chosen text.
		add((CCComponent) new CCImageButton(100, 420, 80, 80, (MouseButton btn, int x, int y, Object... userData) -> {
			languageTextChosen(null);
		}, GUIImage.BACK.image));
		// The list calls languageTextChosen directly when a row is picked.
		add((CCComponent) (languageTextChooserList = new LanguageTextChooserList(220, 90, 770, 490, this::languageTextChosen)));

		filterField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { change(e); }
			public void removeUpdate(DocumentEvent e) { change(e); }
			public void changedUpdate(DocumentEvent e) { change(e); }

			private void change(DocumentEvent e) {
				textChooserListDirty = true;
			}
		});

		add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageIO.read(new File("images/backgrounds/ChooseLanguageTextScreen/Background.png"))));
	}

	@Override
	public void update(int deltaTime) {
		super.update(deltaTime);

		// Several edits between two frames collapse into a single filter-and-refresh here.
		if (textChooserListDirty) {
			languageTextChooserList.setFilterText(filterField.getText());
			languageTextChooserList.refresh();
			textChooserListDirty = false;
		}
	}

	@Override
	public void show(Object... params) {
		// Exactly one parameter is expected, the callback. The filter field is not cleared here,
		// so text typed on an earlier visit still filters the list.
		assert params != null && params.length == 1 && params[0] instanceof ChooseLanguageTextScreenResult;

		result = (ChooseLanguageTextScreenResult) params[0];
		languageTextChooserList.refresh();
	}

	public interface ChooseLanguageTextScreenResult {
		void result(LanguageText languageText);
	}
}
