package com.dradelio.rasoft.deviceeditor;

import com.dradelio.raapi.Device;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.structures.RaStructure;

/**
 * The panel of one record of a location with several records (a mapping, an event, ...),
 * shown beside the list of records.
 */
public interface MDData {

    /**
     * @return whether the panel can show records of the device
     */
    boolean setDevice(Device d);

    /**
     * Writes the panel's values into the record.
     * @return false when it could not
     */
    boolean getData(RaStructure data) throws PullDataFailException;

    /**
     * Shows the record.
     * @return false when it could not
     */
    boolean setData(RaStructure data);

    /**
     * @return the kind of template the records can be loaded from, or null for none
     */
    Template_Type getTemplateType();

    /**
     * @return the text of the record in the list
     */
    String getQuickText(RaStructure ras, int rowIndex, boolean html);

    /**
     * Makes what an active record needs (called before a record is made active).
     * @return whether the record can be made active
     */
    boolean saveRequirements(RaStructure data);

    /**
     * @return whether the list shows the record numbers
     */
    boolean isIndexed();

    void updateUI();
}
