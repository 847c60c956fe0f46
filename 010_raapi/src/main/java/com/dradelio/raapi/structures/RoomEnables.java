package com.dradelio.raapi.structures;

/**
 * The rooms whose commands a device sends and takes wirelessly, laid out as {@link RoomExcludes}.
 */
@StructureAnnotation(length = 32)
public class RoomEnables extends RoomExcludes {

    private static final long serialVersionUID = 1L;
}
