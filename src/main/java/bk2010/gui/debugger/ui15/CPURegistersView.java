/*
 * Paints a fixed-size, 13-row text column with the CPU state. It shows the eight registers in
 * octal, the PSW both as an octal word and as letters for its set bits, and three timer values.
 * Sizes come from the shared monospace font metrics and are fixed at construction. Every value is
 * read fresh from the cpu and timer objects whenever Swing repaints, so callers only need to call
 * repaint after the state changes.
 */
package bk2010.gui.debugger.ui15;

import bk2010.gui.helpers.Tools;
import bk2010.hardware.bus.QBusReadDTO;
import bk2010.hardware.bus.registers.CPUTimer;
import bk2010.hardware.cpu.Disasm;
import bk2010.hardware.cpu.K1801VM1;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class CPURegistersView extends JComponent {
	private static final long serialVersionUID = -4995692271629717425L;

	public static final int PSW_WIDTH = 11;
    public static final String PSW_BITNAMES = "  HI  TNZVC";  
    
    private K1801VM1 cpu;
    private CPUTimer timer;
    
    int rowHeight;
    int baseOffset;
    
    int rows = 13;

    int pad = 2;
    
    public CPURegistersView(K1801VM1 cpu, CPUTimer timer) {
        this.cpu = cpu;
        this.timer = timer;
        
        setFont(Tools.monoFont);
        // Width fits PSW_WIDTH characters plus padding on both sides. The same box is set as
        // minimum, preferred and maximum size, so layouts cannot stretch it.
        int prefWidth = Tools.fontWidth * PSW_WIDTH + pad + pad;
        rowHeight = Tools.fontHeight + pad + pad;
        int prefHeight = rowHeight * rows;
        baseOffset = Tools.fontBase + pad;

        Dimension boxSize = new Dimension(prefWidth, prefHeight);
        setPreferredSize(boxSize);
        setMinimumSize(boxSize);
        setMaximumSize(boxSize);
    }
    
    @Override
    protected void paintComponent(Graphics g1) {
        Graphics2D g = (Graphics2D) g1.create();
        int startY = baseOffset;
        
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(getFont());
        
        String buf;

        QBusReadDTO dto = new QBusReadDTO();
        
        for (int index = 0; index < rows; index++) {
        	buf = "";
        	if(index >= 0 && index < 8) {
                buf = String.format("%2s = %06o", Disasm.getRegName(index), cpu.regs[index] & 0xFFFF);
        	} else if(index == 8) {
        		buf = String.format("PSW: %06o", cpu.psw & 0xFFFF);
        	} else if(index == 9) {
        		StringBuilder sb = new StringBuilder(PSW_WIDTH);
        		int psw = cpu.psw;
        		// Column k shows PSW_BITNAMES[k] when bit 10-k is set and a blank otherwise. For a
        		// PSW of octal 11 (bits 3 and 0), the row has N in column 7 and C in column 10 and
        		// blanks elsewhere.
        		for(int i = PSW_WIDTH; i > 0; i--)
        			sb.append((psw & (1 << (i - 1))) > 0 ? PSW_BITNAMES.charAt(PSW_WIDTH - i) : ' ');
        		
        		buf = sb.toString();
        	} else if(index == 10) {
        		// One QBusReadDTO is reused for the three timer reads, and its value field is read
        		// right after each readWord call.
        		timer.readWord(0xFFC6, dto, false);
        		buf = String.format("TMS: %06o", dto.value & 0xFFFF);
        	} else if(index == 11) {
        		timer.readWord(0xFFC8, dto, false);
        		buf = String.format("TMC: %06o", dto.value & 0xFFFF);
        	} else if(index == 12) {
        		timer.readWord(0xFFCA, dto, false);
        		buf = String.format("TMF: %06o", dto.value & 0xFFFF);
        	} else {
        		buf = "";
        	}
        	
            g.drawString(buf, pad, startY);

            startY += rowHeight;
        }
        g.dispose();
    }
}
