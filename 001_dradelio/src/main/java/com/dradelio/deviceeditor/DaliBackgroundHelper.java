/*
 * Runs DALI bus checks and group transfers over a range of short addresses inside a NetBeans
 * progress dialog, and reports each address's result through abstract UI callbacks that a subclass
 * implements. startBackgroundQuery checks the device and hands a ProgressRunnableImpl to
 * ProgressUtils. Its run method walks the addresses, sends queries or group updates through
 * DaliControl, and writes each result or error message back with updateStatus, setRowColor and
 * updateGroupValue. A shared AtomicBoolean, set by cancel, is checked once per address and is also
 * passed into the ballast status poll. The loop also stops when the looked-up RacomInterface no
 * longer reports a primary device.
 */
package com.dradelio.deviceeditor;

import com.dradelio.action.RReplyDali;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.DaliCommand;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.GroupableCircuits;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.Raw;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.util.Cancellable;
import org.openide.util.Lookup;

public abstract class DaliBackgroundHelper {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");

    /**
     * The two checks only read from ballasts, GROUP_UPLOAD writes the groups returned by
     * getGroups, and GROUP_DOWNLOAD reads group bits back into the table.
     */
    public static enum BackgroundAction {

        QUICK_CHECK,
        EXTENDED_CHECK,
        GROUP_UPLOAD,
        GROUP_DOWNLOAD

    };

    public abstract void updateBackgrounText(String txt);

    /**
     * Set the busy status.
     *
     * @param busy true while busy
     */
    public abstract void showBusy(boolean busy);

    public abstract void updateStatus(int shortAddress, String txt);

    public abstract void setRowColor(int shortAddress, Color c);

    /**
     * Receives null when an address has no single group (either none or several are set),
     * otherwise the one group number found.
     */
    public abstract void updateGroupValue(int shortAddress, Integer group) throws DaliException;

    /**
     * Indexed by short address, so it must cover every address up to end - 1; sendSetGroupCore
     * sends an entry that is null or outside 0..16 as 0x80. It is read again for each address
     * during GROUP_UPLOAD.
     */
    public abstract Integer[] getGroups();

    /**
     * Processes short addresses from start inclusive to end exclusive. Only GROUP_UPLOAD may
     * target a device without WIRED capability; any other action shows a message and returns
     * without opening the dialog.
     */
    public void startBackgroundQuery(BackgroundAction type, int start, int end, Device daliComD) {

        if (!daliComD.isCapable(Ability.WIRED) && !type.equals(BackgroundAction.GROUP_UPLOAD)) {
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("CAN'T CHECK WIRELESS DEVICES"));
            return;
        }

        updateBackgrounText(BUNDLE.getString("CANCELLING"));
        // Hands the work to the NetBeans progress dialog; the runnable's Cancellable
        // implementation is what sets the cancellation flag.
        ProgressUtils.showProgressDialogAndRun(new ProgressRunnableImpl(type, start, end, daliComD), "DLI", true);
    }

    private class ProgressRunnableImpl implements ProgressRunnable, Cancellable {

        private final BackgroundAction type;
        private final int start;
        private final int end;
        private final Device daliComD;
        /**
         * Set by cancel and read between addresses; it is also passed to
         * DaliControl.getBallastStatus so that a status poll can stop early.
         */
        private final AtomicBoolean CANCELLED;

        public ProgressRunnableImpl(BackgroundAction type, int start, int end, Device daliComD) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.daliComD = daliComD;
            this.CANCELLED = new AtomicBoolean(false);
        }

        @Override
        public Object run(ProgressHandle ph) {
            updateBackgrounText(BUNDLE.getString("<HTML>STARTING"));
            RacomInterface racom = Lookup.getDefault().lookup(RacomInterface.class);
            boolean statusQuery = this.type.equals(BackgroundAction.QUICK_CHECK) || this.type.equals(BackgroundAction.EXTENDED_CHECK);
            // Progress units are one for clearing, one per address, plus headroom; for example,
            // start 0 and end 64 gives 69 units, of which the loop reaches 65.
            ph.switchToDeterminate((end - start) + 5);
            int progress = 1;
            // Blanks every row in the range first, so that text from an earlier run does not stay
            // next to this run's results.
            for (int daliAddress = start; daliAddress < end; daliAddress++) {
                updateStatus(daliAddress, "");
            }
            ph.progress(progress++);

            // Only the read-only checks mark rows as loading beforehand; the 5 ms sleep spaces out
            // these UI updates.
            if (statusQuery) {
                for (int daliAddress = start; daliAddress < end; daliAddress++) {
                    updateStatus(daliAddress, BUNDLE.getString("LOADING"));
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException ex) {
                    }
                }
            }

            // Counts with a byte built from the low eight bits of start and end; for example,
            // start 0 and end 64 visits addresses 0 to 63.
            for (byte shortAddress = (byte) (start & 0xff); shortAddress < (byte) (end & 0xff); shortAddress++) {
                updateBackgrounText("<html>Processing Short Address: " + shortAddress);
                String msg = MessageFormat.format(BUNDLE.getString("DALISHORTADDRESS"), shortAddress);
                ph.progress(msg, progress++);

                // Cancellation is honoured here, before any bus traffic for the next address, and
                // also in the extended check's ballast status poll.
                if (this.CANCELLED.get()) {
                    updateBackgrounText(BUNDLE.getString("CANCELLED"));
                    return null;
                }

                Integer[] groups = null;
                if (type == BackgroundAction.GROUP_UPLOAD) {
                    groups = getGroups();
                }

                switch (type) {
                    case QUICK_CHECK:
                        try {
                            // Any backward frame to this query counts as online; getValue throws
                            // when no ballast answers, and the exception text becomes the row
                            // status.
                            getValue(daliComD, shortAddress, DaliCommand.DALI_QUERY_RANDOM_ADDRESS_L);
                            updateStatus(shortAddress, BUNDLE.getString("ONLINE"));
                        } catch (DaliException ex) {
                            updateStatus(shortAddress, ex.getMessage());
                        }
                        break;
                    case EXTENDED_CHECK:
                        try {
                            StringBuilder sb = new StringBuilder();
                            int level = getValue(daliComD, shortAddress, DaliCommand.DALI_QUERY_ACTUAL_LEVEL);
                            // The two group queries give a 16-bit membership mask in which bit n,
                            // as read by Raw.getBit, means group n; a ballast in groups 0 and 2 is
                            // shown as "Group: 0, 2".
                            byte[] group = new byte[]{
                                (byte) (getValue(daliComD, shortAddress, DaliCommand.DALI_QUERY_GROUPS_0_7) & 0xff),
                                (byte) (getValue(daliComD, shortAddress, DaliCommand.DALI_QUERY_GROUPS_8_15) & 0xff)
                            };
                            StringBuilder enabledGroups = new StringBuilder();
                            boolean first = true;
                            for (int groupNumber = 0; groupNumber < 16; groupNumber++) {
                                if (Raw.getBit(group, groupNumber)) {
                                    if (first) {
                                        first = false;
                                    } else {
                                        enabledGroups.append(", ");
                                    }
                                    enabledGroups.append(groupNumber);
                                }
                            }
                            sb.append(String.format("Level: %d Group: %s ", level, enabledGroups));

                            // If a cancel arrived during the group queries, this clears the busy
                            // state and stops before the status query.
                            if (!this.CANCELLED.get()) {
                                DaliControl.getBallastStatus(sb, daliComD, DaliAddress.withShortAddress(shortAddress), CANCELLED);
                                updateStatus(shortAddress, sb.toString());
                            } else {
                                showBusy(false);
                                return null;
                            }
                        } catch (DaliException ex) {
                            updateStatus(shortAddress, ex.getMessage());
                        }

                        break;
                    case GROUP_UPLOAD:
                        // Each upload with a non-null group takes at least 150 ms, because the
                        // deadline is taken before sending and the remaining time is slept
                        // afterwards; null entries skip the wait.
                        long time = System.currentTimeMillis() + 150;
                        try {
                            // A failure for one address is shown on that row, and the loop goes on
                            // to the next address.
                            sendSetGroupCore(shortAddress, groups[shortAddress], daliComD);
                        } catch (DaliException ex) {
                            updateStatus(shortAddress, ex.getMessage());
                        }
                        if (groups[shortAddress]!=null && time > System.currentTimeMillis()) {
                            try {
                                Thread.sleep(time - System.currentTimeMillis());
                            } catch (InterruptedException ex) {
                            }
                        }


                        break;
                    case GROUP_DOWNLOAD:

                        int totalGroups = 0;
                        try {
                            byte[] group = new byte[]{
                                (byte) (getValue(daliComD, shortAddress, DaliCommand.DALI_QUERY_GROUPS_0_7) & 0xff),
                                (byte) (getValue(daliComD, shortAddress, DaliCommand.DALI_QUERY_GROUPS_8_15) & 0xff)
                            };
                            // Counts the set bits in both mask bytes; more than one group marks
                            // the row red, and otherwise the row colour is cleared with null.
                            totalGroups = Raw.countTrue(group, 0);
                            if (totalGroups > 1) {
                                setRowColor(shortAddress, Color.red);
                            } else {
                                setRowColor(shortAddress, null);
                            }

                            switch (totalGroups) {
                                case 0:
                                    updateStatus(shortAddress, "Group: No Group");
                                    updateGroupValue(shortAddress, null);
                                    break;
                                // With exactly one bit set, the scan finds that group number and
                                // reports it as both the row's value and its status.
                                case 1: {
                                    int currentGroup = -1;
                                    for (int groupNumber = 0; groupNumber < 16; groupNumber++) {
                                        if (Raw.getBit(group, groupNumber)) {
                                            currentGroup = groupNumber;
                                        }
                                        updateGroupValue(shortAddress, currentGroup);
                                    }
                                    updateStatus(shortAddress, "Group: " + currentGroup);
                                    break;
                                }
                                // With several groups set, the value is cleared and the status
                                // lists them, for example "Multiple: 1,3".
                                default: {
                                    StringBuilder sb = new StringBuilder("Multiple: ");
                                    boolean first = true;
                                    for (int pos = 0; pos < 16; pos++) {
                                        if (Raw.getBit(group, pos)) {
                                            if (first) {
                                                first = false;
                                            } else {
                                                sb.append(",");
                                            }
                                            sb.append(pos);
                                        }
                                    }
                                    updateGroupValue(shortAddress, null);
                                    updateStatus(shortAddress, sb.toString());
                                }
                            }
                        } catch (DaliException ex) {
                            updateStatus(shortAddress, ex.getMessage());
                        }

                        break;
                }
                // Check the DALI-Com is still present
                if (racom.getPrimaryDevice() == null) {
                    return null;
                }
            }
            return null;
        }

        @Override
        public boolean cancel() {
            this.CANCELLED.set(true);
            return true;
        }

    }

    /**
     * Sends a single-group update for one address and, for devices that implement
     * GroupableCircuits, also stores the number as the circuit channel. A group of 3 is sent as
     * 0x03, while null or 17 is sent as 0x80; the circuit channel still receives the unchanged
     * value, possibly null.
     */
    public void sendSetGroupCore(int shortAddress, Integer cNumber, Device daliComD) throws DaliException {
        final byte group;
        if (cNumber == null || cNumber < 0 || cNumber > 16) {
            group = (byte) 0x80;
        } else {
            group = (byte) (cNumber.intValue() & 0xFF);
        }
        DaliControl.updateGroup(daliComD, shortAddress, group, DaliControl.DaliUpdateGroupType.SINGLE_GROUP);

        if (daliComD instanceof GroupableCircuits) {
            GroupableCircuits gc = (GroupableCircuits) daliComD;
            gc.setCircuitChannel(shortAddress, cNumber);
        }
    }

    /**
     * Sends a query and waits up to 2500 ms for the backward frame. It creates its own
     * cancellation flag that is never set, so cancelling the run does not cut this wait short; a
     * missing reply or a bus error arrives as DaliException.
     */
    private static int getValue(Device d, int shortAddress, DaliCommand cmd) throws DaliException {
        DaliControl.sendDaliGeneralCommand(d, shortAddress, cmd);
        AtomicBoolean cancelled = new AtomicBoolean(false);
        RReplyDali status = DaliControl.getStatus(d, true, 2500, cancelled);
        return status.getBckFrame();
    }
}
