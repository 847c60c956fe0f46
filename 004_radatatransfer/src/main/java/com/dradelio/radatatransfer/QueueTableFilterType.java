/*
 * Choices of rows that QueueTableFilter keeps, matched against status text.
 */
package com.dradelio.radatatransfer;

public enum QueueTableFilterType {
    ALL,
    ACTIVE,
    COMPLETE,
    FAILED
}
