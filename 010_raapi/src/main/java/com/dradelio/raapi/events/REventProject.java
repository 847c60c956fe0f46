package com.dradelio.raapi.events;

import com.dradelio.raapi.House;

/**
 * Hears that a project was loaded or closed. Implementations are registered as services;
 * the project database tells each of them.
 */
public interface REventProject {

    void projectLoaded(House project);

    void projectClosed();
}
