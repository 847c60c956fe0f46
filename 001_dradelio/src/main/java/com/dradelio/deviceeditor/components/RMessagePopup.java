package com.dradelio.deviceeditor.components;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * <p>
 * Dialogs popped up to show messages. The five types of messages
 * are as follows:
 * <ul>
 * <li>plain
 * <li>information
 * <li>warning
 * <li>error
 * <li>question
 * </ul>
 */
public class RMessagePopup {

    /**
     * Type used for <code>showConfirmDialog</code>.
     */
    public static final int DEFAULT_OPTION = -1;
    /**
     * Type used for <code>showConfirmDialog</code>.
     */
    public static final int YES_NO_OPTION = 0;
    /**
     * Type used for <code>showConfirmDialog</code>.
     */
    public static final int YES_NO_CANCEL_OPTION = 1;
    /**
     * Type used for <code>showConfirmDialog</code>.
     */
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
     * Return value from class method if OK is chosen.
     */
    public static final int OK_OPTION = 0;
    /**
     * Used for error messages.
     */
    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;
    /**
     * Used for information messages.
     */
    public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;
    /**
     * Used for warning messages.
     */
    public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;
    /**
     * Used for questions.
     */
    public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
    /**
     * No icon is used.
     */
    public static final int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;

    /**
     * Plain message dialog; optionType is ignored. Title, extra options and initial value are
     * applied only when non-null. Only a String result is returned, for example a chosen String
     * option. Any other result, including closing the dialog, gives null.
     */
    public static String showOptionsDialog(Object message, String title, int optionType, int messageType,
            Object options[], Object initialValue) {
        NotifyDescriptor nd = new NotifyDescriptor.Message(message, messageType);
        if (title != null) {
            nd.setTitle(title);
        }
        if (options != null) {
            nd.setAdditionalOptions(options);
        }
        if (initialValue != null) {
            nd.setValue(initialValue);
        }
        Object result = DialogDisplayer.getDefault().notify(nd);
        if (result instanceof String) {
            return (String) result;
        } else {
            return null;
        }
    }

    /**
     * Shared core of every showMessageDialog and showConfirmDialog overload. parentComponent and
     * icon are never read.
     */
    @SuppressWarnings("deprecation")
    private static int showOptionDialog(
            Component parentComponent,
            Object message, String title, int optionType, int messageType,
            Icon icon,
            Object options[],
            Object initialValue) {

        Object result;
        // The title goes to the constructor and is set again below when non-null, so a null title
        // keeps the descriptor's default.
        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(message, title, optionType, messageType);

        if (title != null) {
            nd.setTitle(title);
        }
        if (options != null) {
            nd.setAdditionalOptions(options);
        }
        if (initialValue != null) {
            nd.setValue(initialValue);
        }

        result = DialogDisplayer.getDefault().notify(nd);
        // A Number result is returned as its int value, which callers compare with YES_OPTION 0,
        // NO_OPTION 1 or CANCEL_OPTION 2. Anything else, such as a non-numeric extra option,
        // becomes JOptionPane.CLOSED_OPTION (-1).
        if (result instanceof Number) {
            return ((Number) result).intValue();
        } else {
            return JOptionPane.CLOSED_OPTION;
        }
    }

    /**
     * Shows an input-line dialog with <code>OK</code> and <code>Cancel</code>
     * buttons requesting input from the user.
     *
     * @param parentComponent not used
     * @param message the message to display
     * @param title the title string for the dialog
     * @param messageType an integer designating the messageType of the message,
     * the types are: <code>ERROR_MESSAGE</code>,
     * <code>INFORMATION_MESSAGE</code>,
     * <code>WARNING_MESSAGE</code>,
     * <code>QUESTION_MESSAGE</code>,
     * or <code>PLAIN_MESSAGE</code>
     * @return the text entered by the user if OK was chosen, otherwise <code>null</code>
     */
    public static String showInputDialog(Component parentComponent,
            Object message, String title, int messageType, Icon icon,
            Object[] selectionValues, Object initialSelectionValue)
            throws HeadlessException {
        // message is cast to String, so any other message type throws ClassCastException.
        // parentComponent and icon are never read.
        NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine((String) message, title, NotifyDescriptor.OK_CANCEL_OPTION, messageType);
        if (selectionValues != null) {
            nd.setAdditionalOptions(selectionValues);
        }
        if (initialSelectionValue != null) {
            nd.setValue(initialSelectionValue);
        }
        // Assumes the dialog result is a Number; any other result throws ClassCastException. Input
        // text is returned only when the result equals OK_OPTION (0); cancel or close gives null.
        int result = ((Number) DialogDisplayer.getDefault().notify(nd)).intValue();
        String iString = null;
        if (result == OK_OPTION) {
            iString = nd.getInputText();
        }
        return iString;

    }

    /**
     * Brings up a message dialog of the given <code>messageType</code>
     * with the default options; <code>optionType</code> is ignored.
     */
    public static int showMessageDialog(
            JComponent parentComponent,
            Object message,
            String title,
            int optionType,
            int messageType) {
        // Whatever optionType is passed, DEFAULT_OPTION (-1) is always used.
        return showOptionDialog(parentComponent, message, title,
                DEFAULT_OPTION, messageType, null, null, null);
    }

    /**
     * Brings up an information-message dialog with the given title;
     * <code>optionType</code> is ignored.
     *
     * @param message   the <code>Object</code> to display
     */
    public static int showMessageDialog(JComponent parentComponent,
            Object message, String title, int optionType) {
        return showOptionDialog(parentComponent, message, title,
                DEFAULT_OPTION, INFORMATION_MESSAGE, null, null, null);
    }

    /**
     * Brings up an information-message dialog without a title.
     *
     * @param message the <code>Object</code> to display
     */
    public static int showMessageDialog(JComponent parentComponent,
            Object message) {
        return showOptionDialog(parentComponent, message, null,
                DEFAULT_OPTION, INFORMATION_MESSAGE, null, null, null);
    }

    /**
     * Brings up a Yes/No dialog of the given <code>messageType</code>;
     * <code>optionType</code> is ignored.
     * <p>
     * Returns an integer indicating the option selected by the user,
     * or -1 if the dialog returned no number.
     *
     * @param message the <code>Object</code> to display
     * @param title   the title string for the dialog
     */
    public static int showConfirmDialog(
            JComponent parentComponent,
            Object message, String title, int optionType, int messageType) {
        // Always a Yes/No dialog whatever optionType is. The result is 0 for Yes, 1 for No, or -1
        // when no number comes back.
        return showOptionDialog(parentComponent, message, title, YES_NO_OPTION, messageType, null, null, null);
    }

    /**
     * Brings up a Yes/No question dialog with the given title;
     * <code>optionType</code> is ignored.
     * <p>
     * Returns an integer indicating the option selected by the user,
     * or -1 if the dialog returned no number.
     *
     * @param message   the <code>Object</code> to display
     * @param title     the title string for the dialog
     */
    public static int showConfirmDialog(
            JComponent parentComponent,
            Object message, String title, int optionType) {
        return showOptionDialog(parentComponent, message, title, YES_NO_OPTION, QUESTION_MESSAGE, null, null, null);
    }

    /**
     * Brings up a Yes/No question dialog without a title.
     * <p>
     * Returns an integer indicating the option selected by the user,
     * or -1 if the dialog returned no number.
     *
     * @param message   the <code>Object</code> to display
     */
    public static int showConfirmDialog(
            JComponent parentComponent,
            Object message) {
        return showOptionDialog(parentComponent, message, null,
                YES_NO_OPTION, QUESTION_MESSAGE, null, null, null);
    }

    /**
     * Shows an input dialog with the given title and message type.
     */
    public static String showInputDialog(
            JComponent parentComponent,
            String message, String title, int messageType) {
        return showInputDialog(parentComponent, message, title, messageType,
                null, null, null);
    }

    /**
     * Shows a question-message dialog requesting input from the user,
     * titled <code>"Please enter response."</code>.
     *
     * @param message the <code>Object</code> to display
     */
    public static String showInputDialog(
            JComponent parentComponent, String message) {
        return showInputDialog(parentComponent, message, "Please enter response.",
                QUESTION_MESSAGE, null, null, null);
    }

    /**
     * No parent, titled "Please enter response." with QUESTION_MESSAGE, via the two-argument
     * overload.
     */
    public static String showInputDialog(String message) {
        return showInputDialog(null, message);
    }

    /**
     * th must not be null. The fully qualified class name is shown only when getMessage() returns
     * null; an empty message is shown as it is.
     */
    public static void showError(Throwable th) {
        String message = th.getMessage();
        if (message != null) {
            RMessagePopup.showMessageDialog(null, message);
        } else {
            RMessagePopup.showMessageDialog(null, th.getClass().getName());
        }
    }
}
