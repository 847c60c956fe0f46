/*
 * Draws a device status diagram as a Swing panel: a background image with four boxes, each showing
 * a red, amber, green or silver indicator plus text lines from the latest received CanReq objects.
 * Each update method stores one object and calls updateOutputText, which gathers the warning HTML
 * of every stored object into an optional external label and then requests a repaint. paint then
 * reads the same fields. clearInfo resets them all to null, so every box falls back to its silver
 * indicator and the label is hidden.
 */
package com.dradelio.deviceeditor;

import com.dradelio.raapi.QueryReturnState;
import com.dradelio.raapi.QueryReturnStateType;
import com.dradelio.raapi.structures.CanReq;
import com.dradelio.raapi.structures.CanReqAuxCanStatus;
import com.dradelio.raapi.structures.CanReqAuxVoltage;
import com.dradelio.raapi.structures.CanReqCan2Voltage;
import com.dradelio.raapi.structures.CanReqCanStatus;
import com.dradelio.raapi.structures.CanReqCanVoltage;
import com.dradelio.raapi.structures.CanReqTemperature;
import com.dradelio.raapi.structures.CanReqVoltage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

/**
 * Custom component for displaying the wanex device diagram
 *
 */
public class WanexDiagram extends javax.swing.JPanel {

    /**
     * Loaded once in the constructor from resources beside this class; updateImage yields null for
     * any image whose read throws IOException.
     */
    private final BufferedImage backgroundImage, red, amber, green, silver;
    /**
     * Optional label that receives the collected warning text; while it is null the warnings are
     * still built but shown nowhere.
     */
    private JLabel externalLabel = null;

    //keep track of the most recent warn state for each one
    private CanReqVoltage voltages;
    private CanReqAuxVoltage auxVoltages;
    private CanReqCanVoltage masterVoltages;
    private CanReqCan2Voltage remoteVoltages;
    private CanReqTemperature temperature;
    private CanReqCanStatus canStatus;
    private CanReqCanStatus canAuxStatus;

    /**
     * Creates new form WanexDiagram
     */
    public WanexDiagram() {
        backgroundImage = updateImage("wanex.png");
        red = updateImage("red.png");
        amber = updateImage("amber.png");
        green = updateImage("green.png");
        silver = updateImage("silver.png");

        // Runs while externalLabel is still null, so here it only nulls the request fields and
        // schedules a repaint.
        clearInfo();
        initComponents();
    }

    private BufferedImage updateImage(String filename) {
        try {
            // getResourceAsStream resolves the bare file name relative to this class's package.
            return ImageIO.read(WanexDiagram.class.getResourceAsStream(filename));
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Fixed 349 by 438 pixel size, matching the absolute drawing coordinates used in paint.
        setMinimumSize(new java.awt.Dimension(349, 438));
        setSize(new java.awt.Dimension(349, 438));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 350, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 438, Short.MAX_VALUE)
        );
    }

    /**
     * ERROR maps to red and WARN to amber; every other type falls through to green.
     */
    private BufferedImage stateToImage(QueryReturnStateType stateType) {
        switch (stateType) {
            case ERROR:
                return red;
            case WARN:
                return amber;
            default:
                return green;
        }
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The background goes first so the headings, indicators and text drawn afterwards land on
        // top of it.
        g2d.drawImage(backgroundImage, 0, 0, null);

        // Offsets for each box
        final int Y0 = 35, Y1 = 100, Y2 = 335;
        // The top box sits at (X0, Y0), Master and Remote share row Y1 at X1 and X2, and the DC IN
        // box is at (X3, Y2).
        final int X0 = 60, X1 = 20, X2 = 170, X3 = 110;

        //Heading for each box
        g2d.setColor(Color.WHITE);
        g2d.setFont(new Font("Arial", Font.BOLD, 14));
        g2d.drawString("WA-NEX Status", X0 + 22, Y0 + 20);
        g2d.drawString("Master Status", X1 + 26, Y1 + 20);
        g2d.drawString("Remote Status", X2 + 26, Y1 + 20);
        g2d.drawString("DC IN Status", X3 + 30, Y2 + 20);

        // Text starts 40 px right of a box's left edge, clear of the indicator drawn at +15; each
        // further line moves down 10 px.
        int textOffset = 40;
        g2d.setFont(new Font("Arial", Font.BOLD, 10));

        int y = Y0 + 32;
        int x = X0 + textOffset;

        //Top Box
        if (voltages == null) {
            // With no voltage reading only the silver indicator is drawn and no text, so
            // temperature is also shown only once voltages exist.
            g2d.drawImage(silver, X0 + 15, Y0 + 25, null);
        } else {
            QueryReturnState warnState = voltages.getWarnStateCore();
            g2d.drawImage(stateToImage(warnState.getType()), X0 + 15, Y0 + 25, null);

            g2d.drawString("Vdd: " + voltages.getVddString(), x, y);
            y += 10;
            g2d.drawString("Vcore: " + voltages.getVCoreString(), x, y);
            y += 10;
            if (temperature != null) {
                g2d.drawString("Temp: " + temperature.getExTempString(), x, y);
            }
        }

        //Master Box
        y = Y1 + 35;
        x = X1 + textOffset;
        if (masterVoltages == null) {
            g2d.drawImage(silver, X1 + 15, Y1 + 40, null);
        } else {
            QueryReturnState warnState = masterVoltages.getWarnStateCore();
            g2d.drawImage(stateToImage(warnState.getType()), X1 + 15, Y1 + 40, null);

            // The Supply line comes from the top-level voltage reading, not from masterVoltages,
            // so it appears only when both are present.
            if (voltages != null) {
                g2d.drawString("Supply: " + voltages.getSupplyString(), x, y);
                y += 10;
            }
            g2d.drawString("Data H: " + masterVoltages.getCanHString(), x, y);
            y += 10;
            g2d.drawString("Data L: " + masterVoltages.getCanLString(), x, y);
            y += 10;

        }
        // When CAN status is present it redraws the Master indicator at the same spot, so the
        // final colour reflects both sources.
        if (canStatus == null) {
            if (masterVoltages == null) {
                g2d.drawImage(silver, X1 + 15, Y1 + 40, null);
            }
        } else {
            QueryReturnState warnState = canStatus.getWarnStateCore();
            if (masterVoltages != null) {
                // Merges the master voltage type into the CAN status state; the Tx and Rx lines
                // follow below the voltage lines because y is not reset in between.
                warnState.setTypeIncreaseOnly(masterVoltages.getWarnStateCore().getType());
            }
            g2d.drawImage(stateToImage(warnState.getType()), X1 + 15, Y1 + 40, null);

            g2d.drawString("Tx: " + canStatus.getTxMessage(), x, y);
            y += 10;
            g2d.drawString("Rx: " + canStatus.getRxMessage(), x, y);
        }

        //Remote Box
        y = Y1 + 35;
        x = X2 + textOffset;
        // The remote box needs both the remote voltage and the auxiliary CAN status; with either
        // one missing it shows only silver and no text.
        if (remoteVoltages == null || canAuxStatus == null) {
            g2d.drawImage(silver, X2 + 15, Y1 + 40, null);
        } else {
            QueryReturnState warnState = remoteVoltages.getWarnStateCore();
            QueryReturnState warnState2 = canAuxStatus.getWarnStateCore();
            // Combines the auxiliary CAN status type into the remote voltage state before the
            // image is chosen.
            warnState.setTypeIncreaseOnly(warnState2.getType());
            g2d.drawImage(stateToImage(warnState.getType()), X2 + 15, Y1 + 40, null);

            if (auxVoltages != null) {
                g2d.drawString("Supply: " + auxVoltages.getVCanBusString(), x, y);
                y += 10;
            }
            g2d.drawString("Data H: " + remoteVoltages.getCanHString(), x, y);
            y += 10;
            g2d.drawString("Data L: " + remoteVoltages.getCanLString(), x, y);
            y += 10;
            g2d.drawString("Tx: " + canAuxStatus.getTxMessage(), x, y);
            y += 10;
            g2d.drawString("Rx: " + canAuxStatus.getRxMessage(), x, y);
        }

        //Bottom Box
        y = Y2 + 35;
        x = X3 + textOffset;
        if (auxVoltages == null) {
            g2d.drawImage(silver, X3 + 15, Y2 + 30, null);
            g2d.drawString("External", x, y);
        } else {
            // Example: 0.2 draws red with only the heading and no External line, 5.0 draws amber
            // with the reading, 12.0 draws green with the reading.
            double vAux = auxVoltages.getVAux();
            if (vAux < 0.5) {
                g2d.drawImage(red, X3 + 15, Y2 + 30, null);
            } else if (vAux < 10) {
                g2d.drawImage(amber, X3 + 15, Y2 + 30, null);
            } else {
                g2d.drawImage(green, X3 + 15, Y2 + 30, null);
            }

            //Only write input voltage if it's not 0
            if (vAux >= 0.5) {
                g2d.drawString("External: " + auxVoltages.getVAuxString(), x, y);
            }
        }
        y += 10;
    }

    void updateVoltage(CanReqVoltage v) {
        voltages = v;
        updateOutputText();
    }

    public void updateAuxVoltage(CanReqAuxVoltage v) {
        auxVoltages = v;
        updateOutputText();
    }

    public void updateMasterVoltage(CanReqCanVoltage v) {
        masterVoltages = v;
        updateOutputText();
    }

    public void updateRemoteVoltage(CanReqCan2Voltage v) {
        remoteVoltages = v;
        updateOutputText();
    }

    public void updateTemperature(CanReqTemperature t) {
        temperature = t;
        updateOutputText();
    }

    public void updateCanStatus(CanReqCanStatus s) {
        canStatus = s;
        updateOutputText();
    }

    public void updateAuxCanStatus(CanReqAuxCanStatus s) {
        canAuxStatus = s;
        updateOutputText();
    }

    public void updateOutputText() {
        // The array order sets the order of paragraphs in the label; null entries are skipped.
        CanReq[] statusArray = {voltages, canStatus, masterVoltages,
            canAuxStatus, remoteVoltages, auxVoltages, temperature};
        StringBuilder sb = new StringBuilder();
        sb.append("<html><font size=\"4\" color=\"red\">");

        boolean containsAnything = false;
        for (CanReq req : statusArray) {
            if (req != null) {
                QueryReturnState warnState;
                if (req instanceof CanReqAuxVoltage) {
                    // The auxiliary voltage uses the overload with explicit arguments instead of
                    // the no-argument getWarnState used for the other requests.
                    warnState = ((CanReqAuxVoltage) req).getWarnState(false, 15, 5);
                } else {
                    warnState = req.getWarnState();
                }

                //Check whether there's actually something to output
                if (warnState != null && warnState.getHtmlText() != null && !warnState.getHtmlText().isEmpty()) {
                    //Create appropriate output prefixes
                    if (req instanceof CanReqCanVoltage) {
                        // Reached only inside the CanReqCanVoltage branch, so the Remote prefix
                        // applies only to objects that are also CanReqCanVoltage instances; other
                        // request types get no prefix.
                        if (req instanceof CanReqCan2Voltage) {
                            sb.append("<p>Remote ");
                        } else {
                            sb.append("<p>Master ");
                        }
                    } else {
                        sb.append("<p>");
                    }

                    sb.append(warnState.getHtmlText());
                    sb.append("</p><br />");
                    containsAnything = true;
                }
            }
        }

        if (externalLabel != null) {
            // Hidden when no request has warning text; the previous text is then left in place but
            // not visible.
            externalLabel.setVisible(containsAnything);
            if (containsAnything) {
                externalLabel.setText(sb.toString());
            }
        }

        // Repaints even when the label is unchanged, because any newly stored field can alter the
        // diagram.
        repaint();
    }

    /**
     * Declared final so the constructor's call cannot be redirected to a subclass override.
     */
    public final void clearInfo() {
        voltages = null;
        canStatus = null;
        masterVoltages = null;
        canAuxStatus = null;
        remoteVoltages = null;
        auxVoltages = null;
        temperature = null;

        if (externalLabel != null) {
            externalLabel.setVisible(false);
        }
        repaint();
    }

    public JLabel getExternalLabel() {
        return externalLabel;
    }

    /**
     * Takes effect on the next update or clear call; nothing is pushed to the new label here.
     */
    public void setExternalLabel(JLabel externalLabel) {
        this.externalLabel = externalLabel;
    }
}
