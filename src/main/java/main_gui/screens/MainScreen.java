/*
 * Builds the main configuration screen: a paged grid of product group slots, with a separate set
 * of pages for eat-in ("here") and to-go, plus buttons for settings, the config tree, import,
 * save, export and clearing. Each page is a ProductGroupChooserGrid, and setPage decides which
 * single grid is visible from the shared isToGoActive and currentPageShown state. Clicking an
 * empty slot opens the product group chooser, and addProductGroupResult stores the choice as a
 * module product group set. Every other action hands control to another screen through the
 * ScreenManager, and show() refreshes all grids whenever the screen comes back.
 */
package main_gui.screens;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.ModuleProductGroup;
import database.cc.v11_plus.ModuleProductGroupSet;
import database.cc.v11_plus.ModuleProductGroupSetTable;
import database.cc.v11_plus.ModuleProductGroupTable;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.PictureTable;
import database.cc.v11_plus.ProductGroup;
import database.lib.ConfigVersion;

import export.ExportManager;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.Nullable;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.ScreenManager.ScreenType;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.CCTextButton;
import main_gui.components.ProductGroupChooserGrid;

public class MainScreen extends Screen {
	
	private CCImageButton hereButton;
	private CCImageButton toGoButton;
	
	/**
	 * Parallel page lists where index i is page i; the to-go list holds the grids built with the
	 * to-go flag set, and both lists always have the same length.
	 */
	private LinkedList<ProductGroupChooserGrid> prodGrpChooserToGo;
	private LinkedList<ProductGroupChooserGrid> prodGrpChooser;
	
	/**
	 * Page index and mode shared by the paging buttons, the here/to-go toggle and refresh; setPage
	 * reads both to pick the one visible grid.
	 */
	private int currentPageShown = 0;
	private boolean isToGoActive = false;
	
	public MainScreen() throws IOException {
		super(ScreenManager.ScreenType.MAIN_SCREEN);
		
		addComponents();
		revalidate();
	}
	
	private void nextPage() {
		List<ProductGroupChooserGrid> prodGrpChooser =
				isToGoActive ? prodGrpChooserToGo : this.prodGrpChooser;
		// Wraps around at the end: with 10 pages, page 9 moves to 0, otherwise the index goes up
		// by one.
		currentPageShown = currentPageShown == prodGrpChooser.size() - 1 ? 0 : currentPageShown + 1;
		setPage(isToGoActive, currentPageShown);
	}
	
	private void previousPage() {
		List<ProductGroupChooserGrid> prodGrpChooser =
				isToGoActive ? prodGrpChooserToGo : this.prodGrpChooser;
		// Wraps the other way: from page 0 it jumps to the last page (index 9 with 10 pages).
		currentPageShown = currentPageShown == 0 ? prodGrpChooser.size() - 1 : currentPageShown - 1;
		setPage(isToGoActive, currentPageShown);
	}
	
	private void openSettingsScreenClicked() {
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.SETTINGS);
	}
	
	private void openConfigTreeScreenClicked() {
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.CONFIG_TREE);
	}
	
	public void importConfigurationClicked() {
		FileDialog fd = new FileDialog(ConfigToolGUI.INSTANCE.getFrame());
		fd.setTitle("Choose configuration path...");
		fd.setMode(FileDialog.LOAD);
		fd.setFilenameFilter((dir, name) -> dir.isDirectory());

		fd.setDirectory(".");
		fd.setMultipleMode(false);
		// An AWT FileDialog is modal, so this call blocks until the user closes it; getFiles() is
		// read only afterwards and is empty on cancel.
		fd.setVisible(true);

		if (fd.getFiles().length > 0) {
			// Hands the first selected file to the import screen as its parameter.
			ConfigToolGUI.INSTANCE.screenManager.show(
					ScreenType.IMPORTING_CONFIGURATION,
					fd.getFiles().length > 0 ? fd.getFiles()[0] : null
			);
		}
	}
	
	public void saveConfigurationClicked() {
		FileDialog fd = new FileDialog(
				ConfigToolGUI.INSTANCE.getFrame(), "Choose configuration path...", FileDialog.SAVE
		);
		
		fd.setFile("LAF.save");
		
		File importDir = ConfigToolGUI.INSTANCE.database.getImportDirectory();
		// Starts in the database's import directory when one is known, otherwise in the working
		// directory.
		fd.setDirectory(importDir != null ? importDir.getPath() : ".");
		fd.setMultipleMode(false);
		fd.setVisible(true);
		
		if (fd.getFiles().length > 0) {
			File[] files = fd.getFiles();
			if (files.length > 0)
				saveConfiguration(files[0].getParentFile(),
						files[0].toPath().getName(files[0].toPath().getNameCount() - 1).toString()
				);
		}
	}
	
	public void exportConfigurationClicked() {
		FileDialog fd = new FileDialog(
				ConfigToolGUI.INSTANCE.getFrame(), "Choose configuration path...", FileDialog.SAVE
		);
		
		fd.setFile(ExportManager.DEFAULT_CONF_FILENAME);
		
		File importDir = ConfigToolGUI.INSTANCE.database.getImportDirectory();
		fd.setDirectory(importDir != null ? importDir.getPath() : ".");
		fd.setMultipleMode(false);
		fd.setVisible(true);
		
		if (fd.getFiles().length > 0) {
			File[] files = fd.getFiles();
			if (files.length > 0)
				exportConfiguration(files[0].getParentFile(),
						files[0].toPath().getName(files[0].toPath().getNameCount() - 1).toString()
				);
		}
	}
	
	private void exportConfiguration(File f, String configFilename) {
		System.out.println("Starting export...");
		
		LinkedList<File> productPictures = new LinkedList<>();
		// Every picture path in the version 11 picture table goes to the export process.
		for (Picture picture : (PictureTable) ConfigToolGUI.INSTANCE.database.getPictureTable(ConfigVersion.VER_11))
			productPictures.add(new File(picture.path));
		
		
		Process p = ExportManager.exportNewProcess(
				f,
				ConfigToolGUI.INSTANCE.database,
				ExportManager.MK_PACKET_BATCH,
				configFilename,
		    productPictures.toArray(new File[0])
		);
		
		// The progress screen receives the running Process, so this method returns without waiting
		// for the export to finish.
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.EXPORT_IN_PROGRESS, p);
	}

	private void saveConfiguration(File f, String configFilename) {
		System.out.println("Saving configuration...");

		LinkedList<File> productPictures = new LinkedList<>();
		for (Picture picture : (PictureTable) ConfigToolGUI.INSTANCE.database.getPictureTable(ConfigVersion.VER_11))
			productPictures.add(new File(picture.path));


		// Same flow as exportConfiguration, but it goes through saveNewProcess and writes under
		// the name the user chose, which defaults to LAF.save.
		Process p = ExportManager.saveNewProcess(
				f,
                ConfigToolGUI.INSTANCE.database,
                ExportManager.MK_PACKET_BATCH,
				configFilename,
                productPictures.toArray(new File[0])
		);

		ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.EXPORT_IN_PROGRESS, p);
	}
	
	private void setPage(boolean toGo, int page) {
		if (toGo != isToGoActive )
			isToGoActive = toGo;
		
		// Shows only the grid at index page in the chosen mode and hides every other grid in both
		// lists, e.g. setPage(true, 2) leaves only to-go page 2 visible.
		for (int i = 0; i < prodGrpChooser.size(); i++)
			prodGrpChooser.get(i).setVisible(!toGo && page == i);
		for (int i = 0; i < prodGrpChooserToGo.size(); i++)
			prodGrpChooserToGo.get(i).setVisible(toGo && page == i);
		// The button of the active mode gets the _ACTIVE image: in to-go mode the here button
		// shows HERE and the to-go button shows TOGO_ACTIVE, and the reverse in here mode.
		hereButton.setImage(
				isToGoActive ? GUIImage.HERE.image : GUIImage.HERE_ACTIVE.image
		);
		toGoButton.setImage(
				isToGoActive ? GUIImage.TOGO_ACTIVE.image : GUIImage.TOGO.image
		);
	}
	
	private void toggleHereToGo() {
		// Switching mode keeps the same page index, so page 3 here becomes page 3 to-go.
		isToGoActive = !isToGoActive;
		setPage(isToGoActive, currentPageShown);
	}
	
	public void clearConfigurationClicked() {
		CCDatabase d = ConfigToolGUI.INSTANCE.database;
		
		// Clears both the product placements inside groups and the group placements on these
		// pages; refresh then redraws the now empty grids.
		d.clearTable("productGroupSets");
		d.clearTable("moduleProductGroupSets");
		
		System.out.println("ProductGroupSetTable and ModuleProductGroupSetTable cleared.");

		refresh();
	}
	
	@Override
	public void addComponents() throws IOException {
		add(
				(CCComponent) new CCImageButton(100, 330, 80, 80, (btn, cX, cY, l) -> openSettingsScreenClicked(), GUIImage.OPEN_TABLE_EDITOR.image)
		);
		add(
				(CCComponent) new CCImageButton(990, 280, 16, 80, (btn, cX, cY, l) -> nextPage(), GUIImage.NEXT_PAGE.image)
		);
		add(
				(CCComponent) new CCImageButton(204, 280, 16, 80, (btn, cX, cY, l) -> previousPage(), GUIImage.PREV_PAGE.image)
		);
		add(
				(CCComponent) new CCImageButton(550, 578, 80, 16, (btn, cX, cY, l) -> toggleHereToGo(), GUIImage.TOGGLE_HERE_TOGO.image)
		);
		add(
				(CCComponent) new CCImageButton(100, 420, 80, 80, (btn, cX, cY, l) -> importConfigurationClicked(), GUIImage.IMPORT.image)
		);
		add(
				(CCComponent) new CCImageButton(10, 420, 80, 80, (btn, cX, cY, l) -> exportConfigurationClicked(), GUIImage.EXPORT.image)
		);
		add(
				(CCComponent) new CCImageButton(10, 330, 80, 80, (btn, cX, cY, l) -> clearConfigurationClicked(), GUIImage.CLEAR_CONFIGURATION.image)
		);
		add(
				(CCComponent) (hereButton = new CCImageButton(
						50, 100, 100, 100, (btn, x, y, data) -> setPage(false, currentPageShown), GUIImage.HERE.image
				))
		);
		add(
				(CCComponent) (toGoButton = new CCImageButton(
						50, 210, 100, 100, (btn, x, y, data) -> setPage(true, currentPageShown), GUIImage.TOGO.image
				))
		);
		
		// Mutable holder so the lambda below can update the value
		class VarInt {
			public int value;
		}
		
		final VarInt highestIndex = new VarInt();
		highestIndex.value = 0;
		// Scans every module product group set (the filter keeps all of them) for the highest
		// guiPosition.
		ConfigToolGUI.INSTANCE.database.getModuleProductGroupSetTable(ConfigVersion.VER_11).filter(mpgSet -> true).forEach(mpgSetEntry -> {
			ModuleProductGroupSet mpgSet = (ModuleProductGroupSet)mpgSetEntry;
			if (mpgSet.guiPosition > highestIndex.value)
				highestIndex.value = mpgSet.guiPosition;
		});



		GeneralSettings gs = (GeneralSettings)ConfigToolGUI.INSTANCE.database.getGeneralSettingsTable(ConfigVersion.VER_11).getEntry(0);
		// Slots per page come from the configured grid size, e.g. 4 x 3 gives 12; if either
		// dimension is 0, 12 is used.
		int elementsPerPage = gs.pgGridWidth != 0 && gs.pgGridHeight != 0 ? gs.pgGridWidth * gs.pgGridHeight : 12;

		int numPages = highestIndex.value / elementsPerPage + (highestIndex.value % 12 != 0 ? 1 : 0) + 1;
		numPages = 10;
		prodGrpChooser = new LinkedList<>();
		prodGrpChooserToGo = new LinkedList<>();

		// Builds one here grid and one to-go grid per page, at least one of each; page i starts at
		// slot offset i * elementsPerPage, so with 12 per page, page 2 starts at 24.
		for (int i = 0; i < Math.max(1, numPages); i++) {
			final int pageIndex = i;
			ProductGroupChooserGrid grid = new ProductGroupChooserGrid(
					ScreenType.MAIN_SCREEN, 220, 10, 770, 570, false,
					(x, y) -> addProductGroup(pageIndex, x, y),
					(x, y, pg) -> chooseProductGroup(x, y, pg, false),
					i * elementsPerPage,
					gs.pgGridWidth, gs.pgGridHeight
			);
			prodGrpChooser.add(grid);

			ProductGroupChooserGrid gridToGo = new ProductGroupChooserGrid(
					ScreenType.MAIN_SCREEN, 220, 10, 770, 570, true,
					(x, y) -> addProductGroup(pageIndex, x, y),
					(x, y, pg) -> chooseProductGroup(x, y, pg, true),
					i * elementsPerPage,
					gs.pgGridWidth, gs.pgGridHeight
			);
			prodGrpChooserToGo.add(gridToGo);

			// Only page 0 starts visible, which matches currentPageShown's initial value of 0.
			if (i != 0) {
				grid.setVisible(false);
				gridToGo.setVisible(false);
			}

			add((CCComponent) grid);
			add((CCComponent) gridToGo);
		}
		
		add(
				(CCComponent) new CCTextButton(15, 30, 180, 50, (btn, cX, cY, l) -> openConfigTreeScreenClicked(), "Config. Tree")
		);
		
		add(
				(CCComponent) new CCImage(
						0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT,
						ImageIO.read(new File("images/backgrounds/MainScreen/MainScreen.png"))
				)
		);
	}
	
	public void chooseProductGroup(int x, int y, ProductGroup pg, boolean isToGo) {
		// Opens the product editor for the clicked group and passes on whether it came from a
		// to-go grid.
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.PRODUCT_GRID, pg, isToGo);
	}
	
	public void addProductGroup(int page, int x, int y) {
		// x, y and page come back unchanged as params[0], params[1] and params[2] of
		// addProductGroupResult.
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.CHOOSE_PG,
				(ChooseProductGroupScreen.ChooseProductGroupScreenResult)this::addProductGroupResult,
				x, y, page
		);
	}
	
	public void addProductGroupResult(@Nullable ProductGroup pg, Object... params) {

		assert params.length == 3 && params[0] != null && params[1] != null && params[0] instanceof Integer && params[1] instanceof Integer;
		// The slot count per row and column is read from the current page's here grid and used for
		// both modes.
		Dimension gridSize = prodGrpChooser.get(currentPageShown).getGridDimension();
		int x = ((Integer)params[0]).intValue();
		int y = ((Integer)params[1]).intValue();
		int page = ((Integer)params[2]).intValue();

		// A null group means the chooser was left without a choice, so nothing is stored and the
		// screen simply returns.
		if (pg != null) {
			System.out.println("Adding product group " + pg.id + " at (" + x + " | " + y + ")");
			CCDatabase database = ConfigToolGUI.INSTANCE.database;

			ModuleProductGroupSetTable table = (ModuleProductGroupSetTable) database.getModuleProductGroupSetTable(ConfigVersion.VER_11);

			// Uses whatever entry find returns for a predicate that accepts every module product
			// group.
			ModuleProductGroup mpg = ((ModuleProductGroupTable) database.getModuleProductGroupTable(ConfigVersion.VER_11)).find(m -> true);

			database.addEntry(
					"moduleProductGroupSets",
					new ModuleProductGroupSet(
							table.getFreeID(), mpg.id, pg.id, page * (gridSize.width * gridSize.height) + (y * gridSize.width) + x + 1
					)
			);
		}


		// Showing this screen again calls show(), which refreshes the grids so the new entry
		// appears.
		ConfigToolGUI.INSTANCE.screenManager.show(ScreenType.MAIN_SCREEN);
	}
	
	public void refresh() {
		for (ProductGroupChooserGrid grid : prodGrpChooser)
			grid.refresh();
		for (ProductGroupChooserGrid grid : prodGrpChooserToGo)
			grid.refresh();
		setPage(isToGoActive, currentPageShown);
	}

	@Override
	public void show(Object... params) throws IOException {
		// Re-reads the database each time the screen is shown, because other screens may have
		// changed it in the meantime.
		refresh();
	}

}
