package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.structures.RaStructure;

import java.util.List;

/**
 * A record panel whose record continues into the following records.
 */
public interface MDExtendedRecords {

    /**
     * @return the following records the record continues into, or null to leave them
     */
    List<RaStructure> getExtendedRecordData();

    void setExtendedRecordData(List<RaStructure> records);
}
