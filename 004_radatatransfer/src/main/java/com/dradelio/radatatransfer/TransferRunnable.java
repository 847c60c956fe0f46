/*
 * Base for transfer tasks, which subclasses complete by implementing run(). It holds the item, a
 * progress value, a success flag that defaults to false, and the progress handle.
 */
package com.dradelio.radatatransfer;

import com.dradelio.raapi.TransferItem;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.openide.util.Cancellable;

/**
 * Runnable that runs a transfer
 */
public abstract class TransferRunnable implements Runnable, ProgressRunnable<Boolean>, Cancellable {

	protected final TransferItem item;
	protected Boolean success = false;
	protected ProgressHandle handle;
	protected int progress = 0;

	TransferRunnable(TransferItem item) {
		this.item = item;
	}

	public TransferItem getTransferItem() {
		return item;
	}

	public Boolean isSuccess() {
		return success;
	}

	public int getProgress() {
		return progress;
	}

	public ProgressHandle getHandle() {
		return handle;
	}

	public void setHandle(ProgressHandle handle) {
		this.handle = handle;
	}

	@Override
	public Boolean run(ProgressHandle ph) {
		if (handle == null) {
			handle = ph;
		}

		run();
		return true;
	}
}
