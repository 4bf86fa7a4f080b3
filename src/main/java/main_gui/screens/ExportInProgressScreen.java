/*
 * Shows a wait message while an export runs in a separate process. show() hands over that Process,
 * and each update tick checks whether it is still alive. Once it has ended, the export temp folder
 * is deleted and the main screen is shown, with an error popup if the exit value is non-zero. A
 * null process makes the first tick return at once, without a popup.
 */
package main_gui.screens;

import export.ExportManager;

import java.awt.Color;
import java.io.IOException;

import main_gui.CCComponent;
import main_gui.ConfigToolGUI;
import main_gui.ImageFactory;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCLabel;

import utils.FileUtils;

public class ExportInProgressScreen extends Screen
{
    /**
     * The export process being watched; null if show was given null.
     */
    private Process process;

    public ExportInProgressScreen() throws IOException
    {
        super(ScreenManager.ScreenType.EXPORT_IN_PROGRESS);
        this.addComponents();
    }

    @Override
    public void addComponents() throws IOException {
        CCLabel label = new CCLabel(204, 6, 856, 586, "Creating configuration package. Please wait a moment.", 50);
        label.setForeground(Color.white);
        this.add(label);

        // Background
        this.add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT,
                ImageFactory.get("images/backgrounds/CreateProductScreen/Background.png")));
    }

    @Override
    public void update(int deltaTime)
    {
        super.update(deltaTime);

        // Return to main menu
        if(this.process == null || !this.process.isAlive())
        {
            this.deleteTempFolder();
            ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.MAIN_SCREEN);
            // The screen switch happens first; a null process is treated as success, since it has
            // no exit value to check.
            if(this.process != null && this.process.exitValue() != 0)
                ConfigToolGUI.INSTANCE.showErrorPopup("The configuration package could not be written.");
        }
    }

    private void deleteTempFolder()
    {
        FileUtils.deleteFolder(ExportManager.TMP_DIR);
    }

    @Override
    public void show(Object... userData) {
        // Accepts exactly one argument, either a Process or null.
        assert (userData != null && userData.length == 1 && userData[0] == null)
                || userData[0] instanceof Process ;
        this.process = (Process) userData[0];
    }
}
