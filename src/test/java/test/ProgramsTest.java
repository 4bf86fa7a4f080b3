package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import database.cc.lib.CCDatabase_v11;
import main.Main;
import main_gui.ToolUser;
import main_gui.screens.MainScreen;

class ProgramsTest {

	@ParameterizedTest
	@ValueSource(ints = { 11, 13 })
	void theToolOpensTheMachinesDataOnTheMainScreen(int version) throws Exception {
		ToolUser.start(version);

		assertInstanceOf(MainScreen.class, ToolUser.visibleScreen());
		List<String> texts = ToolUser.texts();
		assertTrue(texts.contains("Coffee") && texts.contains("Milk drinks") && texts.contains("New..."), texts.toString());
	}

	@Test
	void mainPrintsTheFirstAlarmWhoseIdIsNotOne() throws Exception {
		assertEquals("2", output(() -> Main.main(new String[0])).trim());
	}

	@Test
	void dynamicTableTestRunsThrough() throws Exception {
		String out = output(() -> DynamicTableTest.main(new String[0]));

		assertTrue(out.contains("{Hot,Hei\ufffd,}\n\nTask failed successfully.\n"), out);
		assertTrue(out.endsWith("====TEST FINISHED====\n"), out);
		assertFalse(out.substring(out.indexOf("Table content:", 10)).contains("Cold"), out);
	}

	@Test
	void aValueOutOfItsRangeFailsTheIntegrityCheck(@TempDir Path dir) throws IOException {
		copyData(dir);
		Path general = dir.resolve("X_Settings_General.txt");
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
