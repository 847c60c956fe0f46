package com.dradelio.deviceeditor;

import com.dradelio.raapi.RakBoxRange;
import com.dradelio.raapi.RakBoxType;

/**
 * The mini modules of a DIN rail motherboard behind a DIN link: the RAK8 panel for DIN boxes.
 */
public class DP_Din extends DP_Rak8 {

    private static final long serialVersionUID = 1L;

    @Override
    protected boolean isBoxOfPanel(RakBoxType type) {
        return type.getRange() == RakBoxRange.DIN && type.isMbType();
    }
}
