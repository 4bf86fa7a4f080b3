/*
 * Drives the tool through ToolUser as a user would, on both shipped databases (11 and 13), and
 * clicks buttons by their text or by screen coordinates. Each check reads the result twice: on the
 * screen (painted pixel colours, visible texts, tree contents) and in the database objects reached
 * through the VER_11 accessors. Each test starts a fresh tool, so the tests share only the static
 * ConfigToolGUI.INSTANCE, which ToolUser.start replaces. The language test writes
 * LanguageCollection.db and puts back the bytes it read before, in a finally block.
 */
package main_gui;

import static main_gui.ToolUser.click;
import static main_gui.ToolUser.texts;
import static main_gui.ToolUser.visibleScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.MilkSetting;
import database.configurator.ConfigToolSetting;
import database.lib.ConfigVersion;
import main_gui.components.CCTextField;
import main_gui.screens.ConfigTreeScreen;
import main_gui.screens.EditMilkSettingScreen;
import main_gui.screens.MainScreen;
import main_gui.screens.SettingsScreen;

/** G15 - G19, G24 and G25 on both machines: the settings, the configuration tree and the About menu. */
class SettingsJobsTest {

	/**
	 * Reads the general settings through the VER_11 accessor whichever version was started, and
	 * casts them to the v11_plus type that both tests of the toggles read.
	 */
	static GeneralSettings generalSettings() {
		return (GeneralSettings) ConfigToolGUI.INSTANCE.database.getGeneralSettings(ConfigVersion.VER_11);
	}

	/**
	 * Entry 0 of the config tool settings, which holds the custom A and custom B language IDs that
	 * the language test checks.
	 */
	static ConfigToolSetting configToolSetting() {
		return (ConfigToolSetting) ConfigToolGUI.INSTANCE.database.getConfigToolSettings(ConfigVersion.VER_11).getEntry(0);
	}

	/**
	 * Starts a fresh tool, then clicks the button at (140, 370) of the main screen; the assertion
	 * fails at once if that click missed the settings screen, so later clicks by text never search
	 * the wrong screen.
	 */
	static void openSettings(int version) throws Exception {
		ToolUser.start(version);
		click(140, 370);
		assertInstanceOf(SettingsScreen.class, visibleScreen());
	}

	/** The texts of the configuration tree, depth first. */
	static List<String> tree() {
		// find returns only showing components, so the configuration tree screen must be visible
		// here, or the cast result is null and the loop below throws.
		JTree tree = (JTree) ToolUser.find(visibleScreen(), c -> c instanceof JTree);
		List<String> texts = new ArrayList<>();
		// A preorder visit gives the root first, then each node before its children, so the list
		// starts with the root's text and matches the depth-first order the tree test asserts.
		for (TreeNode node : Collections.list(((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration()))
			texts.add(((DefaultMutableTreeNode) node).getUserObject().toString());
		return texts;
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void theDisplayLanguageNamesTheProductGroups(int version) throws Exception {
		openSettings(version);
		click("Language selection");
		// colorAt paints the visible screen into an offscreen image, so this pixel check holds
		// even when the window is covered.
		assertEquals(0x1e3a8a, ToolUser.colorAt(308, 148)); // English, chosen
		click(474, 148); // Custom A

		// Choosing custom A stores languageSelection 1.
		assertEquals(1, generalSettings().languageSelection);
		assertEquals(0x7c2d12, ToolUser.colorAt(474, 148));
		assertNotEquals(0x1e3a8a, ToolUser.colorAt(308, 148));
		// The same point is clicked twice because the language screen and the settings screen each
		// have their back button there.
		click(140, 460); // back to the settings
		click(140, 460); // back to the main screen
		// The group names now come from the chosen language, so "Kaffee" shows where the English
		// screen shows "Coffee".
		assertTrue(texts().contains("Kaffee"), texts().toString());
		click("Config. Tree");
		assertTrue(tree().contains("Kaffee[1]") && tree().contains("Hauptmenue"), tree().toString());
		// Back from the tree, then the cell in column 2, row 0 of the group grid opens a group
		// whose product shows in the chosen language.
		click(155, 465);
		click(ProductGroupJobsTest.cellX(2), ProductGroupJobsTest.cellY(0));
		assertTrue(texts().contains("Heisswasser"), texts().toString());
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void theTemperatureUnitToggles(int version) throws Exception {
		openSettings(version);
		// The button's text names the current unit; a click flips useFahrenheit and relabels the
		// button, which is why the second click looks for the other text.
		click("Temperature unit: °C");
		assertTrue(generalSettings().useFahrenheit);
		click("Temperature unit: °F");
		assertFalse(generalSettings().useFahrenheit);
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void milkAirflowSettingsEditTheRowOfTheLitCombination(int version) throws Exception {
		openSettings(version);
		click("Milk Airflow settings");
		// Each click lights one option of its group; the four lit options together pick the milk
		// setting row that the fields below edit.
		click("Cold");
		click("Solid");
		click("ToGo");
		click("Milk B");
		spinner(405, 125).setValue(4);
		spinner(405, 185).setValue(33);
		ToolUser.typeInto(370, 45, "Cold solid B");
		// Leaving and reopening the screen checks that the lit combination and the edits are kept,
		// not only the fields' current contents.
		click(155, 465); // back
		click("Milk Airflow settings");

		assertInstanceOf(EditMilkSettingScreen.class, visibleScreen());
		// getRGB carries alpha in its top byte; the mask drops it to match the 24-bit value
		// colorAt returns.
		assertEquals(EditMilkSettingScreen.BTN_ACTIVE_COLOR.getRGB() & 0xffffff, ToolUser.colorAt(690, 110));
		assertEquals("Cold solid B", ((CCTextField) ToolUser.find(visibleScreen(), c -> c instanceof CCTextField)).getText());
		assertEquals(33, spinner(405, 185).getValue());
		// The row with temperature type 2, foam type 3, variant 2 and milk type 2 is the one the
		// four clicks lit.
		MilkSetting setting = (MilkSetting) ConfigToolGUI.INSTANCE.database.getMilkSettingsTable(ConfigVersion.VER_11)
				.find(m -> ((MilkSetting) m).temperatureTypeID == 2 && ((MilkSetting) m).foamTypeID == 3 && ((MilkSetting) m).variantID == 2 && ((MilkSetting) m).milkTypeID == 2);
		assertEquals("Cold solid B", setting.name);
		assertEquals(4, setting.temperature);
		assertEquals(33, setting.airflow);
	}

	@Test
	void languageSettingsCompareEditChooseAddAndSave() throws Exception {
		// The path is relative to the working directory, and the save click below rewrites this
		// file.
		Path file = Paths.get("LanguageCollection.db");
		// The bytes are kept so the finally block restores the file for later tests and runs.
		byte[] shipped = Files.readAllBytes(file);
		try {
			openSettings(11);
			click("Language settings");
			click(80, 165); // Italian
			JTable table = (JTable) ToolUser.find(visibleScreen(), c -> c instanceof JTable);
			assertEquals("Italian", table.getColumnName(1));
			// Row 2 holds text ID 3, as byID(3) and the saved line starting with "3;" show.
			assertEquals("Caffe", table.getValueAt(2, 1));
			table.setValueAt("Caffe espresso", 2, 1);
			// A table edit goes straight into the collection, before any save.
			assertEquals("Caffe espresso", ConfigToolGUI.INSTANCE.database.languageCollection.byID(3).getText(3));

			click(162, 153); // Italian as custom A
			assertEquals(3, configToolSetting().getCustomALanguageID());
			click(162, 173); // Italian as custom B too: refused
			// The refused click leaves custom B at its earlier ID 2.
			assertEquals(2, configToolSetting().getCustomBLanguageID());
			click(162, 53); // German as custom B
			assertEquals(1, configToolSetting().getCustomBLanguageID());

			click(50, 460); // add a language
			CCTextField name = (CCTextField) ToolUser.find(visibleScreen(), c -> c instanceof CCTextField);
			name.setText("Spanish");
			// postActionEvent fires the field's action as Enter would, which adds the language.
			name.postActionEvent();
			// Index 6 follows ID, English, German, French, Italian and Comment, in the order the
			// saved header line shows.
			assertEquals("Spanish", ConfigToolGUI.INSTANCE.database.languageCollection.getAttributeNames()[6]);

			click(250, 560); // save
			List<String> saved = Files.readAllLines(file);
			assertTrue(saved.get(0).endsWith(";ID,English,German,French,Italian,Comment,Spanish"), saved.get(0));
			// The new Spanish column is saved as an empty quoted text in every line, this one
			// included.
			assertTrue(saved.contains("3;\"Coffee\";\"Kaffee\";\"Cafe\";\"Caffe espresso\";\"\";\"\""), saved.toString());

			click(140, 460); // back: the texts now show Italian as custom A
			assertEquals("Caffe espresso", ((database.cc.v11_plus.LanguageText) ConfigToolGUI.INSTANCE.database.getTable("languageTexts").byID(3)).customA);
		} finally {
			Files.write(file, shipped);
		}
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void theConfigurationTreeListsGroupsAndProducts(int version) throws Exception {
		ToolUser.start(version);
		// The tree screen opens from the menu here and from the main screen's button below; both
		// ways are checked.
		ToolUser.menu("Show Configuration tree...");
		assertInstanceOf(ConfigTreeScreen.class, visibleScreen());
		// Cappuccino is listed under both groups, each time with its own bracketed number.
		assertEquals(List.of("Configuration Tree", "Main menu", "Coffee[1]", "Espresso[1]", "Cappuccino[2]", "Milk drinks[2]", "Latte macchiato[1]", "Cappuccino[2]"), tree());
		click(155, 465);
		click("Config. Tree");
		assertInstanceOf(ConfigTreeScreen.class, visibleScreen());
	}

	@Test
	void aboutShowsTheVersion() throws Exception {
		ToolUser.start(13);
		// The About menu is menu 2 of the bar, and its popup holds the label as its first
		// component.
		JLabel label = (JLabel) ConfigToolGUI.INSTANCE.getFrame().getJMenuBar().getMenu(2).getPopupMenu().getComponent(0);
		assertEquals("CC ConfigTool v0.0.39.2", label.getText());
	}

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void escapeGoesBackWhateverHasTheFocus(int version) throws Exception {
		openSettings(version);
		click("Language settings");
		// Focus goes to a button first, so the test shows that Escape leads back even when a
		// button, not the screen, has the focus.
		ToolUser.buttonAt(50, 460).requestFocusInWindow();
		escape();
		// The key arrives through the real event queue, so waitFor keeps ticking the tool's loop
		// until the screen has changed.
		ToolUser.waitFor(() -> visibleScreen() instanceof SettingsScreen, 5);
		ToolUser.buttonAt(140, 460).requestFocusInWindow();
		escape();
		ToolUser.waitFor(() -> visibleScreen() instanceof MainScreen, 5);
	}

	private static void escape() throws Exception {
		// Robot keys go to the focused window, so the frame is brought to the front and given 300
		// ms before the key is pressed.
		SwingUtilities.invokeAndWait(() -> ConfigToolGUI.INSTANCE.getFrame().toFront());
		Thread.sleep(300);
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
	}

	private static JSpinner spinner(int x, int y) {
		// The deepest component at the point is the spinner's inner editor field, so the ancestor
		// lookup is needed to reach the JSpinner itself.
		return (JSpinner) SwingUtilities.getAncestorOfClass(JSpinner.class, SwingUtilities.getDeepestComponentAt(visibleScreen(), x, y));
	}
}
