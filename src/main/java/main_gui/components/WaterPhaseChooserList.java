/*
 * Lists the water settings from the version 11 table as chooser rows, each row holding a confirm
 * image button and a text field showing the setting's id. Pressing a row's button hands that row's
 * setting to the consumer given at construction.
 */
package main_gui.components;

import database.cc.v11_plus.WaterSetting;
import database.cc.v11_plus.WaterSettingTable;
import database.lib.ConfigVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.swing.JPanel;

import main_gui.ConfigToolGUI;
import main_gui.ImageFactory;

public class WaterPhaseChooserList extends ChooserList<WaterSetting> {

    public static final int ENTRY_HEIGHT = 100;

    private Consumer<WaterSetting> callback;

    public WaterPhaseChooserList(int x, int y, int width, int height, boolean showCreateButton, Consumer<WaterSetting> callback) {
        super(x, y, width, height, ENTRY_HEIGHT, showCreateButton);
        this.callback = callback;
    }

    @Override
    protected Iterator<WaterSetting> getIterator() {
        // The database returns a general table, so it is cast to WaterSettingTable to iterate its
        // entries.
        return ((WaterSettingTable) ConfigToolGUI.INSTANCE.database.getWaterSettingTable(ConfigVersion.VER_11)).iterator();
    }

    @Override
    protected void createClicked() {
        throw new UnsupportedOperationException("Not implemented.");
    }

    private void entryChosen(WaterSetting data) {
        callback.accept(data);
    }

    @Override
    public JPanel createEntry(WaterSetting data) throws IOException {
        JPanel panel = new JPanel();
        // A null layout means the children keep the absolute bounds given to them below.
        panel.setLayout(null);

        // The button is a square as tall as the row; its click handler captures this row's data.
        CCImageButton confirm = new CCImageButton(0, 0, ENTRY_HEIGHT, ENTRY_HEIGHT, (btn, x, y, userData) -> entryChosen(data), ImageFactory.get("images/buttons/Confirm.png"));
        panel.add(confirm);

        // With a 100-pixel row, the field sits 10 pixels right of the button at y=25, 50 pixels
        // tall, so it is centred vertically.
        CCTextField textField = new CCTextField(ENTRY_HEIGHT + 10, ENTRY_HEIGHT / 4, 250, ENTRY_HEIGHT / 2, false, data.id + "");
        panel.add(textField);

        return panel;
    }
}
