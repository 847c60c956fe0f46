/*
 * Builds a split editor for a macro: a list of step rows on the left and an editor panel on the
 * right, created by reflection from the given class. Selecting a row loads that step into the
 * editor. A change event from the editor pulls the values back into the step, may ask whether to
 * make it active, stores it in the macro, refreshes the row text and passes the event on to this
 * panel's own listeners. A right-click menu and Ctrl/Meta shortcuts copy or paste a step as a hex
 * string, clear it, or shift steps down or up. The settingData flag stops the editor's own change
 * events from triggering another save while data is being loaded or saved.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RChangeEvent;
import com.dradelio.components.RComponentFlag;
import com.dradelio.components.RListenerChange;
import com.dradelio.components.RPanel;
import com.dradelio.deviceeditor.components.ColorListRenderer;
import com.dradelio.deviceeditor.components.RScrollPane;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.structures.ActionStructure;
import com.dradelio.raapi.structures.ActiveViaInstruction;
import com.dradelio.raapi.structures.MacroStep;
import com.dradelio.raapi.structures.MacroStructure;
import com.dradelio.raapi.structures.MultiDataInterface;
import com.dradelio.raapi.structures.NfcMacro;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.RaStructureImpl;
import com.dradelio.rasoft.OSDetect;
import com.dradelio.rasoft.deviceeditor.ActionPanelInterface;
import com.dradelio.rasoft.deviceeditor.MDData;
import com.dradelio.rasoft.deviceeditor.MDDefaultData;
import com.dradelio.rasoft.deviceeditor.PullDataFailException;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.Raw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * The Swing panel that owns the step list, the macro being edited and the editor panel, and acts
 * as the change listener for the right-hand pane.
 */
public class MultiSubData extends RPanel implements ChangeListener, RListenerChange {
  /**
   * Background of a timed-out row that is not selected; the selected variant below is slightly
   * darker so selection stays visible.
   */
  public static final Color ORANGE_COLOR = new Color(255, 204, 102);
  public static final Color ORANGE_SELECT_COLOR = new Color(230, 184, 92);
  private static final long serialVersionUID = 1L;
  /**
   * One string per macro step, followed by the two fixed rows added in the constructor, so it
   * holds count + 2 entries.
   */
  private final DefaultListModel model;
  private Device device;
  private MacroStructure ras;
  private MDData mDPanel = null;
  private ActionPanelInterface actions = null;
  /**
   * Index of the row being edited, or -1 when nothing is selected; every action checks this before
   * touching the macro.
   */
  private int currentSelection = -1;
  /**
   * Set when the step being saved must be marked active and not deleted; save clears it after
   * applying it.
   */
  private boolean makeActive;
  /**
   * True when the loaded step was already active and not deleted, or the user agreed to activate
   * it, so subSaveReq does not ask again.
   */
  private boolean wasActiveFromStart = false;
  /**
   * Guard raised while data is loaded into or saved from the editor; stateChanged ignores events
   * while it is set.
   */
  private boolean settingData = false;
  private static Object listenerHook = null;
  private Class<? extends JPanel> componentLink;

  /**
   * The first device in the list is the only one used, so the list must not be empty; count is the
   * number of step rows to show.
   */
  MultiSubData(List<Device> devices,
          Class<? extends JPanel> componentClass,
          MacroStructure ras,
          int count) {
    this.ras = ras;
    device = devices.get(0);
    componentLink = componentClass;
    model = new DefaultListModel();

    if (mDPanel == null) {
      try {
        // componentClass needs an accessible no-argument constructor and must implement MDData, or
        // the cast fails.
        mDPanel = (MDData) componentClass.newInstance();
      } catch (InstantiationException ex) {
        Exceptions.printStackTrace(ex);
      } catch (IllegalAccessException ex) {
        Exceptions.printStackTrace(ex);
      }
    }

    // If instantiation failed, the constructor returns before initComponents, so the list and
    // panes are not built.
    if (mDPanel == null) {
      return;
    }

    initComponents();
    // Hidden until the renderer paints a timed-out row that is not selected; only this line hides
    // it again.
    warnOrange.setVisible(false);

    ColorListRenderer transferCellRenderer = new ColorListRenderer() {

      public Color getColor(JList list,
              Object value,
              int index,
              boolean isSelected,
              boolean cellHasFocus) {
        // A timed-out and selected row is checked first, so it gets the darker orange instead of
        // the plain selection color.
        boolean isTimeout = isTimeout(index);

        if (isTimeout && isSelected) {
          return ORANGE_SELECT_COLOR;
        }

        if (isSelected) {
          return SELECTED_COLOR;
        }

        if (isTimeout) {
          warnOrange.setVisible(true);

          return ORANGE_COLOR;
        }

        return DEFAULT_COLOR;
      }
    };

    mappingList.setCellRenderer(transferCellRenderer);
    mDPanel.setDevice(device);
    rightPane.add((JPanel) mDPanel, BorderLayout.CENTER);

    // Adds one text row per step, from 0 to count - 1; row text comes from
    // DP_MultiData.getRowText.
    for (int row = 0; row < count; row++) {
      StringBuilder x = DP_MultiData.getRowText(
              ras.getStep(row),
              row,
              mDPanel,
              actions,
              null);

      model.addElement(x.toString());
    }

    if (mDPanel != null || mDPanel instanceof MD_BridgeMacrosStep) {
      // Two fixed rows after the steps; they have no step behind them, so isTimeout returns false
      // for them.
      model.addElement("-Pause-");
      model.addElement("Goto Step 1");
    }

    // Selecting row 0 fires the selection listener, which loads step 0 into the editor.
    mappingList.setSelectedIndex(0);
    // The change listener is added only after the first row is loaded, and through WeakListeners,
    // so rightPane holds this panel only weakly.
    listenerHook = new Object();
    rightPane.addChangeListener(WeakListeners.change(this,
            listenerHook));
    rightPane.addListeners();
  }

  /**
   * Adds up a time for each active, non-deleted step from 0 through selectedIndex: 300 for a
   * command of at most 0x0f other than 0x09, 0x0b or 0x0c, and 600 otherwise. A step with no
   * command resets the total to 0. Example: three active steps with command 0x01, then one with
   * 0x0b, give 300 + 300 + 300 + 600 = 1500 at index 3.
   */
  private int getTime(final int selectedIndex) {
    final int macroDataCount = ras.getMacroDataCount();
    int addTime = 0;

    for (int i = 0; i < selectedIndex + 1; i++) {
      // Indexes past the last step are skipped, so nothing is read from the trailing fixed rows.
      if (i < 0 || selectedIndex > macroDataCount - 1) {
        continue;
      }

      final MacroStep step = ras.getStep(i);

      if (!step.isActive() || step.isDeleted()) {
        continue;
      }

      final Integer commandInt = step.getCommandInt();

      if (commandInt != null) {
        if (commandInt != 0x0b
                && commandInt != 0x09
                && commandInt != 0x0c
                && commandInt <= 0x0f) {
          addTime += 300;
        } else {
          addTime += 600;
        }
      } else {
        // A step without a command starts the count again, so only steps after it add to later
        // totals.
        addTime = 0;
      }
    }

    return addTime;
  }

  /**
   * A row counts as timed out only for NfcMacro structures, when the row is a real step that is
   * active and not deleted, and when the running total from getTime reaches 2000. Example: seven
   * active steps worth 300 each give 2100 at index 6, which is flagged; index 5 gives 1800, which
   * is not.
   */
  private boolean isTimeout(final int index) {
    final int macroDataCount = ras.getMacroDataCount();

    if (!(ras instanceof NfcMacro)) {
      return false;
    }

    if (index >= macroDataCount) {
      return false;
    }

    final MacroStep step = ras.getStep(index);

    if (!step.isActive() || step.isDeleted()) {
      return false;
    }

    return getTime(index) >= 2000;
  }

  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    jSplitPane1 = new JSplitPane();
    mappingsListPanel = new JPanel();
    warnOrange = new JLabel();
    jScrollPane2 = new RScrollPane();
    mappingList = new JList();
    rightPane = new RPanel();

    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        formComponentShown(evt);
      }
    });
    setLayout(new BorderLayout());

    // The border title comes from the resource bundle and can be replaced later by setListTitle;
    // subSaveReq reads it back to name the item in its prompt.
    mappingsListPanel.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(MultiSubData.class, "MultiSubData.mappingsListPanel.border.title"))); // NOI18N
    mappingsListPanel.setMinimumSize(new Dimension(150, 300));
    mappingsListPanel.setLayout(new BorderLayout());

    warnOrange.setForeground(new Color(255, 102, 0));
    Mnemonics.setLocalizedText(warnOrange, NbBundle.getMessage(MultiSubData.class, "MultiSubData.warnOrange.text")); // NOI18N
    mappingsListPanel.add(warnOrange, BorderLayout.NORTH);

    jScrollPane2.setMinimumSize(new Dimension(250, 23));

    mappingList.setModel(model);
    // Single selection matches currentSelection, which tracks only one row.
    mappingList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mappingList.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        mappingListMouseReleased(evt);
      }
    });
    mappingList.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        mappingListComponentShown(evt);
      }
    });
    mappingList.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        mappingListKeyPressed(evt);
      }
    });
    mappingList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        mappingListValueChanged(evt);
      }
    });
    jScrollPane2.setViewportView(mappingList);

    mappingsListPanel.add(jScrollPane2, BorderLayout.CENTER);

    jSplitPane1.setLeftComponent(mappingsListPanel);

    rightPane.setLayout(new BorderLayout());
    jSplitPane1.setRightComponent(rightPane);

    add(jSplitPane1, BorderLayout.CENTER);

  }// </editor-fold>//GEN-END:initComponents

  @Override
  public void stateChanged(ChangeEvent e) {
    if (settingData) {
      return;
    }

    // Returns null when nothing is selected or the pull fails; save and saveMappings then do
    // nothing because of the null checks.
    RaStructure currentData = currentMapData();

    save(currentData);

    if (e.getSource() instanceof RComponentFlag) {
      fireStateChanged((RComponentFlag)e.getSource());
    } else {
      fireStateChanged(null);
    }
  }

  /**
   * Replaces the macro and refreshes the text of its rows.
   * @param ras
   */
  public void updateMacroStructure(MacroStructure ras) {
    // Only the step rows are rewritten; the two fixed rows are left as they are. The new macro
    // must have no more steps than the list has rows, or model.set throws.
    this.ras = ras;

    for (int iStep = 0; iStep < ras.getMacroDataCount(); iStep++) {
      model.set(iStep, DP_MultiData.getRowText(ras.getStep(iStep),
              iStep,
              mDPanel,
              actions,
              null));
    }
  }

  /**
   * Copies the editor's values, then any action panel's values, into data. It returns false when
   * no row is selected. Any failure, including getData returning false, a thrown exception or data
   * without bytes, becomes a PullDataFailException.
   */
  protected boolean pullCurrentData(RaStructure data) throws PullDataFailException {
    if (currentSelection == -1) {
      return false;
    }

    try {
      if (!mDPanel.getData(data)) {
        throw new PullDataFailException("Failed to get data");
      }
    } catch (Exception e) {
      // This catch also wraps the exception thrown just above, so a false result from getData
      // arrives as "Error in get data" with the first exception as its cause.
      throw new PullDataFailException("Error in get data", e);
    }

    if (data == null || data.getData() == null) {
      throw new PullDataFailException("Data is empty");
    }

    if (actions != null) {
      actions.getData(data);
    }

    return true;
  }

  /**
   * Stores data in the macro at the selected row, but only when it has bytes and a row is
   * selected.
   */
  private void saveMappings(final Device d, final RaStructure data) {
    if (data == null || data.getData() == null) {
      return;
    }

    if (currentSelection == -1) {
      return;
    }

    saveMappingSet(d, currentSelection, data);
  }

  /**
   * Save the mappings to memory
   * @param d
   * @param row
   * @param data
   */
  private void saveMappingSet(final Device d,
                              final int row,
                              final RaStructure data) {
    // The macro copy is updated first, so the row text below is built from the stored step.
    ras.setStep(row, data);

    // Row text is refreshed only for structures that implement MultiDataInterface; for other types
    // the list keeps its old label.
    if (data instanceof MultiDataInterface) {
      model.set(row, DP_MultiData.getRowText(
              ras.getStep(row),
              row,
              mDPanel,
              actions,
              null));
    }
  }

  /**
   * Main function for saving the data in the panel
   * @param currentMapData1
   */
  private boolean save(final RaStructure currentMapData1) {
    // Holds settingData for the whole save, so the setData call below cannot start a nested save
    // through stateChanged.
    try {
      settingData = true;

      //Test if we need to make the data active;
      subSaveReq(currentMapData1);

      // makeActive is decided by subSaveReq; when set, the step is marked active and not deleted
      // and pushed back into the editor so the panel shows the new state.
      if (makeActive) {
        if (currentMapData1 instanceof MultiDataInterface) {
          MultiDataInterface mdi = (MultiDataInterface) currentMapData1;
          mdi.setActive(true);
          mdi.setDeleted(false);
        }

        mDPanel.setData(currentMapData1);
        makeActive = false;
      }

      saveMappings(device, currentMapData1); //save if needed
    } finally {
      settingData = false;
    }

    // Always reports success; failures show up only as a null or unchanged structure.
    return true;
  }

  private void mappingListValueChanged(ListSelectionEvent evt) {
    // Skips the intermediate events of a drag or keyboard change and acts only on the final
    // selection.
    if (evt.getValueIsAdjusting()) {
      return;
    }

    int selectedIndex = mappingList.getSelectedIndex();

    setEnabled(true);
    selectMapInternal(selectedIndex);
  }

  /**
   * Loads the step at selectedIndex into the editor and the action panel, or fills them with
   * defaults when the step is missing, all-blank or deleted. Index -1 disables the editors.
   */
  private void selectMapInternal(final int selectedIndex) {
    makeActive = false;

    try {
      settingData = true;

      // The finally block still clears settingData on this early return.
      if (selectedIndex == -1) {
        setEnabled(false);
        return;
      }

      setEnabled(true);
      currentSelection = selectedIndex;
      makeActive = false;

      RaStructure data;

      // The fixed rows after the last step have no macro step; if getStep throws for the index,
      // the selection is cleared and nothing is loaded.
      try {
        data = ras.getStep(currentSelection);
      } catch (ArrayIndexOutOfBoundsException e) {
        mappingList.clearSelection();

        return;
      }

      boolean isBlank = false;

      if (!isBlank) {
        if (data == null) {
          isBlank = true;
        } else {
          // A step whose bytes give zero from Raw.countTrue starting at offset 0 counts as blank.
          isBlank = Raw.countTrue(data.getData(), 0) == 0;
        }
      }


      //A deleted step is treated as blank
      if (!isBlank && data instanceof MultiDataInterface) {
        if (((MultiDataInterface) data).isDeleted()) {
          isBlank = true;
        }
      }


      if (data != null) {
        // Recorded before loading, so a later save does not ask again about a step that was
        // already active.
        wasActiveFromStart = false;

        if (data instanceof MultiDataInterface) {
          MultiDataInterface mdi = (MultiDataInterface) data;

          if (mdi.isActive() && !mdi.isDeleted()) {
            wasActiveFromStart = true;
          }
        }

        mDPanel.setData(data);

        if (actions != null) {
          actions.setData(data, device, null);
        }
      }

      // Blank steps are still loaded with setData above when not null, then overwritten with each
      // panel's defaults.
      if (isBlank) {
        if (actions != null) {
          actions.setDefaultData();
        }

        if (mDPanel instanceof MDDefaultData) {
          ((MDDefaultData) mDPanel).setDefaultData();
        }
      }

      mDPanel.updateUI();
    } finally {
      settingData = false;
    }
  }

  public MacroStructure getCachedMacroStructure() {
    return ras;
  }

  public void requestSelect(int subPos) {
    mappingList.setSelectedIndex(subPos);
  }

  /**
   * Replaces the selected step's bytes with zeros of the same length and reloads both panels; this
   * does not call save or fire a change.
   */
  private class ListClearAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (currentSelection == -1) {
        RMessagePopup.showMessageDialog(mappingList, "Clear Failed - No Selection");

        return;
      }

      RaStructure data = ras.getStep(currentSelection);

      data.setData(new byte[data.getData().length]); //Zero bytes
      mDPanel.setData(data);

      if (actions != null) {
        actions.setData(data, device, null);
      }
    }
  }

  private class ListPasteAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      paste();
    }
  }

  /**
   * Reads a hex string from the system clipboard, converts it to bytes, writes them into the
   * selected step, reloads the editors and saves. Each failure (no selection, unreadable
   * clipboard, invalid hex) shows a message and leaves the step as it was.
   */
  private void paste() {
    if (currentSelection == -1) {
      RMessagePopup.showMessageDialog(mappingList, "Paste Failed - No Selection");

      return;
    }

    String contents;

    try {
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

      contents = (String) clipboard.getData(DataFlavor.stringFlavor);
    } catch (HeadlessException exio) {
      contents = null;
    } catch (UnsupportedFlavorException exio) {
      contents = null;
    } catch (IOException exio) {
      contents = null;
    }

    if (contents == null) {
      RMessagePopup.showMessageDialog(mappingList, "Paste Failed - Clipboard Error");

      return;
    }

    byte[] contentsData;

    try {
      contentsData = Raw.hexStringToByteArray(contents);
    } catch (IllegalArgumentException ex) {
      contentsData = null;
    }

    if (contentsData == null) {
      RMessagePopup.showMessageDialog(mappingList, "Paste Failed - Clipboard Invalid Data");

      return;
    }

    // The pasted bytes replace the step's data at whatever length they have; no size check is made
    // here.
    RaStructure data = ras.getStep(currentSelection);
    
    data.setData(contentsData);

    if (data instanceof MultiDataInterface) {
      // makeActive follows the step's active state after the paste, so save treats the pasted step
      // as it currently reads.
      makeActive = ((MultiDataInterface) data).isActive();
    }

    mDPanel.setData(data);

    if (actions != null) {
      actions.setData(data, device, null);
    }

    save(data);
  }

  private class ListCopyAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      copy();
    }
  }

  /**
   * Puts the selected step's bytes on the system clipboard as a hex string over the full array
   * length, the same format paste reads.
   */
  private void copy() {
    if (currentSelection == -1) {
      RMessagePopup.showMessageDialog(mappingList, "Copy Failed - No Selection");

      return;
    }

    RaStructure data = ras.getStep(currentSelection);

    if (data == null) {
      RMessagePopup.showMessageDialog(mappingList, "Copy Failed - No Data");

      return;
    }

    byte[] data1 = data.getData();

    StringSelection selection = new StringSelection(Raw.ByteArrayTohexString(data1,
            data1.length));
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    clipboard.setContents(selection, null);
  }

  /**
   * Shifts every step from the selection to the end down one place, dropping the last step's
   * content, then puts a zeroed step of getMacroDataSize bytes at the selection. The confirm
   * dialog warns about the lost last step.
   */
  private class ListInsertAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (currentSelection == -1) {
        return;
      }

      int showConfirmDialog = RMessagePopup.showConfirmDialog(jSplitPane1,
              "This action will clear the last map?",
              "Shift Down",
              JOptionPane.YES_NO_OPTION);

      if (JOptionPane.YES_OPTION != showConfirmDialog) {
        return;
      }

      for (int i = ras.getMacroDataCount() - 1; i >= currentSelection; i--) {
        //Copy the previous step over to this one
        if (i - 1 < 0) {
          continue;
        }

        MacroStep oldStep = ras.getStep(i - 1);

        ras.setStep(i, oldStep);
        model.set(i, DP_MultiData.getRowText(
                oldStep,
                i,
                mDPanel,
                actions,
                null));
      }

      MacroStep blankStep = ras.getStep(ras.getMacroDataCount() - 1);

      blankStep.setData(new byte[ras.getMacroDataSize()]);
      ras.setStep(currentSelection, blankStep);
      // The label uses a 1-based number: with the selection at row 2 the row reads "3 - Disabled".
      model.set(currentSelection, (currentSelection + 1) + " - Disabled");
      mDPanel.setData(blankStep); //Clear the active and panel

      if (actions != null) {
        actions.setData(blankStep, device, null);
      }

      fireStateChanged(null);
    }
  }

  /**
   * Shifts every step after the selection up one place, overwriting the selected step, and fills
   * the last slot with a new zeroed structure of getMacroDataSize bytes.
   */
  private class ListDeleteAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (currentSelection == -1) {
        return;
      }

      int showConfirmDialog = RMessagePopup.showConfirmDialog(jSplitPane1,
              "This action will clear the current map?",
              "Shift Up",
              JOptionPane.YES_NO_OPTION);

      if (JOptionPane.YES_OPTION != showConfirmDialog) {
        return;
      }

      int macroDataCount = ras.getMacroDataCount();

      // Example with 5 steps and the selection at 1: steps 2, 3 and 4 move to 1, 2 and 3, and slot
      // 4 becomes blank, labelled "5 - Disabled".
      for (int i = currentSelection; i < macroDataCount - 1; i++) {
        MacroStep oldStep = ras.getStep(i + 1);

        ras.setStep(i, oldStep);
        model.set(i, DP_MultiData.getRowText(
                oldStep,
                i,
                mDPanel,
                actions,
                null));
      }

      RaStructure blankStep = new RaStructureImpl();

      blankStep.setData(new byte[ras.getMacroDataSize()]);
      ras.setStep(macroDataCount - 1, blankStep);
      model.set(macroDataCount - 1, macroDataCount + " - Disabled");
      // The editor shows the step that moved into the selected row, while the action panel gets
      // the blank structure.
      mDPanel.setData(ras.getStep(currentSelection));

      if (actions != null) {
        actions.setData(blankStep, device, null);
      }

      fireStateChanged(null);
    }
  }

  public Class<? extends JPanel> getComponentLink() {
    return componentLink;
  }

  /**
   * On a right-click over a row, selects that row and shows the edit menu next to it; clicks away
   * from any row, where locationToIndex gives -1, are ignored.
   */
  private void mappingListMouseReleased(MouseEvent evt) {
    if (SwingUtilities.isRightMouseButton(evt)) {
      int locationToIndex = mappingList.locationToIndex(evt.getPoint());

      if (locationToIndex == -1) {
        return;
      }

      evt.consume();

      if (mappingList.getSelectedIndex() != locationToIndex) {
        mappingList.setSelectedIndex(locationToIndex);
        // currentSelection is set here directly so the menu actions use the clicked row.
        currentSelection = locationToIndex;
      }

      JPopupMenu menu = new JPopupMenu();
      JMenuItem item = new JMenuItem("Copy");
      item.addActionListener(new ListCopyAction());
      menu.add(item);

      item = new JMenuItem("Paste");
      item.addActionListener(new ListPasteAction());
      menu.add(item);

      item = new JMenuItem("Clear");
      item.addActionListener(new ListClearAction());
      menu.add(item);

      JSeparator jSeparator = new JSeparator();
      menu.add(jSeparator);

      item = new JMenuItem("Insert Step Above");
      item.addActionListener(new ListInsertAction());
      menu.add(item);

      item = new JMenuItem("Delete Step");
      item.addActionListener(new ListDeleteAction());
      menu.add(item);

      // The menu opens 5 pixels in from the left, at the top edge of the selected row.
      menu.show(
              mappingList,
              5,
              mappingList.getCellBounds(currentSelection + 0,
              currentSelection + 0).y);
      evt.consume();
    }
  }

  /**
   * Selects the first row when the panel becomes visible with no row selected.
   */
  private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    if (mappingList.isShowing()) {
      if (currentSelection == -1) {
        mappingList.setSelectedIndex(0);
      }
    }
  }//GEN-LAST:event_formComponentShown

  /**
   * Does the same check as formComponentShown, for when the list itself is shown.
   */
  private void mappingListComponentShown(ComponentEvent evt) {//GEN-FIRST:event_mappingListComponentShown
    if (mappingList.isShowing()) {
      if (currentSelection == -1) {
        mappingList.setSelectedIndex(0);
      }
    }
  }//GEN-LAST:event_mappingListComponentShown

  private void mappingListKeyPressed(KeyEvent evt) {//GEN-FIRST:event_mappingListKeyPressed

    //Key hits.
    if (evt.getKeyCode() == KeyEvent.VK_V && OSDetect.isCtrlMeta(evt)) {
      paste();
      evt.consume();

      return;
    }

    if (evt.getKeyCode() == KeyEvent.VK_C && OSDetect.isCtrlMeta(evt)) {
      copy();
      evt.consume();

      return;
    }
  }//GEN-LAST:event_mappingListKeyPressed

  /**
   * Pulls the editor's values into the selected step object itself and returns it. It returns null
   * when nothing is selected or the pull fails, after printing the failure.
   */
  protected RaStructure currentMapData() {
    if (currentSelection == -1) {
      return null;
    }

    MacroStep step = ras.getStep(currentSelection);

    try {
      pullCurrentData(step);

      return step;
    } catch (PullDataFailException ex) {
      Exceptions.printStackTrace(ex);

      return null;
    }
  }

  /**
   * Fills the caller's structure from the editor instead of the stored step; it returns false when
   * nothing is selected or the pull fails.
   */
  public boolean getData(RaStructure ras, TransferLocation loc) {
    if (currentSelection == -1) {
      return false;
    }

    try {
      pullCurrentData(ras);

      return true;
    } catch (PullDataFailException ex) {
      Exceptions.printStackTrace(ex);

      return false;
    }
  }

  /**
   * Also changes the word used in the activation prompt of subSaveReq.
   */
  void setListTitle(String borderTitle) {
    mappingsListPanel.setBorder(BorderFactory.createTitledBorder(borderTitle));
  }

  /**
   * Asks whether the data should be made active before it is saved.
   * @param data
   */
  private void subSaveReq(RaStructure data) {
    // Structures of type ActiveViaInstruction, and action structures with action 0xFF or 0x00, are
    // never prompted and never set makeActive here.
    if (data instanceof ActiveViaInstruction) {
      return;
    }

    if (data instanceof MultiDataInterface) {

      if (data instanceof ActionStructure) {
        ActionStructure as = (ActionStructure) data;

        if (as.getAction() == 0xFF || as.getAction() == 0x00) {
          return;
        }
      }

      MultiDataInterface mdi = (MultiDataInterface) data;

      // No prompt for deleted steps, or for steps already active, already marked to activate, or
      // active when loaded.
      if (mdi.isDeleted()) { //Not needed if we are deleted
      } else if (mdi.isActive() || makeActive || wasActiveFromStart) {	//Must already be active
      } else {
        String map = "map";

        // The prompt names the item by the list's border title, falling back to "map" when the
        // title is empty.
        if (mappingsListPanel.getBorder() instanceof TitledBorder) {
          TitledBorder tb = (TitledBorder) mappingsListPanel.getBorder();

          if (!tb.getTitle().isEmpty()) {
            map = tb.getTitle();
          }
        }

        NotifyDescriptor nd = new NotifyDescriptor.Confirmation("Do you wish to make the "
                + map
                + " active?",
                NotifyDescriptor.YES_NO_OPTION);
        Object result = DialogDisplayer.getDefault().notify(nd);

        if (NotifyDescriptor.YES_OPTION == result) {
          makeActive = true;
          wasActiveFromStart = true;
        }
      }

      // For a step that is active or about to be, makeActive is set when saveRequirements on the
      // editor returns true; when it returns false, makeActive keeps its earlier value.
      if (makeActive || mdi.isActive()) { //Are we really making it active?
        if (mDPanel.saveRequirements(data)) {
          makeActive = true;
        }
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (mDPanel instanceof JPanel) {
      (((JPanel) mDPanel)).setEnabled(enabled);
    }

    if (actions != null) {
      if (actions instanceof JPanel) {
        ((JPanel) actions).setEnabled(enabled);
      }
    }

    if (!enabled) {
      //Select no item
      mappingList.clearSelection();
    }
  }

  @Override
  public void addChangeListener(ChangeListener l) {
    // Change listeners are kept in the component's listenerList, which fireStateChanged walks.
    listenerList.add(ChangeListener.class, l);
  }

  @Override
  public void removeChangeListener(ChangeListener l) {
    listenerList.remove(ChangeListener.class, l);
  }

  @Override
  public ChangeListener[] getChangeListeners() {
    return listenerList.getListeners(ChangeListener.class);
  }
  //List of listeners that are fired.

  protected void fireStateChanged(RComponentFlag comp) {
    Object[] listeners = listenerList.getListenerList();

    // listenerList stores pairs of class and listener, so the loop steps by 2 from the end and
    // calls the most recently added listener first, each with its own RChangeEvent.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ChangeListener.class) {
        ((ChangeListener) listeners[i + 1]).stateChanged(new RChangeEvent(this, comp));
      }
    }
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JSplitPane jSplitPane1;
  private RScrollPane jScrollPane2;
  private JList mappingList;
  private JPanel mappingsListPanel;
  private RPanel rightPane;
  private JLabel warnOrange;
  // End of variables declaration//GEN-END:variables
}
