package com.dradelio.rasoft.deviceeditor;

/**
 * A device panel that edits several selected devices at once, flagging the values that
 * differ between them. Panels without it are only shown for a single device.
 */
public interface DPIConflictable {
}
