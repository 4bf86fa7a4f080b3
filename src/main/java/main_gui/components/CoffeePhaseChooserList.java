/*
 * Lists the version 13 coffee settings held by the application-wide database, giving each setting
 * a 100-pixel-high entry. Each entry has a confirm image button and a text field that shows the
 * setting's id. Pressing confirm passes that setting to the consumer given at construction.
 */
package main_gui.components;

import database.cc.v13_plus.CoffeeSettingTable_v13;
import database.cc.v13_plus.CoffeeSetting_v13;
import database.lib.ConfigVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.function.Consumer;

import javax.swing.JPanel;

import main_gui.ConfigToolGUI;
import main_gui.ImageFactory;

public class CoffeePhaseChooserList extends ChooserList<CoffeeSetting_v13> {
    public static final int ENTRY_HEIGHT = 100;

    /* PROPERTIES */
    private Consumer<CoffeeSetting_v13> callback;

    /* CONSTRUCTOR */
    public CoffeePhaseChooserList(int x, int y, int width, int height, boolean showCreateButton, Consumer<CoffeeSetting_v13> callback) {
        super(x, y, width, height, ENTRY_HEIGHT, showCreateButton);

        // The consumer is not checked here, so a null callback fails only when an entry's confirm
        // button is pressed.
        this.callback = callback;
    }

    @Override
    protected Iterator<CoffeeSetting_v13> getIterator() {
        // The table is fetched fresh on every call, so each listing reflects the database's
        // current state.
        return ((CoffeeSettingTable_v13) ConfigToolGUI.INSTANCE.database.getCoffeeSettingTable(ConfigVersion.VER_13)).iterator();
    }

    @Override
    protected void createClicked() {
        throw new UnsupportedOperationException("Not implemented.");
    }

    private void entryChosen(CoffeeSetting_v13 data) {
        callback.accept(data);
    }

    @Override
    public JPanel createEntry(CoffeeSetting_v13 data) throws IOException {
        JPanel panel = new JPanel();
        panel.setLayout(null);

        /* CONFIRM BUTTON */
        CCImageButton confirm = new CCImageButton(0, 0, ENTRY_HEIGHT, ENTRY_HEIGHT, (btn, x, y, userData) -> entryChosen(data), ImageFactory.get("images/buttons/Confirm.png"));
        panel.add(confirm);

        /* INTEGER DISPLAY */
        CCTextField textField = new CCTextField(110, 25, 250, 50, false, data.id + "");
        panel.add(textField);

        return panel;
    }
}
