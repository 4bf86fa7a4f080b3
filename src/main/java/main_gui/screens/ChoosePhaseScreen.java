/*
 * Lets the user pick a phase for a callback supplied by the caller, switching between coffee, milk
 * and water chooser lists with buttons. Databases below VER_13 get only the milk list and its
 * button, and the coffee and water lists are never created there. Clicks and show only record
 * which list is wanted and set a flag; the next update swaps the visible list and refreshes the
 * lists. A chosen milk setting is turned into a milk phase through a getter given to show, saved
 * to the database, then reported.
 */
package main_gui.screens;

import database.cc.v11_plus.MilkPhase;
import database.cc.v11_plus.MilkSetting;
import database.cc.v11_plus.Phase;
import database.lib.ConfigVersion;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.MouseButton;
import main_gui.Nullable;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.CCTextButton;
import main_gui.components.ChooserList;
import main_gui.components.CoffeePhaseChooserList;
import main_gui.components.MilkSettingChooserList;
import main_gui.components.WaterPhaseChooserList;

public class ChoosePhaseScreen extends Screen {

	private ChoosePhaseScreenResult result;
	/**
	 * Supplied as the second show parameter; it maps a chosen milk setting plus the extra show
	 * parameters to the milk phase to fill in.
	 */
	private BiFunction<MilkSetting, Object[], MilkPhase> milkPhaseBySettingGetter;
	/**
	 * Holds the show parameters after the first two, which are handed back unchanged with every
	 * result.
	 */
	private Object[] userData;

	private CoffeePhaseChooserList coffeePhaseChooserList;
	private MilkSettingChooserList milkPhaseChooserList;
	private WaterPhaseChooserList waterPhaseChooserList;

	/**
	 * 0 is coffee, 1 is milk and 2 is water; milk is the default because it is the only list that
	 * exists on every version.
	 */
	private int activeChooserList = 1;
	private boolean updateChooserList = true;

	public ChoosePhaseScreen() throws IOException {
		super(ScreenManager.ScreenType.CHOOSE_PHASE);
		addComponents();
	}

	private void setChooserList(int chooserList) {
		if (activeChooserList != chooserList) {
			// Coffee and water lists only exist from VER_13, so asking for 0 or 2 on an older
			// database throws.
			if (chooserList != 1 && !ConfigToolGUI.INSTANCE.database.isAtLeast(ConfigVersion.VER_13)) {
				throw new IllegalArgumentException(
						"chooser list ID \"" + chooserList + "\" is not available for version " + ConfigToolGUI.INSTANCE.database.configVersion()
				);
			}
			activeChooserList = chooserList;
			updateChooserList = true;
		}
	}

	private void onCoffeeClicked() {
		setChooserList(0);
	}

	private void onMilkClicked() {
		setChooserList(1);
	}

	private void onWaterClicked() {
		setChooserList(2);
	}

	private void onMilkSettingChosen(@Nullable MilkSetting milkSetting) {
		// The getter runs even when the setting is null, so it must accept null; only a non-null
		// setting gets the phase linked to it and saved under milkPhases.
		MilkPhase milkPhase = milkPhaseBySettingGetter.apply(milkSetting, userData);
		if (milkSetting != null) {
			milkPhase.milkSettingID = milkSetting.id;
			ConfigToolGUI.INSTANCE.database.setEntry("milkPhases", milkPhase);
		}
		// A null setting is reported as a null phase.
		result.result((milkSetting != null) ? milkPhase : null, userData);
	}

	private void onPhaseChosen(@Nullable Phase phase) {
		result.result(phase, userData);
	}

	public void refresh() {
		// Only lists that were created for this database version are refreshed.
		if (ConfigToolGUI.INSTANCE.database.isAtLeast(ConfigVersion.VER_13)) {
			coffeePhaseChooserList.refresh();
			waterPhaseChooserList.refresh();
		}
		milkPhaseChooserList.refresh();
	}

	@Override
	public void update(int deltaTime) {
		super.update(deltaTime);
		if (updateChooserList) {
			switch (activeChooserList) {
				case 0:
					remove((CCComponent) milkPhaseChooserList);
					remove((CCComponent) waterPhaseChooserList);
					showChooserList(coffeePhaseChooserList);
					break;
				case 1:
					// Below VER_13 the other two lists were never created, so there is nothing to
					// remove.
					if (ConfigToolGUI.INSTANCE.database.isAtLeast(ConfigVersion.VER_13)) {
						remove((CCComponent) coffeePhaseChooserList);
						remove((CCComponent) waterPhaseChooserList);
					}
					showChooserList(milkPhaseChooserList);
					break;
				case 2:
					remove((CCComponent) milkPhaseChooserList);
					remove((CCComponent) coffeePhaseChooserList);
					showChooserList(waterPhaseChooserList);
					break;
			}
			// Every existing list reloads on each switch, not just the one now shown.
			refresh();
			updateChooserList = false;
		}
	}

	/** Shows the list above the background, and keeps it in ccComponents once. */
	private void showChooserList(ChooserList<?> list) {
		remove((CCComponent) list);
		add((CCComponent) list, false);
		add(list, 0);
	}

	@Override
	public void addComponents() throws IOException {
		add((CCComponent) new CCImageButton(100, 420, 80, 80, (MouseButton btn, int x, int y, Object... userData) -> {
			onPhaseChosen(null);
		}, GUIImage.BACK.image));
		add((CCComponent) new CCTextButton(340, 30, 100, 50, (MouseButton btn, int x, int y, Object... userData) -> {
			onMilkClicked();
		}, "Milk"));
		add((CCComponent) (milkPhaseChooserList = new MilkSettingChooserList(230, 90, 700, 400, false, this::onMilkSettingChosen)));
		if (ConfigToolGUI.INSTANCE.database.isAtLeast(ConfigVersion.VER_13)) {
			add((CCComponent) new CCTextButton(230, 30, 100, 50, (MouseButton btn, int x, int y, Object... userData) -> {
				onCoffeeClicked();
			}, "Coffee"));
			add((CCComponent) new CCTextButton(450, 30, 100, 50, (MouseButton btn, int x, int y, Object... userData) -> {
				onWaterClicked();
			}, "Water"));

			add((CCComponent) (coffeePhaseChooserList = new CoffeePhaseChooserList(230, 90, 700, 400, true, this::onPhaseChosen)));
			add((CCComponent) (waterPhaseChooserList = new WaterPhaseChooserList(230, 90, 700, 400, true, this::onPhaseChosen)));
		}

		add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageIO.read(new File("images/backgrounds/MainScreen/MainScreen.png"))));
	}

	@Override
	public void show(Object... params) {
		// The parameters are the callback, the milk-phase getter and any user data; for example,
		// show(cb, getter, a, b) leaves userData as {a, b}, and show(cb, getter) leaves it empty.
		assert params != null && params.length >= 2 && params[0] instanceof ChoosePhaseScreenResult && params[1] instanceof BiFunction;

		result = (ChoosePhaseScreenResult) params[0];
		milkPhaseBySettingGetter = (BiFunction) params[1];
		userData = Arrays.copyOfRange(params, 2, params.length);

		// The screen always reopens on the milk list, and the swap itself happens in the next
		// update.
		updateChooserList = true;
		activeChooserList = 1;
	}

	public interface ChoosePhaseScreenResult {
		void result(Phase phase, Object[] userData);
	}
}
