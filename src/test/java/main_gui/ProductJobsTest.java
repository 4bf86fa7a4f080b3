/*
 * Drives the product grid of the Coffee group and the screens behind it, creating, editing,
 * placing and deleting products, choosing phases and pictures, importing pictures and editing
 * texts, on the v11 and v13 databases, then reads the results back from the tables of
 * ConfigToolGUI.INSTANCE.database. Click points come from the grid and row helpers here and in
 * ProductGroupJobsTest, so they assume the layout and the freshly loaded data each start gives.
 * Where a click opens a modal dialog, it runs on another thread while the test thread finds and
 * answers the dialog.
 */
package main_gui;

import static main_gui.ToolUser.click;
import static main_gui.ToolUser.texts;
import static main_gui.ToolUser.visibleScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.MilkPhase;
import database.cc.v11_plus.MilkSetting;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.Product;
import database.cc.v11_plus.ProductGroup;
import database.cc.v11_plus.ProductGroupSet;
import database.cc.v13_plus.Product_v13;
import main_gui.ScreenManager.ScreenType;
import main_gui.components.CCImage;
import main_gui.components.ChooserList;
import main_gui.screens.ChoosePhaseScreen;
import main_gui.screens.CreateProductScreen;
import main_gui.screens.EditProductScreen;
import main_gui.screens.ProductGridScreen;

/** G7 - G13 on both machines: the products of a product group. */
class ProductJobsTest {

	/** The point to click in the cell (column, row) of a product group's 3x3 grid of products. */
	static int cellX(int column) {
		// Product cells are 166 wide from x 330, clicked 60 into the cell: column 2 is 330 + 332 +
		// 60 = 722.
		return 330 + column * 166 + 60;
	}

	static int cellY(int row) {
		// Rows of the product grid are also 166 high, from y 70; row 1 is at 296.
		return 70 + row * 166 + 60;
	}

	/** The point of the row's button in a chooser list at (x, y) whose rows are 100 high. */
	static int rowY(int listY, int row) {
		// For the list at y 30, row 3 is clicked at 30 + 300 + 50 = 380; row 0 is the list's
		// create button.
		return listY + row * 100 + 50;
	}

	static CCDatabase db() {
		return ConfigToolGUI.INSTANCE.database;
	}

	/** Opens the product group "Coffee" (Espresso, Cappuccino) in the Here or the To-Go view. */
	static void openCoffeeGroup(int version, boolean toGo) throws Exception {
		ToolUser.start(version);
		// The To-Go toggle must come before opening the group, so the group opens in the To-Go
		// view.
		if (toGo)
			click(100, 260);
		click(ProductGroupJobsTest.cellX(0), ProductGroupJobsTest.cellY(0));
		assertInstanceOf(ProductGridScreen.class, visibleScreen());
	}

	static Product product(int id) {
		// Product rows are read through the VER_11 product table and cast to Product on either
		// machine.
		return (Product) db().getProductTable(database.lib.ConfigVersion.VER_11).byID(id);
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void putAProductIntoTheHereAndTheToGoView(int version) throws Exception {
		openCoffeeGroup(version, false);
		click(cellX(2), cellY(0));
		click(270, rowY(30, 3)); // Latte macchiato, the third Here product below the create button
		assertTrue(texts().contains("Latte macchiato"), texts().toString());

		openCoffeeGroup(version, true);
		assertTrue(texts().contains("Espresso To-Go"));
		click(cellX(2), cellY(0));
		click(270, rowY(30, 4)); // Hot water To-Go, the fourth To-Go product
		assertInstanceOf(ProductGridScreen.class, visibleScreen());
		assertTrue(texts().contains("Hot water To-Go"), texts().toString());
		assertEquals(6, db().getTable("productGroupSets").count());
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void createAProductWithItsPhases(int version) throws Exception {
		openCoffeeGroup(version, false);
		click(cellX(2), cellY(0));
		click(270, rowY(30, 0)); // create
		assertInstanceOf(CreateProductScreen.class, visibleScreen());
		// Confirming with neither name nor picture chosen shows this message.
		assertEquals("Couldn't create the product. Please make sure that a name and a picture were selected.", ToolUser.clickForMessage(400, 500));

		click(370, 65); // name
		click(270, rowY(90, 4)); // Espresso
		click(270, 190); // picture
		click(220 + 110 + 55, 10 + 110 + 55); // cappuccino.png
		click(350, 380); // two cups
		click(510, 150); // grinder adjustment on
		click(545, 235); // phase 0: milk
		// The setting is read before it is chosen so its ID can be compared with what the new milk
		// phase points to.
		MilkSetting second = (MilkSetting) db().getTable("milkSettings").getEntry(1);
		click(280, rowY(90, 1)); // the second milk setting
		spinnerAt(705, 235).setValue(7); // its dispense time
		// Only v13 offers coffee and water phases; on v11 the phase list has no Coffee entry and
		// is left through back.
		if (version == 13) {
			click(545, 295); // phase 1: coffee
			click("Coffee");
			click(280, rowY(90, 2)); // the second coffee setting, below the "+"
			click(545, 355); // phase 2: water
			click("Water");
			click(280, rowY(90, 1));
		} else {
			click(545, 295);
			assertFalse(texts().contains("Coffee"));
			click(140, 460); // back
		}
		click(670, 435); // corresponding product
		click(270, rowY(30, 1)); // Espresso To-Go
		// The three spinners are set directly, without typing.
		spinnerAt(960, 230).setValue(12); // total, customer and test counters
		spinnerAt(960, 280).setValue(3);
		spinnerAt(960, 330).setValue(7);
		click(400, 500); // confirm

		assertInstanceOf(ProductGridScreen.class, visibleScreen());
		assertTrue(texts().contains("Espresso"));
		Product p = product(9);
		assertEquals(12, p.totalCounter);
		assertEquals(3, p.dailyCounter);
		assertEquals(7, p.testCounter);
		assertEquals(40, p.nameID);
		assertEquals(8, p.pictureID);
		assertTrue(p.twoCups);
		assertTrue(p.doGrinderAdjustment); // kept by the LAF's copies too, though its files have no column for it
		// Type 2 is the milk phase chosen first; on v13 the coffee and water phases give types 1
		// and 3, and on v11 both stay 0.
		assertEquals(2, p.phase1Type);
		assertEquals(second.id, ((MilkPhase) db().getTable("milkPhases").byID(p.phase1ID)).milkSettingID);
		assertEquals(7, ((MilkPhase) db().getTable("milkPhases").byID(p.phase1ID)).dispenseTime);
		assertEquals(version == 13 ? 1 : 0, p.phase2Type);
		assertEquals(version == 13 ? 2 : 0, p.phase2ID);
		assertEquals(version == 13 ? 3 : 0, p.phase3Type);
		// The new product 9 and Espresso To-Go (ID 2) point at each other, so the link is made
		// both ways.
		assertEquals(2, p.correspondingProductID);
		assertEquals(9, product(2).correspondingProductID);

		click(cellX(0), cellY(1));
		// Opening the create screen again must not carry the counters of the product just made.
		click(270, rowY(30, 0)); // the next product starts with no counts
		assertEquals(0, spinnerAt(960, 230).getValue());
		assertEquals(0, spinnerAt(960, 280).getValue());
		assertEquals(0, spinnerAt(960, 330).getValue());
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void editAProductAndItsCorrespondingProduct(int version) throws Exception {
		openCoffeeGroup(version, false);
		click(cellX(0), cellY(0)); // Espresso
		assertInstanceOf(EditProductScreen.class, visibleScreen());
		click(350, 380); // two cups
		click(670, 435); // corresponding product
		click(270, rowY(30, 3)); // Cappuccino To-Go
		click(400, 500); // confirm

		assertInstanceOf(ProductGridScreen.class, visibleScreen());
		assertEquals(8, db().getTable("products").count());
		Product espresso = product(1);
		assertTrue(espresso.twoCups);
		// Espresso's grinder adjustment flag reads true after the edit only on v13.
		assertEquals(version == 13, espresso.doGrinderAdjustment);
		assertEquals(1, espresso.phase1Type);
		// Linking Espresso (1) to Cappuccino To-Go (4) sets both directions and clears the old
		// partner, Espresso To-Go (2), to 0.
		assertEquals(4, espresso.correspondingProductID);
		assertEquals(1, product(4).correspondingProductID);
		assertEquals(0, product(2).correspondingProductID);
		if (version == 13)
			assertInstanceOf(Product_v13.class, db().getTable("products").byID(1));
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void anotherMilkSettingForAMilkPhaseIsKept(int version) throws Exception {
		openCoffeeGroup(version, false);
		click(cellX(1), cellY(0)); // Cappuccino: coffee, then milk phase 1
		click(545, 295);
		// Index 3 is the fourth setting, read before the click so its name and ID can be compared.
		MilkSetting fourth = (MilkSetting) db().getTable("milkSettings").getEntry(3);
		click(280, rowY(90, 3)); // the fourth milk setting
		// The phase button shows the chosen setting's name before confirming.
		assertEquals(fourth.name, ToolUser.buttonAt(545, 295).getText());
		click(400, 500);

		assertEquals(fourth.id, ((MilkPhase) db().getTable("milkPhases").byID(1)).milkSettingID);
		// Cappuccino's second phase still points at milk phase 1, whose setting was changed in
		// place.
		assertEquals(1, product(3).phase2ID);
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void thePhaseListStaysAboveTheBackgroundAtEveryVisit(int version) throws Exception {
		openCoffeeGroup(version, false);
		click(cellX(1), cellY(0));
		ChoosePhaseScreen screen = ToolUser.screen(ScreenType.CHOOSE_PHASE);
		// Three visits check that reopening the phase screen neither loses the list nor adds it
		// again.
		for (int visit = 0; visit < 3; visit++) {
			click(545, 235);
			Component list = SwingUtilities.getAncestorOfClass(ChooserList.class, SwingUtilities.getDeepestComponentAt(screen, 280, 140));
			assertTrue(list != null && list.isVisible(), "no list at visit " + visit);
			// In Swing a lower z-order index is painted on top, so the list must have a smaller
			// index than the background image.
			assertTrue(screen.getComponentZOrder(list) < screen.getComponentZOrder(ToolUser.find(screen, c -> c instanceof CCImage)));
			// The list must appear exactly once among the screen's registered components.
			assertEquals(1, screen.ccComponents.stream().filter(c -> c == list).count());
			// On v13 the second visit also chooses Water before going back.
			if (version == 13 && visit == 1) {
				click("Water");
				}
			click(140, 460); // back
		}
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void removeAProductFromItsGroup(int version) throws Exception {
		openCoffeeGroup(version, false);
		ToolUser.rightClick(cellX(1), cellY(0));
		ToolUser.menu("Delete");

		assertFalse(texts().contains("Cappuccino"));
		assertEquals(4, db().getTable("productGroupSets").count());
		assertEquals(2, ((ProductGroupSet) db().getTable("productGroupSets").byID(4)).guiPosition);
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void deleteRemovesTheProductTheSlotShows(int version) throws Exception {
		openCoffeeGroup(version, true);
		click(cellX(0), cellY(1));
		click(270, rowY(30, 4)); // Hot water To-Go
		click(155, 465); // back
		click(100, 150); // Here
		click(ProductGroupJobsTest.cellX(0), ProductGroupJobsTest.cellY(0));
		click(cellX(0), cellY(1));
		click(270, rowY(30, 4)); // Hot water
		// The same slot holds Hot water To-Go in the To-Go view and Hot water in the Here view;
		// deleting in the Here view must leave the To-Go row with product 8.
		ToolUser.rightClick(cellX(0), cellY(1));
		ToolUser.menu("Delete");

		assertFalse(texts().contains("Hot water"));
		assertEquals(8, ((ProductGroupSet) db().getTable("productGroupSets").getEntry(5)).productID); // the To-Go row stays
	}

	/** Opens the create product screen's picture chooser and chooses the file in the import dialog. */
	private static void importPicture(File file) throws Exception {
		openCoffeeGroup(11, false);
		click(cellX(2), cellY(0));
		click(270, rowY(30, 0));
		click(270, 190); // picture
		// The import click runs on its own thread because it opens a modal file chooser that would
		// hold the test thread.
		new Thread(() -> click(275, 65)).start(); // import
		// The chooser is looked for inside the frame and, failing that, in every open window.
		ToolUser.waitFor(() -> ToolUser.find(visibleScreen().getTopLevelAncestor(), c -> c instanceof JFileChooser) != null
				|| java.awt.Window.getWindows().length > 0 && findChooser() != null, 10);
		JFileChooser chooser = findChooser();
		chooser.setSelectedFile(file);
		// approveSelection runs on the Swing thread, as Swing components require.
		SwingUtilities.invokeAndWait(chooser::approveSelection);
	}

	@Test
	void importAPicture(@TempDir Path dir) throws Exception {
		File file = dir.resolve("imported_test.png").toFile();
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", file); // larger than Picture.MAX_IMAGE_SIZE
		File imported = new File("images/products/imported_test.png");
		try {
			importPicture(file);
			ToolUser.waitFor(() -> visibleScreen() instanceof CreateProductScreen, 10);

			assertTrue(imported.isFile());
			BufferedImage written = ImageIO.read(imported);
			// 800 x 600 comes back as 400 x 300, so the import scales the picture down keeping its
			// 4:3 shape.
			assertEquals(400, written.getWidth());
			assertEquals(300, written.getHeight());
			// The imported picture becomes row 11, after the ten pictures loaded.
			Picture picture = (Picture) db().getTable("pictures").byID(11);
			assertEquals("imported_test.png", picture.path);
			click(270, 190);
			// Reopening the chooser shows a cell for the new picture in the second row.
			assertTrue(ToolUser.buttonAt(220 + 110 * 4 + 55, 10 + 110 + 55) != null); // the new picture's cell
		} finally {
			// The imported file is written into the tool's own images folder, so it is removed
			// even when an assertion fails.
			imported.delete();
		}
	}

	@Test
	void aPictureThatCannotBeReadIsNotImported(@TempDir Path dir) throws Exception {
		File file = dir.resolve("espresso.png").toFile(); // a damaged copy of a picture the tool has
		Files.write(file.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R' });
		importPicture(file);

		assertEquals("The picture \"espresso.png\" could not be imported.", ToolUser.messageAfter(() -> { }));
		SwingUtilities.invokeAndWait(() -> { }); // the import goes on once the message is closed
		// The failed import adds no picture row and leaves the tool's own espresso.png readable.
		assertEquals(10, db().getTable("pictures").count());
		assertTrue(ImageIO.read(new File("images/products/espresso.png")) != null);
	}

	@Test
	void fewerThanSevenPicturesFillOneRowOfTheirGrid() throws Exception {
		// Removing pictures 7 to 10 from a freshly read v11 database leaves six.
		CCDatabase database = new database.cc.lib.CCDatabase_v11(new File("database/v11"));
		for (int id = 7; id <= 10; id++)
			database.removeEntry("pictures", id);
		// The frame of an earlier start is disposed before a GUI is built on this database.
		if (ConfigToolGUI.INSTANCE != null)
			ConfigToolGUI.INSTANCE.getFrame().dispose();
		new ConfigToolGUI(database);
		click(ProductGroupJobsTest.cellX(0), ProductGroupJobsTest.cellY(1));
		click(260, 70); // create a product group
		click(320, 300); // its Here picture
		click(220 + 110 * 6 + 55, 10 + 55); // the sixth picture, last of the first row

		assertEquals(0x5f9ea0, ToolUser.colorAt(320, 300)); // water_group_togo.png
	}

	private static JFileChooser findChooser() {
		// Searches the windows in the order AWT lists them and returns the first file chooser
		// found, or null.
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			Component c = ToolUser.find(w, k -> k instanceof JFileChooser);
			if (c != null)
				return (JFileChooser) c;
		}
		return null;
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void searchEditAndCreateLanguageTexts(int version) throws Exception {
		openCoffeeGroup(version, false);
		click(580, 35); // the group's name
		ToolUser.typeInto(900, 55, "espresso");
		assertTrue(texts().containsAll(java.util.Arrays.asList("Espresso", "Espresso To-Go")) && !texts().contains("Cappuccino"), texts().toString());
		// Row 1 of the filtered list is Espresso; the field at x 640 holds its English text and
		// the one at x 430 its customA text.
		ToolUser.typeInto(640, rowY(90, 1), "Ristretto");
		ToolUser.typeInto(430, rowY(90, 1), "Ristretto DE");
		assertEquals("Ristretto", ((LanguageText) db().getTable("languageTexts").byID(40)).english);
		assertEquals("Ristretto DE", ((LanguageText) db().getTable("languageTexts").byID(40)).customA);
		// The edit reaches both the languageTexts table and the languageCollection, where index 0
		// is English and index 3, untouched, still reads Espresso.
		assertEquals("Ristretto", db().languageCollection.byID(40).getText(0));
		assertEquals("Espresso", db().languageCollection.byID(40).getText(3)); // Italian stays

		click(270, rowY(90, 0)); // create
		ToolUser.typeInto(420, 55, "Mocha");
		ToolUser.typeInto(420, 115, "Mokka");
		ToolUser.typeInto(420, 175, "Moka");
		click(290, 250);

		assertInstanceOf(ProductGridScreen.class, visibleScreen());
		assertTrue(texts().contains("Mocha"));
		// The created text's ID is found through the group, since the group now carries the new
		// name.
		int id = ((ProductGroup) db().getTable("productGroups").byID(1)).productGroupNameID;
		assertEquals("Moka", ((LanguageText) db().getTable("languageTexts").byID(id)).customB);
		assertEquals("Mokka", db().languageCollection.byID(id).getText(1));
	}

	private static JSpinner spinnerAt(int x, int y) {
		// The deepest component at the point is the spinner's editor field, so the search climbs
		// to its JSpinner ancestor.
		return (JSpinner) SwingUtilities.getAncestorOfClass(JSpinner.class, SwingUtilities.getDeepestComponentAt(visibleScreen(), x, y));
	}
}
