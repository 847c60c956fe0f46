/*
 * Reacts to finished transfers outside jobs by asking whether to retry a failure that was neither
 * cancelled nor skipped.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferStage;
import com.dradelio.raapi.TransferStatus;
import com.dradelio.rmessages.RMessagePopup;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = TransferStatus.class)
public class TransferStatusImpl implements TransferStatus {

	@Override
	public void transferStarted(final TransferItem ti, boolean isAjob) {
		return;
	}

	/**
	 * Time before which further failures are ignored. It is set two seconds ahead when a dialog is
	 * queued and 100 ms past the dialog's closing, so a burst of failures raises a single dialog.
	 */
	private long lastFailed = 0;

	@Override
	public void transferComplete(final TransferItem ti, boolean isAjob) {
		if (isAjob) {
			return;
		}

		if (!ti.isSuccess()) {
			if (ti.isUserCancelled() || ti.isSkipped()) {
				return;
			}

			if (System.currentTimeMillis() < lastFailed) {
				return;
			}

			// The stage becomes FAILURE even without a reason, but only a reason produces the
			// dialog; answering yes moves the stage to REPEAT.
			ti.setStage(TransferStage.FAILURE);
			if (ti.getFailureReason() == null) {
				return;
			}

			lastFailed = System.currentTimeMillis() + 2000;

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					int result = RMessagePopup.showConfirmDialog(null, "Transfer Failed\n" + ti.getFailureReason()
							+ "\nDo you want to retry?", null, JOptionPane.YES_NO_OPTION);
					if (JOptionPane.YES_OPTION == result) {
						ti.setStage(TransferStage.REPEAT);
					}
					lastFailed = System.currentTimeMillis() + 100;
				}
			});
		}
	}
}
