/*
 * Prompts for an address typed in octal and hands it to an AddressCallback. OK, or Enter, parses
 * the text and calls the callback for an in-range value, while Cancel or Escape just hides the
 * dialog. Both actions only hide the dialog, so the same instance can be shown again, with
 * clearInput emptying the field beforehand.
 */
package bk2010.gui.debugger.ui15;

import bk2010.gui.dialogs.ConfigurationDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class AddressDialog extends ConfigurationDialog {
	private static final long serialVersionUID = 3916282794172218228L;

	AddressCallback callback;
	
    JTextField input;
    
    public AddressDialog(AddressCallback callback) {
        super("Address");
        
        this.callback = callback;
        
        input = new JTextField(8);
        add(input);

        AbstractAction okAction = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
                String text = input.getText().trim();
                try {
                    // The text is parsed as unsigned base 8. "177776" gives 65534 and reaches the
                    // callback, while "200000" gives 65536 and is dropped. Empty text, a minus
                    // sign or a digit 8 or 9 throws, and the exception is swallowed here.
                    int addr = Integer.parseUnsignedInt(text, 8);
                    // Only 0 to 65535 reaches the callback. Other values are ignored, but the
                    // dialog still closes.
                    if (addr >= 0 && addr < 65536)
                    	callback.selectAddress(addr);
                } catch (NumberFormatException e1) {
                }
                setVisible(false);
            }};
        AbstractAction cancelAction = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }};
        
        Box okCancelPanel = Box.createHorizontalBox();
        okCancelPanel.add(Box.createHorizontalGlue());
        JButton jbOk = new JButton("OK");
        jbOk.addActionListener(okAction);
        okCancelPanel.add(jbOk);
        JButton jbCancel = new JButton("Cancel");
        jbCancel.addActionListener(cancelAction);
        okCancelPanel.add(jbCancel);
        okCancelPanel.add(Box.createHorizontalGlue());
        // The bindings sit on the button box with WHEN_IN_FOCUSED_WINDOW, so Enter and Escape are
        // looked up for the whole window rather than only when the box itself has focus.
        InputMap imap = okCancelPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER  , 0), "OK");
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
        ActionMap amap = okCancelPanel.getActionMap();
        amap.put("OK", okAction);
        amap.put("Cancel", cancelAction);
        add(okCancelPanel, BorderLayout.SOUTH);

        pack();
        center();
        input.requestFocusInWindow();
    }
    
    public void clearInput() {
        input.setText("");
    }
}
