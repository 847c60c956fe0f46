package com.dradelio.rasoft;

/**
 * The Room editor window, as the other windows reach it.
 */
public interface RoomEditorAPI {

    /** Shows the diagnostics of the room being edited. */
    void showDiagnostics();

    /** Stores the room being edited now, whether or not it was changed. */
    void forceSave();
}
