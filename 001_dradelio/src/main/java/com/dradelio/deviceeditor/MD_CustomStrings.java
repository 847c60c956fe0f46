/*
 * Edits a fixed-length record that holds one ASCII text, and keeps a separate user name for it.
 * setData reads the text out of the record's bytes, and getData clears the whole record and writes
 * the text back at its start. The name lives only in nameField, reached through setDescription and
 * getDescription. The record's length never changes, so a text longer than the record is cut off.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RTextField;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.Template_Type;
import com.dradelio.raapi.structures.RaStructure;
import com.dradelio.rasoft.deviceeditor.MDData;
import com.dradelio.rasoft.deviceeditor.MDDescription;

import java.awt.BorderLayout;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * A custom string of a device (a text it sends): the record holds the text, zero padded;
 * the user names each string.
 */
public class MD_CustomStrings extends JPanel implements MDData, MDDescription {

    private static final long serialVersionUID = 1L;
    private final RTextField textField = new RTextField();
    private final RTextField nameField = new RTextField();

    public MD_CustomStrings() {
        setLayout(new BorderLayout());
        JPanel names = new JPanel(new BorderLayout());
        names.add(new JLabel(NbBundle.getMessage(MD_CustomStrings.class, "MD_CustomStrings.nameLabel.text") + " "), BorderLayout.WEST);
        names.add(nameField, BorderLayout.CENTER);
        JPanel text = new JPanel(new BorderLayout());
        text.add(new JLabel(NbBundle.getMessage(MD_CustomStrings.class, "MD_CustomStrings.textLabel.text") + " "), BorderLayout.WEST);
        text.add(textField, BorderLayout.CENTER);
        add(names, BorderLayout.NORTH);
        add(text, BorderLayout.CENTER);
    }

    @Override
    public boolean setDevice(Device d) {
        return true;
    }

    @Override
    public boolean getData(RaStructure data) {
        byte[] record = data.getData();
        Arrays.fill(record, (byte) 0);
        // Characters outside ASCII become the charset's replacement byte.
        byte[] text = textField.getText().getBytes(StandardCharsets.US_ASCII);
        // At most record.length bytes are copied: a 10-character text in an 8-byte record keeps
        // its first 8, with no zero after them.
        System.arraycopy(text, 0, record, 0, Math.min(text.length, record.length));
        return true;
    }

    @Override
    public boolean setData(RaStructure data) {
        textField.setText(text(data.getData()));
        return true;
    }

    private static String text(byte[] record) {
        int end = 0;
        // The text ends at the first 0 or 0xFF byte, or at the record's end. A record whose first
        // byte is 0 or 0xFF reads as empty.
        while (end < record.length && record[end] != 0 && record[end] != (byte) 0xFF) {
            end++;
        }
        return new String(record, 0, end, StandardCharsets.US_ASCII);
    }

    @Override
    public void setDescription(String description) {
        // A null description shows as an empty name.
        nameField.setText(description == null ? "" : description);
    }

    @Override
    public String getDescription() {
        return nameField.getText();
    }

    @Override
    public Template_Type getTemplateType() {
        return null;
    }

    @Override
    public String getQuickText(RaStructure ras, int rowIndex, boolean html) {
        // The row shows the stored text, not the user's name for it.
        return text(ras.getData());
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
