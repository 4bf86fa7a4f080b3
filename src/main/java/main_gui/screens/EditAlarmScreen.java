/*
 * Registers itself as the EDIT_ALARM screen and, when shown, keeps the one EditAlarmScreenResult
 * callback passed by the caller.
 */
package main_gui.screens;

import java.io.IOException;

import main_gui.Screen;
import main_gui.ScreenManager.ScreenType;

public class EditAlarmScreen extends Screen {
    private EditAlarmScreenResult result;

    public EditAlarmScreen() throws IOException {
        super(ScreenType.EDIT_ALARM);
    }

    @Override
    public void addComponents() throws IOException {

    }

    @Override
    public void show(Object... params) {
        // Checked only when assertions are enabled; otherwise a wrong type fails at the cast
        // below, and an empty array fails on index zero.
        assert params != null && params.length == 1 && params[0] instanceof EditAlarmScreenResult;
        result = (EditAlarmScreenResult) params[0];
    }

    public interface EditAlarmScreenResult
    {
        public void result();
    }
}
