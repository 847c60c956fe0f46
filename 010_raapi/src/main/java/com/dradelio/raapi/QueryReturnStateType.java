package com.dradelio.raapi;

/**
 * How bad a found issue is, from good to an error in the reading itself.
 */
public enum QueryReturnStateType {
    GOOD,
    WARN,
    ERROR,
    EXCEPTION
}
