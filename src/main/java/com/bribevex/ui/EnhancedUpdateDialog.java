package com.bribevex.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * The dialogs of the updater.
 */
public final class EnhancedUpdateDialog {

    private EnhancedUpdateDialog() {
    }

    /**
     * A dialog that is not modal, showing the message over a running progress bar; the caller
     * shows and disposes it.
     */
    public static JDialog createProgressDialog(String title, String message) {
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setOpaque(false);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);

        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        panel.add(text, BorderLayout.CENTER);
        panel.add(bar, BorderLayout.SOUTH);

        JDialog dialog = new JDialog((Frame) null, title, false);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        return dialog;
    }

    /**
     * A modal dialog with one button per option; gives the index chosen, or -1 when it is closed.
     * A type that JOptionPane does not know, such as 4 for a success, shows as information.
     */
    public static int showCustomDialog(String title, String message, String[] options, int type, Component parent) {
        int messageType = type >= JOptionPane.PLAIN_MESSAGE && type <= JOptionPane.QUESTION_MESSAGE
                ? type : JOptionPane.INFORMATION_MESSAGE;
        return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType,
                null, options, options[0]);
    }

    public static void showUpdateFailed(String error, int attempts) {
        JOptionPane.showMessageDialog(null,
                "The update failed after " + attempts + " attempts.\n\nError: " + error,
                "Update Failed", JOptionPane.ERROR_MESSAGE);
    }

    public static void showUpdateComplete(String what, boolean restarted) {
        String message = what + " update completed successfully.";
        if (!restarted) {
            message += "\n\nPlease start the client again.";
        }
        JOptionPane.showMessageDialog(null, message, "Update Complete", JOptionPane.INFORMATION_MESSAGE);
    }
}
