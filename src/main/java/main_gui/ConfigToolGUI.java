/*
 * Builds the tool's main Swing window, its menu bar and its screens, and publishes the instance
 * through INSTANCE so screens and listeners can reach the frame, the database and the screen
 * manager. initFrame creates the frame and the ScreenManager, screens are built while the frame is
 * invisible, and then the real frame is shown with the main screen. Save, Open and Export delegate
 * to MainScreen, while other items switch screens. "Convert config file..." decrypts a package
 * with ConfigPackage, writes its files to a temp folder and re-exports them through ExportManager.
 * update forwards periodic ticks to the screen manager.
 */
package main_gui;

import database.cc.lib.CCDatabase;

import export.ExportManager;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import load.ConfigPackage;

import main_gui.ScreenManager.ScreenType;
import main_gui.permissions.Permission;
import main_gui.permissions.PermissionProfile;
import main_gui.screens.AlarmEditorScreen;
import main_gui.screens.ChooseLanguageTextScreen;
import main_gui.screens.ChoosePhaseScreen;
import main_gui.screens.ChoosePictureScreen;
import main_gui.screens.ChooseProductGroupScreen;
import main_gui.screens.ChooseProductScreen;
import main_gui.screens.ConfigTreeScreen;
import main_gui.screens.CreateLanguageTextScreen;
import main_gui.screens.CreateProductGroupScreen;
import main_gui.screens.CreateProductScreen;
import main_gui.screens.EditMilkSettingScreen;
import main_gui.screens.EditProductGroupScreen;
import main_gui.screens.EditProductScreen;
import main_gui.screens.ExportInProgressScreen;
import main_gui.screens.ImportingConfigurationScreen;
import main_gui.screens.LanguageManagementScreen;
import main_gui.screens.MainScreen;
import main_gui.screens.ProductGridScreen;
import main_gui.screens.SetLanguageScreen;
import main_gui.screens.SettingsScreen;

import utils.FileUtils;

public class ConfigToolGUI
{
	/**
	 * Shown in the About menu.
	 */
	public static final String VERSION					=	"v0.0.39.2";
	public static final String WINDOW_TITLE				=	"CC Configuration Tool";
	
	/**The single singleton instance of this class.*/
	public static ConfigToolGUI INSTANCE;
	
	/**
	 * If Liberation Sans is not installed, AWT falls back to its default logical font.
	 */
	public static final Font FONT				=	new Font	("Liberation Sans", Font.BOLD, 40);

	/**
	 * Grants every Permission constant.
	 */
	public PermissionProfile permissions		=	new PermissionProfile (Permission.values());
	public ScreenManager screenManager;
	
	private JFrame frame;
	private JPanel contentPane;
	
	/**
	 * Set by the constructor; the convert action reads the import directory from it.
	 */
	public CCDatabase database							=		null;
	
	public ConfigToolGUI (CCDatabase database) throws IOException
	{
		// Assigned first, because the screens built in initScreens and the menu listeners reach
		// the frame and manager through INSTANCE.
		INSTANCE = this;
		this.database = database;
		initFrame();
		
		// setOpacity is only allowed on an undecorated frame, so decoration is removed first. The
		// show-and-hide pass makes the frame displayable while fully transparent, before the
		// screens are built.
		frame.setUndecorated (true);
		frame.setOpacity (0f);
		frame.setVisible (true);
		frame.setVisible (false);
		System.out.println ("\t-> Initializing screens...");
		initScreens();
		// setUndecorated may only change while the frame is not displayable, so the frame is
		// disposed first. Opacity is reset to 1 because a decorated frame must be opaque.
		frame.dispose();
		frame.setOpacity (1f);
		frame.setUndecorated (false);
		frame.setVisible (true);
		System.out.println ("\tDone.");
		// Shown only after every screen is registered.
		screenManager.show (ScreenType.MAIN_SCREEN);
	}
	
	/**
	 * Instantiates and registers one of each screen. It needs screenManager, which initFrame
	 * creates.
	 */
	public void initScreens() throws IOException
	{
		screenManager.register (new MainScreen(), new CreateProductGroupScreen(), new ChooseProductGroupScreen(), new ChoosePictureScreen(),
				new ChooseLanguageTextScreen(), new CreateLanguageTextScreen(), new ProductGridScreen(), new ChooseProductScreen(), new CreateProductScreen(), new SettingsScreen(),
				new AlarmEditorScreen(), new ConfigTreeScreen(), new EditProductScreen(), new ChoosePhaseScreen(), new ImportingConfigurationScreen(), new EditProductGroupScreen(),
				new SetLanguageScreen(), new EditMilkSettingScreen(), new ExportInProgressScreen(), new LanguageManagementScreen());
	}
	
	public JFrame getFrame()
	{
		return frame;
	}
	
	/**
	 * Modal dialog that blocks the calling thread until it is dismissed.
	 */
	public void showErrorPopup (String text)
	{
		System.out.println ("Error.");
		JOptionPane.showMessageDialog (frame, text, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	public void update (int deltaTime)
	{
		screenManager.updateScreen (deltaTime);
	}
	
	/**
	 * The layout is null, so screens place themselves by absolute bounds, as CCComponent.init
	 * does. The 100,100 position is replaced by setLocationRelativeTo(null), which centers the
	 * frame. The icon is read from CCLogo.png in the working directory.
	 */
	public void initFrame() throws IOException
	{
		contentPane = new JPanel();
		contentPane.setBackground (Color.black);
		contentPane.setOpaque (true);
		contentPane.setVisible (true);
		
		frame = new JFrame (WINDOW_TITLE);
		frame.setContentPane (contentPane);
		frame.setBounds (100, 100, 1040, 658);
		frame.setLayout (null);
		frame.setResizable (false);
		frame.setIconImage (ImageIO.read (new File ("CCLogo.png")));
		frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		frame.setJMenuBar (createMenuBar());
		frame.setBackground (new Color (50,  50, 50));
		frame.setLocationRelativeTo (null);
		
		// Created here, so initScreens must run after initFrame.
		screenManager = new ScreenManager (contentPane);
	}
	
	private JMenuBar createMenuBar()
	{
		Color menuBarBGColor = new Color (50,  50,  50);
		
		//File menu:
		JMenu fileMenu = new JMenu ("File");
		fileMenu.setBackground (menuBarBGColor);
		fileMenu.setForeground (Color.white);
		
		//Save config:
		JMenuItem saveItem = new JMenuItem ("Save...");
		// These three items cast the screen registered under MAIN_SCREEN to MainScreen and call
		// its handler.
		saveItem.addActionListener (new ActionListener()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				((MainScreen) screenManager.get (ScreenType.MAIN_SCREEN))
						.saveConfigurationClicked();
			}
		});
		fileMenu.add (saveItem);
		
		//Import config:
		JMenuItem openItem = new JMenuItem ("Open...");
		openItem.addActionListener (new ActionListener()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				((MainScreen) screenManager.get (ScreenType.MAIN_SCREEN))
						.importConfigurationClicked();
			}
		});
		fileMenu.add (openItem);
		
		//Export config:
		JMenuItem exportItem = new JMenuItem ("Export...");
		exportItem.addActionListener (new ActionListener()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				((MainScreen) screenManager.get (ScreenType.MAIN_SCREEN))
						.exportConfigurationClicked();
			}
		});
		fileMenu.add (exportItem);
		
		//Convert config file:
		JMenuItem convertItem = new JMenuItem ("Convert config file...");
		convertItem.addActionListener (new ActionListener()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				// A SAVE-mode dialog picks the package file. It starts from the database import
				// directory, or "." when there is none.
				final FileDialog fd = new FileDialog (ConfigToolGUI.INSTANCE.getFrame(), "Choose configuration path...", FileDialog.SAVE);
				fd.setFile (ExportManager.DEFAULT_CONF_FILENAME);
				File importDir = INSTANCE.database.getImportDirectory();
				fd.setDirectory (importDir != null ? importDir.getPath() : ".");
				fd.setMultipleMode (false);
				fd.setVisible (true);
				
				// The array is empty when the dialog is cancelled.
				if (fd.getFiles().length > 0)
				{
					File[] files = fd.getFiles();
					if (files.length > 0)
					{
						File file = files[0];
						// configFolder is only passed to the export call; the config files
						// themselves are written relative to tmpDir.
						File tmpDir = ExportManager.createTempFolder();
						File configFolder = new File (tmpDir.getPath() + "/Config");
						
						//Write files corresponding to the config package:
						try
						{
							ConfigPackage configPackage = new ConfigPackage (file);
							
							//Write files:
							for (Map.Entry <String, byte[]> fileEntry : configPackage.getFiles().entrySet())
							{
								//Don't write out any images outside the product folders:
								if (fileEntry.getKey().contains ("/Images") && !fileEntry.getKey().contains ("/Products"))
								{
									// Reached for keys containing "/Images" but not "/Products".
									// For example, "Config/Images/a.png" is skipped, while
									// "Config/Products/p/Images/a.png" is kept.
									System.out.println ("Skipping " + fileEntry.getKey());
									continue;
								}
								
								//Don't write image paths/mappings:
								else if (fileEntry.getKey().contains ("X_ImagePathMappings.txt") || fileEntry.getKey().contains ("X_ImageSizeMappings.txt"))
								{
									System.out.println ("Skipping " + fileEntry.getKey());
									continue;
								}
								
								File f = new File (tmpDir.getPath() + "/" + fileEntry.getKey());
								
								//Don't write files that would end up outside the temporary folder:
								if (!f.getCanonicalFile().toPath().startsWith (tmpDir.getCanonicalFile().toPath()))
								{
									// A key such as "../x" resolves outside tmpDir and is skipped.
									System.out.println ("Skipping " + fileEntry.getKey());
									continue;
								}
								
								System.out.println ("Converting " + fileEntry.getKey());
								// TRUNCATE_EXISTING without CREATE needs the file to exist, so it
								// is created first.
								f.getParentFile().mkdirs();
								f.createNewFile();
								Files.write (f.toPath(), fileEntry.getValue(), StandardOpenOption.TRUNCATE_EXISTING);
							}
						}
						catch (InvalidKeyException | SignatureException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | IOException ioe)
						{
							// Any read or decrypt failure removes the temp folder and aborts the
							// conversion.
							ioe.printStackTrace();
							INSTANCE.showErrorPopup ("The config file could not be read.");
							FileUtils.deleteFolder (tmpDir);
							return;
						}
						
						//Copy the packet batch folder to the temporary folder:
						try
						{
							// Runs after the config files are written, so the batch folder's
							// contents land in the same temp folder.
							ExportManager.copyFolderReplacing (ExportManager.MK_PACKET_BATCH.toPath(), tmpDir.toPath());
						}
						catch (IOException ioe)
						{
							ioe.printStackTrace();
							INSTANCE.showErrorPopup ("The config file could not be converted.");
							FileUtils.deleteFolder (tmpDir);
							return;
						}
						
						try
						{
							// Called with the chosen file's parent folder and name. Only
							// RuntimeException is caught, and the temp folder is deleted either
							// way.
							ExportManager.export (file.getParentFile(), null, ExportManager.MK_PACKET_BATCH, file.getName(),
									new File[] { }, tmpDir, configFolder, true, true);
						}
						catch (RuntimeException re)
						{
							INSTANCE.showErrorPopup ("The config file could not be converted.");
						}
						FileUtils.deleteFolder (tmpDir);
					}
				}
			}
		});
		fileMenu.add (convertItem);
		
		//Screens menu:
		JMenu screenMenu = new JMenu ("Menus");
		screenMenu.setForeground (Color.white);
		JMenuItem gridSizeSettingsItem = new JMenuItem ("Grid size settings...");
		screenMenu.add (gridSizeSettingsItem);
		
		//Language settings menu:
		JMenuItem languageSettingsItem = new JMenuItem ("Language settings...");
		// Switches straight to the SET_LANGUAGE screen.
		languageSettingsItem.addActionListener (new ActionListener()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				INSTANCE.screenManager.show (ScreenType.SET_LANGUAGE);
			}
		});
		screenMenu.add (languageSettingsItem);
		
		//Milk airflow settings menu:
		JMenuItem milkAirflowSettingsItem = new JMenuItem ("Milk airflow settings...");
		milkAirflowSettingsItem.addActionListener (new ActionListener()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				INSTANCE.screenManager.show (ScreenType.EDIT_MILK_SETTING);
			}
		});
		screenMenu.add (milkAirflowSettingsItem);
		
		//Database menu:
		JMenu databaseMenu = new JMenu ("Database");
		databaseMenu.setForeground (Color.white);
		
		//Show configuration tree:
		JMenuItem configTreeItem = new JMenuItem ("Show Configuration tree...");
		configTreeItem.addActionListener (new ActionListener()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				INSTANCE.screenManager.show (ScreenType.CONFIG_TREE);
			}
		});
		databaseMenu.add (configTreeItem);
		
		//About menu:
		JMenu aboutMenu = new JMenu ("About");
		aboutMenu.setForeground (Color.white);
		JLabel versionLabel = new JLabel ("CC ConfigTool " + ConfigToolGUI.VERSION);
		versionLabel.setForeground (new Color (170, 170, 170));
		aboutMenu.add (versionLabel);
		
		//Root menu bar:
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBackground (menuBarBGColor);
		menuBar.setBorder (BorderFactory.createEmptyBorder());
		menuBar.add (fileMenu);
		menuBar.add (databaseMenu);
		menuBar.add (aboutMenu);
		
		return menuBar;
	}
}
