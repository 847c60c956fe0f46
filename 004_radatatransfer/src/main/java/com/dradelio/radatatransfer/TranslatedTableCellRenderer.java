package com.dradelio.radatatransfer;

/**
 * The renderer of the transfer mode choice: each mode by its icon and its friendly name,
 * as TransferModeRenderer draws them.
 *
 * @param <T> the type of the values shown
 */
public class TranslatedTableCellRenderer<T> extends TransferModeRenderer {
}
