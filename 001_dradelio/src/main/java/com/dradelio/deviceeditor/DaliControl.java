/*
 * Builds DALI frames and sends them to a device through whichever controller the RacomInterface
 * has connected: a wired CAN bus device or a wireless command sender. The command helpers pack an
 * address and a command or data value into two bytes. They pass these, with a CanDaliCmd code, to
 * sendDaliMessage, which checks the device, waits so that sends are at least 500 ms apart, and
 * picks the transport. Replies are read separately: getStatus polls STATUS through
 * sendAndReceiveDaliMessage over the wired link until the transfer is done, and getBallastStatus
 * turns a status backward frame into text.
 */
package com.dradelio.deviceeditor;

import com.dradelio.action.RActionDali;
import com.dradelio.action.RActionReplyData;
import com.dradelio.action.RReplyDali;
import com.dradelio.raapi.Ability;
import com.dradelio.raapi.ControlDeviceAbility;
import com.dradelio.raapi.ControlDeviceCommands;
import com.dradelio.raapi.ControlDeviceCommandsTxCount;
import com.dradelio.raapi.ControlDeviceWired;
import com.dradelio.raapi.DaliCommand;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.util.Raw;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class DaliControl {

    /**
     * Command codes sent alongside the data bytes; every code fits in seven bits, so getCmdAsInt
     * returns the same positive value as the byte.
     */
    public static enum CanDaliCmd {
        NOP(0),
        READDRESS(1),
        STATUS(2),
        SENDRAW(3),
        MOVESWAP(4),
        UPDATE_GROUP(6),
        UPDATE_DATA(10),
        CHECK_MISSING(11);

        private final byte cmd;

        CanDaliCmd(int cmd) {
            this.cmd = (byte) (cmd & 0xFF);
        }

        public byte getCmdAsByte() {
            return cmd;
        }

        public int getCmdAsInt() {
            return cmd;
        }
    }

    /**
     * Send a direct arc power level command
     *
     * @param daliDevice Device to send the message to
     * @param d the DALI address
     * @param level the arc power level
     * @throws com.dradelio.deviceeditor.DaliException
     */
    public static void sendDaliLevel(Device daliDevice, DaliAddress d, int level) throws DaliException {
        final byte[] data = new byte[2];
        // Clearing bit 0 of the address byte marks the frame as a direct arc power level rather
        // than a command, as DALI forward frames define.
        data[0] = (byte) (d.getAddressByte() & 0xFE);
        data[1] = (byte) (level & 0xff);
        sendDaliMessage(daliDevice, CanDaliCmd.SENDRAW, data);
    }

    /**
     * The value occupies the top two bits of the first data byte, above a six-bit destination
     * address.
     */
    public static enum DaliMoveSwapType {
        MOVE(0),                // DAA address to DDD address 
        NO_CLOBBER(1),          // DAA address to DDD address 
        SWAP(2);                // DAA address swap with DDD address 

        private final int val;

        DaliMoveSwapType(int val) {
            this.val = val;
        }
    }

    /**
     * Sends a move, swap or no clobber command.
     *
     * @param daliDevice
     * @param type the type of command to execute
     * @param daliShortAddressDest Destination address, or first address if not
     * a move
     * @param daliShortAddressSrc Source address, or second address if not a
     * move
     * @throws com.dradelio.deviceeditor.DaliException
     */
    public static void sendSwap(Device daliDevice, DaliMoveSwapType type, int daliShortAddressDest, int daliShortAddressSrc) throws DaliException {

        byte[] data = new byte[2];
        // For example, SWAP (2) with destination 5 gives (2 << 6) + 5 = 0x85. The destination must
        // be 0..63, because it is added rather than masked, so larger values reach the type bits.
        data[0] = (byte) ((type.val << 6) + daliShortAddressDest);
        data[1] = (byte) (daliShortAddressSrc & 0xff);

        sendDaliMessage(daliDevice, CanDaliCmd.MOVESWAP, data);
    }

    /**
     * Sends any DALI addressed command
     *
     * @param daliDevice
     * @param daliRealAddress The address of the DALI device
     * @param command The command to send to the DALI device
     * @throws com.dradelio.deviceeditor.DaliException
     */
    public static void sendDaliAddressedCommandRaw(Device daliDevice, byte daliRealAddress, int command) throws DaliException {

        // The address byte is sent exactly as given, so the caller sets the address and its
        // selector bit; only the command is cut to eight bits.
        sendDaliMessage(daliDevice, CanDaliCmd.SENDRAW, new byte[]{daliRealAddress, (byte) (command & 0xff)});
    }

    /**
     * Sends special DALI command.
     *
     * @param daliDevice
     * @param command the command to send
     * @param data the data byte sent with the command
     * @throws com.dradelio.deviceeditor.DaliException
     */
    public static void sendDaliExtendedCommand(Device daliDevice, DaliCommand command, int data) throws DaliException {
        // Uses the command's own extended address byte in place of a device address, followed by
        // the data byte.
        sendDaliMessage(daliDevice, CanDaliCmd.SENDRAW, new byte[]{command.getExtendedAddressByte(), (byte) (data & 0xff)});
    }

    /**
     * Sends general DALI command.
     *
     * If possible use sendDaliExtendedCommand, this function is doing little to
     * check validity
     *
     * @param daliDevice
     * @param daliShortAddress
     * @param command the command to send to the DALI device
     * @throws com.dradelio.deviceeditor.DaliException
     */
    public static void sendDaliGeneralCommand(Device daliDevice, int daliShortAddress, DaliCommand command) throws DaliException {
        // Same as the four-argument form, using a short address and no addition.
        sendDaliGeneralCommand(daliDevice, DaliAddress.withShortAddress(daliShortAddress), command, 0);
    }

    public static void sendDaliGeneralCommand(Device daliDevice, DaliAddress daliShortAddress, DaliCommand command) throws DaliException {
        sendDaliGeneralCommand(daliDevice, daliShortAddress, command, 0);
    }

    public static void sendDaliGeneralCommand(Device daliDevice, DaliAddress add, DaliCommand command, int addition) throws DaliException {
        // The addition is added to the command's base data byte for commands that take a range,
        // and it may not exceed command.getRange(); exceeding it throws the unchecked
        // IllegalArgumentException, not DaliException.
        if (addition > command.getRange()) {
            throw new IllegalArgumentException("Command doesn't support addition");
        }

        final byte[] data = new byte[2];

        data[0] = add.getAddressByte();
        // The addition is applied before the mask, so a base of 0x10 with addition 3 yields 0x13.
        data[1] = (byte) ((command.getGeneralDataByte() + addition & 0xff));
        sendDaliMessage(daliDevice, CanDaliCmd.SENDRAW, data);
    }

    /**
     * Shifted into the top bits of the first data byte by updateGroup.
     */
    public static enum DaliUpdateGroupType {
        SINGLE_GROUP(0),
        BITFIELD(1),
        FORCE(7);

        private final int val;

        DaliUpdateGroupType(int val) {
            this.val = val;
        }
    }

    /**
     * Updates the group value
     *
     * @param daliDevice
     * @param shortAddress DALI short address
     * @param group the group value to set
     * @param type how the group value is applied
     * @throws com.dradelio.deviceeditor.DaliException
     */
    public static void updateGroup(Device daliDevice, int shortAddress, int group, DaliUpdateGroupType type) throws DaliException {
        byte[] data = new byte[2];
        // The byte cast keeps only eight bits: with address 10, SINGLE_GROUP gives 0x0A and
        // BITFIELD gives 0x4A, while FORCE's 7 << 6 = 0x1C0 plus 10 is 0x1CA and leaves 0xCA.
        data[0] = (byte) ((type.val << 6) + shortAddress);
        data[1] = (byte) (group & 0xFF);

        sendDaliMessage(daliDevice, CanDaliCmd.UPDATE_GROUP, data);
    }

    /**
     * Time of the most recent send, shared by every call in the JVM whatever the device;
     * sendDaliMessage uses it to space out messages.
     */
    private static long lastSend = 0;

    /**
     * Send a DLI message to the device.
     *
     * @param daliDevice the room number must be set already
     * @param daliCmd
     * @param data message bytes, at least 2
     * @throws DaliException
     */
    public static void sendDaliMessage(Device daliDevice, CanDaliCmd daliCmd, byte[] data) throws DaliException {
        // The room and channel must be set and the device must be DALI-addressable before anything
        // is sent; each failure is a DaliException naming the device type.
        if (daliDevice.getRoom() == null) {
            throw new DaliException(daliDevice.getDisplayType() + " room not set");
        }

        if (daliDevice.getChannel() == null) {
            throw new DaliException(daliDevice.getDisplayType() + " channel not set");
        }

        if (!daliDevice.isCapable(Ability.DALI_ADDRESSABLE)) {
            throw new DaliException("Not DLI Device");
        }

        RacomInterface racom = RacomHelper.get();

        final boolean wired;
        final Object connectedDevice;
        // Wired devices go through the CAN bus controller and the others through the
        // command-sending controller; each path needs its own ability connected.
        if (daliDevice.isCapable(Ability.WIRED)) {
            wired = true;
            if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
                throw new DaliException("Not Connected");
            }
            connectedDevice = racom.getConnectedWiredDevice();
        } else {
            wired = false;
            if (racom.notConnected(ControlDeviceAbility.SEND_COMMAND)) {
                throw new DaliException("Not Connected");
            }
            connectedDevice = racom.getConnectedCommandsDevice();
        }

        if (connectedDevice == null) {
            throw new DaliException("Not Connected");
        }

        // Keep at least delayTime ms between consecutive messages
        final int delayTime = 500;
        // For example, if the last send was 200 ms ago this sleeps 300 ms; if the sleep is
        // interrupted, the message is simply sent early.
        long time = lastSend + delayTime - System.currentTimeMillis();
        if (time > 0) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException ex) {
                //just continue anyway
            }
        }

        // Recorded before sending, so a send that fails still counts toward the spacing of the
        // next one.
        lastSend = System.currentTimeMillis();

        // The wireless path forwards only the first two data bytes as sub-command arguments,
        // together with 96 and, for the transmit-count variant, a trailing 1.
        if (!wired) {
            try {
                if (connectedDevice instanceof ControlDeviceCommandsTxCount) {
                    ((ControlDeviceCommandsTxCount) connectedDevice).sendSubCommand(daliDevice.getRoom(), daliCmd.getCmdAsByte(), 96, (byte) (data[0] & 0xFF), (byte) (data[1] & 0xFF), 1);
                } else {
                    ((ControlDeviceCommands) connectedDevice).sendSubCommand(daliDevice.getRoom(), daliCmd.getCmdAsByte(), 96, (byte) (data[0] & 0xFF), (byte) (data[1] & 0xFF));
                }
            } catch (IOException ex) {
                // An IOException with exactly this message is reported as firmware that is too
                // old; any other error passes its own message through.
                if ("Invalid Command".equals(ex.getMessage())) {
                    throw new DaliException("Communication error: \nThe communication device's firmware is too old to send the message");
                }
                throw new DaliException("Communication error: " + ex.getMessage());
            }
            return;
        }

        // The wired frame is index 0, the command code, then at most four data bytes; two data
        // bytes give [0, cmd, d0, d1]. Input bytes past the fourth are not copied, and those frame
        // positions stay zero.
        final byte[] data_all = new byte[2 + data.length];
        data_all[0] = 0; //DLI index
        data_all[1] = daliCmd.getCmdAsByte();
        System.arraycopy(data, 0, data_all, 2, Math.min(4, data.length));

        try {
            ((ControlDeviceWired) connectedDevice).sendCommand(daliDevice.getRoom().intValue(), daliDevice.getChannel().intValue(), 96, data_all);
        } catch (IOException ex) {
            throw new DaliException(ex);
        }
    }

    /**
     * Does one request and reply over the wired CAN bus controller only, without the send spacing
     * or the DALI_ADDRESSABLE check. data must hold at least three bytes, used as flags and two
     * data bytes. A null reply from the controller is returned as null, which getStatus treats as
     * no reply.
     */
    public static RReplyDali sendAndReceiveDaliMessage(Device daliDevice, CanDaliCmd daliCmd, byte[] data, AtomicBoolean cancelled) throws DaliException {

        if (daliDevice.getRoom() == null) {
            throw new DaliException(daliDevice.getDisplayType() + " room not set");
        }

        if (daliDevice.getChannel() == null) {
            throw new DaliException(daliDevice.getDisplayType() + " channel not set");
        }

        final RacomInterface racom = RacomHelper.get();

        if (racom.notConnected(ControlDeviceAbility.CAN_BUS)) {
            throw new DaliException("Not Connected");
        }

        final ControlDeviceWired cd = racom.getConnectedWiredDevice();
        final RActionDali rActionDali = new RActionDali();
        rActionDali.setData(new byte[5]);

        rActionDali.setDaliCommand(daliCmd.getCmdAsInt());
        rActionDali.setFlags(data[0]);
        rActionDali.setByte1(data[1]);
        rActionDali.setByte2(data[2]);

        try {
            final RActionReplyData sendAndReceive
                    = cd.sendAndReceive(daliDevice.getRoom(), daliDevice.getChannel(), rActionDali, cancelled);
            if (sendAndReceive == null) {
                return null;
            }
            RReplyDali daliReplyData = new RReplyDali();
            daliReplyData.setData(sendAndReceive.getReplyData());
            return daliReplyData;
        } catch (IOException ex) {
            throw new DaliException("Comms Error");
        }
    }

    /**
     * Polls STATUS until the controller reports that neither transmit nor receive is busy, then
     * decides from the flags. No receive start when a ballast reply is expected means not found, a
     * collision means conflict, and transmit done returns the reply holding the backward frame.
     * Any other idle state is printed and polling goes on. Polling ends at the timeout or on
     * cancel, and both end in an exception: "TX is still busy" if any reply came, otherwise the
     * no-replies message.
     */
    static public RReplyDali getStatus(Device daliDevice, boolean expectBallastReply, int timeout, AtomicBoolean cancelled) throws DaliException {

        // Despite its name, this holds the deadline: now plus timeout.
        final long startTime = System.currentTimeMillis() + timeout;
        boolean anyReplies = false;
        while (System.currentTimeMillis() < startTime && !cancelled.get()) {
            RReplyDali recieveStatusStatus = DaliControl.sendAndReceiveDaliMessage(daliDevice, DaliControl.CanDaliCmd.STATUS, new byte[]{0, 0, 0}, cancelled);
            if (recieveStatusStatus != null) {
                anyReplies = true;
                if (!recieveStatusStatus.isTxIsBusy() && !recieveStatusStatus.isRxIsBusy()) {
                    // The missing-reply check comes before the collision check, so when a reply is
                    // expected, a collision without receive start is reported as not found.
                    if (expectBallastReply && !recieveStatusStatus.isRxStart()) {
                        throw new DaliException("No Reply (Not Found)");
                    } else if (recieveStatusStatus.isRxCollision()) {
                        throw new DaliException("Conflict");
                    } else if (recieveStatusStatus.isTxTransmitDone()) {
                        return recieveStatusStatus;
                    } else {
                        System.out.println(recieveStatusStatus.toString());
                    }
                }
            }
        }

        if (anyReplies) {
            throw new DaliException("TX is still busy");
        } else {
            throw new DaliException("No Rako replies");
        }
    }

    /**
     * Appends text for the ballast status bits to sb, each with a leading space. Bit 2 is read
     * inverted, so a clear bit adds " Lamp No Power". Bits 0 and 4 add nothing, so a frame with
     * only bit 2 set leaves sb unchanged, while a frame with no bits set adds " Lamp No Power".
     */
    public static void getBallastStatus(StringBuilder sb, Device d, DaliAddress add, AtomicBoolean cancelled) throws DaliException {
        DaliControl.sendDaliGeneralCommand(d, add, DaliCommand.DALI_QUERY_STATUS);

        RReplyDali status = DaliControl.getStatus(d, true, 2500, cancelled);

        byte daliStatus = (byte) (status.getBckFrame() & 0xff);

        if (Raw.getBit(daliStatus, 1)) {
            sb.append(" Lamp Failure");
        }
        if (!Raw.getBit(daliStatus, 2)) {
            sb.append(" Lamp No Power");
        }
        if (Raw.getBit(daliStatus, 3)) {
            sb.append(" Limit Value Error");
        }
        if (Raw.getBit(daliStatus, 5)) {
            sb.append(" Reset Status");
        }
        if (Raw.getBit(daliStatus, 6)) {
            sb.append(" Missing short address");
        }
        if (Raw.getBit(daliStatus, 7)) {
            sb.append(" No Arc Power Command Since Power-On");
        }
    }

}
