/*
 * Hides queue table rows by the text of their STATUS column: ACTIVE drops rows whose status starts
 * with Complete or Failed, COMPLETE and FAILED keep only those, and ALL or a non-string status
 * keeps the row.
 */
package com.dradelio.radatatransfer;

import javax.swing.RowFilter;

public class QueueTableFilter extends RowFilter<ColorTableModel, Object> {

    private QueueTableFilterType type;

    public void setFilterType(QueueTableFilterType type) {
        this.type = type;
    }

    @Override
    public boolean include(Entry entry) {
        Object value = entry.getValue(TransferColumn.STATUS.ordinal());

        if (!(value instanceof String)) {
            return true;
        }

        String val = (String) value;

        // setFilterType must be called before filtering, since the switch needs a non-null type.
        switch (type) {
            case ALL:
                return true;
            case ACTIVE:
                return !(val.startsWith("Complete") || val.startsWith("Failed"));
            case COMPLETE:
                return val.startsWith("Complete");
            case FAILED:
                return val.startsWith("Failed");
        }

        return true;

    }
}
