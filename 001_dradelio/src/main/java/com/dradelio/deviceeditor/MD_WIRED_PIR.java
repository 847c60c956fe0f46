/*
 * Edits one WAPIRStructure (active, only-if-off, exit delay, light level and time offset), loading
 * it in setData and writing it back in getData. It also offers two static helpers for other
 * panels. pirMessage turns a slider's value into a label text, with the slider's top meaning any
 * light. getPirStatus reads a device's status on a background RequestProcessor, then sets the
 * given labels and progress bar on the Swing event thread. When there is no device or the toggle
 * is not pressed, it clears them at once instead.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RSlider;
import com.dradelio.components.RSpinner;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.ReadReqHelper;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.TransferFailException;
import com.dradelio.raapi.structures.CanReqStatus;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.raapi.structures.WAPIRStructure;
import com.dradelio.rasoft.deviceeditor.MDData;

import java.awt.GridLayout;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

/**
 * A mapping of a wired PIR (expert): whether it is active, whether it only acts when the
 * lights are off, the exit delay, the light level it acts below and its time offset (its
 * action is shown beside it). It also reads a PIR's live status for the PIR panels: byte 1
 * bit 0 movement, bytes 2-3 the light level, bytes 4-5 the seconds to its timeout.
 */
public class MD_WIRED_PIR extends JPanel implements MDData {

    private static final long serialVersionUID = 1L;
    /**
     * One processor shared by every status read, so the reads run off the caller's thread.
     */
    private static final RequestProcessor RP = new RequestProcessor(MD_WIRED_PIR.class);
    private final RCheckBox activeCheck = new RCheckBox();
    private final RCheckBox onlyIfOffCheck = new RCheckBox();
    private final RCheckBox exitDelayCheck = new RCheckBox();
    private final RSlider lightSlider = new RSlider();
    private final JLabel lightLabel = new JLabel();
    private final RSpinner offsetSpinner = new RSpinner();

    public MD_WIRED_PIR() {
        setLayout(new GridLayout(0, 2));
        activeCheck.setText(NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.activeCheck.text"));
        onlyIfOffCheck.setText(NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.onlyIfOffCheck.text"));
        exitDelayCheck.setText(NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.exitDelayCheck.text"));
        // pirMessage treats this maximum, 1024, as any light; every lower value reads as darker
        // than that value.
        lightSlider.setMaximum(1024);
        // The label follows each slider change, including those made by setData.
        lightSlider.addChangeListener(e -> pirMessage(lightSlider, lightLabel));
        // The offset ranges over an unsigned 16-bit value, 0 to 65535.
        offsetSpinner.setModel(new SpinnerNumberModel(0, 0, 65535, 1));
        add(activeCheck);
        add(onlyIfOffCheck);
        add(exitDelayCheck);
        add(new JLabel());
        add(lightLabel);
        add(lightSlider);
        add(new JLabel(NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.offsetLabel.text")));
        add(offsetSpinner);
    }

    /** Describes the light level the slider sets: its top means any light. */
    public static void pirMessage(RSlider slider, JLabel label) {
        // A value at or above the maximum counts as any light.
        if (slider.getValue() >= slider.getMaximum()) {
            label.setText(NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.anyLight"));
        } else {
            label.setText(NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.darkerThan", String.valueOf(slider.getValue())));
        }
    }

    /**
     * Shows the PIR's live status while the button is pressed in: movement, the light level,
     * and the time to its timeout; nothing otherwise.
     */
    public static void getPirStatus(final Device device, final JToggleButton live, final JProgressBar light,
            final JLabel movement, final JLabel timeout) {
        // With no device, or the toggle released, the display is cleared right away and nothing is
        // read.
        if (device == null || !live.isSelected()) {
            light.setValue(0);
            movement.setText("");
            timeout.setText("");
            return;
        }
        RP.post(() -> {
            String move;
            String time;
            int level;
            try {
                // Lookup returns null when no ReadReqHelper is registered. The call then throws a
                // NullPointerException, which is caught below as a RuntimeException.
                CanReqStatus status = Lookup.getDefault().lookup(ReadReqHelper.class).getStatus(device, new AtomicBoolean());
                byte[] data = status.getData();
                move = (data[1] & 1) != 0 ? NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.movement") : NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.noMovement");
                // Bytes 2-3 and 4-5 are big-endian unsigned 16-bit values: data[2]=0x01 and
                // data[3]=0x2C give level 300.
                level = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
                int seconds = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
                // Zero seconds shows no timeout text.
                time = seconds == 0 ? "" : NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.timeout", String.valueOf(seconds));
            } catch (TransferFailException | RuntimeException ex) {
                move = NbBundle.getMessage(MD_WIRED_PIR.class, "MD_WIRED_PIR.notAnswering");
                time = "";
                level = 0;
            }
            // Copied to final locals because the lambda below can only capture effectively final
            // variables, and move, time and level are assigned in two branches.
            final String m = move;
            final String t = time;
            final int l = level;
            // The Swing components are changed only on the event thread.
            SwingUtilities.invokeLater(() -> {
                movement.setText(m);
                timeout.setText(t);
                light.setValue(l);
            });
        });
    }

    @Override
    public boolean setDevice(Device d) {
        return true;
    }

    @Override
    public boolean getData(RaStructure data) {
        WAPIRStructure pir = (WAPIRStructure) data;
        pir.setActive(activeCheck.isSelected());
        // Ticking active clears the deleted mark. Unticking leaves that mark as it was.
        if (activeCheck.isSelected()) {
            pir.setDeleted(false);
        }
        pir.setOnlyIfOff(onlyIfOffCheck.isSelected());
        pir.setExitDelay(exitDelayCheck.isSelected());
        // The slider's value is stored as it stands, up to 1024 for any light.
        pir.setLightLev(lightSlider.getValue());
        pir.setOffsetTime((Integer) offsetSpinner.getValue());
        return true;
    }

    @Override
    public boolean setData(RaStructure data) {
        WAPIRStructure pir = (WAPIRStructure) data;
        activeCheck.setSelected(pir.isActive());
        onlyIfOffCheck.setSelected(pir.isOnlyIfOff());
        exitDelayCheck.setSelected(pir.isExitDelay());
        lightSlider.setValue(pir.getLightLev());
        offsetSpinner.setValue(pir.getOffsetTime());
        // Called directly because setValue fires no change event when the value is unchanged,
        // which would otherwise leave the label blank.
        pirMessage(lightSlider, lightLabel);
        return true;
    }

    @Override
    public Template_Type getTemplateType() {
        return null;
    }

    @Override
    public String getQuickText(RaStructure ras, int rowIndex, boolean html) {
        StringBuilder sb = new StringBuilder();
        ((WAPIRStructure) ras).getQuickTextWithRoom(sb, null, html);
        return sb.toString();
    }

    @Override
    public boolean saveRequirements(RaStructure data) {
        return true;
    }

    @Override
    public boolean isIndexed() {
        return true;
    }
}
