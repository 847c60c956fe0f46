package com.dradelio.raapi;

import java.util.Map;

/**
 * The versions of the program's parts, for the version check. An optional service: without
 * one the check lists the program's modules by their own versions.
 */
public interface ApplicationVersion {

    /** Each version, with the names of the parts of that version (HTML, "<br />" between). */
    Map<String, String> getModuleVersionInfo();
}
