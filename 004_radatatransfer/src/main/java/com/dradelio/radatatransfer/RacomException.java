/*
 * Checked exception carrying only a message; only code in this package can create it.
 */
package com.dradelio.radatatransfer;

public class RacomException extends Exception {

    RacomException(String text) {
        super(text);
    }

}
