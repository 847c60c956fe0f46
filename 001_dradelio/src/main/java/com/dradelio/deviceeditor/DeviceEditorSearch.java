/*
 * Offers one quick-search hit: typing "readdress" in any letter case yields a "Wireless Readdress"
 * result, and choosing it opens the wireless readdress display.
 */
package com.dradelio.deviceeditor;

import com.dradelio.menuactions.WirelessReaddress;

import javax.swing.JFrame;

import org.netbeans.spi.quicksearch.SearchProvider;
import org.netbeans.spi.quicksearch.SearchRequest;
import org.netbeans.spi.quicksearch.SearchResponse;

public class DeviceEditorSearch implements SearchProvider {

    public DeviceEditorSearch() {
    }

    @Override
    public void evaluate(SearchRequest request, SearchResponse response) {
        // Only the whole word matches, so partial text such as "readd" gives no result.
        if (request.getText().equalsIgnoreCase("readdress")) {
            // A false return from addResult tells the provider to stop adding results.
            if (!response.addResult(new RunReaddress(), "Wireless Readdress")) {
                return;
            }
        }
    }

    private static class RunReaddress implements Runnable {

        @Override
        public void run() {
            WirelessReaddress wr = new WirelessReaddress();
            wr.display(true);
        }
    }
}
