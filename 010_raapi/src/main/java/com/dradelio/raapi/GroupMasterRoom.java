package com.dradelio.raapi;

/**
 * The group master of a group of four rooms: a room whose number is a multiple of four
 * and that is not itself in the house.
 */
public class GroupMasterRoom extends Room {

    private static final long serialVersionUID = 1L;
}
