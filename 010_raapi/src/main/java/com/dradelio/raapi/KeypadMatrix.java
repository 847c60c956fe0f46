package com.dradelio.raapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A keypad layout, known by its name: columns of cells on a grid of a number of columns
 * and rows. A cell's tag is the input it is mapped to: the column times the rows plus the
 * grid row the cell starts at.
 */
public class KeypadMatrix implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private final int colNum;
    private final int rowNum;
    private final List<KeypadCol> columns = new ArrayList<>();

    /** A layout of keys: every cell of the grid a key titled with its input letter. */
    public KeypadMatrix(String name, int colNum, int rowNum) {
        this.name = name;
        this.colNum = colNum;
        this.rowNum = rowNum;
        for (int c = 0; c < colNum; c++) {
            KeypadCol col = new KeypadCol("Keys");
            for (int r = 0; r < rowNum; r++) {
                int tag = c * rowNum + r;
                col.getComponents().add(new KeypadComp(KeypadCompType.KEYPAD_KEY, String.valueOf((char) ('A' + tag)), "", 100, 100, tag));
            }
            columns.add(col);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The columns of the grid. */
    public int getColNum() {
        return colNum;
    }

    /** The rows of the grid in a column. */
    public int getRowInColNum(int col) {
        return rowNum;
    }

    /** The columns the layout has now. */
    public int getCurrentColNum() {
        return columns.size();
    }

    public KeypadCol getMatrixCol(int col) {
        return columns.get(col);
    }

    /** The columns of the layout, from the left. */
    public List<KeypadCol> getColumns() {
        return columns;
    }

    /** Whether the column has a cell of the kind. */
    public boolean isContain(int col, KeypadCompType type) {
        if (col < 0 || col >= columns.size()) {
            return false;
        }
        for (KeypadComp comp : columns.get(col).getComponents()) {
            if (comp.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public int[] getKeyPadComponentMappedTagAt(int col, int index) {
        return columns.get(col).getComponent(index).getMappedTag();
    }

    public void setKeyPadComponentTitleAt(String title, int col, int index) {
        columns.get(col).getComponent(index).setTitle(title);
    }

    /** Sets the icon of the cell; "" removes it. */
    public void setKeyPadComponentIconAt(String icon, int col, int index) {
        columns.get(col).getComponent(index).setIcon(icon);
    }

    public void replaceKeyPadComponentAt(KeypadCompType type, String title, String icon, int height, int width, int col, int index) {
        columns.get(col).getComponents().set(index, new KeypadComp(type, title, icon, height, width, tagAt(col, index)));
    }

    public void insertKeyPadComponentAt(KeypadCompType type, String title, String icon, int height, int width, int col, int index) {
        columns.get(col).getComponents().add(index, new KeypadComp(type, title, icon, height, width, tagAt(col, index)));
    }

    public void removeKeyPadComponentAt(int col, int index) {
        columns.get(col).getComponents().remove(index);
    }

    /** The tag of a cell at the index of the column: the grid row it starts at counts. */
    private int tagAt(int col, int index) {
        int row = 0;
        List<KeypadComp> comps = columns.get(col).getComponents();
        for (int i = 0; i < index && i < comps.size(); i++) {
            row += Math.max(1, comps.get(i).getHeight() / 100);
        }
        return col * rowNum + row;
    }

    @Override
    public String toString() {
        return name;
    }
}
