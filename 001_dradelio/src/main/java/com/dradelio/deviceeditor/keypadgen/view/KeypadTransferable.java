package com.dradelio.deviceeditor.keypadgen.view;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A "Transferable" that hands over the KeypadTransferableDataContainer it
 * holds, using the data flavor supplied by that container.
 */
public class KeypadTransferable implements Transferable
{
	/**
	 * The one container handed over; its flavor is the only flavor this transferable offers.
	 */
	private final KeypadTransferableDataContainer keypadTransferData;

	KeypadTransferable(KeypadTransferableDataContainer transferData)
	{
		keypadTransferData = transferData;
	}

	/**
	 * Returns the held data container if the requested flavor is supported.
	 *
	 * @return the data container being transferred
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		// we have our own unique flavor.
		if (!isDataFlavorSupported(flavor))
		{
			throw new UnsupportedFlavorException(flavor);
		} else
		{
			return keypadTransferData;
		}
	}

	/**
	 * Returns an array of DataFlavor objects indicating the flavors the data
	 * can be provided in.
	 *
	 * @return an array of data flavors in which this data can be transferred
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
		// Exactly one flavor is offered. For the containers here, that is KEYPAD_COMP_FLAVOR or
		// KEYPAD_ICON_FLAVOR, so a drop target can tell which kind of payload it received.
		return new DataFlavor[]
		{
			keypadTransferData.getDataFlavor()
		};
	}

	/**
	 * Tells whether the given flavor is the flavor of the held data container.
	 *
	 * @return true if the flavor is supported
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// DataFlavor equality compares MIME type and representation class. A null flavor throws
		// here.
		return (flavor.equals(keypadTransferData.getDataFlavor()));
	}
}
