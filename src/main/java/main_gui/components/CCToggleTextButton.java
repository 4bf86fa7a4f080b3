/*
 * Extends the text button with an on/off state that flips on each click released inside its
 * bounds. While on, the whole button is repainted as a flat gray block with white label text.
 */
package main_gui.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class CCToggleTextButton extends CCTextButton {
    private Color toggleColor;

    private boolean toggleState;

    public CCToggleTextButton(int x, int y, int width, int height, CCButtonClickCallback onClick, String text, Object[] userData) {
        super(x, y, width, height, onClick, text, userData);

        toggleColor = new Color(60, 60, 60);
    }

    /** A click, as CCButton takes it (released inside), toggles the button before its callback runs. */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (contains(e.getPoint())) {
            toggleState = !toggleState;
            repaint();
        }
        super.mouseReleased(e);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        // When toggled, the gray fill covers the full bounds and the label is redrawn at a fixed
        // position with its own font.
        if (toggleState) {
            super.paintBorder(g);

            // Paint toggled bg
            g.setColor(toggleColor);
            g.fillRect(0, 0, getWidth(), getHeight());

            // Paint text
            g.setColor(Color.white);
            g.setFont(new Font("Liberation sans", Font.PLAIN, 25));
            g.drawString(getText(), 15, 35);
        }
    }
}
