package main_gui.components;

import javax.swing.JPanel;

import main_gui.CCComponentContainer;

public class CCScrollList extends CCComponentContainer {
	private JPanel content = new JPanel();
	
	public CCScrollList(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		
		add(content);
		content.setBounds(0, 0 , 1, 1);
	}
}
