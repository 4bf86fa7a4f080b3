/*
 * A scrollable list that rebuilds itself each time refresh() runs, turning every item from the
 * subclass-supplied iterator into a fixed-height row through createEntry. An optional first row
 * holds an add button wired to createClicked. Rows are placed by hand in a null-layout panel whose
 * preferred height grows by one entry height per row, which is what gives the scroll pane its
 * range. The constructor does not build the list, so refresh() must be called before anything is
 * shown.
 */
package main_gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main_gui.CCComponent;
import main_gui.CCComponentContainer;
import main_gui.GUIImage;

public abstract class ChooserList<EntryDataT> extends CCComponentContainer {
    /* PROPERTIES */
    private int entryHeight;
    private boolean showCreateButton;

    /* CALLBACKS */
    protected abstract Iterator<EntryDataT> getIterator();
    protected abstract void createClicked();

    public abstract JPanel createEntry(EntryDataT data) throws IOException;

    /* CONSTRUCTOR */
    public ChooserList(int x, int y, int width, int height, int entryHeight, boolean showCreateButton) {
        this.entryHeight = entryHeight;
        this.showCreateButton = showCreateButton;

        setBounds(x, y, width, height);
        setLayout(null);
    }

    public void refresh() {
        Iterator<EntryDataT> dataIterator = getIterator();

        // Clears the previous scroll pane and rows so each refresh starts from nothing.
        removeAll();

        JPanel contentPane = new JPanel();
        contentPane.setLayout(null);
        // Preferred height starts at zero and is raised by entryHeight for every row added below,
        // so the scroll range matches the row count.
        contentPane.setPreferredSize(new Dimension(getWidth(), 0));
        contentPane.setBackground(Color.black);

        JScrollPane scrollPane = new JScrollPane(
                contentPane,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
        );
        scrollPane.setBounds(0, 0, getWidth(), getHeight());
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);

        add(scrollPane);

        try {
            if (showCreateButton) {
                JPanel panel = new JPanel();
                panel.setLayout(null);
                panel.setBounds(
                        0, 0,
                        getWidth(),
                        entryHeight
                );
                panel.setBackground(new Color(0, 0, 0));

                CCImageButton createButton = new CCImageButton(0, 0, entryHeight, entryHeight, (mouseButton, clickX, clickY, userData) -> createClicked(), GUIImage.ADD.image);
                panel.add(createButton);
                contentPane.add(panel);
                contentPane.setPreferredSize(new Dimension(
                        (int) contentPane.getPreferredSize().getWidth(),
                        (int) contentPane.getPreferredSize().getHeight() + entryHeight
                ));
                add(createButton, false);
            }

            // Rows after the add button start at index 1. For example, with entryHeight 100 the
            // first data row sits at y = 100 and gets the reddish background, as every odd index
            // does.
            int index = (showCreateButton ? 1 : 0);
            while (dataIterator.hasNext()) {
                EntryDataT data = dataIterator.next();
                JPanel entryPanel = createEntry(data);

                entryPanel.setBounds(
                        0, index * entryHeight,
                        getWidth(),
                        entryHeight
                );
                entryPanel.setBackground(index % 2 == 0 ? new Color(0, 0, 0) : new Color(70, 30, 30));
                contentPane.add(entryPanel);
                contentPane.setPreferredSize(new Dimension(
                        (int) contentPane.getPreferredSize().getWidth(),
                        (int) contentPane.getPreferredSize().getHeight() + entryHeight
                ));

                // CCComponent children of each row are also registered with this container through
                // add(component, false), as the add button is.
                for (Component c : entryPanel.getComponents()) {
                    if (c instanceof CCComponent) {
                        add((CCComponent) c, false);
                    }
                }

                index++;
            }
        } catch (IOException ioe) {
            // An IOException from createEntry ends the loop: rows already added stay in place and
            // the remaining items are skipped.
            ioe.printStackTrace();
        }

        revalidate();
        repaint();
    }

    /**
     * Changing whether the add row is shown rebuilds the list immediately.
     */
    public void setAllowAdd(boolean allowAdd) {
        this.showCreateButton = allowAdd;
        refresh();
    }
}
