package com.dradelio.deviceeditor;

/**
 * The DALI setup of a DALI device: the circuits (mapping) panel.
 */
public class DP_Dali extends DP_DaliAdvanced {
}
