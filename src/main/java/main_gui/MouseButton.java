package main_gui;

public enum MouseButton {
	LEFT, RIGHT
}
