package main_gui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import database.cc.lib.CCDatabase;
import database.cc.lib.CCDatabase_v11;
import database.cc.lib.CCDatabase_v13;
import main_gui.ScreenManager.ScreenType;
import main_gui.components.CCButton;

/** Starts the tool on the shipped data as test.GUITest1 does, and works it with the mouse and keyboard as a user would. */
public final class ToolUser {

	private ToolUser() {
	}

	/** Loads database/v11 (LAF) or database/v13 (Solo), checks its integrity and opens the main window. */
	public static ConfigToolGUI start(int version) throws Exception {
		// The old frame is disposed so that only one tool window shows.
		if (ConfigToolGUI.INSTANCE != null)
			ConfigToolGUI.INSTANCE.getFrame().dispose();
		// Any version other than 11 loads database/v13.
		CCDatabase database = version == 11 ? new CCDatabase_v11(new File("database/v11")) : new CCDatabase_v13(new File("database/v13"));
		assertTrue(database.checkIntegrity());
		return new ConfigToolGUI(database);
	}

	public static Screen visibleScreen() {
		Component[] shown = ConfigToolGUI.INSTANCE.getFrame().getContentPane().getComponents();
		// The first child of the content pane is taken as the screen; null if the pane is empty.
		return shown.length == 0 ? null : (Screen) shown[0];
	}

	@SuppressWarnings("unchecked")
	public static <T extends Screen> T screen(ScreenType type) {
		return (T) ConfigToolGUI.INSTANCE.screenManager.get(type);
	}

	/** Runs the action on the event dispatch thread, as Swing runs a user's clicks and keys, and waits for it. */
	public static <T> T onEdt(Callable<T> action) {
		// invokeAndWait must not be called on the event dispatch thread, so there the action runs
		// directly.
		if (SwingUtilities.isEventDispatchThread())
			try {
				return action.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		// The lambda can't assign locals, so the result and the throwable go out through a list
		// and an array.
		List<T> result = new ArrayList<>();
		Throwable[] thrown = new Throwable[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.add(action.call());
				} catch (Throwable t) {
					thrown[0] = t;
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Errors, including JUnit assertion failures, are rethrown as they are, so a failed check
		// inside still reads as a test failure. Other throwables are wrapped.
		if (thrown[0] instanceof Error)
			throw (Error) thrown[0];
		if (thrown[0] != null)
			throw new RuntimeException(thrown[0]);
		return result.get(0);
	}

	/** One turn of the tool's update loop, which GUITest1 runs every 30 ms. */
	public static void tick() {
		onEdt(() -> {
			ConfigToolGUI.INSTANCE.update(30);
			return null;
		});
	}

	/** Runs the tool's update loop until the condition holds. */
	public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		// The condition is read on the event dispatch thread. Each round ticks once and sleeps 30
		// ms. seconds * 1000L is a long multiplication, so 5 gives 5000 ms with no int overflow.
		for (long end = System.currentTimeMillis() + seconds * 1000L; !onEdt(condition::getAsBoolean); Thread.sleep(30)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			tick();
		}
	}

	/** The button under the point (x, y) of the visible screen, the topmost as the mouse finds it. */
	public static CCButton buttonAt(int x, int y) {
		return onEdt(() -> {
			Screen screen = visibleScreen();
			// Validates first so the layout is current before a point is looked up.
			screen.validate();
			Component c = SwingUtilities.getDeepestComponentAt(screen, x, y);
			// The deepest component may sit inside the button, so its CCButton ancestor is taken.
			CCButton button = c instanceof CCButton ? (CCButton) c : (CCButton) SwingUtilities.getAncestorOfClass(CCButton.class, c);
			assertNotNull(button, "no button at " + x + ", " + y);
			return button;
		});
	}

	public static void click(int x, int y) {
		press(buttonAt(x, y), MouseEvent.BUTTON1);
	}

	public static void rightClick(int x, int y) {
		press(buttonAt(x, y), MouseEvent.BUTTON3);
	}

	/** Clicks the showing button with this text. */
	public static void click(String text) {
		press((CCButton) find(visibleScreen(), c -> c instanceof CCButton && text.equals(((CCButton) c).getText())), MouseEvent.BUTTON1);
	}

	/** Moves the mouse onto the button, then presses and releases a mouse button on it. */
	public static void press(CCButton button, int mouseButton) {
		// Worked out before the events. Buttons in other windows, such as the machine chooser, get
		// no tick.
		boolean inTheTool = ConfigToolGUI.INSTANCE != null && SwingUtilities.getWindowAncestor(button) == ConfigToolGUI.INSTANCE.getFrame();
		onEdt(() -> {
			button.mouseEntered(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
			button.mouseReleased(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, mouseButton));
			return null;
		});
		if (inTheTool)
			tick(); // the tool's loop goes on between two actions of the user
	}

	/** Clicks the menu item of the menu bar, or of the popup menu that shows, with this text. */
	public static void menu(String text) {
		AbstractButton item = menuItem(text);
		onEdt(() -> {
			item.doClick();
			return null;
		});
	}

	/** Clicks a File menu item that opens a file dialog, and answers the dialog with the given file. */
	public static void fileMenu(String text, File answer) throws Exception {
		AbstractButton item = menuItem(text);
		// invokeLater, not onEdt: the file dialog is modal and would block the wait, while this
		// thread must go on to type the answer.
		SwingUtilities.invokeLater(item::doClick);
		answerFileDialog(answer);
	}

	private static AbstractButton menuItem(String text) {
		Component item = null;
		JMenuBar bar = ConfigToolGUI.INSTANCE.getFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount() && item == null; i++)
			item = collect(bar.getMenu(i).getPopupMenu(), c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()));
		for (Window w : Window.getWindows())
			if (item == null)
				item = find(w, c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()));
		assertNotNull(item, "no menu item " + text);
		return (AbstractButton) item;
	}

	/** Types the file's path into the file dialog that is showing and confirms it. */
	public static void answerFileDialog(File answer) throws Exception {
		waitUntil(() -> showingFileDialog() != null);
		boolean save = showingFileDialog().getMode() == FileDialog.SAVE;
		Thread.sleep(1500); // the dialog takes keys once it has drawn itself
		Robot robot = new Robot();
		robot.setAutoDelay(15);
		if (save)
			type(robot, KeyEvent.VK_A, KeyEvent.VK_CONTROL);
		for (char ch : answer.getAbsolutePath().toCharArray())
			type(robot, ch == '/' ? KeyEvent.VK_SLASH : ch == '.' ? KeyEvent.VK_PERIOD : ch == '-' || ch == '_' ? KeyEvent.VK_MINUS : KeyEvent.getExtendedKeyCodeForChar(ch),
					ch == '_' || Character.isUpperCase(ch) ? KeyEvent.VK_SHIFT : 0);
		type(robot, KeyEvent.VK_ENTER, 0);
		// Up to three more Enter presses, one second apart, while the dialog stays open.
		for (int i = 0; i < 3 && showingFileDialog() != null; i++) {
			Thread.sleep(1000);
			if (showingFileDialog() != null)
				type(robot, KeyEvent.VK_ENTER, 0); // confirms replacing a file that exists
		}
		waitUntil(() -> showingFileDialog() == null);
	}

	private static void type(Robot robot, int key, int modifier) {
		if (modifier != 0)
			robot.keyPress(modifier);
		robot.keyPress(key);
		robot.keyRelease(key);
		if (modifier != 0)
			robot.keyRelease(modifier);
	}

	private static FileDialog showingFileDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof FileDialog && w.isShowing())
				return (FileDialog) w;
		return null;
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50))
			assertTrue(System.currentTimeMillis() < end, "timed out");
	}

	/** Types the text into the text field under the point (x, y) of the visible screen, replacing what it holds. */
	public static void typeInto(int x, int y, String text) {
		onEdt(() -> {
			visibleScreen().validate();
			Component c = SwingUtilities.getDeepestComponentAt(visibleScreen(), x, y);
			assertTrue(c instanceof JTextComponent, "no text field at " + x + ", " + y);
			((JTextComponent) c).setText(text);
			return null;
		});
		tick();
	}

	/** The colour the visible screen shows at the point (x, y). */
	public static int colorAt(int x, int y) {
		return onEdt(() -> {
			// Paints the screen into a fresh image of the screen's size. A point outside that size
			// makes getRGB throw. The mask drops the alpha bits.
			BufferedImage image = new BufferedImage(ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			visibleScreen().validate();
			visibleScreen().paint(g);
			g.dispose();
			return image.getRGB(x, y) & 0xffffff;
		});
	}

	/** Clicks at (x, y) on another thread, as the click opens a modal dialog; returns the message of the dialog and closes it. */
	public static String clickForMessage(int x, int y) throws InterruptedException {
		return messageAfter(() -> click(x, y));
	}

	/** Runs the action on another thread, as it opens a modal dialog; returns the message of the dialog and closes it. */
	public static String messageAfter(Runnable action) throws InterruptedException {
		// The action runs on its own thread because a modal dialog blocks the thread that opens
		// it. This thread looks for the JOptionPane, closes its window and returns the message.
		new Thread(action).start();
		Component[] pane = new Component[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (pane[0] == null)
					pane[0] = find(w, c -> c instanceof JOptionPane);
			return pane[0] != null;
		});
		SwingUtilities.getWindowAncestor(pane[0]).dispose();
		return String.valueOf(((JOptionPane) pane[0]).getMessage());
	}

	/** The texts of the labels, buttons and text fields that show on the visible screen. */
	public static List<String> texts() {
		List<String> texts = new ArrayList<>();
		onEdt(() -> collect(visibleScreen(), c -> {
			if (c.isShowing() && c instanceof JLabel)
				texts.add(((JLabel) c).getText());
			else if (c.isShowing() && c instanceof AbstractButton)
				texts.add(((AbstractButton) c).getText());
			else if (c.isShowing() && c instanceof JTextComponent)
				texts.add(((JTextComponent) c).getText());
			// Always false, so collect visits every component.
			return false;
		}));
		return texts;
	}

	public static Component find(Component root, java.util.function.Predicate<Component> predicate) {
		return collect(root, c -> c.isShowing() && predicate.test(c));
	}

	private static Component collect(Component c, java.util.function.Predicate<Component> predicate) {
		// The parent is tested before its children: the first match depth first wins, and a null
		// root gives null.
		if (c == null || predicate.test(c))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = collect(child, predicate);
				if (found != null)
					return found;
			}
		return null;
	}
}
