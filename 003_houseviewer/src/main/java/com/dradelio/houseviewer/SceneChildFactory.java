/*
 * Lists a room's scenes by asking getSceneByID for ids 1 to 16 and keeping each non-null result,
 * so the scenes appear in id order and a scene with an id outside that range is not listed.
 * RefreshMe runs this check again.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.Room;
import com.dradelio.raapi.Scene;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

    class SceneChildFactory extends ChildFactory<Scene> {

    private Room r;

    public SceneChildFactory(Room r) {
        this.r = r;
    }

    @Override
    protected Node createNodeForKey(Scene key) {
        return new SceneNode(key);
    }

    @Override
    protected boolean createKeys(List<Scene> toPopulate) {
        for (int sc = 1; sc <= 16; sc++) {
            Scene s = r.getSceneByID(sc);
            if (s != null) {
                toPopulate.add(s);
            }
        }

        return true;
    }

    void RefreshMe() {
        refresh(true);
    }
}
