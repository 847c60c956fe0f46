package com.dradelio.deviceeditor;

/**
 * A step of an MB1 macro: a step of a bridge macro, whose layout it shares.
 */
public class MD_MB1MacroStep extends MD_BridgeMacrosStep {

    private static final long serialVersionUID = 1L;
}
