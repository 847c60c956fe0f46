/*
 * Carries an icon name as drag-and-drop data under its own class-keyed flavor. That flavor differs
 * from the component flavor, so a drop target can tell icon drops apart from component drops.
 */
package com.dradelio.deviceeditor.keypadgen.view;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

public class KeypadTransferableIcon implements KeypadTransferableDataContainer, Serializable
{
	private static final long serialVersionUID = 43522L;
	public static final DataFlavor KEYPAD_ICON_FLAVOR = new DataFlavor(KeypadTransferableIcon.class, KeypadTransferableIcon.class.getName());
	private final String keypadCompIcon;

	KeypadTransferableIcon(String keypadCompIconName)
	{
		this.keypadCompIcon = keypadCompIconName;
	}

	public String getKeypadCompIcon()
	{
		return keypadCompIcon;
	}

	@Override
	public DataFlavor getDataFlavor()
	{
		return KEYPAD_ICON_FLAVOR;
	}
}
