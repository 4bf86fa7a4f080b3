/*
 * Shows every picture in a scrollable grid and passes the pick, or null from the back button, to a
 * callback given to show. The grid is rebuilt on each show, so its size follows the current
 * picture count in the database.
 */
package main_gui.screens;

import database.cc.v11_plus.Picture;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.MouseButton;
import main_gui.Nullable;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.PictureChooserGrid;

public class ChoosePictureScreen extends Screen {

	public static final File BACKGROUND_IMG_FILE = new File("images/backgrounds/ChoosePictureScreen/Background.png");

	private ChoosePictureScreenResult callback;

	private PictureChooserGrid pictureChooserGrid;
	private JPanel panel;

	public ChoosePictureScreen() throws IOException {
		super(ScreenManager.ScreenType.CHOOSE_PICTURE);
		addComponents();
	}

	@Override
	public void paintComponent(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	@Override
	public void addComponents() throws IOException {
		add((CCComponent) new CCImageButton(100, 420, 80, 80, (MouseButton btn, int x, int y, Object... userData) -> {
			onPictureChosen(null);
		}, GUIImage.BACK.image));

		panel = new JPanel();
		// With a null layout, the grid is placed by its explicit bounds.
		panel.setLayout(null);

		JScrollPane scrollPane = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBounds(220, 10, 785, 570);
		// Each wheel or arrow step scrolls by 16 pixels.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(scrollPane);
		add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, ImageIO.read(BACKGROUND_IMG_FILE)));
	}

	private void onPictureChosen(@Nullable Picture picture) {
		assert callback != null;
		callback.choose(picture);
	}

	@Override
	public void show(Object... params) {
		assert params.length == 1 && params[0] instanceof ChoosePictureScreenResult;

		callback = (ChoosePictureScreenResult) params[0];

		// Size the grid from the current number of pictures (one more cell for the import button):
		int numPictures = ConfigToolGUI.INSTANCE.database.getPictureTable(ConfigVersion.VER_11).count();
		// Dropping the old grid keeps a single grid in the panel across repeated visits.
		panel.removeAll();
		// The grid has seven columns and rows 110 pixels high. With integer division, 15 pictures
		// give 15 / 7 + 1 = 3 rows, 330 pixels high, with 21 cells for the 16 needed; 0 pictures
		// still give one row.
		panel.add(pictureChooserGrid = new PictureChooserGrid(0, 0, 770, (numPictures / 7 + 1) * 110, 7, numPictures / 7 + 1, this::onPictureChosen));
		// The panel takes the grid's preferred size so the scroll pane knows how far it can
		// scroll.
		panel.setPreferredSize(pictureChooserGrid.getPreferredSize());
		panel.setBounds(0, 0, panel.getPreferredSize().width, panel.getPreferredSize().height);
		panel.revalidate();
	}

	public interface ChoosePictureScreenResult {
		void choose(@Nullable Picture picture);
	}
}
