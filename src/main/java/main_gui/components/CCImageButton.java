package main_gui.components;

import java.awt.Graphics;
import java.awt.Image;

import main_gui.ImageFactory;

public class CCImageButton extends CCButton {
	private volatile Image image, imageAppliedOpacity;
	private float opacity = 1;
	
	public CCImageButton(int x, int y, int width, int height, boolean scale, CCButtonClickCallback onClick, Image pImage, Object... userData) {
		super(x,y,width,height,onClick,userData);
		
		setImage(scale,pImage);
	}
	public CCImageButton(int x, int y, int width, int height, CCButtonClickCallback onClick, Image pImage, Object... userData) {
		this(x,y,width,height,true,onClick,pImage,userData);
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		int w = getWidth(), h = getHeight();
		int iw = image.getWidth(null), ih = image.getHeight(null);
		g.drawImage(imageAppliedOpacity, (w-iw)/2, (h-ih)/2, null);
	}
	
	public void setImage(String path) {
		setImage(ImageFactory.get(path));
	}
	public void setImage(boolean scale, Image image) {
		if(scale) {
			int width = image.getWidth(null), height = image.getHeight(null);
			if(width < height) {
				int newHeight = getHeight(), newWidth = (int)(((double)width/(double)height)*newHeight);
				this.image = image.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
			} else {
				int newWidth = getWidth(), newHeight = (int)(((double)height/(double)width)*newWidth);
				this.image = image.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
			}
		} else
			this.image = image;
		imageAppliedOpacity = ImageFactory.applyOpacity(this.image,this.opacity);
		repaint();
	}
	public void setImage(Image image) {
		setImage(true,image);
	}

	public void setOpacity(float opacity) {
		setOpaque(opacity < 1);
		this.opacity = opacity;
		imageAppliedOpacity = ImageFactory.applyOpacity(image, opacity);
		repaint();
	}
}
