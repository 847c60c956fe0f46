package com.dradelio.deviceeditor;

/**
 * The setup of a blinds motor.
 */
public class DP_BlindsMotorSetup extends DP_Locations {

    public DP_BlindsMotorSetup() {
        super("MOTOR_SETUP");
    }
}
