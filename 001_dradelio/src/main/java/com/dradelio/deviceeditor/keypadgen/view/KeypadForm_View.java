/*
 * Builds a modal dialog around this panel for naming and editing one keypad layout, with a name
 * field, a keypad view, a component picker and Accept and Cancel buttons. Name edits, both buttons
 * and the window close control report through firePC, and all of them except the close control
 * send the layout from getKeypadLayout. setKeypadLayout fills the form and shows the dialog,
 * closeFormWindow hides and disposes it, and setAcceptEnabled toggles Accept.
 */
package com.dradelio.deviceeditor.keypadgen.view;

import com.dradelio.deviceeditor.keypadgen.core.ViewImpl;
import com.dradelio.raapi.KeypadCompParam;
import com.dradelio.raapi.KeypadMatrix;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class KeypadForm_View extends ViewImpl
{
	private static final int F_WIDTH = 280;
	private static final int F_HEIGHT = 500;
	private static final int BTN_WIDTH = 60;
	private static final int BTN_HEIGHT = 25;
	private JDialog dialog;
	private String _eventType = "CloseForm_Cancel";
	private JTextField layoutName;
	private Keypad_View keypad;
	private JButton acceptBtn;
	private GridBagLayout layouts;
	private GridBagConstraints c;

	public KeypadForm_View(KeypadCompParam param)
	{
		dialog = new JDialog();
		dialog.setSize(F_WIDTH, F_HEIGHT);
		dialog.setLocationRelativeTo(null);
		// The window's close control reports "CloseForm_Cancel_X" with that same string as payload
		// instead of a layout. closeFormWindow also reaches this listener when it dispatches a
		// closing event.
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				_eventType = "CloseForm_Cancel_X";
				firePC(_eventType, null, _eventType);
			}
		});
		this.setBorder(javax.swing.BorderFactory.createEmptyBorder());
		layouts = new GridBagLayout();
		this.setLayout(layouts);
		// One constraints object is reused for every add. GridBagLayout copies the constraints on
		// each add, so later changes to its fields do not move components already placed.
		c = new GridBagConstraints();
		JLabel layoutNameLabel = new JLabel("Layout name:");
		layoutNameLabel.setSize(new Dimension(1, 2));
		layoutName = new JTextField(40);
		layoutName.setSize(new Dimension(1, 2));
		// Any change to the name text, whether typed or set by setText, reports "EnableAccept"
		// with the current layout, so a listener can decide whether Accept should be enabled.
		DocumentListener documentListener = new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				firePC("EnableAccept", null, getKeypadLayout());
			}
			public void removeUpdate(DocumentEvent e)
			{
				firePC("EnableAccept", null, getKeypadLayout());
			}
			public void changedUpdate(DocumentEvent e)
			{
				firePC("EnableAccept", null, getKeypadLayout());
			}
		};
		layoutName.getDocument().addDocumentListener(documentListener);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		this.add(layoutNameLabel, c);
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		this.add(layoutName, c);
		keypad = new Keypad_View();
		c.gridx = 0;
		c.gridy = 2;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.NORTH;
		this.add(keypad, c);
		KeypadCompPicker_View compPicker = new KeypadCompPicker_View(param);
		c.gridx = 0;
		c.gridy = 3;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.NORTH;
		this.add(compPicker, c);
		acceptBtn = new JButton();
		acceptBtn.setText("Accept");
		acceptBtn.setSize(BTN_WIDTH, BTN_HEIGHT);
		acceptBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_eventType = "CloseForm_Accept";
				firePC(_eventType, null, getKeypadLayout());
			}
		});
		JButton cancelBtn = new JButton();
		cancelBtn.setText("Cancel");
		cancelBtn.setSize(BTN_WIDTH, BTN_HEIGHT);
		cancelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_eventType = "CloseForm_Cancel";
				firePC(_eventType, null, getKeypadLayout());
			}
		});
		JPanel btnHolder = new JPanel();
		btnHolder.setBorder(javax.swing.BorderFactory.createEmptyBorder());
		btnHolder.setLayout(layouts);
		// The two buttons sit side by side in row 1 of btnHolder, columns 0 and 1. The holder goes
		// in row 4 of this panel, below the picker.
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.CENTER;
		btnHolder.add(this.acceptBtn, c);
		c.gridx = 1;
		c.gridy = 1;
		btnHolder.add(cancelBtn, c);
		c.gridx = 0;
		c.gridy = 4;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(5, 0, 0, 0);
		c.anchor = GridBagConstraints.NORTH;
		this.add(btnHolder, c);
		dialog.add(this);
		// Because the dialog is modal, setVisible(true) in setKeypadLayout does not return until
		// the dialog is hidden.
		dialog.setModal(true);
	}

	public void setKeypadLayout(KeypadMatrix layout, boolean editMode)
	{
		keypad.setKeypadLayout(layout, editMode);
		layoutName.setText(layout.getName());
		// This is sent before the dialog is shown because the modal setVisible call below blocks,
		// so the Accept state has to be settled now.
		firePC("EnableAccept", null, getKeypadLayout());
		dialog.setVisible(true);
	}

	/**
	 * Takes the matrix from the keypad view and sets its name from the text field. The name a
	 * caller receives is therefore whatever is typed, not the name that was passed to
	 * setKeypadLayout.
	 */
	public KeypadMatrix getKeypadLayout()
	{
		KeypadMatrix r = keypad.getKeypadLayout();
		r.setName(layoutName.getText());
		return r;
	}

	public void closeFormWindow(boolean dispatchWindowEvent)
	{
		// Only a visible dialog is hidden. When dispatchWindowEvent is true it is also sent
		// WINDOW_CLOSING, which runs the listener and reports "CloseForm_Cancel_X". An already
		// hidden dialog produces no event but is still disposed.
		if (dialog.isVisible())
		{
			dialog.setVisible(false);//Changes internal state.
			if (dispatchWindowEvent)
			{
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));//Calls windows listener dialog.addWindowListener
			}
		}
		dialog.dispose();
	}

	public void setAcceptEnabled(boolean b_en)
	{
		acceptBtn.setEnabled(b_en);
	}
}
