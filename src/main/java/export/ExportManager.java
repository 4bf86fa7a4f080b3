/*
 * Builds an encrypted, signed configuration package from a temporary folder and copies it into a
 * target directory. createTempFolderSetVars makes a temp folder with a Config subfolder and stores
 * both paths in the static TMP_DIR and TMP_CONFIG_DIR fields. export or save then fills Config
 * with the batch tree, system images, product pictures and database output, and zips it. openssl
 * encrypts that archive with a random AES key and encrypts the key with an RSA public key. The
 * result is zipped with the encrypted key, signed with SHA-512, and zipped again with the
 * signature. exportNewProcess and saveNewProcess run the same work in a second JVM through
 * ExportNewProcess, which reads the static temp paths, so those must be set first.
 */
package export;

import database.lib.Database;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import main_gui.Nullable;

public class ExportManager {

	/**
	 * Relative to the working directory; its whole tree is copied into Config/Images.
	 */
	public static final File SYSTEM_IMAGE_DIR = new File("images/system");
	public static final String DEFAULT_CONF_FILENAME = "LAF.conf";
	/**
	 * Folder whose contents makeConfigFolder merges into the temp folder itself, the parent of
	 * Config.
	 */
	public static final File MK_PACKET_BATCH = new File("mkConfigBatch");
	/**
	 * Set only by createTempFolderSetVars; ExportNewProcess.exec reads it and TMP_CONFIG_DIR to
	 * know where to write and what to pass to the child process.
	 */
	public static File TMP_DIR;
	public static File TMP_CONFIG_DIR;
	public static final File PRODUCTS_DIR = new File("images/products");
	/**
	 * PNG product pictures shrink to 40 percent per side with truncation, e.g. 512x256 becomes
	 * 204x102.
	 */
	public static final double SCALE_RATIO = 0.4;

	/**
	 * The one background export or save JVM; no new one is started while it is alive.
	 */
	public static Process currentProcess = null;

	/**
	 * The prefix "tmp" plus the current milliseconds plus "_" gets a unique suffix from Files; any
	 * failure, including the Config mkdir, becomes a RuntimeException.
	 */
	public static File createTempFolder() {
		File tmpDir = null;
		try {
			tmpDir = Files.createTempDirectory("tmp" + System.currentTimeMillis() + "_").toFile();
			new File(tmpDir.getPath() + "/Config").mkdir();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("Couldn't create temporary directory.");
		}
		return tmpDir;
	}
	
	/**
	 * Unlike createTempFolder, records the new folder in the static fields that ExportNewProcess
	 * and the null-argument paths of export and save read; the second mkdir finds Config already
	 * present.
	 */
	public static File createTempFolderSetVars() {
		File tmpDir = null;
		try {
			tmpDir = ExportManager.createTempFolder();
			TMP_DIR = tmpDir;
			TMP_CONFIG_DIR = new File(TMP_DIR.getPath() + "/Config");
			TMP_CONFIG_DIR.mkdir();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("Couldn't create temporary directory.");
		}
		return tmpDir;
	}

	/**
	 * While a previous process is alive, the same Process is returned and no temp folder or child
	 * is created. The temp folder must exist before ExportNewProcess.exec writes the database into
	 * it.
	 */
	public static Process exportNewProcess(File directory, Database database, File mkPacketBatch, String confFilename,
			File[] productPictures) {
		if (currentProcess == null || !currentProcess.isAlive()) {
			createTempFolderSetVars();
			currentProcess = ExportNewProcess.exec(directory, database, mkPacketBatch, confFilename, productPictures,
					false);
		}
		return currentProcess;
	}

	/**
	 * Same as exportNewProcess but starts the child in save mode, which produces a .save file with
	 * the save key pair.
	 */
	public static Process saveNewProcess(File directory, Database database, File mkPacketBatch, String confFilename,
			File[] productPictures) {
		if (currentProcess == null || !currentProcess.isAlive()) {
			createTempFolderSetVars();
			currentProcess = ExportNewProcess.exec(directory, database, mkPacketBatch, confFilename, productPictures,
					true);
		}
		return currentProcess;
	}

	/**
	 * tmpDir must be the parent of tmpConfigDir, because makeConfigFolder copies the batch files
	 * into the config folder's parent, and openssl runs in tmpDir. The assert only runs when
	 * assertions are enabled.
	 */
	public static void export(File directory, @Nullable Database database, File mkPacketBatch, String confFilename,
			File[] productPictures, File tmpDir, File tmpConfigDir, boolean skipMakeConfigFolder, boolean skipIMSParams) {
		assert mkPacketBatch.exists();
		
		if (tmpDir == null || tmpConfigDir == null) {
			createTempFolderSetVars();
			tmpDir = TMP_DIR;
			tmpConfigDir = TMP_CONFIG_DIR;
		}

		// The name is cut at the first dot: "plant.v2.txt" becomes "plant.conf", "plant" becomes
		// "plant.conf", and "a.conf" stays as it is.
		if (!confFilename.endsWith(".conf")) {
			confFilename = confFilename.contains(".")
					? confFilename.substring(0, confFilename.indexOf('.')) + ".conf"
					: confFilename + ".conf";
		}

		System.out.println("Creating config folder");
		tmpConfigDir.mkdirs();

		try {
			System.out.println("Copy process started.");

			// When skipped, whatever the config folder already holds is packed as it is.
			if (!skipMakeConfigFolder) {
				ExportManager.makeConfigFolder(tmpConfigDir, mkPacketBatch, productPictures);				
			}

			// The child process passes null here because the parent JVM has already written the
			// database into the config folder.
			if (database != null) {
				database.save(tmpConfigDir);
			}

			// Deleted after the folder is assembled, so the file cannot reach the archive; the
			// child process's export always asks for this.
			if (skipIMSParams) {
				System.out.println("Skipping X_IMS_Parameter.txt");
				new File(tmpConfigDir.getPath() + "/X_IMS_Parameter.txt").delete();
			}

			String zippedInput = confFilename + ".gz";
			String plainPayload = "config_payload.gz";
			// The whole Config tree goes into one archive whose entries start with "Config/"; the
			// file is zip format despite its .gz name.
			ExportManager.zip(tmpConfigDir, new File(tmpDir.getPath() + "/" + plainPayload));

			Process curCmd;
			// Every command runs with an empty environment and tmpDir as its working directory, so
			// all file names, including the .pem keys, are relative to tmpDir and must already
			// exist there.
			String cmdPrefix = System.getProperty("os.name").startsWith("Windows") ? "cmd /c openssl.exe" : "openssl";
			System.out.println("exec1");

			// 32 random bytes, base64-encoded into key_aes, serve as the passphrase file for the
			// next step.
			curCmd = Runtime.getRuntime().exec(cmdPrefix + " rand -base64 -out key_aes 32", new String[] {}, tmpDir);
			curCmd.waitFor();
			String encryptedZipped = zippedInput + ".enc";
			String encryptedPayload = plainPayload + ".enc";
			System.out.println("exec2");
			// AES-256-CBC with a salted key derived from key_aes by PBKDF2 over SHA-512.
			curCmd = Runtime.getRuntime().exec(cmdPrefix + " enc -e -aes-256-cbc -pbkdf2 -md sha512 -kfile key_aes -salt -in "
					+ plainPayload + " -out " + encryptedPayload, new String[] {}, tmpDir);
			curCmd.waitFor();
			// Renamed so the entry inside the inner archive carries the config name, e.g.
			// plant.conf.gz.enc.
			Files.move(new File(tmpDir.getPath() + "/" + encryptedPayload).toPath(),
					new File(tmpDir.getPath() + "/" + encryptedZipped).toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("exec3");
			// Only the RSA-encrypted key_aes.enc goes into the package; the plain key_aes stays in
			// tmpDir.
			curCmd = Runtime.getRuntime().exec(cmdPrefix+" rsautl -encrypt -inkey public_encryption.pem -pubin -in key_aes -out key_aes.enc", new String[] {}, tmpDir);
			curCmd.waitFor();

			String outputInner = confFilename + ".gz";
			String innerPayload = "config_inner.gz";
			// Inner archive entries: the encrypted payload and the encrypted AES key.
			ExportManager.zip(new File[] { new File(tmpDir.getPath() + "/" + encryptedZipped), new File(tmpDir.getPath() + "/key_aes.enc") },
					new File(tmpDir.getPath() + "/" + innerPayload));

			System.out.println("exec4");
			// The signature covers the inner archive's bytes under the name config_inner.gz,
			// before it is renamed.
			curCmd = Runtime.getRuntime().exec(cmdPrefix+" dgst -sha512 -sign key_signature.pem -out sha512.sign "+innerPayload, new String[] {}, tmpDir);
			curCmd.waitFor();
			Files.move(new File(tmpDir.getPath() + "/" + innerPayload).toPath(),
					new File(tmpDir.getPath() + "/" + outputInner).toPath(), StandardCopyOption.REPLACE_EXISTING);
			String outputOuter = confFilename;
			// Outer file named exactly confFilename, e.g. plant.conf holding plant.conf.gz and
			// sha512.sign.
			ExportManager.zip(new File[] { new File(tmpDir.getPath() + "/" + outputInner), new File(tmpDir.getPath() + "/sha512.sign") }, new File(tmpDir.getPath() + "/" + outputOuter));
			
			// FileOutputStream truncates any existing file of that name in directory.
			try (FileOutputStream out = new FileOutputStream(new File(directory.getPath()+"/"+confFilename))) {
				Files.copy(new File(tmpDir+"/"+confFilename).toPath(), out);
			}
		} catch (IOException | InterruptedException ex) {
			ex.printStackTrace();
			throw new RuntimeException("Writing the config file failed.");
		}

	}
	
	/**
	 * Same pipeline as export, except that it uses the ".save" extension ("plant.conf" becomes
	 * "plant.save"), always rebuilds the config folder, keeps X_IMS_Parameter.txt, and uses
	 * public_save_customer.pem and key_signature_save_customer.pem.
	 */
	public static void save(File directory, @Nullable Database database, File mkPacketBatch, String confFilename,
			File[] productPictures, File tmpDir, File tmpConfigDir) {
		assert mkPacketBatch.exists();
		
		if (tmpDir == null || tmpConfigDir == null) {
			createTempFolderSetVars();
			tmpDir = TMP_DIR;
			tmpConfigDir = TMP_CONFIG_DIR;
		}

		if (!confFilename.endsWith(".save")) {
			confFilename = confFilename.contains(".")
					? confFilename.substring(0, confFilename.indexOf('.')) + ".save"
					: confFilename + ".save";
		}


        System.out.println("Creating config folder");
		tmpConfigDir.mkdirs();

		try {
			System.out.println("Copy process started.");

			ExportManager.makeConfigFolder(tmpConfigDir, mkPacketBatch, productPictures);

			if (database != null) {
				database.save(tmpConfigDir);
			}

			String zippedInput = confFilename + ".gz";
			String plainPayload = "config_payload.gz";
			ExportManager.zip(tmpConfigDir, new File(tmpDir.getPath() + "/" + plainPayload));

			Process curCmd;
            String cmdPrefix = System.getProperty("os.name").startsWith("Windows") ? "cmd /c openssl.exe" : "openssl";
			System.out.println("exec1");

			curCmd = Runtime.getRuntime().exec(cmdPrefix + " rand -base64 -out key_aes 32", new String[] {}, tmpDir);
			curCmd.waitFor();
			String encryptedZipped = zippedInput + ".enc";
			String encryptedPayload = plainPayload + ".enc";
			System.out.println("exec2");
			curCmd = Runtime.getRuntime().exec(cmdPrefix+" enc -e -aes-256-cbc -pbkdf2 -md sha512 -kfile key_aes -salt -in "
					+ plainPayload + " -out " + encryptedPayload, new String[] {}, tmpDir);
			curCmd.waitFor();
			Files.move(new File(tmpDir.getPath() + "/" + encryptedPayload).toPath(),
					new File(tmpDir.getPath() + "/" + encryptedZipped).toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("exec3");
			curCmd = Runtime.getRuntime().exec(cmdPrefix+" rsautl -encrypt -inkey public_save_customer.pem -pubin -in key_aes -out key_aes.enc", new String[] {}, tmpDir);
			curCmd.waitFor();

			String outputInner = confFilename + ".gz";
			String innerPayload = "config_inner.gz";
			ExportManager.zip(new File[] { new File(tmpDir.getPath() + "/" + encryptedZipped), new File(tmpDir.getPath() + "/key_aes.enc") },
					new File(tmpDir.getPath() + "/" + innerPayload));

			System.out.println("exec4");
			curCmd = Runtime.getRuntime().exec(cmdPrefix+" dgst -sha512 -sign key_signature_save_customer.pem -out sha512.sign "+innerPayload, new String[] {}, tmpDir);
			curCmd.waitFor();
			Files.move(new File(tmpDir.getPath() + "/" + innerPayload).toPath(),
					new File(tmpDir.getPath() + "/" + outputInner).toPath(), StandardCopyOption.REPLACE_EXISTING);
			String outputOuter = confFilename;
			ExportManager.zip(new File[] { new File(tmpDir.getPath() + "/" + outputInner), new File(tmpDir.getPath() + "/sha512.sign") }, new File(tmpDir.getPath() + "/" + outputOuter));
			
			try (FileOutputStream out = new FileOutputStream(new File(directory.getPath()+"/"+confFilename))) {
				Files.copy(new File(tmpDir+"/"+confFilename).toPath(), out);
			}
		} catch (IOException | InterruptedException ex) {
			ex.printStackTrace();
			throw new RuntimeException("Writing the config file failed.");
		}
		
	}

	private static void zip(File sourceFile, File destinationFile) throws IOException {
		zip(new File[] { sourceFile }, destinationFile);
	}

	/**
	 * Plain files become root entries under their own name; a directory is passed to
	 * addDirToZipArchive with no parent, so its own name becomes the top path, e.g.
	 * Config/Images/x.png.
	 */
	private static void zip(File[] sourceFiles, File destinationFile) throws IOException {
		try {
			FileOutputStream fos = new FileOutputStream(destinationFile);
			ZipOutputStream zipOut = new ZipOutputStream(fos);
			for (File sourceFile : sourceFiles) {
				if (!sourceFile.isDirectory()) {
					FileInputStream fis = new FileInputStream(sourceFile);
					ZipEntry zipEntry = new ZipEntry(sourceFile.getName());
					zipOut.putNextEntry(zipEntry);

					byte[] bytes = new byte[1024];
					int bytesRead;
					while ((bytesRead = fis.read(bytes)) >= 0) {
						zipOut.write(bytes, 0, bytesRead);
					}
					fis.close();
				} else {
					ExportManager.addDirToZipArchive(zipOut, sourceFile, null);
				}
			}
			zipOut.close();
			fos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Recurses depth-first and writes entries for files only, so empty directories leave no trace;
	 * a null or missing file is ignored.
	 */
	public static void addDirToZipArchive(ZipOutputStream zos, File fileToZip, String parentDirectoryName)
			throws IOException {
		if (fileToZip == null || !fileToZip.exists()) {
			return;
		}

		String zipEntryName = fileToZip.getName();
		if (parentDirectoryName != null && !parentDirectoryName.isEmpty()) {
			zipEntryName = parentDirectoryName + "/" + fileToZip.getName();
		}

		if (fileToZip.isDirectory()) {
			for (File file : fileToZip.listFiles()) {
				ExportManager.addDirToZipArchive(zos, file, zipEntryName);
			}
		} else {
			byte[] buffer = new byte[1024];
			FileInputStream fis = new FileInputStream(fileToZip);
			zos.putNextEntry(new ZipEntry(zipEntryName));
			int length;
			while ((length = fis.read(buffer)) > 0) {
				zos.write(buffer, 0, length);
			}
			zos.closeEntry();
			fis.close();
		}
	}

	/**
	 * Only top-level files of PRODUCTS_DIR are considered, matched to productPictures by file name
	 * alone, so the folders of the given files play no part. Each picture's IOException is printed
	 * and the loop goes on.
	 */
	private static void makeConfigFolder(File directory, File mkPacketBatch, File[] productPictures)
			throws IOException {
		// Merges into the config folder's parent, the temp folder, overwriting files of the same
		// name.
		ExportManager.copyFolderReplacing(mkPacketBatch.toPath(), directory.getAbsoluteFile().getParentFile().toPath());
		ExportManager.copyFolder(ExportManager.SYSTEM_IMAGE_DIR.toPath(), new File(directory.getAbsolutePath() + "/Images").toPath());

		new File(directory.getAbsolutePath() + "/Images/Products/Here").mkdirs();
		List<String> pictureNames = new LinkedList<>();
		for (File picture : productPictures) {
			pictureNames.add(picture.getName());
		}
		Stream<Path> paths = Files.walk(ExportManager.PRODUCTS_DIR.toPath(), 1);
		paths.filter(p -> pictureNames.contains(p.getFileName().toString())).forEach(path -> {
			try {
				if (path.toFile().isDirectory()) {
					return;
				}
				File f = new File(directory.getAbsolutePath() + "/Images/Products/Here/" + path.getName(path.getNameCount()-1));
				if (!path.getName(path.getNameCount() - 1).toString().endsWith(".png")) {
					// Non-PNG files are copied unscaled; Files.copy without options throws if the
					// target exists, which the catch below prints.
					Files.copy(path, f.toPath());
					return;
				}
				Image image = ImageIO.read(path.toFile());
				// A file ImageIO cannot decode yields null and is left out of the package.
				if (image != null) {
					int width = (int) (image.getWidth(null) * ExportManager.SCALE_RATIO);
					int height = (int) (image.getHeight(null) * ExportManager.SCALE_RATIO);
					BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
					Graphics g = scaled.getGraphics();
					g.drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
					g.dispose();
					ImageIO.write(scaled, "png", f);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		paths.close();
	}

	/**
	 * Copies every path.
	 */
	public static void copyFolder(Path src, Path dest) {
		ExportManager.copyFolder(src, dest, f -> true);
	}
	
	/**
	 * The predicate is tested per path, the root and directories included. Files.walk is top-down,
	 * so a directory is created before its files. Errors are printed per entry and never thrown.
	 */
	public static void copyFolder(Path src, Path dest, Predicate<File> fileChooser) {
		try (Stream<Path> paths = Files.walk(src)) {
			paths.forEach(s -> {
				if (!fileChooser.test(s.toFile()))
					return;
				try {
					Path d = dest.resolve(src.relativize(s));
					if (Files.isDirectory(s)) {
						if (!Files.exists(d)) {
							Files.createDirectory(d);
						}
						return;
					}
					FileInputStream fis = new FileInputStream(s.toFile());
					FileOutputStream fos = new FileOutputStream(d.toFile());
					while (fis.available() > 0) {
						fos.write(fis.read());
					}
					fis.close();
					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Merges source into target: missing directories are created, files of the same name are
	 * deleted and then copied, and target files absent from source are kept.
	 */
	public static void copyFolderReplacing(Path source, Path target, CopyOption... options) throws IOException {
		Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
			@Override	
			public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
				final Path targetPath = target.resolve(source.relativize(dir));
				if (!targetPath.toFile().exists()) {
					Files.createDirectories(targetPath);
				}
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
				final Path targetPath = target.resolve(source.relativize(file));
				if (targetPath.toFile().exists()) {
					Files.delete(targetPath);
				}
				Files.copy(file, targetPath, options);
				return FileVisitResult.CONTINUE;
			}
		});
	}

}
