/*
 * Shows an editable alarm list over a full-screen background, and reloads that list every time the
 * screen is shown, ignoring any parameters passed.
 */
package main_gui.screens;

import java.io.IOException;

import main_gui.CCComponent;
import main_gui.ImageFactory;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.AlarmEditorList;
import main_gui.components.CCImage;

public class AlarmEditorScreen extends Screen {

	private AlarmEditorList list;

	public AlarmEditorScreen() throws IOException {
		super(ScreenManager.ScreenType.ALARM_EDITOR);
		addComponents();
	}

	@Override
	public void addComponents() throws IOException {
		// The list reference is kept so refresh can reach it, and the background image is added
		// after it.
		add((CCComponent) (list = new AlarmEditorList(220, 30, 780, 540)));

		add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageFactory.get("images/backgrounds/ChooseProductScreen/Background.png")));
	}

	public void refresh() {
		list.refresh();
	}

	@Override
	public void show(Object... params) {
		refresh();
	}
}
