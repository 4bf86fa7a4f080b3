package main_gui.components;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

import main_gui.CCComponent;

public class CCImage extends JPanel implements CCComponent {
	private Image image;
	
	public CCImage(int x, int y, int width, int height, Image image) {
		init(x,y,width,height);
		this.image = image;
	}
	
	@Override
	public void update(int deltaTime) {
	}
	
	@Override
	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, null);
	}

	@Override
	public void resetForDisplay() {
	}
}
