/*
 * Shows a KeypadMatrix model as side-by-side Swing columns of key toggle buttons, LED buttons and
 * empty space cells, and in edit mode lets the user reshape that model by drag and drop and a
 * right-click menu. setKeypadLayout discards all child widgets and rebuilds them from the model.
 * Each edit (dropping a component or an icon, editing a title, removing a component) first changes
 * the model in place and then calls setKeypadLayout again, so the widgets follow the model.
 * getCompCellInfo walks the built widget tree to turn a clicked or dropped-on widget back into
 * model coordinates, and isCellFree uses it to vet drops. Keys and LEDs are also kept in two lists
 * indexed by mapped tag, through which callers set and read selections and LED states, while key
 * actions and LED changes are forwarded to registered ChangeListeners.
 */
package com.dradelio.deviceeditor.keypadgen.view;

import com.dradelio.components.KeypadRToggleButton;
import com.dradelio.components.LedMultiButton;
import com.dradelio.components.RListenerChange;
import com.dradelio.components.RToggleButton;
import com.dradelio.deviceeditor.keypadgen.core.ViewImpl;
import com.dradelio.raapi.KeypadCol;
import com.dradelio.raapi.KeypadComp;
import com.dradelio.raapi.KeypadCompType;
import com.dradelio.raapi.KeypadMatrix;
import com.dradelio.raapi.LedMaskState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;

/**
 * Serves both run-time display (key selection, LED state) and layout editing. The editMode flag,
 * captured on each setKeypadLayout call, decides whether drop targets and the right-click menu are
 * live.
 */
public class Keypad_View extends ViewImpl implements RListenerChange
{

    /**
     * Fixed pixel width and base height of a key toggle button. A key spanning several rows keeps
     * this size and is stretched by GridBag internal padding instead.
     */
    private static final int COMP_W = 52;
    private static final int COMP_H = 23;
    /**
     * LED button size inside the combined key-and-LED cells. COMP_LED_W is also the header label
     * width for columns that hold such cells.
     */
    private static final int COMP_LED_W = 47;
    private static final int COMP_LED_H = 22;
    private static final int COMP_SPACE_W = 99;
    /**
     * Base height of one space row. A space's model height in hundredths is scaled by it to get
     * the padding for extra rows.
     */
    private static final int COMP_SPACE_H = 23;

    private static final int HEADER_WIDTH_MAX = 52;
    /**
     * Fixed height of every column header label.
     */
    private static final int HEADER_HEIGHT_MAX = 30;
    /**
     * Grid row of the header in each column panel and in the header panel. Component rows start
     * one row below it.
     */
    private static final int HEADER_ROW = 0;
    //------------------------------------------------------------------------------------------------------------------
    private KeypadMatrix keypadLayout;
    /**
     * Copied from the last setKeypadLayout call. The popup and drop code read it later, so
     * switching mode takes a rebuild.
     */
    private boolean editMode;
    private GridBagLayout layouts;
    /**
     * One constraints object is reused for every add in this view, its header panels and its
     * cells. GridBagLayout keeps its own copy at add time, so each add must set every field it
     * relies on, because the values from the previous add carry over.
     */
    private GridBagConstraints constraints;
    private JPopupMenu popupMenu;
    /**
     * Widget the popup menu was opened on. It is set by SpcClickMouseAdapter on a right-click and
     * cleared by the menu actions after use.
     */
    private Component popupMenuSource;

    //------------------------------------------------------------------------------------------------------------------
    /**
     * Creates new view
     */
    public Keypad_View ()
    {
        setBorder(BorderFactory.createTitledBorder("Keypad layout"));
        // The popup menu is built once and shared by all keys. Which key an item acts on is
        // decided at action time from popupMenuSource, not when the menu is built.
        popupMenu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Edit key title");
        menuItem.getAccessibleContext().setAccessibleDescription("Edit key title");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Null when no right-click has recorded a target since the last action, in which
                // case the item does nothing.
                if (popupMenuSource != null)
                {
                    if (popupMenuSource instanceof JToggleButton)
                    {
                        //---------------------------------------------------------------------------------------------
                        String newText = JOptionPane.showInputDialog("Edit current key title: ",
                                                                     ((JToggleButton) popupMenuSource).getText());
                        // JOptionPane.showInputDialog returns null on Cancel. In that case both
                        // the model and the button keep their old title.
                        if (newText != null)// osetreni cancelu?!
                        {
                            int[] cellInfo = getCompCellInfo(popupMenuSource);
                            int columnIndex = cellInfo[0];
                            int rowIndex = cellInfo[1];
                            int componentIndex = cellInfo[2];
                            int rowTotalNo = cellInfo[3];
                            int emptyRows = cellInfo[4];
                            int compVertCellNo = cellInfo[5];
                            // componentIndex counts the column header panel as child 0 of the
                            // column panel, so subtracting one gives the position in the model
                            // column. For example, the first key under the header has
                            // componentIndex 1 and model index 0.
                            keypadLayout.setKeyPadComponentTitleAt(newText, columnIndex, (componentIndex - 1));
                            ((JToggleButton) popupMenuSource).setText(newText);
                        }
                        // Cleared so that a later menu action without a fresh right-click finds no
                        // target.
                        popupMenuSource = null;
                    }
                }
            }
        });
        popupMenu.add(menuItem);
        //----------------------------------------
        menuItem = new JMenuItem("Remove key icon");
        // Clears the icon in the model by storing an empty name, and takes the icon off the button
        // directly instead of rebuilding the whole view.
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (popupMenuSource != null)
                {
                    if (popupMenuSource instanceof JToggleButton)
                    {
                        int[] cellInfo = getCompCellInfo(popupMenuSource);
                        int columnIndex = cellInfo[0];
                        int rowIndex = cellInfo[1];
                        int componentIndex = cellInfo[2];
                        int rowTotalNo = cellInfo[3];
                        int emptyRows = cellInfo[4];
                        int compVertCellNo = cellInfo[5];
                        keypadLayout.setKeyPadComponentIconAt("", columnIndex, (componentIndex - 1));
                        ((JToggleButton) popupMenuSource).setIcon(null);
                        popupMenuSource = null;
                    }
                }
            }
        });
        //----------------------------------------
        menuItem = new JMenuItem("Remove whole component");
        // Turns a key or key-and-LED cell back into empty space while keeping the column's total
        // number of grid rows.
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (popupMenuSource != null)
                {
                    if (popupMenuSource instanceof JToggleButton)
                    {
                        int[] cellInfo = getCompCellInfo(popupMenuSource);
                        int columnIndex = cellInfo[0];
                        int rowIndex = cellInfo[1];
                        int componentIndex = cellInfo[2];
                        int rowTotalNo = cellInfo[3];
                        int emptyRows = cellInfo[4];
                        int compVertCellNo = cellInfo[5];
                        //replace the component by KEYPAD_SPACE
                        keypadLayout.replaceKeyPadComponentAt(KeypadCompType.KEYPAD_SPACE,
                                                              "",
                                                              "",
                                                              100,
                                                              100,
                                                              columnIndex,
                                                              componentIndex - 1);
                        //create new spacing components
                        for (int i = componentIndex - 1; i < ((componentIndex - 1) + compVertCellNo - 1); i++)
                        {
                            // The replaced slot has become one single-row space, so compVertCellNo
                            // - 1 more single spaces are inserted right after it, at
                            // componentIndex (model index + 1), each new one pushing the earlier
                            // ones down. Example: a key spanning 3 rows gives compVertCellNo 3,
                            // two inserts, and three one-row spaces in all.
                            keypadLayout.insertKeyPadComponentAt(KeypadCompType.KEYPAD_SPACE,
                                                                 "",
                                                                 "",
                                                                 100,
                                                                 100,
                                                                 columnIndex,
                                                                 componentIndex);
                        }
                        //refresh view
                        setKeypadLayout(keypadLayout,
                                        editMode);
                        popupMenuSource = null;
                        // setKeypadLayout has replaced every child, so the container must lay out
                        // again and repaint to show the new widgets.
                        revalidate();
                        repaint();
                    }
                }
            }
        });
        popupMenu.add(menuItem);
        //------------------------------------------------------------------------------------------------------------//
        layouts = new GridBagLayout();
        setLayout(layouts);
        constraints = new GridBagConstraints();
    }
    
    //--//
    
    private class SpcClickMouseAdapter extends MouseAdapter
    {
        @Override
        public void mousePressed (MouseEvent e)
        {
            JComponent c = (JComponent) e.getSource();
            // Only a right-click (BUTTON3) on a key toggle button in edit mode opens the menu.
            // Other buttons fall through to normal toggling, and LED buttons that also carry this
            // listener fail the type check and are ignored.
            if (e.getSource() instanceof KeypadRToggleButton)
            {
                if (editMode)
                {
                    if (e.getButton() == MouseEvent.BUTTON3)
                    {
                        // Recorded before the menu shows, because the menu actions read it to find
                        // which key to edit.
                        popupMenuSource = c;
                        popupMenu.show(c,
                                       e.getX(),
                                       e.getY());
                    }
                }
            }
        }
    }
    /**
     * Every action event from a key button is forwarded as a change of the whole view to this
     * view's ChangeListeners.
     */
    ActionListener keypadActionListener = new ActionListener()
    {
        public void actionPerformed (ActionEvent e)
        {
            fireStateChanged();
        }
    };
    /**
     * LED button changes are always forwarded. A KeypadRToggleButton change is forwarded only when
     * its isChanged reports true, and events from any other source are dropped.
     */
    ChangeListener keypadChangeListener = new ChangeListener()
    {
        public void stateChanged (ChangeEvent ce)
        {
            if (ce.getSource() instanceof KeypadRToggleButton)
            {
                if (((KeypadRToggleButton) ce.getSource()).isChanged())
                {
                    fireStateChanged();
                }
            }
            else if (ce.getSource() instanceof LedMultiButton)
            {
                fireStateChanged();
            }
        }
    };
    
    //--//

    private class ValueImportTransferHandler extends TransferHandler
    {

        public ValueImportTransferHandler ()
        {
            super();
        }

        @Override
        public boolean canImport (TransferSupport support)
        {
            // Two kinds of drop are accepted: a dragged keypad component onto a SpacePanel, and
            // then only if isCellFree approves the cell, and a dragged icon onto any toggle
            // button. Anything else, such as a component dropped on a button, is refused.
            if (support.getComponent() instanceof SpacePanel)
            {
                if (support.isDataFlavorSupported(KeypadTransferableComp.KEYPAD_COMP_FLAVOR))
                {
                    try
                    {
                        // The transfer data is read already during the drag to learn the dragged
                        // component's type and height. Any failure while reading it refuses the
                        // drop.
                        Transferable t = support.getTransferable();
                        KeypadTransferableComp kptc = (KeypadTransferableComp) t.
                                getTransferData(KeypadTransferableComp.KEYPAD_COMP_FLAVOR);
                        return isCellFree(support.getComponent(),
                                          kptc);
                    }
                    catch (Exception exp)
                    {
                        exp.printStackTrace();
                        return false;
                    }
                }
            }
            else if (support.getComponent() instanceof RToggleButton)
            {
                if (support.isDataFlavorSupported(KeypadTransferableIcon.KEYPAD_ICON_FLAVOR))
                {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean importData (TransferSupport support)
        {
            boolean accept = false;
            // Re-running canImport applies the same space, orientation and fit rules at the moment
            // the drop is performed.
            if (!canImport(support))
            {
                return accept;
            }
            if (support.isDataFlavorSupported(KeypadTransferableComp.KEYPAD_COMP_FLAVOR))
            {//---------------------------------------------------------------------------------------------------------
                try
                {
                    Transferable t = support.getTransferable();
                    KeypadTransferableComp kptc = (KeypadTransferableComp) t.getTransferData(
                            KeypadTransferableComp.KEYPAD_COMP_FLAVOR);
                    //---------------------------------------------------------------------------------------------------------
                    Component component = support.getComponent();
                    // Target cell in model terms. The array layout is given in getCompCellInfo.
                    int[] cellInfo = getCompCellInfo(component);
                    //cellInfo: columnIndex, rowIndex, componentIndex, rowTotalNo, emptyRows, compVertCellNo
                    //---------------------------------------------------------------------------------------------------------
                    int columnIndex = cellInfo[0];
                    int rowIndex = cellInfo[1];
                    int componentIndex = cellInfo[2];
                    int rowTotalNo = cellInfo[3];
                    int emptyRows = cellInfo[4];
                    // Model heights are in hundredths of a row, so 100 is one grid row and 300 is
                    // three. Integer division drops any remainder, so 250 gives 2.
                    int cellHeight = kptc.getKeypadCompHeight() / 100;
                    //---------------------------------------------------------------------------------------------------------
                    switch (kptc.getKeypadCompType())
                    {
                        case KEYPAD_KEY:
                        {
                            //replace the space cell by the dropped component
                            keypadLayout.replaceKeyPadComponentAt(KeypadCompType.KEYPAD_KEY,
                                                                  "",
                                                                  "",
                                                                  kptc.getKeypadCompHeight(),
                                                                  100,
                                                                  columnIndex,
                                                                  (componentIndex - 1));
                            // The title is built from the tag the model now holds for the new
                            // slot. A key whose tag's first element is 2 therefore starts with the
                            // title "C: ".
                            int[] mappedTag =  keypadLayout.getKeyPadComponentMappedTagAt(columnIndex,
                                    (componentIndex - 1));
                            keypadLayout.setKeyPadComponentTitleAt(getTagMapText(mappedTag) + ": ",
                                                                   columnIndex,
                                                                   (componentIndex - 1));
                            //remove other spacing components...
                            for (int i = componentIndex - 1; i < ((componentIndex - 1) + cellHeight - 1); i++)
                            {
                                // Removes the cellHeight - 1 spaces that the taller component now
                                // covers. It always removes at componentIndex, just after the
                                // replaced slot, because each removal shifts the next space into
                                // that position. Example: height 300 gives cellHeight 3, the loop
                                // runs twice, and the two spaces below are gone. isCellFree has
                                // already made sure that enough spaces follow.
                                keypadLayout.removeKeyPadComponentAt(columnIndex,
                                                                     componentIndex);
                            }
                            //refresh view
                            setKeypadLayout(keypadLayout,
                                            editMode);
                            break;
                        }
                        // Same steps as KEYPAD_KEY. Only the stored type differs, and that type
                        // decides on rebuild whether the LED is drawn left or right of the key.
                        case KEYPAD_KEY_LED_LEFT:
                        {
                            //replace the space cell by the dropped component
                            keypadLayout.replaceKeyPadComponentAt(KeypadCompType.KEYPAD_KEY_LED_LEFT,
                                                                  "",
                                                                  "",
                                                                  kptc.getKeypadCompHeight(),
                                                                  100,
                                                                  columnIndex,
                                                                  componentIndex - 1);
                            int[] mappedTag =  keypadLayout.getKeyPadComponentMappedTagAt(columnIndex,
                                    (componentIndex - 1));
                            keypadLayout.setKeyPadComponentTitleAt(getTagMapText(mappedTag) + ": ",
                                    columnIndex,
                                    (componentIndex - 1));
                            //remove other spacing components...
                            for (int i = componentIndex - 1; i < ((componentIndex - 1) + cellHeight - 1); i++)
                            {
                                keypadLayout.removeKeyPadComponentAt(columnIndex,
                                                                     componentIndex);
                            }
                            //refresh view
                            setKeypadLayout(keypadLayout,
                                            editMode);
                            break;
                        }
                        // Mirror of the left-LED case, storing KEYPAD_KEY_LED_RIGHT so that the
                        // rebuild puts the LED after the key.
                        case KEYPAD_KEY_LED_RIGHT:
                        {
                            //replace the space cell by the dropped component
                            keypadLayout.replaceKeyPadComponentAt(KeypadCompType.KEYPAD_KEY_LED_RIGHT,
                                                                  "",
                                                                  "",
                                                                  kptc.getKeypadCompHeight(),
                                                                  100,
                                                                  columnIndex,
                                                                  componentIndex - 1);
                            int[] mappedTag =  keypadLayout.getKeyPadComponentMappedTagAt(columnIndex,
                                    (componentIndex - 1));
                            keypadLayout.setKeyPadComponentTitleAt(getTagMapText(mappedTag) +": ",
                                    columnIndex,
                                    (componentIndex - 1));
                            //remove other spacing components...
                            for (int i = componentIndex - 1; i < ((componentIndex - 1) + cellHeight - 1); i++)
                            {
                                keypadLayout.removeKeyPadComponentAt(columnIndex,
                                                                     componentIndex);
                            }
                            //refresh view
                            setKeypadLayout(keypadLayout,
                                            editMode);
                            break;
                        }
                        // Plain LEDs and spaces are accepted but leave the model as it is. The
                        // rebuild below still runs and the drop still reports success.
                        case KEYPAD_LED:
                        {
                            break;
                        }
                        case KEYPAD_SPACE:
                        {
                            break;
                        }
                    }
                    // Runs after every component type, so the key cases, which already rebuilt
                    // inside the switch, are rebuilt once more here.
                    setKeypadLayout(keypadLayout,
                                    editMode);
                    accept = true;
                    revalidate();
                    repaint();
                }
                catch (Exception exp)
                {
                    // Any failure during the model edit is logged and the drop reports false.
                    // Model changes made before the failure stay in place.
                    exp.printStackTrace();
                }
            }
            else if (support.isDataFlavorSupported(KeypadTransferableIcon.KEYPAD_ICON_FLAVOR))
            {// other DataFlavor imported - Icon| Add new icon string to keypad config(icon string) and repaint layout
                try
                {
                    Transferable t = support.getTransferable();
                    KeypadTransferableIcon kptc = (KeypadTransferableIcon) t.getTransferData(
                            KeypadTransferableIcon.KEYPAD_ICON_FLAVOR);
                    // Only the icon name string is stored, at the model slot of the dropped-on
                    // button. The view is then rebuilt from the model.
                    String imgName = kptc.getKeypadCompIcon();
                    //---------------------------------------------------------------------------------------------------------
                    Component component = support.getComponent();
                    // Here the component is the toggle button itself. getCompCellInfo finds it as
                    // the single child, or the second child, of its DoublePanel.
                    int[] cellInfo = getCompCellInfo(component);
                    //cellInfo: columnIndex, rowIndex, componentIndex, rowTotalNo, emptyRows, compVertCellNo
                    //---------------------------------------------------------------------------------------------------------
                    int columnIndex = cellInfo[0];
                    int rowIndex = cellInfo[1];
                    int componentIndex = cellInfo[2];
                    int rowTotalNo = cellInfo[3];
                    int emptyRows = cellInfo[4];
                    //---------------------------------------------------------------------------------------------------------
                    keypadLayout.setKeyPadComponentIconAt(imgName, columnIndex, componentIndex - 1);
                    //refresh view
                    setKeypadLayout(keypadLayout,
                                    editMode);
                    accept = true;
                    revalidate();
                    repaint();
                }
                catch (UnsupportedFlavorException ex)
                {
                    // Only these two checked exceptions are caught. Unchecked ones propagate out
                    // of importData to Swing's drop handling.
                    Exceptions.printStackTrace(ex);
                }
                catch (IOException ex)
                {
                    Exceptions.printStackTrace(ex);
                }
            }
            return accept;
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    public void setKeypadLayout (KeypadMatrix keypad,
                                 boolean editMode)
    {
        // One mouse adapter per rebuild, shared by every button built in this pass.
        SpcClickMouseAdapter spcClickListener = new SpcClickMouseAdapter();
        // Model and mode are stored before anything is built, because the handlers attached below
        // read these fields when they fire later.
        keypadLayout = keypad;
        this.editMode = editMode;
        // Both index lists are emptied and all children removed, so nothing from the previous
        // layout survives a rebuild.
        mainbuttons.clear();
        leds.clear();
        removeAll();
        // create arrays of BUTTONS and LEDs
        int matrixSize = keypadLayout.getColNum() * keypadLayout.getRowInColNum(0);// get number of buttons(leds) according matrix size and non space comps
        for (int index = 0; index < matrixSize; index++)
        {
            // Nulls fill the slots that no widget takes, and the setters and getters below skip
            // them or default them.
            mainbuttons.add(null);// create places for buttons
        }
        for (int index = 0; index < matrixSize; index++)
        {
            leds.add(null);// create places for leds
        }
        //------------------------------------------------------------------------------------------------------------------
        boolean extandSpacePanel = false;//column contain full buttons...
        for (int i = 0; i < keypad.getCurrentColNum(); i++)
        {//columns
            if (keypadLayout.isContain(i,
                                       KeypadCompType.KEYPAD_KEY_LED_LEFT))
            {// both(btn and led) exists
                extandSpacePanel = true;// -> ok, extand space panel to fill whole column
            }
            else if (keypadLayout.isContain(i,
                                            KeypadCompType.KEYPAD_KEY_LED_RIGHT))
            {// both(btn and led) exists
                extandSpacePanel = true;// -> ok, extand space panel to fill whole column
            }
            else if (keypadLayout.isContain(i,
                                            KeypadCompType.KEYPAD_KEY))
            {// only buttons
                extandSpacePanel = false;// -> space panels are place according to grid column position
            }
            else
            {
                extandSpacePanel = true;
            }
            // Grid row shift for this column: 1 for the header, plus the extra rows of each shown
            // component taller than one row. The component at model index ii goes to grid row ii +
            // offset.
            int offset = 0;//comp per row accuracy
            //---------------------------------------------------------------------------------------------------------
            KeypadCol column = keypad.getMatrixCol(i);//get current column
            //create panel for current column
            ColumnPanel colPanel = new ColumnPanel();//col panel
            // Each column has its own GridBagLayout, so rows in different columns are laid out
            // independently of each other.
            colPanel.setLayout(new GridBagLayout());
            //---------------------------------------------------------------------------------------------------------
            JLabel headerLabel = new JLabel("",
                                            JLabel.CENTER);
            DoublePanel multiHead = new DoublePanel();
            multiHead.setLayout(new GridBagLayout());
            //---------------------------------------------------------------------------------------------------------
            String[] columnTitle = column.getColumnTitle().split(",");//separate multicolumn header titles
            for (int ind = 0; ind < columnTitle.length; ind++)
            {
                //---------------------------------------------------------------
                constraints.fill = GridBagConstraints.HORIZONTAL;
                // Parts containing "Led's" get no horizontal weight, so spare width goes to the
                // other parts.
                if (columnTitle[ind].contains("Led's"))
                {// led's
                    constraints.weightx = 0;
                }
                else
                {
                    constraints.weightx = 1;
                }
                constraints.gridx = ind;
                constraints.gridy = HEADER_ROW;
                constraints.gridheight = 1;
                // Evaluates to 1 because HEADER_ROW is 0. The value stays set when multiHead is
                // added to the column panel below.
                constraints.ipady = HEADER_ROW + 1;
                constraints.anchor = GridBagConstraints.CENTER;
                //---------------------------------------------------------------
                headerLabel = new JLabel(columnTitle[ind],
                                         JLabel.CENTER);
                // All parts of a header take the same width from getColTitleWidth, which is 0 for
                // a column without keys.
                headerLabel.setMinimumSize(new Dimension(getColTitleWidth(i),
                                                         HEADER_HEIGHT_MAX));
                headerLabel.setPreferredSize(new Dimension(getColTitleWidth(i),
                                                           HEADER_HEIGHT_MAX));
                headerLabel.setMaximumSize(new Dimension(getColTitleWidth(i),
                                                         HEADER_HEIGHT_MAX));
                // Headers use a 10 point font. The key buttons below copy their font from the last
                // header label built for the column.
                headerLabel.setFont(headerLabel.getFont().deriveFont(10f));
                multiHead.add(headerLabel,
                              constraints);
            }

            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1;
            constraints.gridx = i;
            constraints.gridy = HEADER_ROW;
            constraints.gridheight = 1;
            constraints.anchor = GridBagConstraints.NORTH;
            colPanel.add(multiHead,
                         constraints);
            offset++; //ofset for label offset of currnet column
            //---------------------------------------------------------------------------------------------------------
            for (int ii = 0; ii < column.getComponentNum(); ii++)
            {//comps
                KeypadComp kpc = column.getComponent(ii);//get current comp
                switch (kpc.getType())
                {
                    case KEYPAD_KEY:
                    {
                        // A one-child DoublePanel wraps the key, so getCompCellInfo finds it as a
                        // single child and edit mode can draw a border around the cell.
                        DoublePanel twoComp = new DoublePanel();
                        int compesateH = COMP_H;
                        if (editMode)
                        {
                            twoComp.setBorder(BorderFactory.createLineBorder(
                                    Color.BLUE));
                            // In edit mode, keys spanning two or three rows use 24 px per row. Any
                            // other height, including one row, keeps COMP_H.
                            switch (kpc.getHeight() / 100)
                            {
                                case 2:
                                    compesateH = 24;
                                    break;
                                case 3:
                                    compesateH = 24;
                                    break;
                            }
                        }
                        else
                        {
                            twoComp.setBorder(BorderFactory.createEmptyBorder());
                        }
                        twoComp.setLayout(new GridBagLayout());
                        KeypadRToggleButton rtb = new KeypadRToggleButton();
                        rtb.setFocusPainted(
                                false);
                        rtb.setFocusable(
                                false);
                        // Minimum, preferred and maximum sizes are equal, so the button keeps this
                        // exact size, and any extra height comes only from ipady below.
                        rtb.setMinimumSize(
                                new Dimension(COMP_W, compesateH));
                        rtb.setPreferredSize(
                                new Dimension(COMP_W, compesateH));
                        rtb.setMaximumSize(
                                new Dimension(COMP_W, compesateH));
                        rtb.setToolTipText(getTagMapText(kpc.getMappedTag()));
                        rtb.setFont(headerLabel.getFont().deriveFont(10f));
                        // The title goes through NetBeans Mnemonics, which can take a mnemonic
                        // marker out of the text instead of showing it.
                        Mnemonics.setLocalizedText(rtb,
                                                   kpc.getTitle());
                        rtb.addActionListener(keypadActionListener);
                        rtb.addMouseListener(spcClickListener);
                        // Each button gets its own handler so icons can be dropped on it. Setting
                        // a TransferHandler installs a drop target, which is why getDropTarget
                        // below is not null.
                        rtb.setTransferHandler(
                                new ValueImportTransferHandler());
                        // Drops are only active in edit mode; outside it the drop target is
                        // switched off.
                        rtb.getDropTarget().setActive(editMode);
                        //---------------------------------------------------------------
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 1;
                        constraints.gridy = 0;
                        constraints.gridx = 0;
                        constraints.gridheight = 1;
                        // Internal padding of (rows - 1) times the row height stretches the key
                        // over its rows. For example, a 3-row key in edit mode gets 2 * 24 = 48 px
                        // added to its 24 px height.
                        constraints.ipady = ((kpc.getHeight() / 100) - 1) * compesateH;
                        constraints.anchor = GridBagConstraints.CENTER;
                        twoComp.add(rtb,
                                    constraints);
                        ////
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 1;
                        constraints.gridx = i;
                        // The cell goes to grid row ii + offset and spans height/100 rows. The
                        // first component of a column (ii 0, offset 1) therefore lands in row 1,
                        // just under the header.
                        constraints.gridy = ii + offset;
                        constraints.gridheight = (kpc.getHeight() / 100);
                        constraints.ipady = 0;
                        constraints.anchor = GridBagConstraints.CENTER;
                        // Hidden components are not added and do not advance offset. Their buttons
                        // are still stored in the index lists below, so their state can be set and
                        // read.
                        if (!kpc.isHidden())
                        {
                            colPanel.add(twoComp,
                                         constraints);
                            // A taller cell pushes every later component of the column down by its
                            // extra rows.
                            offset += (kpc.getHeight() / 100) - 1;//increment for current column - what if led or space is empty???
                        }
                        // Slot index is the first element of the mapped tag. A later component
                        // with the same first element overwrites this entry.
                        mainbuttons.set(kpc.getMappedTag()[0],
                                        rtb);
                        break;
                    }
                    // The LED sits at grid x 0 with no weight, and the key at grid x 1 with weight
                    // 1, so the LED stays at fixed width on the left while the key takes any spare
                    // width.
                    case KEYPAD_KEY_LED_LEFT:
                    {
                        DoublePanel twoComp = new DoublePanel();
                        int compesateH = COMP_H;
                        int compesateLedH = COMP_LED_H;
                        if (editMode)
                        {
                            twoComp.setBorder(BorderFactory.createLineBorder(
                                    Color.BLUE));
                            switch (kpc.getHeight() / 100)
                            {
                                case 2:
                                    compesateH = 24;
                                    compesateLedH = 23;
                                    break;
                                case 3:
                                    compesateH = 24;
                                    compesateLedH = 23;
                                    break;
                            }
                        }
                        else
                        {
                            twoComp.setBorder(BorderFactory.createEmptyBorder());
                        }
                        //---------------------------------------------------------------
                        LedMultiButton lmb = new LedMultiButton();
                        lmb.getButtonLabel().setFont(headerLabel.getFont().deriveFont(10f));
                        lmb.setMinimumSize(
                                new Dimension(COMP_LED_W, compesateLedH));
                        lmb.setPreferredSize(
                                new Dimension(COMP_LED_W, compesateLedH));
                        lmb.setMaximumSize(
                                new Dimension(COMP_LED_W, compesateLedH));
                        lmb.addChangeListener(keypadChangeListener);
                        twoComp.setLayout(new GridBagLayout());
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 0;
                        constraints.gridx = 0;
                        constraints.gridy = 0;
                        constraints.gridheight = 1;
                        // LED padding is (rows - 1) * COMP_LED_H regardless of mode, for example
                        // 44 px for three rows.
                        constraints.ipady = ((kpc.getHeight() / 100) - 1) * COMP_LED_H;
                        constraints.anchor = GridBagConstraints.CENTER;
                        twoComp.add(lmb,
                                    constraints);
                        //---------------------------------------------------------------
                        KeypadRToggleButton rtb = new KeypadRToggleButton();
                        rtb.setFocusPainted(
                                false);
                        rtb.setFocusable(
                                false);
                        rtb.setMinimumSize(
                                new Dimension(COMP_W, compesateH));
                        rtb.setPreferredSize(
                                new Dimension(COMP_W, compesateH));
                        rtb.setMaximumSize(
                                new Dimension(COMP_W, compesateH));
                        rtb.setToolTipText(getTagMapText(kpc.getMappedTag()));
                        rtb.setFont(headerLabel.getFont().deriveFont(10f));
                        Mnemonics.setLocalizedText(rtb,
                                                   kpc.getTitle());
                        rtb.addActionListener(keypadActionListener);
                        rtb.addMouseListener(spcClickListener);
                        rtb.setTransferHandler(
                                new ValueImportTransferHandler());
                        rtb.getDropTarget().setActive(editMode);
                        //------------------------------------
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 1;
                        constraints.gridy = 0;
                        constraints.gridx = 1;
                        constraints.gridheight = 1;
                        constraints.ipady = ((kpc.getHeight() / 100) - 1) * compesateH;
                        constraints.anchor = GridBagConstraints.CENTER;
                        twoComp.add(rtb,
                                    constraints);
                        ////
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 1;
                        constraints.gridx = i;
                        constraints.gridy = ii + offset;
                        constraints.gridheight = (kpc.getHeight() / 100);
                        constraints.ipady = 0;
                        constraints.anchor = GridBagConstraints.CENTER;
                        if (!kpc.isHidden())
                        {
                            colPanel.add(twoComp,
                                         constraints);
                            offset += (kpc.getHeight() / 100) - 1;//increment for current column - what if led or space is empty???
                        }
                        // The LED and the key share one slot index in their two lists.
                        leds.set(kpc.getMappedTag()[0],
                                 lmb);
                        mainbuttons.set(kpc.getMappedTag()[0],
                                        rtb);
                        break;
                    }
                    case KEYPAD_KEY_LED_RIGHT:
                    {
                        // Mirror of the left variant: the key takes grid x 0 and the LED grid x 1.
                        // The LED is still added first, so the key stays child 1.
                        DoublePanel twoComp = new DoublePanel();
                        int compesateH = COMP_H;
                        int compesateLedH = COMP_LED_H;
                        if (editMode)
                        {
                            twoComp.setBorder(BorderFactory.createLineBorder(
                                    Color.BLUE));
                            switch (kpc.getHeight() / 100)
                            {
                                case 2:
                                    compesateH = 24;
                                    compesateLedH = 23;
                                    break;
                                case 3:
                                    compesateH = 24;
                                    compesateLedH = 23;
                                    break;
                            }
                        }
                        else
                        {
                            twoComp.setBorder(BorderFactory.createEmptyBorder());
                        }
                        //---------------------------------------------------------------
                        LedMultiButton lmb = new LedMultiButton();
                        lmb.getButtonLabel().setFont(headerLabel.getFont().deriveFont(10f));
                        lmb.setMinimumSize(
                                new Dimension(COMP_LED_W, compesateLedH));
                        lmb.setPreferredSize(
                                new Dimension(COMP_LED_W, compesateLedH));
                        lmb.setMaximumSize(
                                new Dimension(COMP_LED_W, compesateLedH));
                        lmb.addChangeListener(keypadChangeListener);
                        // The shared mouse adapter ignores this LED, because it is not a
                        // KeypadRToggleButton.
                        lmb.addMouseListener(spcClickListener);
                        twoComp.setLayout(new GridBagLayout());
                        //---------------------------------------------------------------
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 0;
                        constraints.gridx = 1;
                        constraints.gridy = 0;
                        constraints.gridheight = 1;
                        constraints.ipady = ((kpc.getHeight() / 100) - 1) * COMP_LED_H;
                        constraints.anchor = GridBagConstraints.CENTER;
                        twoComp.add(lmb,
                                    constraints);
                        //---------------------------------------------------------------
                        KeypadRToggleButton rtb = new KeypadRToggleButton();
                        rtb.setFocusPainted(
                                false);
                        rtb.setFocusable(
                                false);
                        rtb.setMinimumSize(
                                new Dimension(COMP_W, compesateH));
                        rtb.setPreferredSize(
                                new Dimension(COMP_W, compesateH));
                        rtb.setMaximumSize(
                                new Dimension(COMP_W, compesateH));
                        rtb.setToolTipText(getTagMapText(kpc.getMappedTag()));
                        rtb.setFont(headerLabel.getFont().deriveFont(10f));
                        Mnemonics.setLocalizedText(rtb,
                                                   kpc.getTitle());
                        rtb.addActionListener(keypadActionListener);
                        rtb.addMouseListener(spcClickListener);
                        rtb.setTransferHandler(
                                new ValueImportTransferHandler());
                        rtb.getDropTarget().setActive(editMode);
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 1;
                        constraints.gridy = 0;
                        constraints.gridx = 0;
                        constraints.gridheight = 1;
                        constraints.ipady = ((kpc.getHeight() / 100) - 1) * compesateH;
                        constraints.anchor = GridBagConstraints.CENTER;
                        twoComp.add(rtb,
                                    constraints);
                        ////
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 1;
                        constraints.gridx = i;
                        constraints.gridy = ii + offset;
                        constraints.gridheight = (kpc.getHeight() / 100);
                        constraints.ipady = 0;
                        constraints.anchor = GridBagConstraints.CENTER;
                        if (!kpc.isHidden())
                        {
                            colPanel.add(twoComp,
                                         constraints);
                            offset += (kpc.getHeight() / 100) - 1;//increment for current column - what if led or space is empty???
                        }
                        leds.set(kpc.getMappedTag()[0],
                                 lmb);
                        mainbuttons.set(kpc.getMappedTag()[0],
                                        rtb);
                        break;
                    }
                    case KEYPAD_LED:
                    {
                        // A bare LED goes straight into the column with no DoublePanel, sized in
                        // proportion to the model's width and height. Width 100 and height 200,
                        // for example, give 52 x 46 px.
                        LedMultiButton lmb = new LedMultiButton();
                        lmb.getButtonLabel().setFont(headerLabel.getFont().deriveFont(10f));
                        lmb.setMaximumSize(
                                new Dimension((kpc.getWidth() * COMP_W) / 100, (kpc.getHeight() * COMP_H) / 100));
                        lmb.setPreferredSize(
                                new Dimension((kpc.getWidth() * COMP_W) / 100, (kpc.getHeight() * COMP_H) / 100));
                        lmb.setMinimumSize(
                                new Dimension((kpc.getWidth() * COMP_W) / 100, (kpc.getHeight() * COMP_H) / 100));
                        lmb.addChangeListener(keypadChangeListener);
                        //---------------------------------------------------------------
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 1;
                        constraints.gridy = ii + offset;
                        constraints.gridx = i;
                        constraints.gridheight = (kpc.getHeight() / 100);
                        // Padding here is just the row count in pixels (2 for a two-row LED), and
                        // the LED is anchored to the top of its cells.
                        constraints.ipady = (kpc.getHeight() / 100);
                        constraints.anchor = GridBagConstraints.NORTH;
                        if (!kpc.isHidden())
                        {
                            colPanel.add(lmb,
                                         constraints);
                            offset += (kpc.getHeight() / 100) - 1;//increment for current column - what if led or space is empty???
                        }
                        // Stored only in the LED list. A bare LED sets no mainbuttons entry, so
                        // getRequireds reports false for that slot unless another key shares it.
                        leds.set(kpc.getMappedTag()[0],
                                 lmb);
                        break;
                    }
                    case KEYPAD_SPACE:
                    {
                        // Empty cell that can take dropped components. It carries its own transfer
                        // handler, and its drop target is live only in edit mode.
                        SpacePanel sp = new SpacePanel();
                        //use transfer handler to enable component import
                        sp.setTransferHandler(
                                new ValueImportTransferHandler());
                        sp.getDropTarget().setActive(editMode);
                        //---------------------------------------------------------------
                        int compesateH = COMP_SPACE_H;
                        // A space is 25 px high in edit mode and COMP_SPACE_H otherwise, whatever
                        // its row count. Multi-row spaces grow through ipady instead.
                        if (editMode)
                        {
                            sp.setBorder(BorderFactory.createLineBorder(
                                    Color.BLUE));
                            compesateH = 25;
                        }
                        else
                        {
                            sp.setBorder(BorderFactory.createEmptyBorder());
                        }
                        //---------------------------------------------------------------
                        int scaledWidth = (kpc.getWidth() * 100) / 100;
                        if (!extandSpacePanel)
                        {
                            scaledWidth = (kpc.getWidth() * 53) / 100;
                        }
                        int scaledHeight = (kpc.getHeight() * COMP_SPACE_H) / 100;
                        sp.setMinimumSize(new Dimension(scaledWidth,
                                                        compesateH));
                        sp.setPreferredSize(new Dimension(scaledWidth,
                                                          compesateH));
                        sp.setMaximumSize(new Dimension(scaledWidth,
                                                        compesateH));
                        constraints.fill = GridBagConstraints.HORIZONTAL;
                        constraints.weightx = 1;
                        constraints.gridx = i;
                        constraints.gridy = ii + offset;
                        constraints.gridheight = (kpc.getHeight() / 100);
                        // Padding adds the scaled height for each extra row. Height 200 gives
                        // scaledHeight 46 and 46 px of padding across 2 rows.
                        constraints.ipady = scaledHeight * (constraints.gridheight - 1);
                        constraints.anchor = GridBagConstraints.CENTER;
                        if (!kpc.isHidden())
                        {
                            colPanel.add(sp,
                                         constraints);
                            // Same offset rule as the other cells, read from the gridheight just
                            // set.
                            offset += (constraints.gridheight - 1); //increment offset(row ofset) for current column - what if led or space is empty???
                        }
                        break;
                    }
                }
            }
            // Each finished column panel goes into this view's single grid row, at grid x equal to
            // its column index.
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 0.5;
            constraints.gridheight = 1;
            constraints.gridx = i;
            constraints.gridy = 0;
            constraints.ipady = 0;
            constraints.anchor = GridBagConstraints.NORTH;
            add(colPanel, constraints);
        }
    }
    
    //------------------------------------------------------------------------------------------------------------------

    public KeypadMatrix getKeypadLayout ()
    {
        // Returns the model object that all edits were applied to, not a copy.
        return keypadLayout;
    }

    //--//

    private class SpacePanel extends JPanel
    {

        /**
         * Marker type. canImport, isCellFree and getCompCellInfo tell empty cells from other
         * children by this class.
         */
        public SpacePanel ()
        {
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    private class ColumnPanel extends JPanel
    {

        /**
         * Marker type that getCompCellInfo uses to pick columns out of this view's children.
         */
        public ColumnPanel ()
        {
        }
    }

    //--//

    private class DoublePanel extends JPanel
    {

        /**
         * Marker type for a cell holding a key, alone or with an LED. getCompCellInfo searches
         * inside it for the target button.
         */
        public DoublePanel ()
        {
        }
    }
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void addSubView (ViewImpl view)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void removeSubView (ViewImpl view)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    //------------------------------------------------------------------------------------------------------------------
    protected List<LedMultiButton> leds = new ArrayList<LedMultiButton>();
    protected List<RToggleButton> mainbuttons = new ArrayList<RToggleButton>();
    private boolean ledsVisible = true;

    /**
     * Sets each key's selection from vals by slot index, skipping empty slots. vals must not be
     * longer than the slot list, and slots past its end keep their current state.
     */
    public void setRequireds (boolean[] vals)
    {
        for (int i = 0; i < vals.length; i++)
        {
            if (mainbuttons.get(i) != null)
            {
                mainbuttons.get(i).setSelected(vals[i]);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    public void setLEDs (LedMaskState[] vals)
    {
        // Sets LED states by slot index the same way, skipping slots without an LED. vals must not
        // be longer than the LED list.
        for (int i = 0; i < vals.length; i++)
        {
            if (leds.get(i) != null)
            {
                leds.get(i).setState(vals[i]);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    public boolean[] getRequireds ()
    {
        // One entry per slot, false where there is no key, so the length equals the slot count of
        // the last rebuild.
        boolean[] ba = new boolean[mainbuttons.size()];
        for (int i = 0; i < mainbuttons.size(); i++)
        {
            if (mainbuttons.get(i) != null)
            {
                ba[i] = mainbuttons.get(i).isSelected();
            }
            else
            {
                ba[i] = false;
            }
        }
        return ba;
    }

    //------------------------------------------------------------------------------------------------------------------
    public LedMaskState[] getLEDs ()
    {
        // Slots without an LED report LedMaskState.OFF, so the array has no null entries.
        LedMaskState[] ba = new LedMaskState[leds.size()];
        for (int i = 0; i < leds.size(); i++)
        {
            if (leds.get(i) != null)
            {
                ba[i] = leds.get(i).getState();
            }
            else
            {
                ba[i] = LedMaskState.OFF;
            }
        }
        return ba;
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void addChangeListener (javax.swing.event.ChangeListener l)
    {
        // Listeners go into the component's inherited listenerList, which fireStateChanged walks.
        listenerList.add(javax.swing.event.ChangeListener.class,
                         l);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void removeChangeListener (javax.swing.event.ChangeListener l)
    {
        listenerList.remove(javax.swing.event.ChangeListener.class,
                            l);
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public javax.swing.event.ChangeListener[] getChangeListeners ()
    {
        return listenerList.getListeners(ChangeListener.class);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected ChangeEvent changeEvent = null;

    //------------------------------------------------------------------------------------------------------------------
    protected void fireStateChanged ()
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // The list holds class and listener pairs, so stepping by two from the end visits each
            // ChangeListener, the most recently added first.
            if (listeners[i] == ChangeListener.class)
            {
                // One ChangeEvent with this view as source is created on first use and reused for
                // every later notification.
                if (changeEvent == null)
                {// side effect of this if, that current changeEvent object is used at other places
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    private boolean isCellFree (Component component,
                                KeypadTransferableComp kptc)
    {
        // check if kptc fits to available ampty row in following comp
        // check if column is allowed
        int reqCellHeight = kptc.getKeypadCompHeight() / 100;
        // Decides whether a dragged component may replace this cell. The cell must be a
        // SpacePanel, the component type must suit the column, the component must end within the
        // column's rows, and enough consecutive spaces must start at the cell.
        if (!(component instanceof SpacePanel))
        {
            return false;
        }
        int[] cellInfo = getCompCellInfo(component);
        //cellInfo: columnIndex, rowIndex, componentIndex, rowTotalNo, emptyRows, compVertCellNo
        //---------------------------------------------------------------------------------------------------------
        int columnIndex = cellInfo[0];
        int rowIndex = cellInfo[1];
        int componentIndex = cellInfo[2];
        int rowTotalNo = cellInfo[3];
        int emptyRows = cellInfo[4];
        //---------------------------------------------------------------------------------------------------------
        boolean compOrientationFlag = true;// drobna kontrola na orientaci komponent T/F
        //---------------------------------------------------------------------------------------------------------
        if (columnIndex == 0)
        {//first column
            // In the first column, a key with its LED on the right is refused. Plain keys,
            // left-LED keys and LEDs pass, and any type not listed keeps the true default.
            switch (kptc.getKeypadCompType())
            {
                case KEYPAD_KEY:
                    compOrientationFlag = true;
                    break;
                case KEYPAD_KEY_LED_LEFT:
                    compOrientationFlag = true;
                    break;
                case KEYPAD_KEY_LED_RIGHT:
                    compOrientationFlag = false;
                    break;
                case KEYPAD_LED:
                    compOrientationFlag = true;
                    break;
            }
        }
        else if (columnIndex == keypadLayout.getColNum() - 1)
        {//last column
            // In the last column, a key with its LED on the left is refused. A single-column
            // keypad gets the first-column rule instead, because that branch is tested first.
            switch (kptc.getKeypadCompType())
            {
                case KEYPAD_KEY:
                    compOrientationFlag = true;
                    break;
                case KEYPAD_KEY_LED_LEFT:
                    compOrientationFlag = false;
                    break;
                case KEYPAD_KEY_LED_RIGHT:
                    compOrientationFlag = true;
                    break;
                case KEYPAD_LED:
                    compOrientationFlag = true;
                    break;
            }
        }
        else
        {//all other mid columns
            // Middle columns refuse both key-and-LED types, leaving plain keys and LEDs.
            switch (kptc.getKeypadCompType())
            {
                case KEYPAD_KEY:
                    compOrientationFlag = true;
                    break;
                case KEYPAD_KEY_LED_LEFT:
                    compOrientationFlag = false;
                    break;
                case KEYPAD_KEY_LED_RIGHT:
                    compOrientationFlag = false;
                    break;
                case KEYPAD_LED:
                    compOrientationFlag = true;
                    break;
            }
        }
        // rowTotalNo includes the header row and rowIndex is a grid row. A column of header plus 4
        // one-row spaces has rowTotalNo 5, so a 2-row key fits at row 3 (3 + 2 = 5) but not at row
        // 4.
        if ((rowIndex + reqCellHeight) > rowTotalNo)
        {//not available space
            return false;
        }
        // emptyRows counts SpacePanels, not grid rows, from the target down to the next non-space
        // child. A 2-row key needs at least two such panels, counting the target.
        return (compOrientationFlag && (reqCellHeight <= emptyRows));
    }

    //------------------------------------------------------------------------------------------------------------------
    private int[] getCompCellInfo (Component component)
    {
        // Returns, in order: column index, grid row, child index within the column panel (header
        // is 0), the sum of gridheights in that column including the header, the number of
        // consecutive SpacePanels from the target down, and the target cell's gridheight.
        int columnIndex = -1;
        int rowIndex = -1;
        int componentIndex = -1;
        int rowTotalNo = 0;
        int emptyRows = 0;
        int compVertCellNo = 0;
        boolean componentFound = false;
        boolean spacePanelCont = false;
        // Only ColumnPanel children count as columns, so the column index matches the order
        // setKeypadLayout added them in.
        for (Component columnInPanel : getComponents())
        {
            if (columnInPanel instanceof ColumnPanel)
            {
                columnIndex++;//-1 vychozi hodnota
                rowIndex = -1;//-1 vychozi hodnota
                // Counts restart for each column. componentFound needs no reset, because a found
                // target ends the column scan.
                componentIndex = -1;
                rowTotalNo = 0;
                emptyRows = 0;
                ColumnPanel cp = (ColumnPanel) columnInPanel;
                for (Component compRow : cp.getComponents())
                {
                    // The constraints stored at add time give each child's grid row and height.
                    GridBagConstraints gbc = ((GridBagLayout) cp.getLayout()).getConstraints(compRow);
                    // Summed over every child of the column, even after the target is found, so
                    // rowTotalNo covers the whole column.
                    rowTotalNo += gbc.gridheight;
                    //---------------------------------------------------------------------------------------------
                    if (!componentFound)
                    {
                        // The increment comes before the match test and stops after it, so
                        // componentIndex ends as the target's own child index.
                        componentIndex++;
                    }
                    //---------------------------------------------------------------------------------------------
                    if (component.equals(compRow))
                    {//compRow is SpacePanel or DoublePanel
                        // A direct child matched: a SpacePanel, a DoublePanel or a bare LED.
                        // Counting of following spaces starts with this child itself.
                        rowIndex = gbc.gridy;
                        compVertCellNo = gbc.gridheight;
                        componentFound = true;
                        spacePanelCont = true;//space panel(s) follows
                    }
                    //---------------------------------------------------------------------------------------------
                    else if (compRow instanceof DoublePanel)
                    {//hledany komponent je ve dvojici (budto RToggle nebo Led)
                        Component[] doubleRowComp = ((DoublePanel) compRow).getComponents();
                        switch (doubleRowComp.length)
                        {
                            case 0:
                                throw new IllegalArgumentException("No GUI component inside DoublePanel.");
                            case 1:
                                // A one-child DoublePanel holds a plain key, so a click or drop on
                                // that key resolves to this cell.
                                if (component.equals(doubleRowComp[0]))
                                {//single component in the row
                                    rowIndex = gbc.gridy;
                                    compVertCellNo = gbc.gridheight;
                                    componentFound = true;
                                    spacePanelCont = false;
                                }
                                break;
                            case 2:
                                // In a two-child DoublePanel the key is child 1 in both LED
                                // variants, because the LED is always added first.
                                if (component.equals(doubleRowComp[1]))
                                {//RToggleButton in LEDs row
                                    rowIndex = gbc.gridy;
                                    compVertCellNo = gbc.gridheight;
                                    componentFound = true;
                                    spacePanelCont = false;//no following space comps, it is button
                                }
                                break;
                        }
                    }
                    //---------------------------------------------------------------------------------------------
                    if (componentFound & spacePanelCont)
                    {
                        // The target counts as an empty row if it is a SpacePanel, and each
                        // SpacePanel after it adds one until the first other child. Example:
                        // header, Space, Space, key, Space with the target at the first Space
                        // gives emptyRows 2.
                        if (compRow instanceof SpacePanel)
                        {
                            emptyRows++;
                        }
                        else
                        {
                            spacePanelCont = false;//no following space comps, end of counting
                        }
                    }
                }
                // Found in this column, so the column scan stops and the values describe it. If
                // the widget is never found, rowIndex stays -1.
                if (rowIndex > -1)
                {
                    break;//iterate over containers to locate Component
                }
            }
        }
        return new int[]{columnIndex, rowIndex, componentIndex, rowTotalNo, emptyRows, compVertCellNo};
    }

    //--//
    private int getColTitleWidth (int colIndex)
    {
        // Header width for a column: COMP_LED_W when it has any key-and-LED cell, COMP_W when it
        // has plain keys only, otherwise 0.
        if (keypadLayout.isContain(colIndex,
                                   KeypadCompType.KEYPAD_KEY_LED_LEFT))
        {// both(btn and led) exists
            return COMP_LED_W;
        }
        else if (keypadLayout.isContain(colIndex,
                                        KeypadCompType.KEYPAD_KEY_LED_RIGHT))
        {// both(btn and led) exists
            return COMP_LED_W;
        }
        else if (keypadLayout.isContain(colIndex,
                                        KeypadCompType.KEYPAD_KEY))
        {// only buttons
            return COMP_W;
        }
        return 0;
    }

    /**
     * Letter for the tag's first element, mapping 0 to A up through 13 to N. Any other value,
     * including a negative one, gives "?". Used for key tooltips and the titles of newly dropped
     * keys.
     */
    private String getTagMapText (int[] tagArray)
    {
        switch (tagArray[0])
        {
            case 0:
                return "A";
            case 1:
                return "B";
            case 2:
                return "C";
            case 3:
                return "D";
            case 4:
                return "E";
            case 5:
                return "F";
            case 6:
                return "G";
            case 7:
                return "H";
            case 8:
                return "I";
            case 9:
                return "J";
            case 10:
                return "K";
            case 11:
                return "L";
            case 12:
                return "M";
            case 13:
                return "N";
            default:
                return "?";
        }
    }
}
