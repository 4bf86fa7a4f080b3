/*
 * Lays components out in a fixed grid of equal cells on an absolutely positioned container.
 * Subclasses supply each cell through getCell, and refresh rebuilds the grid: it clears all
 * children, asks for every column and row position, and places each non-null result by hand.
 */
package main_gui.components;

import java.awt.Component;

import main_gui.CCComponent;
import main_gui.CCComponentContainer;

public abstract class ChooserGrid extends CCComponentContainer {
    /* PROPERTIES */
    protected int cellsPerRow, cellsPerCol;
    protected int cellWidth, cellHeight;

    /* CALLBACK */
    protected abstract Component getCell(int column, int row);

    /* CONSTRUCTOR */
    public ChooserGrid(int x, int y, int width, int height, int cellsPerRow, int cellsPerCol) {
        this.cellsPerRow = cellsPerRow;
        this.cellsPerCol = cellsPerCol;

        setBounds(x, y, width, height);

        // Integer division: a 100-pixel width with 3 cells per row gives 33-pixel cells. Zero rows
        // or columns throws ArithmeticException here.
        this.cellWidth = getWidth() / cellsPerRow;
        this.cellHeight = getHeight() / cellsPerCol;

        setLayout(null);
    }

    public void refresh() {
        removeAll();
        removeAllCCComponents();

        for (int x = 0; x < cellsPerRow; x++) {
            for (int y = 0; y < cellsPerCol; y++) {
                // Multiplying before dividing puts columns at 0, 33 and 66 for the 100/3 case, so
                // the rounding error does not build up from one cell to the next.
                int cellX = x * getWidth() / cellsPerRow;
                int cellY = y * getHeight() / cellsPerCol;

                Component cell = getCell(x, y);

                // A null cell leaves an empty gap at that position.
                if (cell != null) {
                    cell.setBounds(cellX, cellY, cellWidth, cellHeight);

                    /* CHECK INSTANCE */
                    if (cell instanceof CCComponent) {
                        // The cast selects the CCComponent overload of add, which matches
                        // removeAllCCComponents at the start of refresh.
                        add((CCComponent) cell);
                    } else {
                        add(cell);
                    }
                }
            }
        }

        revalidate();
    }
}
