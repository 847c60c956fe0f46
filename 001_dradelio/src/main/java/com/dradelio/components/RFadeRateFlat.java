/*
 * Lays out the same fade-time controls in a single row, with an optional bold title on the left.
 * The value mapping, label text, flagging and listener notification all come from the superclass.
 * The superclass constructor builds its own components first. This constructor then builds a fresh
 * slider, checkbox and value label, stores them in the inherited protected fields and installs a
 * new layout, so the inherited methods work on the new controls. The slider keeps JSlider's
 * default minimum of 0 here, which getByteVal sends as 1.
 */
package com.dradelio.components;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * A single-row variant of RFadeRate with an optional leading label.
 */
public class RFadeRateFlat extends RFadeRate {

    private JLabel jLabel2;

    public RFadeRateFlat() {
        // The title stays hidden until setLabel receives non-null text.
        initComponents();
        jLabel1.setVisible(false);
        jLabel2.setVisible(false);
        realSeconds = 0;
    }

    // Replaces the components built by the superclass with the flat layout
    private void initComponents() {

        // Local names shadow the inherited fields while building; the assignments below make the
        // inherited methods use these controls instead of the ones the superclass constructor
        // made.
        JSlider jSlider1 = new JSlider();
        JCheckBox defaultFade = new JCheckBox();
        JLabel jLabel1 = new JLabel();
        this.jSlider1 = jSlider1;
        this.defaultFade = defaultFade;
        this.jLabel1 = jLabel1;

        jLabel2 = new JLabel();

        // No minimum is set, so the range is JSlider's default 0 up to the 255 set here, unlike 1
        // to 255 in the superclass.
        jSlider1.setMajorTickSpacing(7);
        jSlider1.setMaximum(255);
        jSlider1.setPaintTicks(true);
        // Both listeners call this class's private handlers, which forward to the inherited
        // sliderChange and handleDefaultFadePress.
        jSlider1.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jSlider1StateChanged(evt);
            }
        });

        defaultFade.setSelected(true);
        Mnemonics.setLocalizedText(defaultFade, NbBundle.getMessage(RFadeRateFlat.class, "RFadeRateFlat.defaultFadex.text")); // NOI18N
        defaultFade.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                defaultFadeActionPerformed(evt);
            }
        });
        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        // Replaced by the formatted duration once sliderChange runs calculateLabel.
        Mnemonics.setLocalizedText(jLabel1, "x Seconds");

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(RFadeRateFlat.class, "RFadeRateFlat.jLabel2.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Title, slider, value label and checkbox sit side by side with no gaps except a related
        // gap before the checkbox; the slider takes most of the width and every part stretches to
        // the full height.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(0, 0, 0)
                        .addComponent(jSlider1, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(defaultFade)
                        .addGap(0, 0, 0)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSlider1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(defaultFade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    private void jSlider1StateChanged(ChangeEvent evt) {
        this.sliderChange();
    }

    private void defaultFadeActionPerformed(ActionEvent evt) {
        handleDefaultFadePress();
    }

    /**
     * Returns null while the title is hidden, mirroring setLabel, so setLabel(getLabel()) leaves
     * the title as it was.
     */
    public String getLabel() {
        if (!jLabel2.isVisible()) {
            return null;
        }
        return jLabel2.getText();
    }

    public void setLabel(String label) {
        // A null label hides the title and keeps the old text, which getLabel then no longer
        // reports.
        if (label == null) {
            jLabel2.setVisible(false);
        } else {
            jLabel2.setVisible(true);
            jLabel2.setText(label);
        }

    }
}
