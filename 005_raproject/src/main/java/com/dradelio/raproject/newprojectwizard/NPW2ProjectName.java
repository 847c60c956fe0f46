/*
 * Wizard page where the user names the new project and, when enabled, picks a house number from 1
 * to 255. The wizard reads and fills these values through the get and set methods and toggles the
 * number section with showHouse. It reports a house number discovered on the bridge through
 * setCurrentHouse, which reveals two labels hidden at construction. Each key typed in the name
 * field fires a ChangeEvent to the listeners registered through addChangeListener, so the wizard
 * can re-check the page.
 */
package com.dradelio.raproject.newprojectwizard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

public final class NPW2ProjectName extends JPanel {
    
    /**
     * Holds the page title; the label texts come instead from NbBundle lookups keyed by this
     * class.
     */
    private static final ResourceBundle BUNDLE=ResourceBundle.getBundle("com/dradelio/raproject/newprojectwizard/Bundle");
    
    public NPW2ProjectName(){
        initComponents();
        //Hide the discovered house number labels until a number is known.
        connectBridgeLabel.setVisible(false);
        // jLabel4 and connectBridgeLabel stay hidden until setCurrentHouse receives a non-null
        // number; before that, connectBridgeLabel only carries the placeholder text ERR.
        jLabel4.setVisible(false);
    }
    /** Used for TITLE Nodes. Each wizard should have a unique public getName() method*/
    @Override
    public String getName() {
        return BUNDLE.getString("PROJECT NAME");                
    }
    /** Used to hold listeners while attached to a wizard. */
    protected final HashSet<ChangeListener> listeners = new HashSet<>(1);    
    private JLabel connectBridgeLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JSpinner jSpinner1;
    private JTextField jTextField1;

    /** Add a change listener for ALL wizard panels of this wizard.
     * (Better to use methods like putProperty if possible.) */
    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            // A HashSet ignores a listener added twice, so one removal fully detaches it.
            listeners.add(l);
        }
    }

    /** Remove a change listener from all panels. */
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }    

    private void initComponents() {

        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jSpinner1 = new JSpinner();
        jLabel6 = new JLabel();
        jLabel1 = new JLabel();
        jLabel4 = new JLabel();
        connectBridgeLabel = new JLabel();

        // Preferred size for the wizard's content area; the layout's growable gaps and maximum
        // sizes let the panel stretch beyond it.
        setPreferredSize(new Dimension(500, 400));

        jTextField1.setHorizontalAlignment(JTextField.CENTER);
        // The initial name comes from the bundle, so getProjectName returns that default text
        // until the user edits it or setProjectName replaces it.
        jTextField1.setText(NbBundle.getMessage(NPW2ProjectName.class, "NPW2ProjectName.jTextField1.text")); // NOI18N
        // Only typed keys notify listeners; text set through setProjectName fires nothing.
        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField1KeyTyped(evt);
            }
        });

        // OR-ing Font.BOLD keeps any existing style such as italic; the size grows by one point
        // here and by five for the jLabel3 title below.
        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD, jLabel2.getFont().getSize()+1));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(NPW2ProjectName.class, "NPW2ProjectName.jLabel2.text")); // NOI18N

        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD, jLabel3.getFont().getSize()+5));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(NPW2ProjectName.class, "NPW2ProjectName.jLabel3.text")); // NOI18N

        // Starts at 1 and steps by 1 within 1 to 255; the arrow buttons stop at those bounds.
        jSpinner1.setModel(new SpinnerNumberModel(1, 1, 255, 1));

        jLabel6.setFont(jLabel6.getFont().deriveFont(jLabel6.getFont().getStyle() | Font.BOLD, jLabel6.getFont().getSize()+1));
        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(NPW2ProjectName.class, "NPW2ProjectName.jLabel6.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(NPW2ProjectName.class, "NPW2ProjectName.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(NPW2ProjectName.class, "NPW2ProjectName.jLabel4.text")); // NOI18N

        // Placeholder text only; setCurrentHouse overwrites it before the label is shown.
        org.openide.awt.Mnemonics.setLocalizedText(connectBridgeLabel, "ERR");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // 32767 is the GroupLayout maximum that lets a component or gap grow without limit; the
        // rows share one left-aligned column, with jLabel4 and connectBridgeLabel side by side.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(9, 32767)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel3, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                    .addComponent(jLabel2, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(connectBridgeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767))
                    .addComponent(jTextField1)
                    .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                    .addComponent(jSpinner1)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 583, 32767))
                .addContainerGap(8, 32767))
        );
        // Equal minimum gaps of 103 above and below, both able to grow, keep the stacked controls
        // centred vertically as the panel grows.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(103, 32767)
                .addComponent(jLabel3)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jLabel6)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(connectBridgeLabel))
                .addContainerGap(103, 32767))
        );
    }                        
    /** Notify the registered listeners that the project name has been edited.*/
    private void jTextField1KeyTyped(KeyEvent evt) {                                     
        ChangeEvent ev = new ChangeEvent(this);
        Iterator<ChangeListener> it;

        synchronized (listeners) {
            // Only the iterator is taken under the lock, so the listener calls themselves run
            // without holding it.
            it = listeners.iterator();
        }
        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }

    }                                    

    
    //This method is called by the wizard to get the users choice of house number.
    public Integer getHouseNumber() {       
        // Goes through SpinnerNumberModel.getNumber, so the value comes back as an Integer even
        // though the model stores a generic Number.
        return ((SpinnerNumberModel)jSpinner1.getModel()).getNumber().intValue();
        
    }
    
    public void setHouseNumber(Integer house){
        // Sets the model directly; SpinnerNumberModel rejects null with IllegalArgumentException
        // but does not clamp to 1 to 255, so callers must pass a value in that range.
        jSpinner1.getModel().setValue(house);
    }
    
    public String getProjectName() {
        // Returns the raw field text, untrimmed and possibly empty.
        return jTextField1.getText();
    }
    
    public void setProjectName(String projectName){
        //If the project name passed into this function is null then we do not change its value.
        if(projectName==null)return;
        jTextField1.setText(projectName);
    }
    //This sets the visibility of the part of the panel where the user gets to enter a house number for their project
    public void showHouse(boolean b){
        // Hides or shows only the house number input and its two labels; the discovered-number
        // labels are controlled separately by setCurrentHouse.
        jLabel6.setVisible(b);
        jLabel1.setVisible(b);
        jSpinner1.setVisible(b);
    }
    public void setCurrentHouse(Integer discoveredHouseNumber){
        //If the current number passed in is null then the Bridge has not yet been discovered.
        if(discoveredHouseNumber!=null){
            // Once shown, these labels stay visible: a later null call leaves them and the last
            // number unchanged.
            connectBridgeLabel.setVisible(true);
            jLabel4.setVisible(true);
            connectBridgeLabel.setText(String.valueOf(discoveredHouseNumber));
        }
            
    }
        
}
