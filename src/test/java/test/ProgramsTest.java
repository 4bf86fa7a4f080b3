/*
 * Runs the program's entry points GUITest1, Main and DynamicTableTest and checks them from
 * outside. The GUI start is driven by clicking the machine chooser; the console programs are
 * checked by capturing System.out through output. Two tests copy database/v11 into a temporary
 * folder, damage one file, and check that the load throws or the integrity check fails, while the
 * shipped folder still passes.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import main.Main;
import main_gui.ConfigToolGUI;
import main_gui.ToolUser;
import main_gui.components.CCButton;
import main_gui.screens.ImportingConfigurationScreen;
import main_gui.screens.MainScreen;

class ProgramsTest {

	@ParameterizedTest
	@ValueSource(ints = { 0, 200 })
	void guiTest1OpensTheChosenMachineOnTheMainScreen(int buttonX) throws Exception {
		if (ConfigToolGUI.INSTANCE != null)
			ConfigToolGUI.INSTANCE.getFrame().dispose();
		// Cleared so that the wait below can only be met by the instance GUITest1 creates.
		ConfigToolGUI.INSTANCE = null;
		// main runs on its own daemon thread, so the test can click the chooser while it runs, and
		// the JVM can exit even if main never returns.
		Thread program = new Thread(() -> {
			try {
				GUITest1.main(new String[] { "-exportdata" });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		program.setDaemon(true);
		program.start();
		Component[] button = new Component[1];
		// The chooser's buttons are told apart by their x: 0 leads to the v13 database and 200 to
		// v11, as the assertion below checks.
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (button[0] == null && w instanceof JFrame && "Choose machine type...".equals(((JFrame) w).getTitle()))
					button[0] = ToolUser.find(w, c -> c instanceof CCButton && c.getX() == buttonX);
			return button[0] != null;
		});
		// press ticks the tool's loop only for buttons in the tool's frame; the chooser is its own
		// frame, so no tick happens here.
		ToolUser.press((CCButton) button[0], MouseEvent.BUTTON1);
		waitUntil(() -> ConfigToolGUI.INSTANCE != null && ConfigToolGUI.INSTANCE.getFrame() != null && ConfigToolGUI.INSTANCE.getFrame().isShowing()
				&& ToolUser.visibleScreen() instanceof MainScreen);

		assertEquals(buttonX == 0 ? CCDatabase_v13.class : CCDatabase_v11.class, ConfigToolGUI.INSTANCE.database.getClass());
		assertTrue(ImportingConfigurationScreen.EXPORT_DATA_MODE);
		List<String> texts = ToolUser.texts();
		assertTrue(texts.contains("Coffee") && texts.contains("Milk drinks") && texts.contains("New..."), texts.toString());
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50))
			assertTrue(System.currentTimeMillis() < end, "timed out");
	}

	@Test
	void mainPrintsTheFirstAlarmWhoseIdIsNotOne() throws Exception {
		// trim drops the line ending, so the output must be exactly the one value.
		assertEquals("2", output(() -> Main.main(new String[0])).trim());
	}

	@Test
	void dynamicTableTestRunsThrough() throws Exception {
		String out = output(() -> DynamicTableTest.main(new String[0]));

		// U+FFFD is the character UTF-8 decoding puts in for bytes that are not valid UTF-8, and
		// output decodes as UTF-8.
		assertTrue(out.contains("{Hot,Hei\ufffd,}\n\nTask failed successfully.\n"), out);
		assertTrue(out.endsWith("====TEST FINISHED====\n"), out);
		// The search starts at the first "Table content:" found at or after index 10, and no
		// "Cold" may follow it.
		assertFalse(out.substring(out.indexOf("Table content:", 10)).contains("Cold"), out);
	}

	@Test
	void aValueOutOfItsRangeFailsTheIntegrityCheck(@TempDir Path dir) throws IOException {
		copyData(dir);
		Path general = dir.resolve("X_Settings_General.txt");
		// Every ";0;300;" becomes ";7;300;", which puts one value outside its allowed range; the
		// first check below shows the shipped data passes, so the failure comes from this edit.
		Files.writeString(general, Files.readString(general).replace(";0;300;", ";7;300;"));

		assertTrue(new CCDatabase_v11(new File("database/v11")).checkIntegrity());
		assertFalse(new CCDatabase_v11(dir.toFile()).checkIntegrity());
	}

	@Test
	void aLineWithTooFewFieldsStopsTheLoad(@TempDir Path dir) throws IOException {
		copyData(dir);
		Files.writeString(dir.resolve("X_Alarms.txt"), "\"ID\"\n1;101;1;1;20;21\n");

		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new CCDatabase_v11(dir.toFile()));
		assertTrue(e.getMessage().startsWith("Invalid entry in line 2"), e.getMessage());
	}

	private static void copyData(Path dir) throws IOException {
		for (File f : new File("database/v11").listFiles())
			Files.copy(f.toPath(), dir.resolve(f.getName()));
	}

	interface Run {
		void run() throws Exception;
	}

	/**
	 * System.out is put back in the finally block even when the program throws, and the captured
	 * bytes are decoded only after that.
	 */
	static String output(Run program) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
