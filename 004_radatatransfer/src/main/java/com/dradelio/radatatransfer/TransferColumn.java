/*
 * Lists the transfer table's columns in display order, each with a title and a cell class, which
 * is Object unless one is given, and supplies the localized headers.
 */
package com.dradelio.radatatransfer;

import java.util.ResourceBundle;

enum TransferColumn {
    QUEUE_ID("Id", Long.class), DEVICE("Device"), TYPE("Type"), PROGRESS("Progress", Integer.class),
    MEM_AREA("Memory Area"), DIRECTION("Direction"), STATUS("Status");

    private final String title;
    final Class type;
    private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/radatatransfer/Bundle");

    TransferColumn(String title) {
        this.title = title;
        this.type = Object.class;
    }

    TransferColumn(String title, Class type) {
        this.title = title;
        this.type = type;
    }

    public static String[] getColumns() {

        String[] vals = new String[values().length];
        int valPos = 0;
        for (TransferColumn col : values()) {
            // Headers come from the bundle keyed by constant name, such as QUEUE_ID, not from
            // title; a missing key makes getString throw MissingResourceException.
            vals[valPos++] = BUNDLE.getString(col.name());
        }

        return vals;
    }
}
