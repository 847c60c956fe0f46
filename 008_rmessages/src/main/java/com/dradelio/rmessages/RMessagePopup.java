package com.dradelio.rmessages;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.util.Lookup;
import org.openide.windows.WindowManager;

public class RMessagePopup  {

  public static boolean testing = false;
  public static boolean clickYes = false;

  private static DialogDisplayer getDialogDisplayer() {
    // A TestDialogDisplayer is preferred over any other registered displayer. Otherwise the first
    // one found is used, or null when none is registered.
    Collection<? extends DialogDisplayer> displayers = Lookup.getDefault().lookupAll(DialogDisplayer.class);
    for (DialogDisplayer displayer : displayers) {
      if (displayer instanceof TestDialogDisplayer) {
        return displayer;
      }
    }
    Iterator<? extends DialogDisplayer> iterator = displayers.iterator();
    if (iterator.hasNext()) {
      return iterator.next();
    }
    return null;

  }

  /**
   * Similar to <code>showConfirmDialog</code>, but the dialog type and the
   * options can be specified. If options is <code>null</code>, the options are
   * determined by the Look and Feel.
   *
   * @param message
   * @param title
   * @param optionType
   * @param messageType
   * @param options
   * @return
   */
  public static String showOptionsDialog(final Object message, final String title, final int optionType, final int messageType, final Object[] options, Object initialValue) {
    JFrame frame = createFrame(null);
    int chosen = JOptionPane.showOptionDialog(frame, message, title, optionType, messageType, null, options, initialValue);
    // JOptionPane returns CLOSED_OPTION (-1) when the window is closed, so the guard keeps the
    // index in range. With null options the result is a default-button index with nothing to map,
    // so null is used.
    Object notify = chosen >= 0 && options != null ? options[chosen] : null;
    frame.dispose();
    // Every caller disposes the frame and clears the static field when it still holds that frame,
    // so the next call builds a fresh one.
    if (centerFrame == frame) {
      centerFrame = null;
    }
    // A chosen option that is not a String also yields null, the same as a cancel.
    if (notify instanceof String) {
      return (String) notify;
    } else {
      return null;
    }
  }

  /**
   *
   * @param parentComponent
   * @param message
   * @param title
   * @param optionType
   * @param messageType
   * @param icon
   * @param options
   * @param initialValue
   * @return
   */
  public static int showOptionDialog(final Component parentComponent, final Object message, final String title, final int optionType, final int messageType, final Icon icon, final Object[] options, final Object initialValue) {
    JFrame frame = createFrame(parentComponent);
    int notify = JOptionPane.showOptionDialog(frame, message, title, optionType, messageType, icon, options, initialValue);
    frame.dispose();
    if (centerFrame == frame) {
      centerFrame = null;
    }
    return notify;

  }

  /**
   * Shows a dialog requesting input from the user. The dialog is placed
   * relative to <code>parentComponent</code>, or to the main window when no
   * component is given.
   *
   * @param parentComponent the parent <code>Component</code> for the dialog
   * @param message the <code>Object</code> to display
   * @param title the <code>String</code> to display in the dialog title bar
   * @param messageType the type of message to be displayed: <code>ERROR_MESSAGE</code>,
   * <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>,
   * <code>QUESTION_MESSAGE</code>, or <code>PLAIN_MESSAGE</code>
   * @param icon the <code>Icon</code> image to display
   * @param selectionValues an array of <code>Object</code>s that gives the
   * possible selections
   * @param initialSelectionValue the value used to initialize the input field
   * @return user's input, or <code>null</code> meaning the user canceled the
   * input
   */
  public static String showInputDialog(final Component parentComponent, Object message, final String title, final int messageType, Icon icon, Object[] selectionValues, final Object initialSelectionValue) throws HeadlessException {
    JFrame frame = createFrame(parentComponent);
    Object input = JOptionPane.showInputDialog(frame, message, title, messageType, icon, selectionValues, initialSelectionValue);
    frame.dispose();
    if (centerFrame == frame) {
      centerFrame = null;
    }
    if (input instanceof String) {
      return (String) input;
    } else {
      return null;
    }
  }

  /**
   * Brings up a message dialog of the given message type.
   *
   * @param parentComponent
   * @param message
   * @param title
   * @param optionType
   * @param messageType
   */
  public static int showMessageDialog(Component parentComponent, Object message, final String title, final int optionType, final int messageType) {
    return showOptionDialog(parentComponent, message, title, DEFAULT_OPTION, messageType, null, null, null);
  }

  /**
   * Brings up an information-message dialog.
   *
   * @param parentComponent
   * @param message
   * @param title
   * @param optionType
   */
  public static int showMessageDialog(Component parentComponent, Object message, final String title, final int optionType) {
    return showOptionDialog(parentComponent, message, title, DEFAULT_OPTION, INFORMATION_MESSAGE, null, null, null);
  }

  /**
   * Brings up an information-message dialog without a title.
   *
   * @param parentComponent
   * @param message
   */
  public static int showMessageDialog(Component parentComponent, Object message) {
    return showOptionDialog(parentComponent, message, null, DEFAULT_OPTION, INFORMATION_MESSAGE, null, null, null);
  }

  /**
   * These values equal the JOptionPane constants of the same names, so they are passed straight
   * through to JOptionPane. Note that CLOSED_OPTION, DEFAULT_OPTION and PLAIN_MESSAGE all share
   * -1.
   */
  public static final int DEFAULT_OPTION = -1;
  public static final int YES_NO_OPTION = 0;
  public static final int YES_NO_CANCEL_OPTION = 1;
  public static final int OK_CANCEL_OPTION = 2;

  /**
   * Return value from class method if YES is chosen.
   */
  public static final int YES_OPTION = 0;

  /**
   * Return value from class method if NO is chosen.
   */
  public static final int NO_OPTION = 1;

  /**
   * Return value from class method if CANCEL is chosen.
   */
  public static final int CANCEL_OPTION = 2;

  /**
   * Return value form class method if OK is chosen.
   */
  public static final int OK_OPTION = 0;

  /**
   * Type used for <code>showMessageDialog</code>: Used for error messages.
   */
  public static final int ERROR_MESSAGE = 0;

  /**
   * Type used for <code>showMessageDialog</code>: Used for information
   * messages.
   */
  public static final int INFORMATION_MESSAGE = 1;

  /**
   * Type used for <code>showMessageDialog</code>: Used for warning messages.
   */
  public static final int WARNING_MESSAGE = 2;

  /**
   * Type used for <code>showMessageDialog</code>: Used for questions.
   */
  public static final int QUESTION_MESSAGE = 3;

  /**
   * Type used for <code>showMessageDialog</code>: No icon is used.
   */
  public static final int PLAIN_MESSAGE = -1;

  /**
   * Return value from class method if user closes window without selecting
   * anything, more than likely this should be treated as either a
   * <code>CANCEL_OPTION</code> or <code>NO_OPTION</code>.
   */
  public static final int CLOSED_OPTION = -1;

  public static int showConfirmDialog(Component parentComponent, final Object message, final String title, final int optionType) {
    return showConfirmDialog(parentComponent, message, title, optionType, QUESTION_MESSAGE);
  }

  public static int showConfirmDialog(Component parentComponent, final Object message, final String title, final int optionType, final int messageType) {
    // The lookup is done here only on the event dispatch thread. Off it, parentComponent stays
    // null and createFrame resolves it through getParent.
    if (parentComponent == null && SwingUtilities.isEventDispatchThread()) {
      WindowManager wm = Lookup.getDefault().lookup(WindowManager.class);
      if (wm != null) {
        parentComponent = wm.findTopComponent("SRETopComponent");
      }
    }
    JFrame frame = createFrame(parentComponent);
    int notify = JOptionPane.showConfirmDialog(frame, message, title, optionType, messageType);
    frame.dispose();
    if (centerFrame == frame) {
      centerFrame = null;
    }
    return notify;

  }

  /**
   * Returns YES_OPTION (0), NO_OPTION (1) or CLOSED_OPTION (-1).
   */
  public static int showConfirmDialog(Component parentComponent, final Object message) {
    return showOptionDialog(parentComponent, message, null, YES_NO_OPTION, PLAIN_MESSAGE, null, null, null);
  }

  public static String showInputDialog(final Component parentComponent, final String message, final String title, final int messageType) {
    return showInputDialog(parentComponent, message, title, messageType, null, null, null);
  }

  public static String showInputDialog(final Component parentComponent, final String message) {
    return showInputDialog(parentComponent, message, "Please enter response.", PLAIN_MESSAGE, null, null, null);
  }

  public static String showInputDialog(final String message) {
    return showInputDialog(null, message);
  }

  public static void showError(Throwable th) {
    // Exceptions without a message are shown by their class name, so the dialog is never empty.
    String message = th.getMessage();
    if (message!=null) {
      showMessageDialog(null, message);
    } else {
      showMessageDialog(null, th.getClass().getName());
    }
  }

  public interface TestDialogDisplayer {
  }

  private static JFrame centerFrame;

  /**
   * Returns the shared owner frame for a dialog. A still-valid frame is reused; otherwise a new
   * undecorated one is built, since Swing only allows setUndecorated before a frame is
   * displayable. The frame is made always-on-top and visible so dialogs owned by it are centred
   * over the parent and not hidden behind other windows.
   */
  public static JFrame createFrame(Component parent) {
    if (centerFrame != null && centerFrame.isValid()) {
    } else {
      centerFrame = new JFrame();
      centerFrame.setUndecorated(true);
    }
    // With no parent given, the main top component is used; if that lookup also gives null, the
    // frame is centred on screen.
    if (parent == null) {
      parent = getParent();
    }
    if (parent != null) {
      centerFrame.setLocationRelativeTo(parent);
    } else {
      centerFrame.setLocationRelativeTo(null);
    }
    centerFrame.setAlwaysOnTop(true);
    centerFrame.setVisible(true);
    return centerFrame;
  }

  /**
   * Looks up the main top component on the event dispatch thread.
   */
  private static Component getParent() {
    // The WindowManager lookup runs on the event dispatch thread. Off it, invokeAndWait blocks
    // until the lookup is done. On interruption or failure the reference stays empty and null is
    // returned.
    final AtomicReference<Component> ref = new AtomicReference<>();
    if (SwingUtilities.isEventDispatchThread()) {
      WindowManager wm = Lookup.getDefault().lookup(WindowManager.class);
      ref.set(wm.findTopComponent("SRETopComponent"));
    } else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            WindowManager wm = Lookup.getDefault().lookup(WindowManager.class);
            ref.set(wm.findTopComponent("SRETopComponent"));
          }
        });
      } catch (InterruptedException | InvocationTargetException ex) {
      }
    }
    return ref.get();
  }

  public static boolean showConfirmDialogWithCheckbox(Component parentComponent, String message, String checkboxText, String title) {
    final JCheckBox checkbox = new JCheckBox(checkboxText);
    JPanel messagePanel = new JPanel();
    messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
    messagePanel.add(Box.createVerticalStrut(10));
    messagePanel.add(new JLabel(message));
    messagePanel.add(Box.createVerticalStrut(20));
    messagePanel.add(checkbox);

    // OK stays disabled until the checkbox is ticked; the item listener below keeps the two in
    // step.
    final JButton okButton = new JButton("OK");
    okButton.setEnabled(false);
    JButton cancelButton = new JButton("Cancel");

    Object[] options = {okButton, cancelButton};
    final JOptionPane optionPane = new JOptionPane(messagePanel, JOptionPane.WARNING_MESSAGE, DEFAULT_OPTION, null, options, null);
    final JDialog dialog = optionPane.createDialog(parentComponent, title);

    checkbox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        okButton.setEnabled(checkbox.isSelected());
      }
    });

    // With buttons as custom options, JOptionPane does not close the dialog itself. Each button
    // stores its result and disposes the dialog.
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        optionPane.setValue(JOptionPane.OK_OPTION);
        dialog.dispose();
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        optionPane.setValue(JOptionPane.CANCEL_OPTION);
        dialog.dispose();
      }
    });

    // The dialog from createDialog is modal, so this blocks until a button is pressed or the
    // window is closed. Closing the window leaves a value other than OK_OPTION.
    dialog.setVisible(true);
    Object value = optionPane.getValue();
    // The value is an autoboxed Integer, so equals compares it with OK_OPTION (0). The result is
    // true only when OK was pressed with the checkbox still ticked.
    return value != null && value.equals(JOptionPane.OK_OPTION) && checkbox.isSelected();
  }

}
