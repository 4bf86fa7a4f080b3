/*
 * Edits translations in the language collection. It builds a scrollable column with one button per
 * language attribute after the first two, and each button has "A" and "B" toggles that pick the
 * two custom languages stored in the config tool settings. Picking a language fills the table with
 * English in the first column and that language in the second, and edits to the second column are
 * written back into the collection. A hidden text field adds a new language, after which the whole
 * screen is rebuilt. Back reinitialises the database language table with the stored A and B
 * languages before showing the settings screen.
 */
package main_gui.screens;

import database.cc.v11_plus.DynamicLanguageText;
import database.cc.v11_plus.DynamicLanguageTextTable;
import database.configurator.ConfigToolSetting;
import database.lib.ConfigVersion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import main_gui.CCComponent;
import main_gui.CCComponentContainer;
import main_gui.ConfigToolGUI;
import main_gui.GUIImage;
import main_gui.ImageFactory;
import main_gui.Screen;
import main_gui.ScreenManager;
import main_gui.components.CCImage;
import main_gui.components.CCImageButton;
import main_gui.components.CCTable;
import main_gui.components.CCTextButton;
import main_gui.components.CCTextField;

public class LanguageManagementScreen extends Screen {
    /**
     * Text colour of the A or B toggle that marks the current custom language.
     */
    public static final Color CUSTOM_SELECTED_COLOR = new Color(37, 201, 28);

    // Components
    private CCTable translationTable;
    private CCTable.CCTableModel tableModel;
    /**
     * This array and the A and B arrays below are indexed by langID - 1, with one slot per
     * language attribute after the first two.
     */
    private CCTextButton[] languageSelectionButtons;
    private CCTextButton[] aSelectionButtons;
    private CCTextButton[] bSelectionButtons;
    private CCTextField newLanguageTextField;
    /**
     * Replaced with a new container on every addComponents call, including the rebuild after a
     * language is added.
     */
    private CCComponentContainer ccLangBtnPanel = new CCComponentContainer();
    private JScrollPane langSP;


    // Variables
    private int currentCompareLanguageID = -1;

    public LanguageManagementScreen() throws IOException {
        super(ScreenManager.ScreenType.LANGUAGE_MANAGEMENT);
        this.addComponents();
    }

    @Override
    public void addComponents() throws IOException {
        // Language selection (Buttons for each configured language)
        final String[] names = ConfigToolGUI.INSTANCE.database.languageCollection.getAttributeNames();
        int y = 0;
        int skip = 2;
        // The first two attribute names get no button, and langID starts at 1 and rises by one per
        // button, so names[k] gets ID k - 1 and array slot k - 2. Example: five names give buttons
        // for names[2..4] with IDs 1, 2, 3 in slots 0, 1, 2.
        int langID = skip-1;
        this.languageSelectionButtons = new CCTextButton[names.length - skip];
        this.aSelectionButtons = new CCTextButton[names.length - skip];
        this.bSelectionButtons = new CCTextButton[names.length - skip];


        this.ccLangBtnPanel = new CCComponentContainer();
        CCComponentContainer ccPanel = this.ccLangBtnPanel;
        // Height allows 60 pixels per language, matching the y step in the loop below.
        ccPanel.setPreferredSize(new Dimension(130, (names.length-2) * 60));
        ccPanel.setBackground(Color.black);
        ccPanel.setLayout(null);
        this.add(ccPanel, false);
        this.langSP = new JScrollPane(ccPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.langSP.setBounds(15, 20, 180, 380);
        this.langSP.getVerticalScrollBar().setBackground(Color.black);
        this.langSP.getVerticalScrollBar().setUnitIncrement(16);
        this.langSP.setBorder(BorderFactory.createEmptyBorder());
        this.add(this.langSP);

        for(String name : names)
        {
            if(skip > 0)
            {
                skip--;
                continue;
            }

            // Copy of the loop counter for the button lambdas, since langID keeps changing.
            int finalLangID = langID;
            this.languageSelectionButtons[langID - 1] = new CCTextButton(0, y, 130, 50, (btn, cx, cy, userData) -> {
                this.chooseLanguage(finalLangID); }, name);
            ccPanel.add((CCComponent) this.languageSelectionButtons[langID-1]);

            this.aSelectionButtons[langID - 1] = new CCTextButton(137, y+3, 20, 20, (btn, cx, cy, userData) -> {
                this.chooseA(finalLangID); }, "A", 1.0f, 0.5f, 0.5f, new Object[0]);
            ccPanel.add((CCComponent) this.aSelectionButtons[langID - 1]);

            this.bSelectionButtons[langID - 1] = new CCTextButton(137, y+23, 20, 20, (btn, cx, cy, userData) -> {
                this.chooseB(finalLangID); }, "B", 1.0f, 0.5f, 0.5f, new Object[0]);
            ccPanel.add((CCComponent) this.bSelectionButtons[langID - 1]);

            // Entry 0 of the version 11 config tool settings holds the custom A and B language
            // IDs, used here to colour the toggles.
            ConfigToolSetting ctSetting = (ConfigToolSetting) ConfigToolGUI.INSTANCE.database.getConfigToolSettings(ConfigVersion.VER_11).getEntry(0);
            int customALangID = ctSetting.getCustomALanguageID();
            int customBLangID = ctSetting.getCustomBLanguageID();
            this.aSelectionButtons[langID-1].setOptions(CCTextButton.NO_BORDER);
            this.aSelectionButtons[langID-1].setTextColor(customALangID == langID ? CUSTOM_SELECTED_COLOR : Color.white);
            this.bSelectionButtons[langID-1].setOptions(CCTextButton.NO_BORDER);
            this.bSelectionButtons[langID-1].setTextColor(customBLangID == langID ? CUSTOM_SELECTED_COLOR : Color.white);
            langID++;
            y += 60;
        }
        // New...
        ccPanel.add((CCComponent) (this.newLanguageTextField = new CCTextField(0, y, 130, 50, true, "New...")));
        // Stays hidden until the add button is pressed; its action event calls addNewLanguage.
        this.newLanguageTextField.setVisible(false);
        this.newLanguageTextField.addActionListener(this::addNewLanguage);

        // Translation table
        this.translationTable = new CCTable(
                new String[][]{},
                new String[]{"English", "Language 2"},
                (row, col) -> col != 0 && currentCompareLanguageID != -1,
                (row, col, newValue) -> {
                    // An edit replaces the whole entry: it is removed at the row index, its text
                    // for the compare language is changed, and it is re-added at the same index. A
                    // failed removal aborts with a RuntimeException.
                    DynamicLanguageText entry = ConfigToolGUI.INSTANCE.database.languageCollection.getEntry(row);
                    System.out.println("OldEntry: " + entry);
                    if(!ConfigToolGUI.INSTANCE.database.languageCollection.removeEntry(row))
                        throw new RuntimeException("Updating entry failed.");
                    entry.setText(this.currentCompareLanguageID, (String) newValue);
                    System.out.println("NewEntry: " + entry);
                    ConfigToolGUI.INSTANCE.database.languageCollection.addEntry(row, entry);
                });
        this.tableModel = (CCTable.CCTableModel) this.translationTable.getModel();
        this.translationTable.setBounds(0, 0, 780, 500);
        this.translationTable.setRowHeight(30);
        this.translationTable.setBackground(Color.black);
        JScrollPane sp = new JScrollPane(this.translationTable);
        sp.getVerticalScrollBar().setBackground(Color.black);
        sp.setBackground(new Color(50, 50, 50));
        sp.setBounds(220, 20, 780, 500);
        this.add(sp);

        // Back button
        this.add((CCComponent) new CCImageButton(100, 420, 80, 80,
                (btn, cX, cY, userData) -> this.back(),
                GUIImage.BACK.image
        ));

        // Add language button
        this.add((CCComponent) new CCImageButton(10, 420, 80, 80,
                (btn, cX, cY, userData) -> this.addLanguage(),
                GUIImage.ADD.image
        ));

        // Save languages button
        this.add((CCComponent) new CCImageButton(220, 530, 60, 60,
                (btn, cX, cY, userData) -> this.saveLanguages(),
                GUIImage.EXPORT.image
        ));

        // Background
        this.add((CCComponent) new CCImage(0, 0, ScreenManager.SCREEN_WIDTH, ScreenManager.SCREEN_HEIGHT,
                ImageFactory.get("images/backgrounds/CreateProductScreen/Background.png")));
    }

    private void saveLanguages()
    {
        try{
            // Writes the language collection into the working directory; an IO failure is only
            // printed.
            ConfigToolGUI.INSTANCE.database.languageCollection.save(new File("."));
            System.out.println("Languages saved successfully.");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            System.err.println("Saving file failed.");
        }
    }

    private void addNewLanguage(ActionEvent e)
    {
        String newLangName = this.newLanguageTextField.getText();
        // Adds a String attribute for the language and gives every existing entry an empty text
        // for it.
        ConfigToolGUI.INSTANCE.database.languageCollection.addAttribute(String.class, newLangName, dlti -> dlti.forEachRemaining(dlt -> dlt.addText("")));
        this.newLanguageTextField.setVisible(false);
        // Everything is removed and addComponents runs again so that a button row exists for the
        // new language; an IO failure here exits the application.
        this.removeAll();
        this.removeAllCCComponents();
        try{
            this.addComponents();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
            System.exit(1);
        }
        // The new language is the last attribute, so with n attributes its ID is n - 2 (two
        // skipped names, IDs starting at 1). Example: n = 6 gives names[5] with ID 4.
        this.chooseLanguage(ConfigToolGUI.INSTANCE.database.languageCollection.getNumAttributes() - 2);
    }

    private void addLanguage()
    {
        if(!this.newLanguageTextField.isVisible())
        {
            this.newLanguageTextField.setVisible(true);
            // The panel grows by the field's height plus 10 so the scroll pane can reach the
            // field.
            this.ccLangBtnPanel.setPreferredSize(
                    new Dimension(this.ccLangBtnPanel.getWidth(), this.ccLangBtnPanel.getHeight() + this.newLanguageTextField.getHeight() + 10));
            this.langSP.updateUI();
            // Deferred so the scroll position is set after the scroll pane has taken the new size.
            SwingUtilities.invokeLater(() -> {
                this.langSP.getVerticalScrollBar().setValue(100);
            });
        }
    }

    private void importLanguageFile()
    {
        FileDialog fd = new FileDialog(ConfigToolGUI.INSTANCE.getFrame());
        fd.setMultipleMode(false);
        fd.setVisible(true);
        if (fd.getFiles().length >= 1)
            this.importLanguageFile(fd.getFiles()[0]);
    }

    private void importLanguageFile(File file)
    {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public KeyBinding[] getKeyBindings() {
        // Escape acts like the back button.
        return new KeyBinding[]{
                new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), e -> this.back())
        };
    }

    private void back()
    {
        // Rebuild the language table with the chosen custom languages
        ConfigToolSetting ctSetting = (ConfigToolSetting) ConfigToolGUI.INSTANCE.database.getConfigToolSettings(ConfigVersion.VER_11).getEntry(0);
        int customALangID = ctSetting.getCustomALanguageID();
        int customBLangID = ctSetting.getCustomBLanguageID();
        // Rebuilds the database language table from the stored A and B IDs before switching to the
        // settings screen.
        ConfigToolGUI.INSTANCE.database.initLanguageTable(ConfigToolGUI.INSTANCE.database.languageCollection, customALangID, customBLangID);
        ConfigToolGUI.INSTANCE.screenManager.show(ScreenManager.ScreenType.SETTINGS);
    }

    public void refresh()
    {
        // An active cell edit is stopped first, falling back to editingStopped if stopCellEditing
        // refuses, so no editor is left open while the rows are replaced.
        if(this.translationTable.isEditing() && !this.translationTable.getCellEditor().stopCellEditing())
            this.translationTable.editingStopped(null);
        this.translationTable.clearSelection();
        DynamicLanguageTextTable ltable = ConfigToolGUI.INSTANCE.database.languageCollection;
        // The header uses attribute name ID + 1, matching the two skipped names; for example, ID 1
        // shows names[2].
        this.translationTable.setHeader(new Object[]{"English", this.currentCompareLanguageID == -1 ? "Language 2" : ltable.getAttributeNames()[this.currentCompareLanguageID+1]});
        // All rows are cleared and re-added in the collection's iteration order; the edit handler
        // passes the row index to getEntry.
        while (this.tableModel.getRowCount() > 0)
            this.tableModel.removeRow(0);
        for (DynamicLanguageText lt : ltable)
            this.tableModel.addRow(new String[]{
                    lt.getText(DynamicLanguageTextTable.ENGLISH_LANGUAGE_ID), this.currentCompareLanguageID == -1 ? "" : lt.getText(this.currentCompareLanguageID)});
    }

    private void chooseLanguage(int langID)
    {
        // Choosing the language already shown does nothing.
        if(this.currentCompareLanguageID == langID)
            return;

        for(int i = 0; i < this.languageSelectionButtons.length; i++)
            this.languageSelectionButtons[i].setBGColor(i+1 == langID ? new Color(135, 56, 11) : Color.black);

        this.currentCompareLanguageID = langID;
        this.refresh();
    }

    private void chooseA(int langID)
    {
        ConfigToolSetting ctSetting = (ConfigToolSetting) ConfigToolGUI.INSTANCE.database.getConfigToolSettings(ConfigVersion.VER_11).getEntry(0);
        int customALangID = ctSetting.getCustomALanguageID();
        int customBLangID = ctSetting.getCustomBLanguageID();

        // A language that is already A or B cannot become A, so A and B stay different.
        if(customALangID == langID || customBLangID == langID)
            return;

        for(int i = 0; i < this.aSelectionButtons.length; i++)
            this.aSelectionButtons[i].setTextColor(i+1 == langID ? CUSTOM_SELECTED_COLOR : Color.white);

        ctSetting.setCustomALanguageID(langID);
        // The new A choice is saved to the config tool settings at once.
        ConfigToolGUI.INSTANCE.database.setEntry("configToolSettings", ctSetting);
        this.refresh();
    }

    private void chooseB(int langID)
    {
        ConfigToolSetting ctSetting = (ConfigToolSetting) ConfigToolGUI.INSTANCE.database.getConfigToolSettings(ConfigVersion.VER_11).getEntry(0);
        int customALangID = ctSetting.getCustomALanguageID();
        int customBLangID = ctSetting.getCustomBLanguageID();

        // Mirrors chooseA for the B language, with the same rule that A and B differ.
        if(customBLangID == langID || customALangID == langID)
            return;

        for(int i = 0; i < this.bSelectionButtons.length; i++)
            this.bSelectionButtons[i].setTextColor(i+1 == langID ? CUSTOM_SELECTED_COLOR : Color.white);

        ctSetting.setCustomBLanguageID(langID);
        ConfigToolGUI.INSTANCE.database.setEntry("configToolSettings", ctSetting);
        this.refresh();
    }

    @Override
    public void show(Object... params) {
        ConfigToolSetting ctSetting = (ConfigToolSetting) ConfigToolGUI.INSTANCE.database.getConfigToolSettings(ConfigVersion.VER_11).getEntry(0);
        int customALangID = ctSetting.getCustomALanguageID();
        int customBLangID = ctSetting.getCustomBLanguageID();

        // Called with the stored IDs, both methods return at their first check, so the loops below
        // set the toggle colours and refresh fills the table.
        this.chooseA(customALangID);
        this.chooseB(customBLangID);

        for(int i = 0; i < this.aSelectionButtons.length; i++)
            this.aSelectionButtons[i].setTextColor(i+1 == customALangID ? CUSTOM_SELECTED_COLOR : Color.white);
        for(int i = 0; i < this.bSelectionButtons.length; i++)
            this.bSelectionButtons[i].setTextColor(i+1 == customBLangID ? CUSTOM_SELECTED_COLOR : Color.white);
        this.refresh();
    }
}
