/*
 * Shows a small window with one image button per machine type, and blocks until the user clicks
 * one. The constructor builds the frame and buttons. choose() then shows the frame and polls the
 * buttons every 16 ms until a button callback stores a type, and returns that type after hiding
 * the frame.
 */
package dordavex;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import main.MachineType;

import main_gui.components.CCButton;
import main_gui.components.CCImageButton;

public class ChooseMachineGUI {
    
    private JFrame frame;
    /**
     * Volatile, so the polling loop in choose() sees a value written by a button callback on
     * another thread. It is never reset, so a later call to choose() returns the first choice at
     * once.
     */
    private volatile MachineType machineTypeChosen = null;
    private LinkedList<CCButton> machineButtons = new LinkedList<>();

    public ChooseMachineGUI() throws IOException {
        frame = new JFrame("Choose machine type...");
        frame.setBounds(500, 500, 400, 400);
        frame.setLayout(null);
        frame.getContentPane().setBackground(Color.black);
        frame.setResizable(false);

        JLabel headline = new JLabel("Please choose the machine to configure.");
        headline.setForeground(Color.white);
        headline.setFont(new Font("Arial", Font.PLAIN, 20));
        headline.setHorizontalAlignment(SwingConstants.CENTER);
        headline.setBounds(0, 0, 400, 70);
        frame.add(headline);

        JLabel bSoloLabel = new JLabel("BaristaONE Solo");
        bSoloLabel.setForeground(Color.white);
        bSoloLabel.setFont(new Font("Arial", Font.PLAIN, 20));
        bSoloLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bSoloLabel.setBounds(0, 70, 200, 30);
        frame.add(bSoloLabel);
        CCButton ccBtn;
        // The button callback only records the type. Hiding the frame and returning the result are
        // left to choose().
        frame.add(ccBtn = new CCImageButton(0, 100, 200, 200, (btn, cx, cy, userData) -> {
            System.out.println("Solo chosen");
            machineTypeChosen = MachineType.Solo;
        }, ImageIO.read(new File("images/machines/BaristaOne_Solo.png")), new Object[0]));
        machineButtons.add(ccBtn);

        JLabel lafLabel = new JLabel("LAF");
        lafLabel.setForeground(Color.white);
        lafLabel.setFont(new Font("Arial", Font.PLAIN, 20));
        lafLabel.setHorizontalAlignment(SwingConstants.CENTER);
        lafLabel.setBounds(200, 70, 200, 30);
        frame.add(lafLabel);
        frame.add(ccBtn = new CCImageButton(200, 100, 200, 200, (btn, cx, cy, userData) -> {
            System.out.println("LAF chosen");
            machineTypeChosen = MachineType.LAF;
        }, ImageIO.read(new File("images/machines/LAF.png")), new Object[0]));
        machineButtons.add(ccBtn);

        // Closing the window ends the JVM, so choose() cannot return while no type has been
        // chosen.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // Centers the frame on screen, replacing the position given to setBounds.
        frame.setLocationRelativeTo(null);
    }

    public MachineType choose() {
        frame.setVisible(true);
        while (machineTypeChosen == null) {
            // Each pass advances every button by 16 ms, matching the sleep below.
            for (CCButton button : machineButtons) button.update(16);
            try {
                Thread.sleep(16L);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                // Interruption is rethrown unchecked, so callers of choose() do not need to
                // declare InterruptedException.
                throw new RuntimeException(ie);
            }
        }
        frame.setVisible(false);
        return machineTypeChosen;
    }
}
