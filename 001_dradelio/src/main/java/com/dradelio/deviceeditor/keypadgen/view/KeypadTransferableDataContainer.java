package com.dradelio.deviceeditor.keypadgen.view;

import java.awt.datatransfer.DataFlavor;

/**
 * the datacontainer to be moved from place to place.
 */
public interface KeypadTransferableDataContainer
{
	/**
	 * Each implementation returns its own flavor; KeypadTransferable offers and accepts only that
	 * one.
	 */
	public DataFlavor getDataFlavor();
}
