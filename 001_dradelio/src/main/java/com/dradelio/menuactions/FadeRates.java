package com.dradelio.menuactions;

import com.dradelio.components.RRoomSelector;
import com.dradelio.deviceeditor.DP_FadeRates;
import com.dradelio.raapi.EEPROMloc;
import com.dradelio.raapi.TransferLocation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.LayoutStyle;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class FadeRates extends BaseMenuPopup {

	@ActionID(category = "Devices", id = "com.dradelio.menuactions.FadeRates")
	@ActionRegistration(displayName = "#MANUAL_FADE_RATES")
	@ActionReference(path = "Menu/Devices/Other", position = 20)
	public static ActionListener run() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new FadeRates().display(true);
			}

		};
	}

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jButton1 = new JButton();
        dP_FadeRates1 = new DP_FadeRates();
        roomSelector1 = new RRoomSelector();

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(FadeRates.class, "FadeRates.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(roomSelector1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(dP_FadeRates1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(roomSelector1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dP_FadeRates1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jButton1)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
		
		Integer roomNumber = roomSelector1.getRoomNumber();
		Integer channelNumber = roomSelector1.getChannelNumber();
		
		TransferLocation[] eeps = {
			new EEPROMloc(0x22, "sceneFadeRate", 1, 1),
			new EEPROMloc(0x24, "sceneFadeRateDecay", 1, 1),
			new EEPROMloc(0x28, "manFadeRateMax", 1, 1),
			new EEPROMloc(0x30, "manFadeRateAcc", 1, 1),
			new EEPROMloc(0x32, "manFadeRateStart", 1, 1)
		};
		
		byte[] dVals = dP_FadeRates1.getValues();
		byte[][] values = new byte[eeps.length][];
		
		for (int i = 0; i < dVals.length; i++) {
			values[i] = new byte[]{dVals[i]};
		}
		
		WriteToDevices.write(this, roomNumber, channelNumber, eeps, values);

    }//GEN-LAST:event_jButton1ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private DP_FadeRates dP_FadeRates1;
    private JButton jButton1;
    private RRoomSelector roomSelector1;
    // End of variables declaration//GEN-END:variables

	@Override
	protected void initComponentsCore() {
		initComponents();

		roomSelector1.setRoomAll(true);
		roomSelector1.setRoomChannel(null, null);
		dP_FadeRates1.enableAll();
		dP_FadeRates1.resetDefaults();

	}
}
