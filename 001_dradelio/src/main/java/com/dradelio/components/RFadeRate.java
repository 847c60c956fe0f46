/*
 * Lets the user pick a fade time, either as the default fade through a checkbox or as a slider
 * position that is turned into seconds and shown in a text label. A slider move goes through
 * sliderChange. It turns the position into realSeconds, one step per position up to 127 and a
 * squared count above that. It then refreshes the label and notifies registered change listeners
 * once dragging stops. Values arrive through setValueFromWireless (one byte), setValueFromWired
 * (two bytes, inverted through a square root) or setValueForExp, and are read back through
 * getByteVal, getIntVal, getHigh and getLow. With flagging on, setSliderValue compares each
 * incoming value to the one recorded before and paints the panel red on a mismatch until
 * resetFlagging clears it.
 */
package com.dradelio.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * A JPanel component that allows the selection of a fade time, either the
 * default fade or a time chosen with a slider.
 */
public class RFadeRate extends JPanel implements RComponentFlag, RListenerChange {

    private static final long serialVersionUID = -5909400518101368220L;

    /**
     * Fade duration in seconds derived from the slider position; getHigh and getLow divide it by
     * FACTOR to recover the step count.
     */
    protected double realSeconds;

    /**
     * Creates new form RFadeRate
     */
    public RFadeRate() {
        initComponents();
        jLabel1.setVisible(false);
        jSlider1.setVisible(false);
        realSeconds = 0;

    }

    private void initComponents() {

        jLabel6 = new JLabel();
        jSlider1 = new JSlider();
        defaultFade = new JCheckBox();
        jLabel1 = new JLabel();

        jLabel6.setFont(jLabel6.getFont().deriveFont(jLabel6.getFont().getStyle() | Font.BOLD));
        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(RFadeRate.class, "RFadeRate.jLabel6.text")); // NOI18N

        // Range 1 to 255; positions above 127 are squared in sliderChange, so the right part of
        // the track covers far longer times than the left.
        jSlider1.setMajorTickSpacing(7);
        jSlider1.setMaximum(255);
        jSlider1.setMinimum(1);
        jSlider1.setPaintTicks(true);
        // Runs on every value change, including mid-drag; sliderChange itself holds back listener
        // notification until the drag ends.
        jSlider1.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jSlider1StateChanged(evt);
            }
        });

        defaultFade.setSelected(true);
        Mnemonics.setLocalizedText(defaultFade, NbBundle.getMessage(RFadeRate.class, "RFadeRate.defaultFade.text")); // NOI18N
        defaultFade.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                defaultFadeActionPerformed(evt);
            }
        });
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        Mnemonics.setLocalizedText(jLabel1, "ERROR");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Title and value label share the top row above a full-width slider, and the checkbox sits
        // below, indented 31 pixels.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jSlider1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                        .addGap(31, 31, 31)
                        .addComponent(defaultFade)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSlider1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(defaultFade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));

    }

    protected void calculateLabel() {
        // Picks the format by size, e.g. 15.97 s shows as "15 seconds", while 848.56 s gives
        // 848.56 / 60 = 14.14 and 848.56 mod 60 = 8.56, shown as "14 minutes 08 seconds"; values
        // under 5 keep one decimal.
        if (realSeconds < 5) {
            jLabel1.setText(String.format("%.1f seconds", realSeconds));
        } else if (realSeconds < 60) {
            jLabel1.setText(String.format("%d seconds", (int) realSeconds));
        } else if (realSeconds < 3600) {
            jLabel1.setText(String.format("%d minutes %02d seconds",
                    (int) ((realSeconds / 60) % 60), (int) Math.floor(realSeconds % 60)));
        } else {
            jLabel1.setText(String.format("%02d hours %02d minutes",
                    (int) (realSeconds / 3600), (int) Math.floor((realSeconds / 60) % 60)));
        }
    }

    protected void sliderChange() {
        // Positions up to 127 count one step each, and above that the count is 128 plus the
        // squared distance from 128, e.g. position 200 gives 128 + 72² = 5312 steps, about 848.6
        // seconds, and 255 gives 16257 steps, about 2597 seconds.
        int temp = jSlider1.getValue();
        if (temp > 127) {
            temp = 128 + (int) Math.pow(128 - temp, 2);
        }
        realSeconds = temp * FACTOR;

        calculateLabel();

        // Listeners hear only the settled value, not every position passed during a drag.
        if (!jSlider1.getValueIsAdjusting()) {
            fireStateChanged();
        }
    }

    private void jSlider1StateChanged(ChangeEvent evt) {
        sliderChange();
    }

    protected void handleDefaultFadePress() {
        // Listeners are notified before visibility changes; the slider and label show only while
        // the default fade is not selected.
        fireStateChanged();
        jSlider1.setVisible(!defaultFade.isSelected());
        jLabel1.setVisible(!defaultFade.isSelected());
    }

    private void defaultFadeActionPerformed(ActionEvent evt) {
        handleDefaultFadePress();
    }

    /**
     * A hidden checkbox never counts as default, even if it is still selected.
     */
    public boolean isDefault() {

        if (!defaultFade.isVisible()) {
            return false;
        }
        return defaultFade.isSelected();
    }

    /**
     * Get the high byte that would be sent when this value is set.
     * @return the high byte
     */
    public byte getHigh() {
        // Truncating realSeconds / FACTOR recovers the step count from sliderChange, e.g. 5312
        // steps = 0x14C0 gives high byte 0x14 and low byte 0xC0.
        int intSeconds = (int) (realSeconds / FACTOR);
        return (byte) ((intSeconds >> 8) & 0xFF);
    }

    /**
     * Get the low byte that would be sent when this value is set.
     * @return the low byte
     */
    public byte getLow() {
        // Same step count as getHigh, keeping only its lowest eight bits.
        int intSeconds = (int) (realSeconds / FACTOR);
        return (byte) (intSeconds & 0xFF);
    }

    /**
     * setSelected does not fire the checkbox's action listener, so handleDefaultFadePress is
     * called directly to notify listeners and update visibility.
     */
    public void setDefault(boolean bit) {
        defaultFade.setSelected(bit);
        handleDefaultFadePress();
    }

    /**
     * Get the byte value from this for wireless control
     * @return the value to send
     */
    public byte getByteVal() {
        // Zero means default fade, so a slider at 0, which the flat subclass allows, is sent as 1;
        // positions above 127 come out as negative byte values.
        if (defaultFade.isSelected()) {
            return 0;
        } else if (jSlider1.getValue() == 0) {
            return (byte) 1;
        } else {
            return (byte) (jSlider1.getValue() & 0xFF);
        }

    }

    /**
     * Get the int value from this
     * @return the value to send
     */
    public int getIntVal() {
        // Returns the raw slider position rather than the squared step count, with 0 again meaning
        // default.
        if (defaultFade.isSelected()) {
            return 0;
        } else {
            return jSlider1.getValue();
        }

    }

    /**
     * The byte is read unsigned, e.g. -56 becomes position 200; the explicit sliderChange call
     * refreshes realSeconds and the label even when the position is unchanged and the slider fires
     * no event.
     */
    public void setValueFromWireless(byte data) {
        setDefault(data == 0);
        jSlider1.setValue((data & 0xFF));
        jSlider1StateChanged(null);
    }

    /**
     * Here val is the slider position itself with no square-root inversion, and it passes through
     * setSliderValue for difference flagging; the closing sliderChange call recomputes realSeconds
     * from that position.
     */
    public void setValueForExp(int val) {

        if (val > 128) {
            realSeconds = val * FACTOR;
            setSliderValue(val);
        } else {
            realSeconds = (double) val;
            setSliderValue(val);

        }

        setDefault(val == 0);
        jSlider1StateChanged(null);

    }

    public void setValueFromWired(byte high, byte low) {

        // Joins the bytes into an unsigned 16-bit step count, e.g. high 0x14 and low 0xC0 give
        // 5312.
        int val = ((high & 0xFF) << 8) + (low & 0xFF);
        this.realSeconds = FACTOR * val;

        double sVal;

        // Inverts the curve in sliderChange, so 5312 steps gives 128 + √5184 = 200, while counts
        // up to 128 map one to one.
        if (val > 128) {
            sVal = 128 + Math.sqrt(val - 128);
        } else {
            sVal = (double) val;
        }

        setSliderValue((int) Math.round(sVal));
        // realSeconds is recomputed from the rounded slider position, so it ends on the nearest
        // value the slider can represent.
        jSlider1StateChanged(null);

    }

    private void setSliderValue(int val) {

        // The first value after construction or resetFlagging only becomes the baseline; later
        // ones are compared only while flagging is on, and a different low byte turns the panel
        // red.
        if (firstSet && flaggingDifferences) {
            if ((byte) (val & 0xFF) != setVal) {
                setBackground(Color.RED);
            }
        } else {
            firstSet = true;
        }
        // Kept as a signed byte so isChanged can compare it directly with getByteVal, e.g. 200 is
        // stored as -56.
        this.setVal = (byte) (val & 0xFF);
        jSlider1.setValue(val);
    }

    public boolean isShowDefault() {

        return defaultFade.isVisible();
    }

    /**
     * Always clears the checkbox, so afterwards the slider and label are shown and isDefault
     * returns false until setDefault is called.
     */
    public void setShowDefault(boolean visible) {
        defaultFade.setVisible(visible);
        defaultFade.setSelected(false);
        handleDefaultFadePress();

    }
    //RComponentFlag Stuff
    private boolean flaggingDifferences = false;
    protected JCheckBox defaultFade;
    protected JLabel jLabel1;
    private JLabel jLabel6;
    protected JSlider jSlider1;
    /**
     * Last value given to setSliderValue as a signed byte; -1 before any, -2 after forceChange.
     */
    private int setVal = -1;
    private boolean firstSet;

    /**
     * The next setSliderValue records a new baseline instead of flagging, and the panel returns to
     * the look-and-feel panel background.
     */
    @Override
    public void resetFlagging() {
        firstSet = false;
        setBackground(UIManager.getColor("Panel.background"));
    }

    /**
     * Reference comparison matches because setSliderValue stores the Color.RED instance itself.
     */
    @Override
    public boolean isDifferencesFlagged() {
        return getBackground() == Color.RED;
    }

    /**
     * Without flagging every value counts as changed; with it, the current byte is compared with
     * the last one set through setSliderValue.
     */
    @Override
    public boolean isChanged() {
        if (!flaggingDifferences) {
            return true;
        }
        return setVal != getByteVal();
    }

    /**
     * isChanged then compares against -2 instead of the last set value.
     */
    @Override
    public void forceChange() {
        setVal = -2;
        fireStateChanged();
    }
    /**
     * Seconds per step; multiplying turns a step count into seconds and dividing reverses it.
     */
    private static final double FACTOR = 0.159743994474411d;

    @Override
    public void setFlaggingDiffereneces(boolean flagging) {
        flaggingDifferences = flagging;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    @Override
    public ChangeListener[] getChangeListeners() {
        return listenerList.getListeners(ChangeListener.class);
    }

    /**
     * Created on first notification and reused for every later one, always with this panel as
     * source.
     */
    protected ChangeEvent changeEvent = null;

    protected void fireStateChanged() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // listenerList holds class and listener pairs, so i walks the class entries from the
            // end and i + 1 is the matching listener.
            if (listeners[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }
}
