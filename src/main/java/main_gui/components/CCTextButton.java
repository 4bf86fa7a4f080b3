/*
 * A Swing button that draws its text through a white label child covering the whole button and
 * keeps the label's text in step with the text stored on the underlying CCButton. An options bit
 * mask chooses between an empty border and a padded field-style border. When that border is used,
 * painting is clipped so the button body stays inside it, and the border is drawn afterwards.
 */
package main_gui.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class CCTextButton extends CCButton {
    public static String STANDARD_FONT = "Malgun Gothic";

    /* OPTIONS */
    public static final int NO_BORDER = 0b00000000_00000000_00000000_00000001;

    /**
     * Bit mask of option flags; only NO_BORDER is tested. setOptions replaces the whole mask, so
     * callers must OR flags together rather than set them one at a time.
     */
    private int options = 0b00000000_00000000_00000000_00000000;

    /* PROPERTIES */
    private JLabel label;

    public CCTextButton(int x, int y, int width, int height, CCButtonClickCallback onClick, String text, float fontSizeButtonHeightRatio, float alignmentX, float alignmentY, Object... userData) {
        super(x, y, width, height, onClick, userData);

        super.setText(text);

        setOptions(0);

        label = new JLabel(text);
        label.setForeground(Color.white);
        label.setBounds(0, 0, getWidth(), getHeight());
        // Font size is the button height times the ratio, truncated to an int: a 50-pixel button
        // with the default 0.4 ratio gets a 20-point font.
        label.setFont(new Font(STANDARD_FONT, Font.PLAIN, (int) ((float) height * fontSizeButtonHeightRatio)));
        label.setAlignmentX(alignmentX);
        label.setAlignmentY(alignmentY);

        add(label);
    }

    public CCTextButton(int x, int y, int width, int height, CCButtonClickCallback onClick, String text, Object... userData) {
        this(x, y, width, height, onClick, text, 0.4f, 0.0f, 0.5f, userData);
    }

    @Override
    public void setText(String text) {
        // Both copies are updated so the text held by CCButton and the text the label displays
        // never drift apart.
        super.setText(text);
        label.setText(text);
    }

    public void setTextColor(Color color) {
        label.setForeground(color);
    }

    public Color getTextColor() {
        return label.getForeground();
    }

    public void setOptions(int options) {
        this.options = options;

        if ((options & NO_BORDER) > 0) {
            setBorder(BorderFactory.createEmptyBorder());
        } else {
            setBorder(BorderFactory.createCompoundBorder(new CCTextField.CCTextFieldBorder(), BorderFactory.createEmptyBorder(6, 12, 6, 12)));
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        if ((options & NO_BORDER) > 0) {
            super.paintComponent(g);
        } else {
            Shape s = g.getClip();
            // The clip is inset 6 pixels at the top and left and shrunk by 11 in each dimension,
            // so a 100-wide button paints its body only from x 6 to 94 and leaves room for the
            // border.
            g.setClip(6, 6, getWidth() - 11, getHeight() - 11);
            super.paintComponent(g);
            g.setClip(s);

            // The border is painted after the clip is restored, so the clip cannot cut it off.
            super.paintBorder(g);
        }
    }
}
