package com.dradelio.rasoft.deviceeditor;

/**
 * A record panel whose changes are saved without asking the user first.
 */
public interface AutoSave {
}
