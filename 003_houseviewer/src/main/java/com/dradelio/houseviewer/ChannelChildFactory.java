/*
 * Builds the child keys for a room's node by probing the room for channel IDs 0 through 15,
 * keeping each channel that exists and turning it into a ChannelNode. ChildFactory calls
 * createKeys, then createNodeForKey once per key, and RefreshMe asks it to rebuild the list.
 */
package com.dradelio.houseviewer;

import com.dradelio.raapi.Channel;
import com.dradelio.raapi.Room;

import java.util.List;
import java.util.ResourceBundle;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

class ChannelChildFactory extends ChildFactory<Channel> {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("com/dradelio/houseviewer/Bundle");
    private final Room r;

    public ChannelChildFactory(Room r) {
        this.r = r;
    }

    @Override
    protected Node createNodeForKey(Channel key) {
        return new ChannelNode(key);
    }

    @Override
    protected boolean createKeys(List<Channel> toPopulate) {
        // IDs are probed one by one from 0 to 15. A null result or an exception for one ID only
        // skips that ID, so the other channels still appear.
        for (int i = 0; i < 16; i++) {
            try {
                Channel chan = r.getChannelByID(i);
                if (chan != null) {
                    toPopulate.add(chan);
                }
            } catch (Exception e) {

            }
        }

        // Returning true tells ChildFactory the key list is complete, so createKeys is not called
        // again until a refresh.
        return true;

    }

    /**
     * refresh(false) schedules the key rebuild instead of running it immediately, so it can be
     * called from the UI thread.
     */
    void RefreshMe() {
        refresh(false);
    }
}
