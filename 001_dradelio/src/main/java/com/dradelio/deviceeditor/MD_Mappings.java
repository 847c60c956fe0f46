/*
 * Edits one BridgeMap through a check box for its active flag and two spinners for the room and
 * channel it maps. setData loads these into the form and getData writes them back. getQuickText
 * shows the room and channel through a bundle message, then " > ", then the text the map appends
 * itself.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RSpinner;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.structures.BridgeMap;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.MDData;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * A command mapping of a bridge: whether it is active, and the room and channel whose
 * commands it hears (its action is shown beside it).
 */
public class MD_Mappings extends JPanel implements MDData {

    private static final long serialVersionUID = 1L;
    private final RCheckBox activeCheck = new RCheckBox();
    private final RSpinner roomSpinner = new RSpinner();
    private final RSpinner channelSpinner = new RSpinner();

    public MD_Mappings() {
        setLayout(new FlowLayout(FlowLayout.LEADING));
        activeCheck.setText(NbBundle.getMessage(MD_Mappings.class, "MD_Mappings.activeCheck.text"));
        // The room runs from 0 to 1023 and starts at 1; the channel runs from 0 to 255 and starts
        // at 0.
        roomSpinner.setModel(new SpinnerNumberModel(1, 0, 1023, 1));
        channelSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
        add(activeCheck);
        add(new JLabel(NbBundle.getMessage(MD_Mappings.class, "MD_Mappings.roomLabel.text")));
        add(roomSpinner);
        add(new JLabel(NbBundle.getMessage(MD_Mappings.class, "MD_Mappings.channelLabel.text")));
        add(channelSpinner);
    }

    @Override
    public boolean setDevice(Device d) {
        return true;
    }

    @Override
    public boolean getData(RaStructure data) {
        BridgeMap map = (BridgeMap) data;
        // Both models are built from int values, so getValue returns an Integer and the cast
        // holds.
        map.setMapRoom((Integer) roomSpinner.getValue());
        map.setMapChannel((Integer) channelSpinner.getValue());
        map.setActive(activeCheck.isSelected());
        // Ticking active clears the deleted mark. Unticking leaves that mark as it was.
        if (activeCheck.isSelected()) {
            map.setDeleted(false);
        }
        return true;
    }

    @Override
    public boolean setData(RaStructure data) {
        BridgeMap map = (BridgeMap) data;
        activeCheck.setSelected(map.isActive());
        // A stored room above 1023 is shown as 1023, the spinner's top: 2000 shows as 1023, and a
        // later getData writes 1023 back.
        roomSpinner.setValue(Math.min(map.getMapRoom(), 1023));
        channelSpinner.setValue(map.getMapChannel());
        return true;
    }

    @Override
    public Template_Type getTemplateType() {
        return null;
    }

    @Override
    public String getQuickText(RaStructure ras, int rowIndex, boolean html) {
        BridgeMap map = (BridgeMap) ras;
        // The room goes into the message as a string and the channel as a number. Room 12, channel
        // 3 gives the bundle's text for them, then " > ", then the map's own text.
        StringBuilder sb = new StringBuilder(NbBundle.getMessage(MD_Mappings.class, "MD_Mappings.quickText", String.valueOf(map.getMapRoom()), map.getMapChannel()) + " > ");
        map.getQuickTextWithRoom(sb, null, html);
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
