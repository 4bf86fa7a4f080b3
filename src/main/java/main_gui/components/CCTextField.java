/*
 * A text input with a gray rounded background that accepts only a fixed set of typed characters
 * and shows gray hint text while it is empty and unfocused. The constructor sets up three things:
 * a key filter, a focus listener and a compound border. paintComponent then draws in a fixed
 * order: the rounded fill, the border, the superclass text, and finally the hint on top. The
 * border color follows isEnabled, and each focus change triggers a repaint so the hint appears or
 * disappears at once.
 */
package main_gui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.border.AbstractBorder;

import main_gui.CCComponent;

public class CCTextField extends JFormattedTextField implements CCComponent {
    public static final Color BORDER_COLOR_DISABLED = new Color(  69,  69,  69);
    public static final Color BORDER_COLOR_ENABLED  = new Color(  18, 150,   0);
    public static final Color GHOST_TEXT_COLOR      = new Color( 100, 100, 100);

    /**
     * Draws a 5-pixel rounded outline on a path inset by 3 pixels, so the stroke, centred on that
     * path, stays within the component bounds. It uses the enabled color only for an enabled
     * CCTextField and the disabled color for anything else.
     */
    public static class CCTextFieldBorder extends AbstractBorder {
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            super.paintBorder(c, g, x, y, width, height);

            Graphics2D gr = (Graphics2D) g;

            gr.setColor(new Color(0, 0, 0, 0));
            gr.fillRect(0        ,        0, width, 6);
            gr.fillRect(0        ,        0, 6, height);
            gr.fillRect(0        , height-5, width, 6);
            gr.fillRect(width - 5,        0, 6, height);

            gr.setColor((c instanceof CCTextField) && ((CCTextField) c).isEnabled() ? BORDER_COLOR_ENABLED : BORDER_COLOR_DISABLED);
            gr.setStroke(new BasicStroke( 5 ));
            gr.drawRoundRect(x + 3, y + 3, width - 6, height - 6, 30, 30);
        }
    }

    /* PROPERTIES */
    private String ghostText;

    public CCTextField(int x, int y, int width, int height, boolean enabled, String ghostText) {
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();

                // Consuming the KEY_TYPED event stops Swing from inserting the character. Only
                // typed input is filtered, so setText can still store any text.
                if(!"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890!|\ufffd$%&/()=? ".contains(c + "")) {
                    e.consume();
                }
            }
        });

        /* SET FIELD PROPERTIES */
        setText("");
        setBounds(x, y, width, height);
        setEnabled(enabled);
        // Non-opaque so the superclass does not paint a rectangular background over the rounded
        // fill drawn in paintComponent.
        setOpaque(false);
        setForeground(Color.white);
        setFont(new Font("Malgun Gothic", Font.PLAIN, 15));
        setCaretColor(Color.white);
        this.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                CCTextField.this.repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                CCTextField.this.repaint();
            }
        });

        this.ghostText = ghostText;

        // The empty inner border keeps the text 6 pixels from the top and bottom and 12 from the
        // sides, inside the rounded outline.
        setBorder(BorderFactory.createCompoundBorder(new CCTextFieldBorder(), BorderFactory.createEmptyBorder(6, 12, 6, 12)));
    }

    public void setGhostText(String ghostText) {
        this.ghostText = ghostText;
    }
    
    @Override
    public void update(int deltaTime) {

    }

    @Override
    public void paintComponent(Graphics g) {
        g.setColor(BORDER_COLOR_DISABLED);
        g.fillRoundRect(3, 3, getWidth() - 6, getHeight() - 6, 30, 30);

        paintBorder(g);

        super.paintComponent(g);

        // The hint is drawn last, at a fixed offset, so it sits over the empty text area.
        // ghostText must not be null here, since drawString throws on null.
        if (getText().isEmpty() && !hasFocus()) {
            g.setFont(new Font("Liberation sans", Font.PLAIN, 25));
            g.setColor(GHOST_TEXT_COLOR);
            g.drawString(ghostText, 10, 35);
        }
    }

    @Override
    public void resetForDisplay() {

    }
}
