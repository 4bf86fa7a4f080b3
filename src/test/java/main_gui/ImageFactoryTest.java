/*
 * Checks that applyOpacity redraws an image with the given alpha, including a scaled instance that
 * it loads before reading its size.
 */
package main_gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageFactoryTest {

	@Test
	void drawsTheImageWithTheGivenAlpha() {
		Image back = ImageFactory.get("images/buttons/Back.png");
		BufferedImage dimmed = (BufferedImage) ImageFactory.applyOpacity(back.getScaledInstance(40, 40, Image.SCALE_SMOOTH), 0.3f);

		assertEquals(40, dimmed.getWidth());
		// 0.3 of 255 is 76.5, hence 77 with a tolerance of 1.
		assertEquals(77, dimmed.getRGB(20, 20) >>> 24, 1);
		assertEquals(255, ((BufferedImage) ImageFactory.applyOpacity(back, 1f)).getRGB(0, 0) >>> 24);
	}
}
