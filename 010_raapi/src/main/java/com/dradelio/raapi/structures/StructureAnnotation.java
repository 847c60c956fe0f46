package com.dradelio.raapi.structures;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a structure's layout: the length in bytes of one record. A structure class
 * that has it can be made blank with its no-argument constructor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StructureAnnotation {

    int length();
}
