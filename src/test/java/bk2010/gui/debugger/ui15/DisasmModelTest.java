/*
 * Drives the debugger's disassembly model from a memory reader backed by an array. It checks the
 * row text for readable and unreadable words, the PC marker and the widest row. It also checks
 * that the view repaints when an address is selected. Rows are kept once built and change only
 * when a word or the whole model is purged.
 */
package bk2010.gui.debugger.ui15;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.jupiter.api.Test;

class DisasmModelTest {
    /** 1 KB of memory at 0; nothing answers above. */
    final int[] mem = new int[01000];
    /**
     * Addresses 02000 and above report unreadable; the array holds one word per two bytes, hence
     * the shift.
     */
    final DisasmModel model = new DisasmModel((address, dto, fetch) -> {
        if (address >= 02000)
            return false;
        dto.value = mem[address >> 1];
        return true;
    });

    @Test
    void rowsOfReadableAndMissingWords() {
        mem[01000 >> 1] = 012700;
        mem[01002 >> 1] = 0100;
        mem[01774 >> 1] = 012737;
        mem[01776 >> 1] = 1;
        // An odd address gives the row of the word that contains it.
        assertEquals("001000: 012700 000100  MOV #100,R0", model.getDisasm(01001));
        // The third word, at 02000, cannot be read, so it and the operand built from it show as
        // dashes.
        assertEquals("001774: 012737 000001 ------  MOV #1,@#------", model.getDisasm(01774));
        assertEquals("002000: ------", model.getDisasm(02000));
        model.setPC(01000);
        // After setPC, the separator after the address of the PC's row becomes '>'.
        assertEquals("001000> 012700 000100  MOV #100,R0", model.getDisasm(01000));
        mem[0] = 0117575;
        mem[1] = mem[2] = 0177777;
        // Three words and two indexed operands make the widest row, which must match getMaxWidth.
        assertEquals("000000: 117575 177777 177777  MOVB @177777(R5),@177777(R5)", model.getDisasm(0));
        assertEquals(model.getMaxWidth(), model.getDisasm(0).length());
    }

    @Test
    void selectingAnAddressRepaintsTheListing() {
        DisasmView view = new DisasmView(model);
        List<JComponent> dirty = new ArrayList<>();
        // The replacement manager records each component asked to repaint instead of painting. The
        // finally block restores the default manager.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                dirty.add(c);
            }
        });
        try {
            view.setSelectedAddr(01000);
        } finally {
            RepaintManager.setCurrentManager(null);
        }
        assertTrue(dirty.contains(view));
    }

    @Test
    void rowsAreKeptUntilPurged() {
        mem[01000 >> 1] = 012700;
        mem[01002 >> 1] = 0100;
        mem[0776 >> 1] = 0240;
        // For a one-word row the mnemonic starts at column 16; 0100 alone is JMP R0.
        assertEquals("JMP R0", model.getDisasm(01002).substring(16));
        assertEquals("NOP", model.getDisasm(0776).substring(16));
        model.getDisasm(01000);
        mem[01002 >> 1] = 0200;
        mem[0776 >> 1] = 0;
        // The row at 01000 was built before the change, so it still shows 000100.
        assertEquals("001000: 012700 000100  MOV #100,R0", model.getDisasm(01000));
        model.purgeWord((short) 01002);
        // Purging 01002 rebuilds the row at 01000, whose operand word lives there, as well as the
        // row at 01002 itself. The row at 0776 stays stale until purge.
        assertEquals("001000: 012700 000200  MOV #200,R0", model.getDisasm(01000));
        assertEquals("RTS R0", model.getDisasm(01002).substring(16));
        assertEquals("NOP", model.getDisasm(0776).substring(16));
        model.purge();
        assertEquals("HALT", model.getDisasm(0776).substring(16));
    }
}
