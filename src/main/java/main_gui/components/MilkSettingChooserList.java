/*
 * Lists the milk settings of the version 11 milk settings table as fixed-height rows; getIterator
 * supplies the settings and createEntry builds one row per setting. Each row holds a confirm
 * button and a text field with the setting's name. Pressing a row's button passes that row's
 * setting to the callback given at construction.
 */
package main_gui.components;

import database.cc.v11_plus.MilkSetting;
import database.cc.v11_plus.MilkSettingTable;
import database.lib.ConfigVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.swing.JPanel;

import main_gui.ConfigToolGUI;
import main_gui.ImageFactory;

public class MilkSettingChooserList extends ChooserList<MilkSetting> {

    /**
     * Used both as the row height handed to the base list and as the side of the square confirm
     * button, so the name field at x=110 sits 10 pixels right of the button.
     */
    public static final int ENTRY_HEIGHT = 100;

    private Consumer<MilkSetting> callback;

    public MilkSettingChooserList(int x, int y, int width, int height, boolean showCreateButton, Consumer<MilkSetting> callback) {
        super(x, y, width, height, ENTRY_HEIGHT, showCreateButton);
        this.callback = callback;
    }

    @Override
    protected Iterator<MilkSetting> getIterator() {
        // The database returns a general table type for a version, so the cast relies on the
        // version 11 milk settings table being a MilkSettingTable.
        return ((MilkSettingTable) ConfigToolGUI.INSTANCE.database.getMilkSettingsTable(ConfigVersion.VER_11)).iterator();
    }

    @Override
    protected void createClicked() {
        throw new UnsupportedOperationException("Not implemented.");
    }

    private void entryChosen(MilkSetting data) {
        callback.accept(data);
    }

    @Override
    public JPanel createEntry(MilkSetting milkSetting) throws IOException {
        JPanel panel = new JPanel();
        panel.setLayout(null);

        // The lambda captures milkSetting, so each row's button reports its own setting whatever
        // the click position or user data.
        CCImageButton confirm = new CCImageButton(0, 0, ENTRY_HEIGHT, ENTRY_HEIGHT, (btn, x, y, userData) -> {
            entryChosen(milkSetting);
        }, ImageFactory.get("images/buttons/Confirm.png"));

        panel.add(confirm);
        // A 50-pixel field at y=25 is vertically centred in the 100-pixel row (25 + 50 + 25).
        CCTextField textField = new CCTextField(110, 25, 250, 50, false, milkSetting.name);
        panel.add(textField);
        return panel;
    }
}
