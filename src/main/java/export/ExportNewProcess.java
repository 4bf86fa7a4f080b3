/*
 * Runs an export or save in a separate JVM. In the calling JVM, exec clones the database, shrinks
 * its pictures, and writes the database, language collection and tool settings into
 * ExportManager.TMP_CONFIG_DIR. It then starts this class's main with paths and the mode as
 * arguments. main calls ExportManager.save or export with a null database, so the child only
 * assembles, encrypts and signs. ExportManager.createTempFolderSetVars must run before exec, since
 * exec reads the static temp paths.
 */
package export;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.PictureTable;
import database.lib.ConfigVersion;
import database.lib.Database;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class ExportNewProcess {

	/**
	 * Pictures are forced to exactly 200x200 without keeping their aspect ratio.
	 */
	public static final int EXPORT_IMAGE_WIDTH = 200;
	public static final int EXPORT_IMAGE_HEIGHT = 200;

	public static void main(String[] args) throws Exception {
		// directory, mkPacketBatch, confFilename, tmpDir, tmpConfigDir, saveMode, productPictures
		if (args.length == 0) {
			System.err.println("Wrong parameter count.");
			System.exit(1);
		}
		// Six fixed arguments come before the pictures, so eight arguments give two pictures.
		File[] productPictures = new File[args.length - 6];
		for (int i = 6; i < args.length; i++) {
			productPictures[i - 6] = new File(args[i]);
		}
		if (Boolean.parseBoolean(args[5])) {
			// In save mode ".conf" is removed from the directory path, e.g. "out/plant.conf"
			// becomes "out/plant".
			ExportManager.save(new File(new File(args[0]).getPath().replace(".conf", "")), null, new File(args[1]), args[2], productPictures, new File(args[3]), new File(args[4]));
		} else {
			// The folder is still built here, and X_IMS_Parameter.txt is always dropped from
			// exported packages.
			ExportManager.export(new File(args[0]), null, new File(args[1]), args[2], productPictures, new File(args[3]), new File(args[4]), false, true);			
		}
	}

	public static Process exec(File directory, Database database, File mkPacketBatch, String confFilename,
			File[] productPictures, boolean saveMode) {
		// Working on a clone keeps the caller's pictures at full size.
		database = database.cloneDatabase();
		PictureTable pictures = (PictureTable) database.getTable("pictures");
		pictures.forEach(p -> {
			Image scaled = p.image.getScaledInstance(EXPORT_IMAGE_WIDTH, EXPORT_IMAGE_HEIGHT, Image.SCALE_SMOOTH);
			BufferedImage buffered = new BufferedImage(scaled.getWidth(null), scaled.getHeight(null),
					BufferedImage.TYPE_INT_ARGB);
			Graphics g = buffered.getGraphics();
			g.drawImage(scaled, 0, 0, null);
			p.image = buffered;
		});
		System.out.println("Saving database...");
		if (saveMode) {
			if (!database.save(ExportManager.TMP_CONFIG_DIR)) {
				System.err.println("Database save failed.");
				return null;
			}
		} else {
			if (!database.export(ExportManager.TMP_CONFIG_DIR)) {
				System.err.println("Database export failed.");
				return null;
			}
		}
		try {
			// The language collection is written as UTF-8, while the tool settings use
			// FileWriter's platform default charset.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(new File(ExportManager.TMP_CONFIG_DIR + "/LanguageCollection.db")),
					StandardCharsets.UTF_8));
			((CCDatabase) database).languageCollection.save(bw);
			bw = new BufferedWriter(new FileWriter(new File(ExportManager.TMP_CONFIG_DIR + "/ConfigToolSettings.txt")));
			((CCDatabase) database).getConfigToolSettings(ConfigVersion.VER_11).save(bw);
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new RuntimeException("Starting process failed.");
		}
		System.out.println("Starting process...");
		// Order must match the indices main reads.
		LinkedList<String> args = new LinkedList<>();
		args.add(directory.getPath());
		args.add(mkPacketBatch.getPath());
		args.add(confFilename);
		args.add(ExportManager.TMP_DIR.getPath());
		args.add(ExportManager.TMP_CONFIG_DIR.getPath());
		// Written as "true" or "false" for Boolean.parseBoolean in main.
		args.add(saveMode+"");
		for (File f : productPictures) {
			args.add(f.getPath());
		}
		try {
			return ExportNewProcess.exec(ExportNewProcess.class, args);
		} catch (IOException | InterruptedException ex) {
			ex.printStackTrace();
			throw new RuntimeException("Starting process failed.");
		}
	}

	/**
	 * Uses the running JVM's java binary and classpath, the current directory, and inherited
	 * standard streams; it returns at once without waiting.
	 */
	private static Process exec(Class<?> klass, List<String> args) throws IOException, InterruptedException {
		String javaHome = System.getProperty("java.home");
		String javaBin = javaHome + File.separator + "bin" + File.separator + "java";
		String classpath = System.getProperty("java.class.path");
		String className = klass.getName();

		List<String> command = new LinkedList<>();
		command.add(javaBin);
		command.add("-cp");
		command.add(classpath);
		command.add(className);
		if (args != null) {
			command.addAll(args);
		}
		ProcessBuilder builder = new ProcessBuilder(command);

		return builder.directory(new File(".")).inheritIO().start();
	}

}
