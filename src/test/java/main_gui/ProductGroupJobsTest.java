/*
 * Drives the main screen's 3x3 grid of product groups by clicking screen points on both the v11
 * and the v13 database, then checks what the screen shows and the rows of the placement and
 * product group tables. Each test starts the tool with ToolUser.start, so the counts are those of
 * a freshly loaded database; cellX and cellY turn grid cells into click points and are also used
 * by ProductJobsTest.
 */
package main_gui;

import static main_gui.ToolUser.click;
import static main_gui.ToolUser.rightClick;
import static main_gui.ToolUser.texts;
import static main_gui.ToolUser.visibleScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.ProductGroup;
import main_gui.screens.ChoosePictureScreen;
import main_gui.screens.EditProductGroupScreen;
import main_gui.screens.MainScreen;
import main_gui.screens.ProductGridScreen;

/** G1 - G6 and G14 on both machines: the main screen's grid of product groups. */
class ProductGroupJobsTest {

	/** The point to click in the cell (column, row) of the main screen's 3x3 grid. */
	static int cellX(int column) {
		// The grid is 770 wide from x 220; the product is taken before dividing, so column 1 is
		// 220 + 256 + 80 = 556 and column 2 is 813.
		return 220 + column * 770 / 3 + 80;
	}

	static int cellY(int row) {
		// Rows are 570 / 3 = 190 high from y 10, so row 1 is clicked at 275.
		return 10 + row * 570 / 3 + 75;
	}

	static CCDatabase db() {
		return ConfigToolGUI.INSTANCE.database;
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void pagesAndHereToGoViews(int version) throws Exception {
		ToolUser.start(version);
		// The Here colour is read before any toggling and checked against its expected value only
		// after the grid is back in the Here view.
		int here = ToolUser.colorAt(cellX(0), cellY(0));

		click(998, 320); // next page
		assertFalse(texts().contains("Coffee"));
		click(212, 320); // previous page
		assertTrue(texts().contains("Coffee"));
		click(100, 260); // To-Go
		assertEquals(0x8b6b4a, ToolUser.colorAt(cellX(0), cellY(0)));
		click(590, 586); // toggle back to Here
		assertEquals(0x6f4e37, here);
		assertEquals(here, ToolUser.colorAt(cellX(0), cellY(0)));
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void anExistingProductGroupGoesIntoAnEmptySlot(int version) throws Exception {
		ToolUser.start(version);
		click(cellX(2), cellY(0));
		click(260, 20 + 350); // the third product group of the list, below the create button

		assertInstanceOf(MainScreen.class, visibleScreen());
		assertTrue(texts().contains("Hot water"), texts().toString());
		// Placing the group adds one placement, giving three.
		assertEquals(3, db().getTable("moduleProductGroupSets").count());
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void createAProductGroup(int version) throws Exception {
		ToolUser.start(version);
		click(cellX(0), cellY(1));
		click(260, 70); // create
		// Confirming before a name and pictures are chosen only shows a message.
		assertTrue(ToolUser.clickForMessage(430, 500).startsWith("Some settings of your new product group are missing."));

		click(430, 155); // name
		ToolUser.typeInto(900, 55, "macchiato");
		click(270, 90 + 150); // the first text found
		click(320, 300); // Here picture
		// Picture cells are 110 wide from x 220, and 55 is a cell's middle, so this is the second
		// picture of the first row.
		click(220 + 110 + 55, 10 + 55);
		click(540, 300); // To-Go picture
		click(220 + 220 + 55, 10 + 55);
		click(430, 500); // confirm

		assertInstanceOf(MainScreen.class, visibleScreen());
		// The new group makes four, three having been there before.
		assertEquals(4, db().getTable("productGroups").count());
		assertTrue(texts().contains("Latte macchiato"), texts().toString());
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void removeAProductGroupFromItsSlot(int version) throws Exception {
		ToolUser.start(version);
		rightClick(cellX(0), cellY(0));
		ToolUser.menu("Delete");

		// Deleting from the slot removes its placement only; the group itself stays, so
		// productGroups still counts three.
		assertEquals(1, db().getTable("moduleProductGroupSets").count());
		assertFalse(texts().contains("Coffee"));
		assertEquals(3, db().getTable("productGroups").count());
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void editAProductGroup(int version) throws Exception {
		ToolUser.start(version);
		rightClick(cellX(1), cellY(0));
		ToolUser.menu("Edit");
		assertInstanceOf(EditProductGroupScreen.class, visibleScreen());

		click(320, 320); // Here picture
		assertInstanceOf(ChoosePictureScreen.class, visibleScreen());
		click(140, 460); // back
		assertInstanceOf(EditProductGroupScreen.class, visibleScreen());
		click(430, 175); // name
		click(140, 460); // back
		assertTrue(texts().contains("Milk drinks"));
		click(430, 175);
		click(270, 90 + 150); // "Coffee"
		click(540, 320); // To-Go picture
		click(220 + 110 * 3 + 55, 10 + 110 + 55); // the 11th cell: the 10th picture, hot_water.png
		click(430, 500); // confirm

		ProductGroup pg = (ProductGroup) db().getTable("productGroups").byID(2);
		// Name 30 is Coffee and picture 10 is hot_water.png, per the clicks above; picture 3 stays
		// the Here picture after its chooser was left through back.
		assertEquals(30, pg.productGroupNameID);
		assertEquals(10, pg.productGroupToGoPictureID);
		assertEquals(3, pg.productGroupPictureID);
		assertInstanceOf(MainScreen.class, visibleScreen());
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void renameAnOpenedProductGroup(int version) throws Exception {
		ToolUser.start(version);
		click(cellX(0), cellY(0));
		assertInstanceOf(ProductGridScreen.class, visibleScreen());

		click(580, 35);
		click(270, 90 + 250); // the second text: "Milk drinks"

		assertInstanceOf(ProductGridScreen.class, visibleScreen());
		assertTrue(texts().contains("Milk drinks"));
		// Choosing the second text renames group 1 to name 31, and the grid stays open.
		assertEquals(31, ((ProductGroup) db().getTable("productGroups").byID(1)).productGroupNameID);
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void clearConfigurationEmptiesThePlacements(int version) throws Exception {
		ToolUser.start(version);
		click(50, 370);

		// Clearing removes both the group placements and the product placements.
		assertEquals(0, db().getTable("moduleProductGroupSets").count());
		assertEquals(0, db().getTable("productGroupSets").count());
		assertFalse(texts().contains("Coffee"));
	}
}
