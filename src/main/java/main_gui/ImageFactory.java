package main_gui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads the images of the GUI and prepares them for drawing.
 */
public abstract class ImageFactory {
	
	/**
	 * @param path The image file, relative to the working directory.
	 * @return The image read from the file.
	 */
	public static Image get(String path) {
		try {
			Image image = ImageIO.read(new File(path));
			if(image == null)
				throw new IOException("Can't decode image \"" + path + "\".");
			return image;
		} catch (IOException ioe) {
			throw new UncheckedIOException("Can't read image \"" + path + "\".", ioe);
		}
	}
	
	/**
	 * @param image The image to draw.
	 * @param opacity The alpha to draw it with, from 0 to 1.
	 * @return A copy of the image drawn with the given opacity.
	 */
	public static Image applyOpacity(Image image, float opacity) {
		image = new ImageIcon(image).getImage();
		BufferedImage result = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}
	
}
