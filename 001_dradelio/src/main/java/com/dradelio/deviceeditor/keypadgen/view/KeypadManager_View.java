/*
 * Shows keypad layouts in a two-column read-only table, holding an assigned flag and a layout
 * name, beside a keypad preview and a row of Select, New, Clone, Edit and Delete buttons. Table
 * selection and the buttons report through firePC. Each sends the name from column 1 of the
 * selected row, except New, which sends its own event name. The caller fills the table with
 * setListData, changes rows with addRow, insertRow and removeRow, moves the selection, toggles
 * buttons and pushes layouts into the preview. tickSelection moves the assigned flag to the
 * selected row.
 */
package com.dradelio.deviceeditor.keypadgen.view;

import com.dradelio.deviceeditor.keypadgen.core.ViewImpl;
import com.dradelio.raapi.KeypadMatrix;
import com.dradelio.raapi.LedMaskState;
import com.dradelio.rmessages.RMessagePopup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class KeypadManager_View extends ViewImpl
{
	private final static int L_WIDTH = 400;
	public final static int L_HEIGHT = 500;
	private final static int BTN_WIDTH = 60;
	private final static int BTN_HEIGHT = 25;
	private final static int ASSIGNED_WIDTH = 60;
	/**
	 * Column 0 holds the Boolean assigned flag and column 1 holds the layout name. Every lookup by
	 * name reads column 1 and casts it to String.
	 */
	private static final Vector<String> COLUMNS_NAMES = new Vector<>(Arrays.asList("Assigned?", "Layout name"));
	private JTextField layoutName;
	private JTable layoutTable;
	private JButton selectBtn;
	private JButton editBtn;
	private JButton deleteBtn;
	private Keypad_View keypad;
	private GridBagLayout layouts;
	private GridBagConstraints c;

	public KeypadManager_View()
	{
		this.setBorder(javax.swing.BorderFactory.createEmptyBorder());
		layouts = new GridBagLayout();
		this.setLayout(layouts);
		c = new GridBagConstraints();
		DefaultTableModel model = new DefaultTableModel(new Vector(), COLUMNS_NAMES);
		layoutTable = new JTable(model)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				// Nothing can be edited in place, so the assigned flag changes only through
				// tickSelection or the model methods.
				return false;  //Disallow the editing of any cell
			}
		};
		layoutTable.getTableHeader().setReorderingAllowed(false);
		// Column 0 is held to ASSIGNED_WIDTH while column 1 may grow. setListData repeats these
		// calls.
		layoutTable.getColumnModel().getColumn(1).setMaxWidth(Integer.MAX_VALUE);
		layoutTable.getColumnModel().getColumn(0).setPreferredWidth(ASSIGNED_WIDTH);
		layoutTable.getColumnModel().getColumn(0).setMaxWidth(ASSIGNED_WIDTH);
		layoutTable.setSize(new Dimension(400, 495));
		layoutTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel selectionModel = layoutTable.getSelectionModel();
		selectionModel.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Intermediate events during a mouse drag are skipped. getSelectedRow returns -1
				// when the selection is cleared, for example after a new model is set, so no event
				// is sent in that case.
				if (!e.getValueIsAdjusting())
				{
					int selRow = layoutTable.getSelectedRow();
					if (selRow >= 0)//if a row is selected
					{
						String selLayoutName = (String)layoutTable.getModel().getValueAt(selRow, 1);
						firePC("KeypadLayoutSelected", null, selLayoutName);
					}
				}
			}
		});
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.NORTH;
		this.add(new JScrollPane(this.layoutTable), c);
		// A zero-height field with a preferred width of 250, placed in row 1, column 1, sets a
		// minimum width for the column that holds the keypad preview.
		JTextField spacerPanel = new JTextField();
		spacerPanel.setPreferredSize(new Dimension(250, 0));
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 1;
		c.gridy = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.NORTH;
		this.add(spacerPanel, c);
		keypad = new Keypad_View();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 1;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.NORTH;
		this.add(keypad, c);
		selectBtn = new JButton();
		selectBtn.setText("Select layout");
		selectBtn.setSize(BTN_WIDTH, BTN_HEIGHT);
		selectBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Select, Clone and Delete do nothing when no row is selected.
				int selRow = layoutTable.getSelectedRow();
				if (selRow < 0)
				{
					return;
				}
				String selLayoutName = (String)layoutTable.getModel().getValueAt(selRow, 1);
				firePC("KeypadLayout_Select", null, selLayoutName);
			}
		});
		JButton newBtn = new JButton();
		newBtn.setText("New");
		newBtn.setSize(BTN_WIDTH, BTN_HEIGHT);
		newBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				firePC("KeypadLayout_New", null, "KeypadLayout_New");
			}
		});
		JButton cloneBtn = new JButton();
		cloneBtn.setSize(BTN_WIDTH, BTN_HEIGHT);
		cloneBtn.setText("Clone");
		cloneBtn.setSize(BTN_WIDTH, BTN_HEIGHT);
		cloneBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selRow = layoutTable.getSelectedRow();
				if (selRow < 0)
				{
					return;
				}
				String selLayoutName = (String)layoutTable.getModel().getValueAt(selRow, 1);
				firePC("KeypadLayout_Clone", null, selLayoutName);
			}
		});
		editBtn = new JButton();
		editBtn.setSize(BTN_WIDTH, BTN_HEIGHT);
		editBtn.setText("Edit");
		editBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Edit first asks for confirmation, and only OK goes on. The selection is read
				// after the dialog closes, so if nothing is selected at that point, nothing is
				// sent.
				int retVal = RMessagePopup.showConfirmDialog(KeypadManager_View.this, "Warrning: Edits will affect all devices", "Warrning !", JOptionPane.OK_CANCEL_OPTION);
				switch (retVal)
				{
					case JOptionPane.OK_OPTION:
						{
							int selRow = layoutTable.getSelectedRow();
							if (selRow < 0)
							{
								return;
							}
							String selLayoutName = (String)layoutTable.getModel().getValueAt(selRow, 1);
							firePC("KeypadLayout_Edit", null, selLayoutName);
							break;
						}
				}
			}
		});
		deleteBtn = new JButton();
		deleteBtn.setSize(BTN_WIDTH, BTN_HEIGHT);
		deleteBtn.setText("Delete");
		deleteBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selRow = layoutTable.getSelectedRow();
				if (selRow < 0)
				{
					return;
				}
				String selLayoutName = (String)layoutTable.getModel().getValueAt(selRow, 1);
				firePC("KeypadLayout_Delete", null, selLayoutName);
			}
		});
		JPanel btnHolder = new JPanel();
		btnHolder.setBorder(javax.swing.BorderFactory.createEmptyBorder());
		btnHolder.setLayout(layouts);
		// The buttons keep their natural size in row 1 of btnHolder, columns 0 to 4. The holder
		// spans both columns of this panel in row 2, anchored top right.
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.EAST;
		btnHolder.add(this.selectBtn, c);
		c.gridx = 1;
		c.gridy = 1;
		btnHolder.add(newBtn, c);
		c.gridx = 2;
		c.gridy = 1;
		btnHolder.add(cloneBtn, c);
		c.gridx = 3;
		c.gridy = 1;
		btnHolder.add(this.editBtn, c);
		c.gridx = 4;
		c.gridy = 1;
		btnHolder.add(this.deleteBtn, c);
		c.gridx = 0;
		c.gridy = 2;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.insets = new Insets(5, 0, 2, 2);
		c.anchor = GridBagConstraints.NORTHEAST;
		this.add(btnHolder, c);
	}

	/**
	 * Revalidate and repaint so the preview lays out and draws the new matrix at once.
	 */
	public void setKeypadLayout(KeypadMatrix keypadLayout, boolean editMode)
	{
		keypad.setKeypadLayout(keypadLayout, editMode);
		keypad.revalidate();
		keypad.repaint();
	}

	public KeypadMatrix getKeypadLayout()
	{
		return keypad.getKeypadLayout();
	}

	/**
	 * This and the next three methods pass straight through to the keypad preview.
	 */
	public void setRequireds(boolean[] vals)
	{
		keypad.setRequireds(vals);
	}

	public void setLEDs(LedMaskState[] vals)
	{
		keypad.setLEDs(vals);
	}

	public boolean[] getRequireds()
	{
		return keypad.getRequireds();
	}

	public LedMaskState[] getLEDs()
	{
		return keypad.getLEDs();
	}

	/**
	 * Replaces the whole model. By default JTable rebuilds its columns from a new model, so the
	 * widths and the checkbox renderer must be set again each time. Values in column 0 must be
	 * non-null Booleans for CBRenderer.
	 */
	public void setListData(Vector<Vector<Object>> data)
	{
		DefaultTableModel model = new DefaultTableModel(data, COLUMNS_NAMES);
		this.layoutTable.setModel(model);
		layoutTable.getColumnModel().getColumn(1).setMaxWidth(Integer.MAX_VALUE);
		layoutTable.getColumnModel().getColumn(0).setPreferredWidth(ASSIGNED_WIDTH);
		layoutTable.getColumnModel().getColumn(0).setMaxWidth(ASSIGNED_WIDTH);
		this.layoutTable.getColumnModel().getColumn(0).setCellRenderer(new CBRenderer());//for the boolean field - checkbox
	}

	/**
	 * Does nothing on an empty table; otherwise rowToSel must be a valid row index.
	 */
	public void setListCurrentSelection(int rowToSel)
	{
		if (layoutTable.getModel().getRowCount() > 0)
		{
			layoutTable.setRowSelectionInterval(rowToSel, rowToSel);
		}
	}

	/**
	 * Clamps the choice to the last row. With 3 rows, rowToSel 3 gives 3 - 3 = 0, so row 2 is
	 * selected; rowToSel 1 gives 2 and selects row 1. Nothing is selected on an empty table.
	 */
	public void setListSelectionPossible(int rowToSel)
	{
		int rowCount = layoutTable.getModel().getRowCount();
		if (rowCount > 0)
		{
			int result = rowCount - rowToSel;
			if (result <= 0)
			{
				layoutTable.setRowSelectionInterval(rowCount - 1, rowCount - 1);//select last present row
			} else
			{
				layoutTable.setRowSelectionInterval(rowToSel, rowToSel);
			}
		}
	}

	/**
	 * Selects the first row whose name equals layoutName. If no row matches, the selection is left
	 * as it was.
	 */
	public void setListCurrentSelection(String layoutName)
	{
		int rowNo = layoutTable.getModel().getRowCount();
		int selIndex = 0;
		String valueName = "";
		for (int y = 0; y < rowNo; y++)
		{
			valueName = (String)((DefaultTableModel)layoutTable.getModel()).getValueAt(y, 1);
			if (valueName.equals(layoutName))
			{
				layoutTable.setRowSelectionInterval(y, y);
				break;
			}
		}
	}

	public int getCurrentSelectionIndex()
	{
		return layoutTable.getSelectedRow();
	}

	/**
	 * Returns null when no row is selected, otherwise the name in column 1.
	 */
	public String getCurrentSelection()
	{
		int selR = layoutTable.getSelectedRow();
		if (selR < 0)
		{
			return null;
		} else
		{
			return (String)layoutTable.getModel().getValueAt(selR, 1);
		}
	}

	/**
	 * Makes the selected row the only one flagged. With flags true, false, false and row 2
	 * selected, row 0 becomes false and row 2 becomes true. Each row's old value is read before it
	 * is written, so a row is changed at most once.
	 */
	public void tickSelection()
	{
		int selRowIndex = layoutTable.getSelectedRow();
		int dataRowLength = layoutTable.getModel().getRowCount();

		boolean tmpVal;
		for (int i = 0; i < dataRowLength; i++)
		{
			tmpVal = (boolean)layoutTable.getModel().getValueAt(i, 0);
			if (tmpVal)
			{
				if (i != selRowIndex)
				{
					((DefaultTableModel)layoutTable.getModel()).setValueAt(false, i, 0);
				}
			}
			if (!tmpVal)
			{
				if (i == selRowIndex)
				{
					((DefaultTableModel)layoutTable.getModel()).setValueAt(true, i, 0);
				}
			}
		}
		((DefaultTableModel)layoutTable.getModel()).fireTableDataChanged();
		// fireTableDataChanged makes the table drop its selection, so the row is selected again.
		// This also sends "KeypadLayoutSelected".
		layoutTable.setRowSelectionInterval(selRowIndex, selRowIndex);
	}

	/**
	 * DefaultTableModel.addRow already reports the insertion. The extra full-data event also
	 * clears the table's selection, so callers may need to select a row again.
	 */
	public void addRow(Vector<Object> dataRow)
	{
		((DefaultTableModel)layoutTable.getModel()).addRow(dataRow);
		((DefaultTableModel)layoutTable.getModel()).fireTableDataChanged();
	}

	public void insertRow(int rowIndex, Vector<Object> dataRow)
	{
		((DefaultTableModel)layoutTable.getModel()).insertRow(rowIndex, dataRow);
	}

	public void removeRow(int rowIndex)
	{
		((DefaultTableModel)layoutTable.getModel()).removeRow(rowIndex);
	}

	public void setSelectBtnEnabled(boolean s_e)
	{
		this.selectBtn.setEnabled(s_e);
	}

	public void setDeleteBtnEnabled(boolean s_e)
	{
		this.deleteBtn.setEnabled(s_e);
	}

	public void setEditBtnEnabled(boolean s_e)
	{
		this.editBtn.setEnabled(s_e);
	}

	/**
	 * Shows a modal warning that only informs and sends no event.
	 */
	public void popUpDeleteNotPossible()
	{
		RMessagePopup.showMessageDialog(KeypadManager_View.this, "Warrning: Delete is not possible. This layout is in use!", "Warrning !", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Draws column 0: a centred, ticked checkbox on white for true and an empty label for false,
	 * built new for each cell. The cell value is cast to Boolean.
	 */
	class CBRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// As per booleanValue, either create a checkbox or an empty label
			if ((Boolean)value)
			{
				JCheckBox comp = new JCheckBox();
				comp.setHorizontalAlignment(JCheckBox.CENTER);
				comp.setBackground(Color.white);
				comp.setSelected(true);
				return comp;
			} else
			{
				return new JLabel();
			}
		}
	}
}
