/*
 * Splits one transfer item by the transfer option each of its locations needs, asking the
 * RacomTransfer service from the default lookup for each location's option. Locations whose option
 * matches the first one found stay on the original item, which then receives that option. Each
 * other option gets a clone of the item holding only its own locations. Skipped locations are
 * dropped, a location with no option throws TransferFailException, and a failed clone returns
 * null.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.RacomTransfer;
import com.dradelio.raapi.SkippedTranferException;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;

public class TransferLocationHelper {

	public static List<TransferItem> calcAndSetTransferOption(TransferItem item) throws TransferFailException {
		TransferOption tro = item.getTransferOption();
		RacomTransfer transfer = Lookup.getDefault().lookup(RacomTransfer.class);
		HashMap<TransferOption, TransferItem> foundOptions = new HashMap<>();
		List<TransferItem> returnItems = new ArrayList<>();
		if (tro == null) {
			tro = TransferOption.AUTO;
		}
		TransferOption firstOption = null;
		// Locations are removed through the iterator below, so they are first copied into a
		// LinkedList unless they already are one.
		if (!(item.getLocations() instanceof LinkedList))
			item.setLocations(new LinkedList<TransferLocation>(item.getLocations()));
		Iterator<TransferLocation> itemLocs = item.getLocations().iterator();

		while (itemLocs.hasNext()) {
			TransferLocation tl = itemLocs.next();
			TransferOption newTro;
			try {
				newTro = transfer.getPossibleOptions(item.getTransferType().isUpload(), item.getRoomChannels(), tl,
						tro);
			} catch (SkippedTranferException ex) {
				itemLocs.remove();
				continue;
			}
			if (newTro == null) {
				throw new TransferFailException(tl, "No possible option found");
			}
			// Split different options down into different items
			if (foundOptions.isEmpty()) {
				foundOptions.put(newTro, item);
				firstOption = newTro;
			} else if (foundOptions.containsKey(newTro)) {
				if (firstOption == newTro)
					continue;
				TransferItem existingItem = foundOptions.get(newTro);
				List<TransferLocation> locs = existingItem.getLocations();
				locs.add(tl);
				itemLocs.remove();
			} else if (!foundOptions.containsKey(newTro)) {
				try {
					TransferItem newItem = item.clone();
					ArrayList<TransferLocation> newLocs = new ArrayList<>();
					newLocs.add(tl);
					newItem.setLocations(newLocs);
					newItem.setTransferOption(newTro);
					returnItems.add(newItem);
					foundOptions.put(newTro, newItem);
					itemLocs.remove();
				} catch (CloneNotSupportedException ex) {
					Exceptions.printStackTrace(ex);
					return null;
				}
			}
		}
		// If every location was skipped, firstOption is still null here, so the item's option is
		// cleared and an empty list is returned.
		item.setTransferOption(firstOption);
		return returnItems;
	}
}
