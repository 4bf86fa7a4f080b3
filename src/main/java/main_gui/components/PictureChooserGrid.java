/*
 * Shows the picture table as a grid of image buttons and reports the chosen Picture to a callback.
 * Cell (0,0) is an import button, and every other cell shows the table entry at index y *
 * cellsPerRow + x - 1. Importing lets the user pick a file, shrinks it so its longer side fits the
 * smaller side of Picture.MAX_IMAGE_SIZE, and writes it as PNG into the product pictures folder.
 * It then adds a new Picture row with the first picture group type's id and a free picture id, and
 * hands that row to the callback.
 */
package main_gui.components;

import database.cc.lib.CCDatabase;
import database.cc.v11_plus.Picture;
import database.cc.v11_plus.PictureGroupTypeTable;
import database.cc.v11_plus.PictureTable;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.MouseButton;

public class PictureChooserGrid extends ChooserGrid {

    private Consumer<Picture> callback;

    public PictureChooserGrid(int x, int y, int width, int height, int cellsPerRow, int cellsPerCol, Consumer<Picture> callback) {
        super(x, y, width, height, cellsPerRow, cellsPerCol);
        this.callback = callback;
        // Fills the grid straight away; it comes after the callback assignment, so the callback is
        // already set by the time the grid is filled.
        refresh();
    }

    @Override
    public void paintComponent(Graphics g) {
        // Paints the whole area black as the grid background; the base painting is not called, so
        // nothing else is drawn here.
        g.setColor(Color.black);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    @Override
    public Dimension getPreferredSize() {
        // Reports the current bounds as the preferred size, so a layout keeps the size set at
        // construction.
        return new Dimension(getWidth(), getHeight());
    }

    @Override
    protected Component getCell(int x, int y) {
        // Slot (0,0) is reserved for importing; its add icon is scaled to a square of the cell
        // height.
        if (x == 0 && y == 0) {
            // add new button
            return new CCImageButton(0, 0, cellWidth, cellHeight, false,
                    this::onPictureChosen, GUIImage.ADD.image.getScaledInstance(cellHeight, cellHeight, Image.SCALE_SMOOTH), x, y);
        }
        CCDatabase database = ConfigToolGUI.INSTANCE.database;
        try {
            // The minus one skips the import slot: with cellsPerRow 4, cell (1,0) shows entry 0
            // and cell (0,1) shows entry 3. An index past the end raises
            // IndexOutOfBoundsException, which leaves the cell empty.
            Picture picture = ((PictureTable) database.getPictureTable(ConfigVersion.VER_11)).getEntry(y * cellsPerRow + x - 1);
            Image image = picture.image;

            int iw = image.getWidth(null), ih = image.getHeight(null);
            // The width follows the height to keep the aspect ratio: a 200x100 picture in an
            // 80-pixel-high cell is scaled to 160x80.
            double ratio = (double) iw / (double) ih;

            // The trailing x and y become the userData that onPictureChosen reads back to find the
            // clicked cell.
            return new CCImageButton(0, 0, cellWidth, cellHeight, false,
                    this::onPictureChosen,
                    image.getScaledInstance((int) (cellHeight * ratio), cellHeight, Image.SCALE_SMOOTH), x, y);
        } catch (IndexOutOfBoundsException e) {
            // empty grid element
            return null;
        }
    }

    private void onPictureChosen(MouseButton button, int xClick, int yClick, Object[] userData) {
        // userData holds the cell coordinates that getCell passed when it built the button.
        assert userData.length == 2 && userData[0] instanceof Integer && userData[1] instanceof Integer;
        int x = (int) userData[0], y = (int) userData[1];

        Picture picture = null;

        if (x == 0 && y == 0){
            JFileChooser fc = new JFileChooser();
            fc.setMultiSelectionEnabled(false);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Only APPROVE_OPTION leads to an import; on cancel or error no file is read.
            int returnVal = fc.showDialog(null, "Import");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File f = fc.getSelectedFile();
                try {
                    BufferedImage img = ImageIO.read(f);
                    // ImageIO.read returns null when no installed reader handles the file, so this
                    // turns it into an IOException and it reaches the same error popup.
                    if (img == null)
                        throw new IOException("\"" + f.getName() + "\" is no readable image.");
                    int w = img.getWidth(), h = img.getHeight();
                    int size = Math.max(w, h);
                    int maxSize = Math.min(Picture.MAX_IMAGE_SIZE.width, Picture.MAX_IMAGE_SIZE.height);
                    // Images smaller than the cap keep their size, because size stays max(w, h)
                    // unless it is over maxSize.
                    size = size > maxSize ? maxSize : size;
                    // the longer side becomes size, the shorter one keeps the ratio
                    int sw = Math.max(1, w * size / Math.max(w, h)), sh = Math.max(1, h * size / Math.max(w, h));
                    // TYPE_INT_ARGB keeps transparency, which the PNG output can store.
                    BufferedImage scaled = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
                    Graphics g = scaled.getGraphics();
                    g.drawImage(img.getScaledInstance(sw, sh, BufferedImage.SCALE_SMOOTH), 0, 0, null);
                    g.dispose();
                    // The copy is named after the source file, and that same name is stored in the
                    // new Picture.
                    ImageIO.write(scaled, "png", new File(Picture.PRODUCT_PICTURES_ROOT_FOLDER + f.getName()));
                } catch (IOException e) {
                    // On a read or write failure the method returns early: nothing is added to the
                    // database and the callback is not called.
                    e.printStackTrace();
                    ConfigToolGUI.INSTANCE.showErrorPopup("The picture \"" + f.getName() + "\" could not be imported.");
                    return;
                }
                // new Picture
                int groupID = ((PictureGroupTypeTable) ConfigToolGUI.INSTANCE.database.getPictureGroupTypeTable(ConfigVersion.VER_11)).getEntry(0).id;
                int pictureID = ((PictureTable) ConfigToolGUI.INSTANCE.database.getPictureTable(ConfigVersion.VER_11)).getFreeID();
                // The assignment inside the call sets picture, so the callback receives the row
                // that was just added.
                ConfigToolGUI.INSTANCE.database.addEntry("pictures", picture = new Picture(groupID, pictureID, f.getName()));
            }
        } else {
            // Uses the same index mapping as getCell, so the chosen cell resolves to the picture
            // it displays.
            picture = ((PictureTable) ConfigToolGUI.INSTANCE.database.getPictureTable(ConfigVersion.VER_11)).getEntry(y * cellsPerRow + x - 1);
        }
        assert picture != null;
        callback.accept(picture);
    }
}
