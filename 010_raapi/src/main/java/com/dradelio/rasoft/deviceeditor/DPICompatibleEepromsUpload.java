package com.dradelio.rasoft.deviceeditor;

/**
 * A device panel that uploads only some of the locations it shows.
 */
public interface DPICompatibleEepromsUpload extends DPICompatibleEeproms {

    /**
     * @return the locations to upload after a save
     */
    CompatibleEeprom[] getCompatibleEepromsToUpload();
}
