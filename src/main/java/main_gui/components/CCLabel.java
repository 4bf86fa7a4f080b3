package main_gui.components;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class CCLabel extends JLabel {

	public CCLabel(int x, int y, int width, int height, String text, int fontSize) {
		super(text);
		
		if(width != 0 && height != 0)
			setBounds(x,y,width,height);
		
		setForeground(Color.white);
		setFont(new Font("Malgun Gothic",Font.PLAIN,fontSize));
		setHorizontalAlignment(CENTER);
	}
	
	public CCLabel(int x, int y, int width, int height, String text) {
		this(x,y,width,height,text,20);
	}
	
	public CCLabel(int x, int y, int width, int height) {
		this(x,y,width,height,"");
	}
	
	public CCLabel() {
		this(0,0,0,0);
	}
}
