package com.dradelio.raapi;

/**
 * How much of the program the user sees: the expert level shows every panel and option.
 */
public enum UserLevel {
    BEGINNER,
    INTERMEDIATE,
    EXPERT
}
