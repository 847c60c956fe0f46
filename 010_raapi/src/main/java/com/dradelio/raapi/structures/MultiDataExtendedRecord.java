package com.dradelio.raapi.structures;

/**
 * A record whose content may run on into the records after it: "send next" marks a record
 * that is continued, "continuation" marks a record that continues the one before.
 */
public interface MultiDataExtendedRecord {

    boolean isSendNext();

    void setSendNext(boolean sendNext);

    boolean isContinuationRecord();

    void setContinuationRecord(boolean continuation);
}
