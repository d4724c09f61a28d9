/*
 * Swing action whose handler is empty, so performing it changes nothing.
 */
package bk2010.gui.debugger.ui15;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectDisasmAddressAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
	}

}
