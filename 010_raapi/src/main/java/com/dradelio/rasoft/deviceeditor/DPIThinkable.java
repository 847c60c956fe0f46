package com.dradelio.rasoft.deviceeditor;

/**
 * A device panel that refreshes itself now and then: often while it is the selected tab,
 * seldom otherwise.
 */
public interface DPIThinkable {

    void backgroundThink();

    void foregroundThink();
}
