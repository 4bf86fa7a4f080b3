/*
 * Lets the user pick a product through a filtered list, reporting the pick, or null from back, to
 * a callback. Callbacks and their user data sit on two parallel stacks: a show that brings a new
 * callback pushes onto them, and each selection pops and answers the most recent one.
 */
package main_gui.screens;

import database.cc.v11_plus.Product;

import java.io.IOException;
import java.util.Arrays;
import java.util.Stack;

import main_gui.CCComponent;
import main_gui.GUIImage;
import main_gui.ImageFactory;
import main_gui.MouseButton;
import main_gui.Nullable;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.ProductChooserList;

public class ChooseProductScreen extends Screen {

	/**
	 * Always pushed and popped together with result, so both stacks keep the same depth.
	 */
	private Stack<Object[]> userData = new Stack<>();
	private Stack<ChooseProductScreenResult> result = new Stack<>();

	private ProductChooserList productChooserList;

	public ChooseProductScreen() throws IOException {
		super(ScreenManager.ScreenType.CHOOSE_PRODUCT);
		addComponents();
	}

	private void productSelected(@Nullable Product product) {
		// Selecting with empty stacks throws EmptyStackException, so each pick needs a matching
		// earlier push from show.
		result.pop().result(product, userData.pop());
	}

	@Override
	public void addComponents() throws IOException {
		add((CCComponent) (productChooserList = new ProductChooserList(220, 30, 770, 550, this::productSelected)));

		add((CCComponent) new CCImageButton(100, 420, 80, 80, (MouseButton btn, int x, int y, Object... userData) -> {
			productSelected(null);
		}, GUIImage.BACK.image));

		add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageFactory.get("images/backgrounds/ChooseProductScreen/Background.png")));
	}

	@Override
	public void show(Object... params) {
		assert params != null && params.length >= 3 && (params[0] == null || params[0] instanceof ChooseProductScreenResult);
		// A null callback re-shows the screen without pushing, leaving the current top entry and
		// list filter in place.
		if (params[0] != null) {
			assert params[1] instanceof Boolean && params[2] instanceof ProductFilter;

			userData.push(Arrays.copyOfRange(params, 3, params.length));
			result.push((ChooseProductScreenResult) params[0]);
			productChooserList.setFilter((ProductFilter) params[2]);
		}

		// The add flag is applied on every show, with or without a new callback.
		productChooserList.setAllowAdd((Boolean) params[1]);
	}

	public interface ChooseProductScreenResult {
		void result(Product product, Object... userData);
	}

	public interface ProductFilter {
		boolean apply(Product product);
	}
}
