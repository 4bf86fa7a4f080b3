/*
 * Shows the configuration tree in a vertical scroll pane and returns to the main screen when back
 * is pressed. The tree is refreshed on each show, so its contents are rebuilt on every visit.
 */
package main_gui.screens;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JScrollPane;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.MouseButton;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.ConfigTree;

public class ConfigTreeScreen extends Screen {

	private ConfigTree configTree;

	public ConfigTreeScreen() throws IOException {
		super(ScreenManager.ScreenType.CONFIG_TREE);
		addComponents();
	}

	private void backClicked() {
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.MAIN_SCREEN);
	}

	@Override
	public void addComponents() throws IOException {
		// The tree starts at the scroll pane's own size of 750 by 500, and the pane scrolls only
		// vertically, 16 pixels per step.
		configTree = new ConfigTree(0, 0, 750, 500);
		JScrollPane scrollPane = new JScrollPane(configTree, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.setViewportView(configTree);
		scrollPane.setBounds(230, 30, 750, 500);
		add(scrollPane);

		add((CCComponent) new CCImageButton(120, 430, 70, 70, (MouseButton btn, int x, int y, Object... userData) -> {
			backClicked();
		}, GUIImage.BACK.image));

		// The background image is added after the scroll pane and the back button.
		add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageIO.read(new File("images/backgrounds/MainScreen/MainScreen.png"))));
	}

	@Override
	public void show(Object... params) {
		configTree.refresh();
	}
}
