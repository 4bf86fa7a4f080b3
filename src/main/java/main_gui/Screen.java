package main_gui;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.function.Consumer;

import javax.swing.KeyStroke;

public abstract class Screen extends CCComponentContainer {
	public static class KeyBinding {
		private KeyStroke stroke;
		private Consumer<ActionEvent>func;
		
		public KeyBinding(KeyStroke stroke, Consumer<ActionEvent> func) {
			this.stroke = stroke;
			this.func = func;
		}

		public Consumer<ActionEvent>getFunc() {
			return func;
		}
		public KeyStroke getStroke() {
			return stroke;
		}
	}
	
	protected ScreenManager.ScreenType type;

	public Screen(ScreenManager.ScreenType type) throws IOException {
		this.type = type;
		setLayout(null);
		
		for(KeyBinding kb : getKeyBindings())
			ConfigToolGUI.INSTANCE.screenManager.registerKeyBinding(this, kb);
	}
	
	public ScreenManager.ScreenType getType() {
		return type;
	}

	public void show(Object... params) throws IOException {
		//default do nothing
	}
	
	public abstract void addComponents() throws IOException;
	public KeyBinding[] getKeyBindings() {
		return new KeyBinding[]{
		};
	}
}
