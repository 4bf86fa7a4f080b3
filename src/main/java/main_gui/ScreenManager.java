package main_gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class ScreenManager {
	public static final int SCREEN_WIDTH = 1500;
	public static final int SCREEN_HEIGHT = 800;
	
	public enum ScreenType {
		MAIN_SCREEN, CHOOSE_PG, CREATE_PG, CHOOSE_PICTURE, CHOOSE_LANGUAGE_TEXT, CREATE_LANGUAGE_TEXT, PRODUCT_GRID, CHOOSE_PRODUCT, CREATE_PRODUCT, SETTINGS, ALARM_EDITOR, EDIT_ALARM, CONFIG_TREE, EDIT_PRODUCT, CHOOSE_PHASE, IMPORTING_CONFIGURATION, EDIT_PRODUCT_GROUP, SET_LANGUAGE, EDIT_MILK_SETTING, EXPORT_IN_PROGRESS, LANGUAGE_MANAGEMENT
	}
	
	private Map<ScreenType,Screen>screens = new HashMap<>();
	private Screen visibleScreen;
	private JComponent parent;
	
	public ScreenManager(JComponent parent) {
		this.parent = parent;
	}
	
	public Screen get(ScreenType screenType) {
		return screens.get(screenType);
	}
	
	public void show(ScreenType screenType, Object... screenParams) {
		Screen screen = screens.get(screenType);
		if(screen == null)
			throw new NullPointerException("No screen object provided for screen type \"" + screenType + "\".");
		try {
			screen.resetCCComponents();
			for(Component c : screen.getComponents())
				if(c instanceof CCComponentContainer)
					((CCComponentContainer)c).resetCCComponents();
			screen.show(screenParams);
			visibleScreen = screen;
			parent.removeAll();
			parent.add(visibleScreen);
			parent.validate();
			visibleScreen.repaint();
			System.out.println("Now showing screen " + screenType);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public void updateScreen(int deltaTime) {
		visibleScreen.update(deltaTime);
	}
	
	public void register(Screen screen) {
		screens.put(screen.getType(), screen);
		screen.setBounds(0, 0, parent.getWidth(), parent.getHeight());
	}
	
	private static int keyBindingID = Integer.MIN_VALUE;
	public void registerKeyBinding(Screen screen, Screen.KeyBinding kb) {
		// Each screen holds its own bindings: they work while it is shown, whatever has the focus.
		screen.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(kb.getStroke(), ++keyBindingID);
		screen.getActionMap().put(keyBindingID, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(visibleScreen == screen)
					kb.getFunc().accept(e);
			}
		});
	}
	
	public void register(Screen... screens) {
		for(Screen screen : screens)
			register(screen);
	}
}
