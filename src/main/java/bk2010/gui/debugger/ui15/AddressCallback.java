/*
 * Receives an address picked in a debugger view or dialog.
 */
package bk2010.gui.debugger.ui15;

public interface AddressCallback {
    public void selectAddress(int addr);
}
