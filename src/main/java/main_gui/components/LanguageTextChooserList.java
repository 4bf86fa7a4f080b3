/*
 * Lists the language texts used as names of products or product groups. Each appears as a row with
 * a choose button and three editable fields for the custom A, English and custom B wording.
 * Choosing a row, or finishing the create screen, reports a LanguageText through the result
 * callback. Edits in the fields are pushed at once into three places: the LanguageText object, the
 * database through setEntry, and the dynamic language collection. The filter text narrows the list
 * only when refresh() is next called.
 */
package main_gui.components;

import database.cc.v11_plus.DynamicLanguageText;
import database.cc.v11_plus.DynamicLanguageTextTable;
import database.cc.v11_plus.GeneralSettings;
import database.cc.v11_plus.LanguageText;
import database.cc.v11_plus.Product;
import database.cc.v11_plus.ProductGroup;
import database.configurator.ConfigToolSetting;
import database.lib.ConfigVersion;

import java.io.IOException;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.Nullable;
import main_gui.ScreenManager;
import main_gui.screens.CreateLanguageTextScreen;

public class LanguageTextChooserList extends ChooserList<LanguageText> {
    /**
     * Each row is 100 pixels high, matching the choose button's size.
     */
    public static final int ENTRY_HEIGHT = 100;

    public static interface LanguageTextChooserListResult {
        /* CALLBACK */
        void result(LanguageText languageText);
    }

    private LanguageTextChooserListResult result;
    private String filterText = "";

    public LanguageTextChooserList(int x, int y, int width, int height, LanguageTextChooserListResult result) {
        super(x, y, width, height, ENTRY_HEIGHT, true);

        this.result = result;

        refresh();
    }

    @Override
    protected Iterator<LanguageText> getIterator() {
        /* APPLY FILTERS */

        String filterText = this.filterText.toLowerCase();

        // An empty filter shows every referenced text. Otherwise a text is kept when the
        // lower-cased filter occurs in any of its three lower-cased wordings and the text is also
        // referenced. For example, the filter Tea becomes tea and matches an English text Green
        // tea if a product uses it.
        return (Iterator<LanguageText>) ConfigToolGUI.INSTANCE.database.getLanguageTextTable(ConfigVersion.VER_11).filter(filterText.isEmpty()
                /* NO FILTER TEXT -> ONLY TEXTS REFERENCED BY PRODUCTS OR PRODUCT GROUPS */
                ? lt -> isProdOrPGRefText((LanguageText) lt)

                /* FILTER TEXT PRESENT -> APPLY USER DEFINED FILTER */
                : lt -> ((((LanguageText) lt).english.toLowerCase().contains(filterText) ||
                ((LanguageText) lt).customA.toLowerCase().contains(filterText) ||
                ((LanguageText) lt).customB.toLowerCase().contains(filterText)) && isProdOrPGRefText((LanguageText) lt))
                )
                .iterator();
    }

    /**
     * True when at least one version-11 product has this text as its nameID, or at least one
     * product group has it as its productGroupNameID. Each call filters both tables in full.
     */
    private boolean isProdOrPGRefText(LanguageText lt) {
        if (
                ConfigToolGUI.INSTANCE.database.getProductTable(ConfigVersion.VER_11).filter(p -> ((Product) p).nameID == lt.id).size() > 0 ||
                        ConfigToolGUI.INSTANCE.database.getProductGroupTable(ConfigVersion.VER_11).filter(pg -> ((ProductGroup) pg).productGroupNameID == lt.id).size() > 0
        ) {
            // Referenced by a product or product group

            return true;
        } else {
            // Text not referenced by any product or product group

            return false;
        }
    }

    /**
     * Stores the filter only; the list changes after the next refresh().
     */
    public void setFilterText(String text) {
        this.filterText = text;
    }

    /**
     * A null result from the create screen is passed on unchanged, so the result callback must
     * accept null.
     */
    private void onCreated(@Nullable LanguageText languageText) {
        result.result(languageText);
    }

    @Override
    protected void createClicked() {
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.CREATE_LANGUAGE_TEXT, (CreateLanguageTextScreen.CreateLanguageTextScreenResult) this::onCreated);
    }

    public void addDocListener(CCTextField txtFld, GeneralSettings.Language lang, LanguageText languageText) {
        txtFld.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                change(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                change(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                change(e);
            }

            private void change(DocumentEvent e) {
                // The custom language IDs are read from the first config tool setting row on every
                // change, so the current IDs are always the ones used.
                ConfigToolSetting ctSetting = (ConfigToolSetting) ConfigToolGUI.INSTANCE.database.getConfigToolSettings(ConfigVersion.VER_11).getEntry(0);
                int langID;
                switch (lang) {
                    case ENGLISH: languageText.english = txtFld.getText(); langID = DynamicLanguageTextTable.ENGLISH_LANGUAGE_ID; break;
                    case CUSTOM_A: languageText.customA = txtFld.getText(); langID = ctSetting.getCustomALanguageID(); break;
                    case CUSTOM_B: languageText.customB = txtFld.getText(); langID = ctSetting.getCustomBLanguageID(); break;

                    // Any other language value is rejected before anything is written.
                    default: throw new UnsupportedOperationException("Unsupported language.");
                }
                DynamicLanguageTextTable languageCollection = ConfigToolGUI.INSTANCE.database.languageCollection;
                // The row is fetched before it is removed, so the same object, with one text
                // replaced, is the one added back.
                DynamicLanguageText entry = languageCollection.byID(languageText.id);
                ConfigToolGUI.INSTANCE.database.setEntry("languageTexts", languageText);
                // The listeners rebuild the collection row from three languages: keep the old row with only this text changed
                languageCollection.removeEntry(languageCollection.byID(languageText.id));
                entry.setText(langID, txtFld.getText());
                languageCollection.addEntry(entry);
            }
        });
    }

    @Override
    public JPanel createEntry(LanguageText data) throws IOException {
        /* CHOOSE BUTTON */
        CCImageButton chooseBtn = new CCImageButton(0, 0, ENTRY_HEIGHT, ENTRY_HEIGHT, (btn, x, y, userData) -> result.result(data), GUIImage.CONFIRM.image);

        /* LANGUAGE TEXT BOXES */
        CCTextField labelGer = new CCTextField(110, 25, 200, 50, true, "Custom 1 Text");
        // setText runs before the listener is attached, so loading the current wording does not
        // write it back to the database.
        labelGer.setText(data.customA);
        addDocListener(labelGer, GeneralSettings.Language.CUSTOM_A, data);

        // Fields are 200 wide with 10-pixel gaps after the 100-pixel button: x = 110, then 320
        // (110 + 200 + 10), then 530. y = 25 centres the 50-high field in the 100-high row.
        CCTextField labelEng = new CCTextField(320, 25, 200, 50, true, "English text");
        labelEng.setText(data.english);
        addDocListener(labelEng, GeneralSettings.Language.ENGLISH, data);

        CCTextField labelFre = new CCTextField(530, 25, 200, 50, true, "Custom 2 Text");
        labelFre.setText(data.customB);
        addDocListener(labelFre, GeneralSettings.Language.CUSTOM_B, data);

        /* CONSTRUCT PANEL */
        JPanel panel = new JPanel();
        // Panel bounds and background are set by ChooserList.refresh, which also registers the
        // CCComponent children.
        panel.setLayout(null);
        panel.add(chooseBtn);
        panel.add(labelGer);
        panel.add(labelEng);
        panel.add(labelFre);

        return panel;
    }
}
