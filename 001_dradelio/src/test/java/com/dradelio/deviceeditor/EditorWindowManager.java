/*
 * Extends TestWindowManager so that TopComponent.requestVisible finds a component registry.
 * componentRegistry returns an anonymous Registry that reports no opened or activated window and
 * no nodes, and that ignores listeners.
 */
package com.dradelio.deviceeditor;

import com.dradelio.rmessages.TestWindowManager;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Set;

import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/**
 * The window manager of these tests: the one of 008, with the (empty) registry of windows
 * that TopComponent.requestVisible asks for.
 */
public class EditorWindowManager extends TestWindowManager {

    private static final long serialVersionUID = 1L;

    @Override
    protected TopComponent.Registry componentRegistry() {
        // A new registry is built on each call, and no state is kept between calls.
        return new TopComponent.Registry() {
            @Override
            public Set<TopComponent> getOpened() {
                return Collections.emptySet();
            }

            @Override
            public TopComponent getActivated() {
                return null;
            }

            @Override
            public Node[] getCurrentNodes() {
                // Returns zero-length arrays rather than null, so callers that iterate the nodes
                // need no null check.
                return new Node[0];
            }

            @Override
            public Node[] getActivatedNodes() {
                return new Node[0];
            }

            // Listeners are dropped because this registry never changes and so never fires an
            // event.
            @Override
            public void addPropertyChangeListener(PropertyChangeListener l) {
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener l) {
            }
        };
    }
}
