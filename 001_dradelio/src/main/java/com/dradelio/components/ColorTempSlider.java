package com.dradelio.components;

import com.dradelio.util.KelvinMirek;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * A colour temperature slider of a wireless action: warm (2700 K) to cool (6500 K), shown in
 * Kelvin; the action sends it in mirek.
 */
public class ColorTempSlider extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;
    private final JSlider slider = new JSlider(KelvinMirek.kelvinToMirek(6500), KelvinMirek.kelvinToMirek(2700));
    private final JLabel label = new JLabel("", SwingConstants.TRAILING);

    public ColorTempSlider() {
        setLayout(new BorderLayout());
        slider.setInverted(true);
        slider.addChangeListener(e -> label.setText(getKelvinValue() + "K"));
        add(label, BorderLayout.PAGE_START);
        add(slider, BorderLayout.CENTER);
        label.setText(getKelvinValue() + "K");
    }

    public int getKelvinValue() {
        return KelvinMirek.mirekToKelvin(slider.getValue());
    }

    public void setKelvinValue(int kelvin) {
        slider.setValue(KelvinMirek.kelvinToMirek(kelvin));
    }
}
