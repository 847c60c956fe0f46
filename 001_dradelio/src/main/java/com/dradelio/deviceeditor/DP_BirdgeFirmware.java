/*
 * Lets the user check and upgrade a bridge device's firmware and web pages. refresh first makes
 * sure an upgradeable control device can be reached. It then reads the installed firmware version
 * from the device and the web page version from the device's footer page over HTTP. Next it
 * downloads a version list into the default firmware folder, caches the firmware and web page
 * images there, and sets the labels and the two update checkboxes by comparing installed and
 * listed versions. The update button builds an Upgrade task that runs under a progress dialog: it
 * uploads firmware from the cached file or a user-chosen file, then posts the web page image to
 * the device. The flags working and workingFirmware are shared by refresh, the button handler and
 * the task so that overlapping work is refused, and a firmware upgrade from the cache needs a
 * prior refresh because only refresh fills firmwareVersion.
 */
package com.dradelio.deviceeditor;

import com.dradelio.components.RCheckBox;
import com.dradelio.components.RPanel;
import com.dradelio.components.RTextField;
import com.dradelio.deviceeditor.components.HttpUpload;
import com.dradelio.raapi.ControlDevice;
import com.dradelio.raapi.DBAccess;
import com.dradelio.raapi.Device;
import com.dradelio.raapi.DeviceTyped;
import com.dradelio.raapi.EthernetDevice;
import com.dradelio.raapi.RacomInterface;
import com.dradelio.raapi.TcpControlDevice;
import com.dradelio.raapi.TransferItem;
import com.dradelio.raapi.TransferLocation;
import com.dradelio.raapi.TransferType;
import com.dradelio.raapi.UserPreferences;
import com.dradelio.raapi.structures.UpgradeableControlDevice;
import com.dradelio.rasoft.deviceeditor.DPIDeviceRequired;
import com.dradelio.rmessages.RMessagePopup;
import com.dradelio.util.VersionHelper;
import com.dradelio.util.Versions;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.apache.commons.io.FileUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.awt.Mnemonics;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Panel shown in the device editor; every upgrade step works on upgradeableControlDevice, which
 * checkDeviceControl or setControlDevice must set first.
 */
public class DP_BirdgeFirmware extends RPanel implements DPIDeviceRequired {

    /**
     * Message bundle whose keys are the literal message texts used in the dialogs below.
     */
    private static final ResourceBundle BUNDLE = java.util.ResourceBundle.getBundle("com/dradelio/deviceeditor/Bundle");
    
   
      
    /**
     * Installed web page version parsed from the device footer by refresh; stays null when no
     * footer line matches, and then webPagesUpdateRequired is not recomputed.
     */
    private byte[] versionFromFooter;
    /**
     * Set only when the version file has a web page row and the footer version is known; it is
     * never reset to false, so it keeps its last value across refreshes.
     */
    private boolean webPagesUpdateRequired;
    /**
     * Web page version listed in the version file; cleared to null when caching the image files
     * fails, which makes refresh show the server error text.
     */
    private byte[] webVersion;
    
    /**
     * Latest firmware version listed for this device's product type; runFirmware needs it to build
     * the cached file name and refuses to upgrade while it is null.
     */
    private byte[] firmwareVersion;
    /**
     * True while refresh runs (cleared 100 ms after it ends) and while web pages upload; while
     * set, new updates and refreshes are refused.
     */
    private boolean working;
    /**
     * True during the firmware step; reset in runFirmware's finally block, in done and in cancel.
     */
    private boolean workingFirmware;
    /**
     * One version string per ProductType, indexed by ordinal, so it needs one entry per enum
     * constant; being static, it is shared by all panels. refresh stores the concatenated digits,
     * e.g. "231" for the row WTCBRIDGE,2,3,1.
     */
    private static final String[] PRODUCT_VERSIONS = new String[] {"","","",""}; 
    /**
     * Target of every read and upload; set by checkDeviceControl or setControlDevice and kept
     * between calls.
     */
    private UpgradeableControlDevice upgradeableControlDevice=null;
    /**
     * Device given by the editor through setDevice; when null, the panel works with the primary
     * connection instead.
     */
    private Device d;
    
 
    /**
     * Returns true when it has taken over the run: it either reported a null device or started an
     * upload whose callback calls runnable, so the caller must not call runnable itself. Returns
     * false to let the caller go on: for a non-TCP device, a device at version 2.2.9 or higher, or
     * a missing RoomEnables location (after a message).
     */
    private boolean preUpgrade(Device d, UpgradeableControlDevice upgradeableControlDevice, final Runnable runnable) {
        if (!(upgradeableControlDevice instanceof TcpControlDevice)) {
            return false;
        }
        if (d==null) {
            RMessagePopup.showMessageDialog(null, "Device is null");
            return true;
        }
        if(VersionHelper.isHighEnough(d, 2, 2, 9)) {
            return false;
        }
        
        // On older TCP devices the RoomEnables block is filled with 0xFF before the upgrade; a
        // 4-byte location, for example, is written as FF FF FF FF.
        TransferLocation roomEnablsEep = d.getEPROMloc("RoomEnables");
        if (roomEnablsEep==null) {
            RMessagePopup.showMessageDialog(null, "RoomEnables EEP is null");
            return false;
        }
        byte[] data = new byte[roomEnablsEep.getLength().intValue()];
        for(int i=0;i<data.length;i++) {
            data[i] = (byte)0xFF;
        }
        d.setData(roomEnablsEep,data);
        
        // The upgrade continues only inside this callback after the upload succeeds; on failure a
        // message is shown and runnable is never called.
        TransferHelper.transferWithCallback(d, TransferType.UPLOAD_NORMAL, Collections.singletonList(roomEnablsEep), new TransferRunnable() {
            @Override
            public void run(TransferItem item) {
                if (item.getFailureReason()!=null) {
                    RMessagePopup.showMessageDialog(null, "Failed to upload default room enables");
                    return;
                }

                runnable.run();
                
            }
        });
        
        return true;
        
    }
    
    /**
     * Maps device type strings to a firmware file stem and extension. name() is matched against
     * the first column of the version file, and ordinal() indexes PRODUCT_VERSIONS.
     */
    private enum ProductType {
        WREBRIDGE("WREBridge","e.hex"),
        WTCBRIDGE("WTCBridge","e.hex"),
        WRA232("WTC232Bridge","e.hex"),
        RAMPI("RAMPI",".rkf");
        
        final private String filename;
        final private String extension;
        
        private ProductType(String filename, String extension) {
            this.filename = filename;
            this.extension = extension;
        }
        
        public String getFilename() {
            return filename;
        }
        
        public String getExtension() {
            return extension;
        }
        
        /**
         * The order of the tests matters: "232" is checked before RA/WA/RTC/WTC, so "WTC232" gives
         * WRA232, not WTCBRIDGE, and "APR-1" gives WREBRIDGE. Only the RAMPI test ignores case;
         * the regex tests are case-sensitive substring checks, so "wtc" and null both give null.
         */
        public static ProductType getProductType(String type) {
            if (type==null) {
                return null;
            }
            if (type.equalsIgnoreCase("RAMPI")) {
                return RAMPI;
            } else if (type.matches(".*(232).*")) {
                return WRA232;
            } else if (type.matches(".*(RA|WA|RTC|WTC).*")) {
                return WTCBRIDGE;
            } else if (type.matches(".*(APR|WRE).*")) {
                return WREBRIDGE;
            } else {
                return null;
            }
        }
        
    }
    
    /**
     * Creates new form Bridge
     */
    public DP_BirdgeFirmware() {
        // The warning, status and custom-file widgets start hidden and the update button disabled;
        // refresh enables the button once a product type is known, and so does choosing a custom
        // firmware file.
        initComponents();
        DeviceEditorTopComponent.setupPanelStyle(this);
         customFirmwareField.setVisible(false);
         jLabel15.setVisible(false);
         jLabel14.setVisible(false);
         jLabel12.setVisible(false);
         updateAllButton.setEnabled(false);
    }

   

    
    
    /**
     * Stores the device, hides the progress and status widgets and shows both panels; it always
     * returns true and does not contact the device, which only refresh does.
     */
    @Override
    public boolean setDevice(Device d) {
        this.d = d;
        jLabel12.setVisible(false);
        jLabel14.setVisible(false);
        transferProgress.setVisible(false);
        jLabel13.setVisible(false);
        jLabel15.setVisible(false);
        
        firmwarePanel.setVisible(true);
        webpagesPanel.setVisible(true);
        
        return true;
    }
    
   /**
    * Builds the layout: a header row with the refresh button, the firmware panel, the web page
    * panel and a bottom panel with the progress bar, the status label and the update button, all
    * inside a scroll pane without a horizontal bar. jLabel5 and jLabel7 hold the installed and
    * latest firmware versions, and jLabel11 and jLabel8 the installed and latest web page
    * versions; refresh and done overwrite them.
    */
   private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        refreshButton = new JButton();
        jLabel1 = new JLabel();
        firmwarePanel = new JPanel();
        jLabel15 = new JLabel();
        jLabel14 = new JLabel();
        jLabel4 = new JLabel();
        customFirmwareField = new RTextField();
        jLabel6 = new JLabel();
        jLabel2 = new JLabel();
        jCheckBox1 = new RCheckBox();
        jCheckBox3 = new RCheckBox();
        jLabel7 = new JLabel();
        jLabel5 = new JLabel();
        webpagesPanel = new JPanel();
        jCheckBox2 = new RCheckBox();
        jLabel10 = new JLabel();
        jLabel12 = new JLabel();
        jLabel3 = new JLabel();
        jLabel9 = new JLabel();
        jLabel11 = new JLabel();
        jLabel8 = new JLabel();
        jPanel3 = new JPanel();
        updateAllButton = new JButton();
        jLabel13 = new JLabel();
        transferProgress = new JProgressBar();

        // Horizontal scrolling is off, so the content keeps its preferred width.
        jScrollPane1.setBorder(null);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        Mnemonics.setLocalizedText(refreshButton, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.refreshButton.text")); // NOI18N
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize()+2));
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel1.text")); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 155, Short.MAX_VALUE)
                .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(refreshButton))
                .addContainerGap())
        );

        // Red warning text, shown only for WRE bridges; its visibility also controls whether
        // checking the firmware box asks for confirmation.
        jLabel15.setFont(jLabel15.getFont());
        jLabel15.setForeground(new Color(255, 51, 51));
        Mnemonics.setLocalizedText(jLabel15, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel15.text")); // NOI18N

        // Green marker, shown by refresh when a firmware update is required.
        jLabel14.setForeground(new Color(51, 153, 0));
        Mnemonics.setLocalizedText(jLabel14, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel14.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel4.text")); // NOI18N

        // Read-only; the text is filled only by choosing a file through jCheckBox3.
        customFirmwareField.setEditable(false);
        customFirmwareField.setText(NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.customFirmwareField.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel6.text")); // NOI18N

        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD));
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jCheckBox1.text")); // NOI18N
        // Listens to mouse clicks, so the confirmation in jCheckBox1MouseClicked runs after the
        // click has already toggled the box.
        jCheckBox1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jCheckBox1MouseClicked(evt);
            }
        });

        Mnemonics.setLocalizedText(jCheckBox3, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jCheckBox3.text")); // NOI18N
        jCheckBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox3ActionPerformed(evt);
            }
        });

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        // Uses jLabel11's text key as its initial text; refresh replaces it with a version or a
        // message.
        Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel11.text")); // NOI18N

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel11.text")); // NOI18N

        GroupLayout firmwarePanelLayout = new GroupLayout(firmwarePanel);
        firmwarePanel.setLayout(firmwarePanelLayout);
        firmwarePanelLayout.setHorizontalGroup(
            firmwarePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(firmwarePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(firmwarePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(firmwarePanelLayout.createSequentialGroup()
                        .addGroup(firmwarePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(14, 14, 14)
                        .addGroup(firmwarePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, firmwarePanelLayout.createSequentialGroup()
                                .addGroup(firmwarePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel7, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(20, 20, 20))))
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(firmwarePanelLayout.createSequentialGroup()
                        .addComponent(customFirmwareField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(firmwarePanelLayout.createSequentialGroup()
                        .addGroup(firmwarePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBox3, GroupLayout.PREFERRED_SIZE, 358, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 358, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jCheckBox1, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 24, Short.MAX_VALUE))))
        );
        firmwarePanelLayout.setVerticalGroup(
            firmwarePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(firmwarePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(firmwarePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(17, 17, 17)
                .addGroup(firmwarePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(firmwarePanelLayout.createSequentialGroup()
                        .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(firmwarePanelLayout.createSequentialGroup()
                        .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(customFirmwareField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );

        Mnemonics.setLocalizedText(jCheckBox2, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jCheckBox2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel10, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel10.text")); // NOI18N

        // Green marker, shown by refresh when a web page update is required.
        jLabel12.setForeground(new Color(51, 153, 0));
        Mnemonics.setLocalizedText(jLabel12, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel12.text")); // NOI18N

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD));
        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel9.text")); // NOI18N

        jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
        Mnemonics.setLocalizedText(jLabel11, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel11.text")); // NOI18N

        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        Mnemonics.setLocalizedText(jLabel8, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.jLabel11.text")); // NOI18N

        GroupLayout webpagesPanelLayout = new GroupLayout(webpagesPanel);
        webpagesPanel.setLayout(webpagesPanelLayout);
        webpagesPanelLayout.setHorizontalGroup(
            webpagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(webpagesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(webpagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jCheckBox2, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(webpagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(webpagesPanelLayout.createSequentialGroup()
                        .addGroup(webpagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(20, 20, 20))
                    .addComponent(jLabel12, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)))
        );
        webpagesPanelLayout.setVerticalGroup(
            webpagesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(webpagesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(webpagesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(webpagesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(webpagesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel8))
                .addGap(18, 18, 18)
                .addComponent(jCheckBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        Mnemonics.setLocalizedText(updateAllButton, NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.updateAllButton.text")); // NOI18N
        updateAllButton.setToolTipText(NbBundle.getMessage(DP_BirdgeFirmware.class, "DP_BirdgeFirmware.updateAllButton.toolTipText")); // NOI18N
        updateAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateAllButtonActionPerformed(evt);
            }
        });

        // Status line that the Upgrade task rewrites as it moves from firmware to web pages.
        Mnemonics.setLocalizedText(jLabel13, "Loading...");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(transferProgress, GroupLayout.PREFERRED_SIZE, 372, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 372, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updateAllButton, GroupLayout.PREFERRED_SIZE, 372, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(transferProgress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel13)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(updateAllButton)
                .addContainerGap())
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(firmwarePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(webpagesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(firmwarePanel, GroupLayout.PREFERRED_SIZE, 215, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(webpagesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jScrollPane1.setViewportView(jPanel1);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(7, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
  

    /**
     * With an editor device: requires a connected Ethernet device that has a MAC address, then
     * takes the matching real device from communications if it is upgradeable. Without one: uses
     * the primary connection, connecting first if needed, and requires it to be upgradeable.
     * Returns false with a message (or silently when the editor device is not connected) whenever
     * no usable target is found.
     */
    private boolean checkDeviceControl() {
        RacomInterface racom = RacomHelper.get();
        ControlDevice primaryDevice = racom.getPrimaryDevice();
        if (d!=null) {
            if (racom.notConnectedToDevice(d)) {
                return false;
            }
            if (!(d instanceof EthernetDevice)) {
                RMessagePopup.showMessageDialog(null,"Error: Device is not compatiable");
                return false;
            }
            EthernetDevice ed = (EthernetDevice)d;
            if (ed.getMacAddress()==null || ed.getMacAddress().isEmpty()) {
                RMessagePopup.showMessageDialog(null,"The device is virtual, it must be assigned! (Bridge \"Mac Addres\" In Advanced Tab)");
                return false;
            }
            
            // If the real device is missing or not upgradeable, upgradeableControlDevice keeps its
            // earlier value, e.g. the one set by setControlDevice.
            ControlDevice cd = RacomHelper.get().findRealDevice(d);
            if (cd instanceof UpgradeableControlDevice) {
                upgradeableControlDevice = (UpgradeableControlDevice)cd;
            }
        } else {
            // With no primary connection, the device given to setControlDevice is made primary and
            // connected; if connecting fails, the primary is cleared again.
            if (primaryDevice==null) {
                racom.setPrimaryDevice(upgradeableControlDevice);
                if (!racom.connect(upgradeableControlDevice)) {
                    RMessagePopup.showMessageDialog(null, "You are not connected.");
                    racom.setPrimaryDevice(null);
                    return false;
                }
                primaryDevice = racom.getPrimaryDevice();
                try {
                    // Waits half a second after a fresh connection before the checks below.
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            
            if (!(primaryDevice instanceof UpgradeableControlDevice)) {
                RMessagePopup.showMessageDialog(null, "The connected device can not be upgraded.");
                return false;
            }
            if (!primaryDevice.isConnected()) {
                boolean connect = racom.connect(primaryDevice);
                if (!connect) {
                    RMessagePopup.showMessageDialog(null, "You are no longer connected.");
                    return false;
                }
            }
            upgradeableControlDevice = (UpgradeableControlDevice)primaryDevice;
        }
        if (upgradeableControlDevice==null) {
            RMessagePopup.showMessageDialog(null, "Can't find device in communications");
            return false;
        }
        return true;
    }
    
    /**
     * Checks run in this order: reachable device, at least one of firmware or web pages ticked, no
     * refresh or transfer running, known product type. Only then is the task built and started,
     * directly or through preUpgrade.
     */
    private void updateAllButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (!checkDeviceControl()) {
            return;
        }
        if (!jCheckBox1.isSelected() && !jCheckBox2.isSelected()) {
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("NOTHING MARKED FOR UPGRADE."));
            return;
        }
        if (working || workingFirmware) {
            RMessagePopup.showMessageDialog(null, BUNDLE.getString("TRANSFER IN PROGRESS"));
            return;
        }
        
        jLabel14.setVisible(false);
        jLabel12.setVisible(false);
        
         ProductType productType;
            // The type from the editor's device takes precedence over the type reported by the
            // connected device, as in refresh.
            if (d!=null && d instanceof DeviceTyped && ((DeviceTyped)d).getType()!=null) {
                productType = ProductType.getProductType(((DeviceTyped)d).getType());
            } else {
                productType = ProductType.getProductType(upgradeableControlDevice.getDeviceType());
            
            }
            if (productType == null) {
                RMessagePopup.showMessageDialog(null, MessageFormat.format(BUNDLE.getString("ERROR: NO FIRMWARE FOR {0}"), d.getDisplayType()));
                return;
            }
        
        final Upgrade upgrade = new Upgrade(upgradeableControlDevice, productType);
        if (jCheckBox3.isSelected()) {
            // A custom file makes runFirmware skip the cached file and the firmwareVersion check.
            upgrade.setFirmwareLocation(new File(customFirmwareField.getText()));
        }
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ProgressHandle handle = ProgressHandleFactory.createHandle(BUNDLE.getString("UPGRADING DEVICE..."));        
                // Runs the task away from the event thread under a progress dialog; the true
                // argument makes it cancellable, which calls Upgrade.cancel.
                ProgressUtils.showProgressDialogAndRunLater(upgrade, handle, true);
            }
        };
        
        // When preUpgrade takes over, runnable runs later from its upload callback, or not at all
        // if that upload fails.
        if (preUpgrade(d, upgradeableControlDevice, runnable)) {
            return;
        }
        runnable.run();
    }

    /**
     * Shows only the panels for the sections the device reports, "FIRMWARE" and "WEBPAGES"; other
     * names are ignored, and an empty array hides both panels.
     */
    public void setControlDevice(UpgradeableControlDevice controlDevice) {
        upgradeableControlDevice = controlDevice;
        String[] sections = upgradeableControlDevice.getUpgradeSections();
        
        firmwarePanel.setVisible(false);
        webpagesPanel.setVisible(false);
        
        for(String section : sections) {
            if(section.equals("FIRMWARE")) {
                firmwarePanel.setVisible(true);
            } else if (section.equals("WEBPAGES")) {
                webpagesPanel.setVisible(true);
            }
        }
    }
    
    /**
     * Upgrade task run under the progress dialog. The cancelled flag is checked between steps and
     * handed to upgradeSelf; a non-null firmwareLocation replaces the cached firmware file.
     */
    private class Upgrade implements ProgressRunnable<Boolean>, Cancellable {

        private final UpgradeableControlDevice controlDevice;
        private final AtomicBoolean cancelled = new AtomicBoolean();
        private File firmwareLocation;
        private final ProductType productType;
        
        Upgrade(UpgradeableControlDevice controlDevice,  ProductType productType) {
            this.controlDevice = controlDevice;
            this.productType = productType;
            // Resets the bar when the task is built, before the dialog opens.
            transferProgress.setValue(0);
        }

        /**
         * Returns false only for a missing version, a missing cached file or a cancel, which stops
         * the run before the web pages. Returns true when the box is unticked or after an upload
         * attempt, even one that threw, so the web page step still runs.
         */
        private boolean runFirmware(File defaultFirmwareLocation, ProductType product) {
            try {
                if (!jCheckBox1.isSelected()) {
                    return true;
                }
                workingFirmware = true;
                jLabel13.setText("Downloading Latest Firmware");
                File fileLocation = null;
                // Without a custom file, the cached image named from the last refreshed version is
                // used.
                if (firmwareLocation==null) {
                    if (firmwareVersion==null) {
                        RMessagePopup.showMessageDialog(null, BUNDLE.getString("ERROR: UNKOWN FIRMWARE VERSION, PLEASE REFRESH"));
                        return false;
                    }
                    if (cancelled.get()) {
                        return false;
                    }
                    // E.g. WTCBridge at version {2,3,1} gives "WTCBridge_V231e.hex", the same name
                    // that refresh uses when it caches the file.
                    String filename = product.getFilename() + "_V" + firmwareVersion[0]+ firmwareVersion[1] +firmwareVersion[2] + product.getExtension();
                    fileLocation = new File(defaultFirmwareLocation + File.separator + filename);
                    if (!fileLocation.exists()) {
                        RMessagePopup.showMessageDialog(null, "Firmware Not Downloaded. (Refresh Required With Internet)");
                        return false;
                    }
                } else {
                    fileLocation = firmwareLocation;
                }
                if (cancelled.get()) {
                    return false;
                }


                if (fileLocation != null) {
                    jLabel13.setText(BUNDLE.getString("UPLOADING BRIDGE FIRMWARE."));
                    try {
                        
                        // The device itself performs the upload; the same cancel flag lets it stop
                        // early.
                        this.controlDevice.upgradeSelf(fileLocation, cancelled);
                        if (!cancelled.get()) {
                            // After a completed upgrade, the primary connection is closed.
                            RacomHelper.get().disconnect(RacomHelper.get().getPrimaryDevice());
                        }
                    } catch (FileNotFoundException ex) {
                        RMessagePopup.showMessageDialog(null,BUNDLE.getString("ERROR: NO FIRMWARE AVAILABLE"));
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }

                return true;
            } catch(Exception ex) {
                Exceptions.printStackTrace(ex);
                return true;
            } finally {
                workingFirmware = false;
            }
        }

        /**
         * Returns true without uploading when the box is unticked or the device is not a TCP
         * device. Returns false for a cancel or a missing cached image, which keeps done from
         * running. The finally block clears working and hides the status label.
         */
        private boolean runWebpages(File defaultFirmwareLocation,ProgressHandle handle) {
            try {
                if (!jCheckBox2.isSelected()) {
                    return true;
                }
                working = true;
                if (!(controlDevice instanceof TcpControlDevice)) {
                    return true;
                }
                // The image name matches the file that refresh downloads into the same folder.
                File fileLocation = new File(defaultFirmwareLocation + File.separator + "MPFSImg2.bin");
                if (cancelled.get()) {
                    return false;
                }
                if (!fileLocation.exists()) {
                    RMessagePopup.showMessageDialog(null, "Webpages Image Not Downloaded. (Refresh Required With Internet)");
                    return false;
                }

                if (cancelled.get()) {
                    return false;
                }
                long totalSize = fileLocation.length();
                // The file length in bytes becomes the progress total that HttpUpload reports
                // against; the int cast wraps for files of 2 GiB or more.
                handle.switchToDeterminate((int)totalSize);
                handle.progress("Sending data to bridge");
                HttpUpload httpUpload = new HttpUpload();
                httpUpload.setProgressHandle(handle);
                TcpControlDevice tCPDevice = ((TcpControlDevice)controlDevice);
                InetAddress address = tCPDevice.getAddress();
                // Posts the image to the device's upload page at its IP address over plain HTTP.
                httpUpload.sendFile("http://" + address.getHostAddress() + "/mpfsupload", fileLocation);
                jLabel13.setText("Webpages Complete.");
                transferProgress.setVisible(true);
                transferProgress.setValue(100);
                return true;
            } finally {
                working = false;
                jLabel13.setVisible(false);
            }
        }
            
        /**
         * Runs firmware, then web pages, in that order; done runs only when both steps return
         * true, so a failed step leaves the version labels as they were.
         */
        @Override
        public Boolean run(ProgressHandle handle) {
            
            DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
            RacomInterface racom = RacomHelper.get();
            // Routes device transfer progress into the dialog's handle.
            racom.setProgressMonitor(RProgressHelper.convertFromProgressHandle(handle));
            transferProgress.setVisible(false);
            jLabel13.setVisible(true);
            
            if (cancelled.get()) {
                return false;
            }
            // The same folder that refresh downloads the version file and images into.
            File defaultFirmwareLocation = dba.getDefaultFirmwareLocation();
            if (!runFirmware(defaultFirmwareLocation,productType)) {
                return false;
            }
            
            if (!runWebpages(defaultFirmwareLocation,handle)) {
                return false;
            }

            done();
            return true;
        }
        
        /**
         * Marks both installed version labels as stale, because the device versions changed and
         * only refresh reads them again.
         */
        public void done() {
            transferProgress.setValue(100);
            workingFirmware = false;
            jLabel5.setText("Requires Refresh.");
            jLabel11.setText("Requires Refresh.");
        }

        /**
         * Sets the flag checked between steps and inside upgradeSelf; it always reports success to
         * the dialog.
         */
        @Override
        public boolean cancel() {
            cancelled.set(true);
            transferProgress.setValue(0);
            workingFirmware = false;
            return true;
        }

        public File getFirmwareLocation() {
            return firmwareLocation;
        }

        public void setFirmwareLocation(File firmwareLocation) {
            this.firmwareLocation = firmwareLocation;
        }
    }

    private byte[] getVersionFromFooter(String txt) {
        Pattern p = Pattern.compile(".*?Acme Controls.*?V(\\d+)\\.(\\d+)\\.(\\d+)",Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(txt);
        if (m.find()) {
            String int1 = m.group(1);
            String int2 = m.group(2);
            String int3 = m.group(3);

            return new byte[]{Byte.valueOf(int1),Byte.valueOf(int2),Byte.valueOf(int3)};

        }
        if (txt.contains("Copyright &copy; 2010-2011 Acme Controls")) {
            return new byte[]{1,0,1};
        }
        return null;
    }

  

    /**
     * Cached pool shared by all ping calls; idle threads are reused for later pings.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Sends a HEAD request on a pool thread and waits up to timeout ms for the answer. Codes from
     * 200 to 399 count as reachable, so 302 gives true and 404 gives false. An I/O error, an
     * interruption or a timeout all give false.
     */
    private static boolean ping(final URL url, int timeout) {
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("HEAD");
                    int responseCode = connection.getResponseCode();
                    return (200 <= responseCode && responseCode <= 399);
                } catch (IOException ex) {
                    return false;
                }
            }
        };
        Future<Boolean> future = executor.submit(task);
        try {
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            return false;
        } catch (ExecutionException ex) {
            return false;
        } catch (TimeoutException ex) {
            return false;
        } finally {
            // Interrupts the request if it is still running after a timeout; cancelling a finished
            // future has no effect.
            future.cancel(true);
        }
    }
    
    /**
     * Reads the installed versions, loads the version list (downloading it when possible), caches
     * images after a fresh download, then sets the labels and checkboxes. It does nothing when no
     * device is usable or work is already running.
     */
    public void refresh() {
        if (!checkDeviceControl()) {
            return;
        }
        if (working || workingFirmware) {
            return;
        }
        
        jLabel5.setText("Loading...");
        jLabel7.setText("Loading...");
        jLabel8.setText("Loading...");
        jLabel11.setText("Loading...");
        
        // The sections decide whether the footer is read and whether the version file is
        // processed.
        String[] sections = upgradeableControlDevice.getUpgradeSections();

        boolean firmware=false;
        boolean webpages=false;

        for(String section : sections) {
            if(section.equals("FIRMWARE")) {
                firmware = true;
            } else if (section.equals("WEBPAGES")) {
                webpages = true;
            }
        }

        
        try {
            // Set inside the try so the finally below always schedules its reset, even on the
            // early returns.
            working = true;

            boolean fimrwareUpdateRequired = false;
            try {
                String typeString = upgradeableControlDevice.getDeviceType();
                byte[] version = upgradeableControlDevice.getCommsVersion();
                
                // Without an installed version, refresh stops here; the version labels below are
                // not updated and keep "Loading...".
                if (version==null) {
                    jLabel5.setText("Not loaded");
                    return;
                }
                jLabel5.setText(String.valueOf(version[0])+"."+version[1]+"."+version[2]);
                if (typeString==null) {
                    return;
                }
                // The editor device's type takes precedence over the type the device reports.
                if (d!=null && d instanceof DeviceTyped && ((DeviceTyped)d).getType()!=null) {
                    typeString = ((DeviceTyped)d).getType();
                }
                ProductType productType = ProductType.getProductType(typeString);
                if (productType==null) {
                    return;
                }
                
                // Only WRE bridges show the warning, which also enables the confirmation in
                // jCheckBox1MouseClicked and blocks the automatic firmware tick at the end.
                if (productType.equals(ProductType.WTCBRIDGE)) {
                    
                    jLabel15.setVisible(false);
                } else if (productType.equals(ProductType.WREBRIDGE)) {
                    jLabel15.setVisible(true);
                } else if (productType.equals(ProductType.WRA232)) {
                    jLabel15.setVisible(false);
                } else if (productType.equals(ProductType.RAMPI)) {
                    jLabel15.setVisible(false);
                }
                // Enabled as soon as a product type is known, even if the version lookups below
                // fail.
                updateAllButton.setEnabled(true);
                
                if (webpages) {
                    try {
                        if (upgradeableControlDevice instanceof TcpControlDevice) {
                            TcpControlDevice tCPDevice = ((TcpControlDevice) upgradeableControlDevice);
                            InetAddress address = tCPDevice.getAddress();
                            // Reads footer.inc line by line; each line that has the footer div is
                            // parsed, and the last such line wins. Any failure shows "Error" but
                            // lets the firmware check go on.
                            URL webFooter = new URL("http://" + address.getHostAddress() + "/footer.inc");
                            BufferedReader br1 = new BufferedReader(new InputStreamReader(webFooter.openStream()));
                            String input;
                            while ((input = br1.readLine()) != null) {
                                if (input.contains("<div id=\"footer\">")) {
                                    versionFromFooter = getVersionFromFooter(input);
                                    if (versionFromFooter==null) {
                                        jLabel11.setText("< 2.0.0");
                                    } else {
                                        jLabel11.setText(String.valueOf(versionFromFooter[0]) + "." + versionFromFooter[1] + "." +versionFromFooter[2]);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        jLabel11.setText("Error");
                    }
                }
                if (firmware) {
                    URL url = new URL("http://updates.vendor.example/software/Versions3.csv");
                    DBAccess dba = Lookup.getDefault().lookup(DBAccess.class);
                    File defaultFirmwareLocation = dba.getDefaultFirmwareLocation();
                    File fileLocation = new File(defaultFirmwareLocation + File.separator + "Versions.csv");

                    boolean downloadCaches = false;

                    // The list is downloaded when there is no cached copy or the server answers a
                    // HEAD request within 2500 ms; if a cached copy exists and the ping fails,
                    // that copy is used silently and no images are cached.
                    if (!fileLocation.exists() || ping(url, 2500)) {

                        try {
                            // With no cached copy the timeouts grow by 2000 ms: 4000 ms to connect
                            // and 12000 ms to read, instead of 2000 and 10000.
                            int timeadd=0;
                            if (!fileLocation.exists()) {
                                timeadd=2000;
                            }
                            FileUtils.copyURLToFile(
                                    url,
                                    fileLocation,
                                    2000+timeadd,  // connect timeout in ms
                                    10000+timeadd); // read timeout in ms

                            downloadCaches = true;
                        } catch (IOException ex) {
                            // A failed download ends refresh when there is no cached copy;
                            // otherwise the user chooses whether to use the cache.
                            if (!fileLocation.exists()) {
                                RMessagePopup.showMessageDialog(null, "Unable to download latest version information and firmware files.");
                                return;
                            } else {
                                int showConfirmDialog = RMessagePopup.showConfirmDialog(null, "Unable to contact webserver. Use cache of latest versions?", "Version Information", RMessagePopup.OK_CANCEL_OPTION);
                                if (showConfirmDialog != RMessagePopup.OK_OPTION) {
                                    return;
                                }
                            }
                        }

                    }
                    BufferedReader br = new BufferedReader(new FileReader(fileLocation));
                    String line;

                    // Each row is expected to read name,major,minor,patch, e.g. "BRIDGEWEB,2,1,5".
                    // Names are matched case-insensitively for PRODUCT_VERSIONS but exactly for
                    // this device's type and for BRIDGEWEB.
                    while (( line = br.readLine())!=null) {
                        String[] split = line.split(",");
                        for(ProductType pt : ProductType.values()) {
                            if (split[0].equalsIgnoreCase(pt.name())) {
                                PRODUCT_VERSIONS[pt.ordinal()] = split[1] + split[2] + split[3];
                            }
                        }
                        if (split[0].equals(productType.name())) {
                            firmwareVersion = new byte[]{Byte.valueOf(split[1]), Byte.valueOf(split[2]), Byte.valueOf(split[3])};
                            // Versions.lessThanAndNotEqual compares the installed version with the
                            // listed one; the result later drives the firmware marker and
                            // checkbox.
                            fimrwareUpdateRequired = Versions.lessThanAndNotEqual(version, firmwareVersion);
                        } else if ("BRIDGEWEB".equals(split[0])) {
                            webVersion = new byte[]{Byte.valueOf(split[1]), Byte.valueOf(split[2]), Byte.valueOf(split[3])};
                            if (versionFromFooter!=null) {
                                // Needs the footer version read above; without it the web page
                                // flag keeps its previous value.
                                webPagesUpdateRequired = Versions.lessThanAndNotEqual(versionFromFooter, webVersion);
                            }
                            
                        }
                    }

                    // Runs only after a fresh download: it fetches every listed firmware image not
                    // yet on disk, using the same name pattern as runFirmware, and always fetches
                    // the web page image again. Any failure clears webVersion so that the web page
                    // label shows an error.
                    if (downloadCaches) {
                        try {
                            for(ProductType pt : ProductType.values()) {
                                String ver = PRODUCT_VERSIONS[pt.ordinal()];
                                if (!ver.isEmpty()) {
                                    String filename = pt.getFilename() + "_V" + ver + pt.getExtension();
                                    File fl = new File(defaultFirmwareLocation + File.separator + filename);
                                    if (!fl.exists()) {
                                        URL webFirmware = new URL("http://updates.vendor.example/software/bridge/"+filename);
                                        FileUtils.copyURLToFile(webFirmware, fl);
                                    }
                                }
                            }

                            URL webWeb = new URL("http://updates.vendor.example/software/bridge/MPFSImg2.bin");
                            FileUtils.copyURLToFile(webWeb, new File(defaultFirmwareLocation + File.separator + "MPFSImg2.bin"));                            
                        } catch (IOException ex) {
                            webVersion=null;
                        }
                    }
                }
            } catch (UnknownHostException ex) {
                // Raised when a host name cannot be resolved; other I/O errors are only logged,
                // and the labels below are still updated.
                RMessagePopup.showMessageDialog(null, "Unable to contact the Acme Server");
            } catch (MalformedURLException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // firmwareVersion and webVersion persist across refreshes, so an earlier value is
            // shown when this run could not read new data.
            if (firmwareVersion==null) {
                jLabel7.setText("Unable to find correct firmware type");
            } else {
                jLabel7.setText(firmwareVersion[0] + "." + firmwareVersion[1] + "." +firmwareVersion[2]);
            }

            if (webVersion==null) {
                jLabel8.setText("Error contacting the Acme server");
            } else {
                jLabel8.setText(webVersion[0] + "." + webVersion[1] + "." +webVersion[2]);
            }

            // For WRE bridges the firmware box is not ticked automatically, so a firmware update
            // still has to go through the confirmation.
            if (!jLabel15.isVisible()){
                jLabel14.setVisible(fimrwareUpdateRequired);
                jCheckBox1.setSelected(fimrwareUpdateRequired);
            }
            jLabel12.setVisible(webPagesUpdateRequired);
            jCheckBox2.setSelected(webPagesUpdateRequired);
            
        } finally {
            
            // working is cleared on a timer thread 100 ms after refresh returns; until then,
            // update and refresh requests are ignored.
            Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                working = false;
            }
        }, 100);
             
        }

    }
    
    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {                                              
        refresh();
    }                                             

    /**
     * Runs after the click has toggled the box, so the box is already ticked here. For WRE bridges
     * any answer other than yes unticks it again.
     */
    private void jCheckBox1MouseClicked(java.awt.event.MouseEvent evt) {                                        
        if (!jCheckBox1.isSelected()) {
            return;
        }
        if (jLabel15.isVisible()) {
            int showConfirmDialog = RMessagePopup.showConfirmDialog(null, "Warning, This bridge does not have a recovery feature.\n Performing this update may require you to send the bridge back to us for repair at your expense.\n Do you wish to continue?", "APR/WRE Bridge", RMessagePopup.YES_NO_CANCEL_OPTION);
            if (showConfirmDialog != RMessagePopup.YES_OPTION) {
                jCheckBox1.setSelected(false);
            }
        }
    }                                       

    /**
     * Ticking opens a file chooser that starts from the last directory saved under
     * "BridgeFirmware", or from a "*.hex" filter when none is saved. Choosing a file shows its
     * path and enables the update button without a refresh; cancelling unticks the box and hides
     * the field.
     */
    private void jCheckBox3ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        if (!jCheckBox3.isSelected()) {
            jCheckBox3.setSelected(false);
            return;
        }
        UserPreferences userPrefs = Lookup.getDefault().lookup(UserPreferences.class);
        FileDialog fd = new FileDialog((Frame)null, "Choose a file", FileDialog.LOAD);
        File lastImportDirectory = userPrefs.getLastDirectory("BridgeFirmware");
        if (lastImportDirectory!=null) {
            fd.setFile(lastImportDirectory.toString());
        } else {
            fd.setFile("*.hex");
        }

        fd.setVisible(true);
        String filename = fd.getFile();

        if (filename != null) {
            File file = new File(fd.getDirectory() + filename);
            // Saves the chosen file's directory so that the next chooser opens there.
            userPrefs.setLastDirectory("BridgeFirmware", new File(fd.getDirectory()));
            jCheckBox3.setSelected(true);
            customFirmwareField.setVisible(true);
            customFirmwareField.setText(file.getAbsolutePath());
            updateAllButton.setEnabled(true);
        } else {
            jCheckBox3.setSelected(false);
            customFirmwareField.setVisible(false);
        }

    }                                          

    // Variables declaration - do not modify                     
    private RTextField customFirmwareField;
    private JPanel firmwarePanel;
    private RCheckBox jCheckBox1;
    private RCheckBox jCheckBox2;
    private RCheckBox jCheckBox3;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JButton refreshButton;
    private JProgressBar transferProgress;
    private JButton updateAllButton;
    private JPanel webpagesPanel;
    // End of variables declaration                   
}
