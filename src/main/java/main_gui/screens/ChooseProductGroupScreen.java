/*
 * Lets the user pick a product group and hands it, or null from the back button, to a callback
 * passed as the first show parameter, together with any further show parameters. The list is
 * reloaded each time the screen is shown.
 */
package main_gui.screens;

import database.cc.v11_plus.ProductGroup;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import main_gui.CCComponent;
import main_gui.GUIImage;
import main_gui.MouseButton;
import main_gui.Nullable;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.ProductGroupChooserList;

@SuppressWarnings("unused")
public class ChooseProductGroupScreen extends Screen {

	private ProductGroupChooserList pgChooserList;

	/**
	 * Holds the callback from the latest show, and is null until show has run.
	 */
	private ChooseProductGroupScreenResult curResultFunc;
	private Object[] customParams;

	public ChooseProductGroupScreen() throws IOException {
		super(ScreenManager.ScreenType.CHOOSE_PG);
		addComponents();
	}

	@Override
	public void update(int deltaTime) {
		super.update(deltaTime);

		// The chooser list is advanced explicitly each frame, in addition to the base update.
		pgChooserList.update(deltaTime);
	}

	@Override
	public void addComponents() throws IOException {
		add((CCComponent) new CCImageButton(100, 420, 80, 80, (MouseButton btn, int x, int y, Object... userData) -> {
			onProductGroupChosen(null);
		}, GUIImage.BACK.image));

		add((CCComponent) (pgChooserList = new ProductGroupChooserList(210, 20, 800, 560, this::onProductGroupChosen)));

		add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageIO.read(new File("images/backgrounds/ChooseProductGroupScreen/bg.png"))));
	}

	private void onProductGroupChosen(@Nullable ProductGroup pg) {
		curResultFunc.result(pg, customParams);
	}

	@Override
	public void show(Object... params) {
		// A null or wrongly typed first parameter fails this check and throws; an empty params
		// array fails earlier with an index error.
		if (params[0] instanceof ChooseProductGroupScreenResult) {
			curResultFunc = (ChooseProductGroupScreenResult) params[0];
			pgChooserList.refresh();
			// show(cb, a, b) keeps {a, b}, and show(cb) keeps an empty array.
			customParams = Arrays.copyOfRange(params, 1, params.length);
		} else {
			throw new IllegalArgumentException("First custom parameter must be a ChooseProductGroupScreenResult function.");
		}
	}

	public interface ChooseProductGroupScreenResult {
		void result(ProductGroup pg, Object... userData);
	}
}
