package com.dradelio.deviceeditor;

/**
 * The scenes a PIR ignores.
 */
public class DP_PirSceneIgnores extends DP_Locations {

    public DP_PirSceneIgnores() {
        super("PIR_SCENE_IGNORES");
    }
}
