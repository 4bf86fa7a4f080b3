/*
 * Imports a saved configuration file on a worker thread while the label shows progress. show()
 * starts importThread for the chosen file. The thread reads the package, builds a CCDatabase_v11
 * from its .txt entries and its language collection, checks integrity, and stores the result in a
 * volatile field. update() polls the thread on each tick. When the thread has finished, update
 * installs the imported database as the application database if there is one, then returns to the
 * main screen. Any failure leaves the current database in place.
 */
package main_gui.screens;

import database.cc.lib.CCDatabase;
import database.cc.lib.CCDatabase_v11;
import database.cc.v11_plus.DynamicLanguageTextTable;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import load.ConfigPackage;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;

public class ImportingConfigurationScreen extends Screen {

    /**
     * When true, each database built from a package is also saved into a new ./export folder named
     * after the current time in milliseconds, before the integrity check.
     */
    public static boolean EXPORT_DATA_MODE = false;

    // Components
    private volatile CCDatabase_v11 importedDatabase;
    /**
     * The worker thread; update polls it only after threadStarted is set.
     */
    private Thread thread;
    /**
     * Set once the thread is started and cleared once its result is handled, so the result is
     * handled once.
     */
    private boolean threadStarted = false;
    /**
     * Volatile because the worker thread changes its text.
     */
    private volatile JLabel label;

    public ImportingConfigurationScreen() throws IOException {
        super(ScreenManager.ScreenType.IMPORTING_CONFIGURATION);
        this.addComponents();
    }

    @Override
    public void addComponents() throws IOException
    {
        this.label = new JLabel("Importing configuration...");
        this.label.setFont(new Font("Arial", Font.PLAIN, 30));
        this.label.setBounds(210, 0, 700, 500);
        this.label.setForeground(Color.white);
        this.add(this.label);

        // Background
        this.add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT,
                ImageIO.read(new File("images/backgrounds/MainScreen/MainScreen.png"))));
    }

    @Override
    public void update(int deltaTime)
    {
        super.update(deltaTime);

        // Return to main menu
        if(this.threadStarted && !this.thread.isAlive())
        {
            // Cleared first so later ticks do not repeat the database swap and screen switch.
            this.threadStarted = false;
            // Null means the file was rejected or the import or integrity check failed, so the
            // existing database is kept.
            if (this.importedDatabase != null)
                ConfigToolGUI.INSTANCE.database = this.importedDatabase;
            ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.MAIN_SCREEN);
        }
    }

    @Override
    public void show(Object... params) {
        assert (params != null && params.length == 1 && (
                params[0] == null || (params[0] instanceof File && !((File) params[0]).isDirectory())));

        // Cancel
        if(params[0] == null)
        {
            ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.MAIN_SCREEN);
            return;
        }

        File file = (File) params[0];
        // Runs the import off the update loop so the screen keeps ticking while the package is
        // read.
        this.thread = new Thread(() -> this.importThread(file));
        this.thread.start();
        // Set after start(); until then update does not look at the thread.
        this.threadStarted = true;
    }

    private void importThread(File file)
    {
        CCDatabase_v11 db = null;
        // Only paths ending in .save are read; any other file shows a message and still goes
        // through the pause below.
        if(!file.getPath().endsWith(".save"))
            this.label.setText("This file is not a save file.");
        else{
            try{
                this.label.setText("Importing configuration...");
                System.out.println("Importing database at \"" + file.getPath() + "\"");
                ConfigPackage pck = new ConfigPackage(file);
                System.out.println("Config package read successful.");
                Map<String, String> databaseFiles = new HashMap<>();
                // Entry names lose their "Config/" prefix. Only .txt entries become database table
                // text, decoded as UTF-8, and every name that is not a .png is printed.
                pck.getFiles().forEach((name, content) -> {
                    name = name.replace("Config/", "");
                    if(name.endsWith(".txt"))
                        databaseFiles.put(name, new String(content, StandardCharsets.UTF_8));

                    if(!name.endsWith(".png"))
                        System.out.println(name);
                });


                // Language collection
                byte[] languageCollection = pck.getFiles().get("Config/LanguageCollection.db");
                // The language collection is looked up under its full "Config/" name directly in
                // the package, because the map above holds only .txt entries.
                String languageCollectionContent = new String(languageCollection, StandardCharsets.UTF_8);
                System.out.println(languageCollectionContent);

                // The new table is built with the entry-added and entry-removed listeners of the
                // currently loaded language collection.
                DynamicLanguageTextTable dltt = new DynamicLanguageTextTable(
                        languageCollectionContent,
                        ConfigToolGUI.INSTANCE.database.languageCollection.getEntryAddedListener(),
                        ConfigToolGUI.INSTANCE.database.languageCollection.getEntryRemovedListener());

                db = new CCDatabase_v11(databaseFiles, dltt);
                if(EXPORT_DATA_MODE)
                {
                    File exportDir = new File("./export/" + System.currentTimeMillis());
                    exportDir.mkdirs();
                    db.save(exportDir);
                }
                // The same table is assigned to the new database after it is constructed.
                db.languageCollection = dltt;
                this.label.setText("Checking integrity...");
                System.out.println("Checking integrity...");
                if(!db.checkIntegrity())
                {
                    System.err.println("Integrity check failed.");
                    this.label.setText("Integrity check failed.");
                    // Nulling db keeps importedDatabase unset, so update returns to the main
                    // screen without swapping databases.
                    db = null;
                }
                else{
                    // The shared language table in CCDatabase is replaced only once the integrity
                    // check passes.
                    CCDatabase._languages = dltt;
                    System.out.println("Done.");
                    this.label.setText("Database import successful.");
                }
            }
            catch(IOException e)
            {
                this.label.setText("Database import failed due to IO error.");
                e.printStackTrace();
            } catch (GeneralSecurityException e) {
                this.label.setText("Database import failed due to decryption error.");
                e.printStackTrace();
            }
        }
        // Display time
        try {
            // Keeps the final message visible for two seconds; update does not leave the screen
            // until this thread ends.
            Thread.sleep(2000);
        }
        catch(InterruptedException ie){ ie.printStackTrace(); }
        // Stored last, after the pause, so update only sees a fully built and checked database.
        if(db != null)
            this.importedDatabase = db;
    }
}
