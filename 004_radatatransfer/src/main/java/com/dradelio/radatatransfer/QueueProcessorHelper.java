/*
 * Declares an empty public class with no fields or methods.
 */
package com.dradelio.radatatransfer;

public class QueueProcessorHelper {
}
