package main_gui.components;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import main_gui.CCComponent;

public class CCNumberSpinner extends JSpinner implements CCComponent {
	public CCNumberSpinner(int x, int y, int width, int height, int value, int min, int max, int step) {
		super(new SpinnerNumberModel(value, min, max, step));
		this.setBounds(x,y,width,height);
	}
	public CCNumberSpinner(int x, int y, int width, int height, int value, int min, int max) {
		this(x, y, width, height, value, min, max, 1);
	}

	@Override
	public void resetForDisplay() {
	}

	@Override
	public void update(int deltaTime) {
	}
}
