/*
 * Paints a one-line text field in a monospaced font. When inactive it shows fixed idle text; when
 * active it shows an orange prompt, then the input text and a block cursor. The field is sized
 * from the maximum input length.
 */
package bk2010.gui.debugger;

import bk2010.gui.helpers.Tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class InputLine extends JComponent {

	private static final long serialVersionUID = 1L;

	boolean active;
	
	String idleText = "Input something here"; // constant text if the 
	// line is inactive
	
	String promptText, inputText;
	char inputBuffer[]; // user-alterable
	int inputLength;
	
	Dimension preferredSize;
	
	public InputLine(int maxLength, String prompt) {
		// default prompt "> "
		promptText = (prompt == null) ? "> " : prompt;
		inputText = "";
		inputBuffer = new char[maxLength];
		// Example: prompt "> " and maxLength 10 give a width of 12 character cells; the extra 4
		// pixels of height leave a 2-pixel margin above and below.
		preferredSize = new Dimension(Tools.fontWidth * (maxLength + promptText.length()), Tools.fontHeight + 4);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}
	
	@Override
	protected void paintComponent(Graphics g1) {

		int charWidth = Tools.fontWidth;
		int charBase = Tools.fontBase;
		
		// cast to Graphics2D for rendering hints
		Graphics2D g = (Graphics2D) g1.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);	
			
		// Draw...
		
		g.setFont(Tools.monoFont);
		
		if (!active) {
			g.setColor(Color.DARK_GRAY);
			g.drawString(idleText, 0, 2 + charBase);
		} else {
			// prompt at the left part
			g.setColor(Color.ORANGE);
			g.drawString(promptText, 0, 2 + charBase);
			
			// input
			g.setColor(Color.BLACK);
			// The input starts one cell past each prompt character.
			g.drawString(inputText, promptText.length() * charWidth, 2 + charBase);
			
			// text cursor
			g.fillRect((promptText.length() + inputText.length()) * charWidth, 2, charWidth, charBase);
			
		}
		g.dispose();
	}
	
}
