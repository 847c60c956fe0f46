package com.dradelio.deviceeditor;

import org.openide.util.Cancellable;

/**
 * A runnable task that can also be cancelled.
 */
abstract public class RunnableCancellable  implements Runnable,Cancellable
{}
