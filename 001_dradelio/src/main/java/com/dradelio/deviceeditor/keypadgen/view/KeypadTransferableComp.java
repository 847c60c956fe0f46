/*
 * Carries a keypad component's type and height as drag-and-drop data, under a flavor keyed to this
 * class, so KeypadTransferable accepts only requests for that flavor. Both values are fixed at
 * construction, and the class is Serializable.
 */
package com.dradelio.deviceeditor.keypadgen.view;

import com.dradelio.raapi.KeypadCompType;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

public class KeypadTransferableComp implements KeypadTransferableDataContainer, Serializable
{
	private static final long serialVersionUID = 43521L;
	public static final DataFlavor KEYPAD_COMP_FLAVOR = new DataFlavor(KeypadTransferableComp.class, KeypadTransferableComp.class.getName());
	private final int keypadCompHeight;
	private final KeypadCompType keypadCompType;

	KeypadTransferableComp(KeypadCompType keypadCompType, int keypadCompHeigh)
	{
		this.keypadCompType = keypadCompType;
		this.keypadCompHeight = keypadCompHeigh;
	}

	public int getKeypadCompHeight()
	{
		return keypadCompHeight;
	}

	public KeypadCompType getKeypadCompType()
	{
		return keypadCompType;
	}

	@Override
	public DataFlavor getDataFlavor()
	{
		return KEYPAD_COMP_FLAVOR;
	}
}
