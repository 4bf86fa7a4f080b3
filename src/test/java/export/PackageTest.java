/*
 * Drives the configuration tool through saves, exports, conversions and openings of signed
 * packages, and checks the written files through ConfigPackage, which reads a package and checks
 * its signature. Packaging runs in a separate process held in the static
 * ExportManager.currentProcess, so tests wait for it to end and for the main screen before reading
 * the file. Several tests call ExportManager.save and export directly on a v11 database to check
 * failures without the GUI, and one builds a save by hand with the packet folder's keys.
 */
package export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import database.cc.lib.CCDatabase;
import database.cc.lib.CCDatabase_v11;
import load.ConfigPackage;
import main_gui.ConfigToolGUI;
import main_gui.ToolUser;
import main_gui.screens.ImportingConfigurationScreen;
import main_gui.screens.MainScreen;

class PackageTest {

	@TempDir
	Path dir;

	@BeforeEach
	void noPackagingRunning() {
		// A process left over from an earlier test would make packaged() return before the new
		// packaging has started.
		ExportManager.currentProcess = null;
	}

	/** Waits until the packaging process has ended and the tool is back on the main screen. */
	private static void packaged(File file) throws Exception {
		ToolUser.waitFor(() -> ExportManager.currentProcess != null && !ExportManager.currentProcess.isAlive()
				&& ToolUser.visibleScreen() instanceof MainScreen, 60);
		assertTrue(file.isFile(), file + " not written");
		// A finished packaging leaves no TMP_DIR behind.
		assertFalse(ExportManager.TMP_DIR.exists(), "temporary folder left");
	}

	private static void open(File file) throws Exception {
		ToolUser.fileMenu("Open...", file);
		ToolUser.waitFor(() -> ToolUser.visibleScreen() instanceof ImportingConfigurationScreen, 10);
	}

	@Test
	void aSaveOpensAgainWithTheSavedConfiguration() throws Exception {
		ToolUser.start(11);
		ToolUser.click(50, 370); // clear configuration
		File save = dir.resolve("cleared.save").toFile();
		ToolUser.fileMenu("Save...", save);
		packaged(save);

		// A new start reloads the v11 database, which still places the Coffee group, so the opened
		// save must remove it.
		CCDatabase before = ToolUser.start(11).database;
		assertTrue(ToolUser.texts().contains("Coffee"));
		open(save);
		ToolUser.waitFor(() -> ToolUser.texts().contains("Database import successful."), 30);
		ToolUser.waitFor(() -> ToolUser.visibleScreen() instanceof MainScreen, 10);

		// Opening a save replaces the database object instead of editing it.
		assertNotSame(before, ConfigToolGUI.INSTANCE.database);
		assertFalse(ToolUser.texts().contains("Coffee"), ToolUser.texts().toString());
		// Clearing empties the placements but keeps all eight products.
		assertEquals(0, ConfigToolGUI.INSTANCE.database.getTable("moduleProductGroupSets").count());
		assertEquals(8, ConfigToolGUI.INSTANCE.database.getTable("products").count());
	}

	@Test
	void anExportIsCheckedAndUnpackedByConfigPackage() throws Exception {
		ToolUser.start(11);
		File conf = dir.resolve("LAFExport.conf").toFile();
		// The click runs on its own thread because the file dialog it opens would otherwise hold
		// this one, which must answer it.
		new Thread(() -> ToolUser.click(50, 460)).start(); // the export button
		ToolUser.answerFileDialog(conf);
		packaged(conf);

		// ConfigPackage checks the signature while reading, so getting the file names at all means
		// the package verified.
		Set<String> files = new ConfigPackage(conf).getFiles().keySet();
		assertTrue(files.containsAll(Arrays.asList("Config/X_Product.txt", "Config/X_ProductGroupSet.txt", "Config/Images/Logo.png",
				"Config/Images/Products/Here/espresso.png")), files.toString());
		// A v11 export has no IMS parameter table, unlike the v13 save below.
		assertFalse(files.contains("Config/X_IMS_Parameter.txt"));

		// The child process runs in the temporary folder, so it needs its own copy of the packet
		// folder there.
		ExportManager.copyFolderReplacing(new File("mkConfigBatch").toPath(), dir.resolve("mkConfigBatch"));
		// Runs load.ConfigPackage in a fresh JVM on target/classes, with standard error merged
		// into the output read below.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", new File("target/classes").getAbsolutePath(), "load.ConfigPackage")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// The output is read before waitFor so a full pipe cannot block the child.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		assertTrue(out.contains("Signature OK."), out);
	}

	@Test
	void aSoloSaveHoldsTheSoloTables() throws Exception {
		ToolUser.start(13);
		File save = dir.resolve("Solo.save").toFile();
		ToolUser.fileMenu("Save...", save);
		packaged(save);

		Map<String, byte[]> files = new ConfigPackage(save).getFiles();
		assertTrue(files.keySet().containsAll(Arrays.asList("Config/X_Grinder.txt", "Config/X_ImagePathMappings.txt", "Config/X_IMS_Parameter.txt")));
		assertTrue(new String(files.get("Config/X_Modules.txt")).contains("\n1;16;1;\"M-0001\"\n")); // as database/v13 has it
		// The v13 product file starts with a header row that includes the 2_Cups and
		// doGrinderAdjustment columns.
		assertTrue(new String(files.get("Config/X_Product.txt")).startsWith("\"ProductName_ID\";\"ProductVariante_ID\";\"ProductPicture_ID\";\"ID\";\"PriceCategory_ID\";\"2_Cups\";\"doGrinderAdjustment\""));
	}

	@Test
	void convertRepacksWithoutSystemImagesMappingsAndImsParameters() throws Exception {
		ToolUser.start(13);
		File save = dir.resolve("Solo.save").toFile();
		ToolUser.fileMenu("Save...", save);
		packaged(save);

		// Converting Solo.save writes Solo.conf next to it, as the read below shows.
		ToolUser.fileMenu("Convert config file...", save);
		// An empty task run with invokeAndWait returns only after every event queued before it on
		// the Swing thread has been handled.
		SwingUtilities.invokeAndWait(() -> { });

		Set<String> files = new ConfigPackage(dir.resolve("Solo.conf").toFile()).getFiles().keySet();
		assertTrue(files.containsAll(Arrays.asList("Config/X_Product.txt", "Config/X_Grinder.txt", "Config/Images/Products/Here/espresso.png")), files.toString());
		for (String name : files)
			assertFalse(name.contains("Mappings") || name.contains("X_IMS_Parameter") || name.contains("/Images") && !name.contains("/Products"), name);
	}

	@Test
	void convertingAFileThatIsNoPackageLeavesItAsItWas() throws Exception {
		ToolUser.start(11);
		File conf = dir.resolve("damaged.conf").toFile();
		Files.writeString(conf.toPath(), "not a package");

		ToolUser.fileMenu("Convert config file...", conf);
		assertEquals("The config file could not be read.", ToolUser.messageAfter(() -> { }));
		// A failed conversion leaves the input bytes untouched.
		assertEquals("not a package", Files.readString(conf.toPath()));
	}

	@Test
	void aPackageSignedWithAnotherKeyIsRefused() throws Exception {
		File save = dir.resolve("x.save").toFile();
		// Writes x.save into the temporary folder from the v11 database and the packet folder,
		// with no product pictures.
		ExportManager.save(dir.toFile(), new CCDatabase_v11(new File("database/v11")), ExportManager.MK_PACKET_BATCH, "x.save", new File[0], null, null);
		File conf = dir.resolve("x.conf").toFile();
		// The same bytes under a .conf name are refused, so the file name's ending chooses the key
		// the signature is checked with.
		Files.copy(save.toPath(), conf.toPath());

		assertTrue(new ConfigPackage(save).getFiles().containsKey("Config/X_Product.txt"));
		assertThrows(SignatureException.class, () -> new ConfigPackage(conf));
	}

	@Test
	void aPackageHoldsTheProductPicturesItIsGiven() throws Exception {
		File save = dir.resolve("x.save").toFile();
		ExportManager.save(dir.toFile(), new CCDatabase_v11(new File("database/v11")), ExportManager.MK_PACKET_BATCH, "x.save",
				new File[] { new File("espresso.png") }, null, null);

		Set<String> pictures = new HashSet<>();
		for (String name : new ConfigPackage(save).getFiles().keySet())
			if (name.startsWith("Config/Images/Products/Here/"))
				pictures.add(name);
		assertEquals(Set.of("Config/Images/Products/Here/espresso.png"), pictures);
	}

	@Test
	void aPackageThatIsNotWrittenIsAFailure() throws Exception {
		CCDatabase_v11 database = new CCDatabase_v11(new File("database/v11"));
		File missing = dir.resolve("missing").toFile();
		// A target folder that does not exist makes both save and export throw.
		assertThrows(RuntimeException.class, () -> ExportManager.save(missing, database, ExportManager.MK_PACKET_BATCH, "x.save", new File[0], null, null));
		assertThrows(RuntimeException.class, () -> ExportManager.export(missing, database, ExportManager.MK_PACKET_BATCH, "x.conf", new File[0], null, null, false, true));

		// without the encryption key no key file can be packed
		File batch = dir.resolve("batch").toFile();
		ExportManager.copyFolderReplacing(ExportManager.MK_PACKET_BATCH.toPath(), batch.toPath());
		// Removing only the encryption key from a copy of the packet folder must fail the export.
		new File(batch, "public_encryption.pem").delete();
		assertThrows(RuntimeException.class, () -> ExportManager.export(dir.toFile(), database, batch, "x.conf", new File[0], null, null, false, true));
		// The failed export leaves no x.conf behind.
		assertFalse(dir.resolve("x.conf").toFile().exists());
	}

	@Test
	void saveWithoutThePacketFolderTellsTheUser() throws Exception {
		ToolUser.start(11);
		File batch = new File("mkConfigBatch"), moved = new File("target/mkConfigBatch.moved");
		// Moving the packet folder away makes the packaging process fail; the finally block moves
		// it back for the other tests.
		assertTrue(batch.renameTo(moved));
		try {
			File save = dir.resolve("x.save").toFile();
			ToolUser.fileMenu("Save...", save);
			ToolUser.waitFor(() -> ExportManager.currentProcess != null, 10);
			// Waits for the process itself so the message is looked for only after it has failed.
			ExportManager.currentProcess.waitFor();

			assertEquals("The configuration package could not be written.", ToolUser.messageAfter(ToolUser::tick));
			assertFalse(save.exists());
		} finally {
			moved.renameTo(batch);
		}
	}

	@Test
	void aSaveWhosePayloadDoesNotDecryptIsNotRead() throws Exception {
		// Builds a save whose signature is valid but whose payload is not encrypted: the inner zip
		// holds plain text under the encrypted payload's name next to an RSA-wrapped key, and the
		// outer zip signs that inner zip with the save signing key.
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pem("public_save_customer.pem"))));
		byte[] inner = zip("x.save.gz.enc", "not encrypted".getBytes(), "key_aes.enc", rsa.doFinal("key".getBytes()));
		Signature signature = Signature.getInstance("SHA512withRSA");
		signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pem("key_signature_save_customer.pem"))));
		signature.update(inner);
		File save = dir.resolve("x.save").toFile();
		// The outer zip pairs the inner zip with its SHA-512 RSA signature, so only decryption can
		// fail.
		Files.write(save.toPath(), zip("x.save.gz", inner, "sha512.sign", signature.sign()));

		// The failure is an IOException, not a SignatureException, because the signature checks
		// out.
		assertThrows(IOException.class, () -> new ConfigPackage(save));
	}

	/** The key of a PEM file of the packet folder. */
	private static byte[] pem(String name) throws IOException {
		String text = Files.readString(new File(ExportManager.MK_PACKET_BATCH, name).toPath());
		// The Base64 text starts 6 characters after the first "-----" plus newline, the end of the
		// BEGIN line, and stops before the END line; the MIME decoder skips the line breaks in
		// between.
		return Base64.getMimeDecoder().decode(text.substring(text.indexOf("-----\n") + 6, text.indexOf("\n-----END")));
	}

	private static byte[] zip(String name1, byte[] content1, String name2, byte[] content2) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the zip stream writes its central directory, so the bytes are taken only after
		// the try block.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name1));
			zip.write(content1);
			zip.putNextEntry(new ZipEntry(name2));
			zip.write(content2);
		}
		return bytes.toByteArray();
	}

	@Test
	void openingAFileThatIsNotASaveChangesNothing() throws Exception {
		CCDatabase database = ToolUser.start(11).database;
		File conf = dir.resolve("x.conf").toFile();
		Files.writeString(conf.toPath(), "not a package");

		open(conf);
		assertTrue(ToolUser.texts().contains("This file is not a save file."));
		ToolUser.waitFor(() -> ToolUser.visibleScreen() instanceof MainScreen, 10);
		// The refused file leaves the very same database in place.
		assertSame(database, ConfigToolGUI.INSTANCE.database);
	}

	@Test
	void exportDataModeWritesTheImportedTables() throws Exception {
		ToolUser.start(11);
		File save = dir.resolve("x.save").toFile();
		ToolUser.fileMenu("Save...", save);
		packaged(save);
		// Remembers what the export folder held before, treating a missing folder as empty, so the
		// new folder can be found by difference.
		Set<String> before = new HashSet<>(Arrays.asList(new File("export").list() == null ? new String[0] : new File("export").list()));
		// With this flag set, opening the save also writes its tables into a new folder under
		// export.
		ImportingConfigurationScreen.EXPORT_DATA_MODE = true;

		open(save);
		ToolUser.waitFor(() -> ToolUser.visibleScreen() instanceof MainScreen, 30);

		Set<String> written = new HashSet<>(Arrays.asList(new File("export").list()));
		written.removeAll(before);
		assertEquals(1, written.size());
		File exported = new File("export", written.iterator().next());
		assertTrue(new File(exported, "X_Product.txt").isFile() && new File(exported, "X_Settings_Milk.txt").isFile());
		// deleteFolder empties subfolders depth first, since File.delete removes only empty
		// folders.
		utils.FileUtils.deleteFolder(exported);
	}
}
