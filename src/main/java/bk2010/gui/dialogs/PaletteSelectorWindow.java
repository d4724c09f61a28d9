/*
 * A window for choosing a four-color palette from an eight-color table, whose colors are packed as
 * 0xRRGGBB. Each slot has a swatch icon and two precomputed Color objects: a plain one and one
 * masked into a gradient. A row of radio buttons for each of slots 1 to 3 routes selections
 * through notifySelection, which updates the slot's colors and swatch. A Gradient checkbox
 * repaints every swatch from whichever set of colors it picks.
 */
package bk2010.gui.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PaletteSelectorWindow extends JFrame {
 static final int DEFAULT_SIZE=20;
 ColorIcon[] paletteIcons;
 /**
  * Current color-table index for each slot; it starts as a copy so that updates never touch
  * defaultColors.
  */
 int[] paletteColors = Arrays.copyOf(defaultColors,COLOR_COUNT);
 Color[] paletteColorRefs = new Color[COLOR_COUNT];
 Color[] paletteGradientColorRefs = new Color[COLOR_COUNT];
 /**
  * Set by the checkbox listener; tells notifySelection which of the two Color arrays a changed
  * slot should show.
  */
 boolean gradientEnabled;

 static final int COLOR_COUNT=4;
 static int[] defaultColors = {0,1,4,2};
 /*
  0   Black
  1   Blue
  2   Red
  3   Magenta
  4   Green
  5   Cyan
  6   Yellow
  7   White
 */
 static final String[] grbColorNames = {"Black", "Blue", "Red", "Magenta", "Green", "Cyan", "Yellow", "White"};
 static final int[] grbColors =  {0x000000, 0x0000FF, 0xFF0000, 0xFF00FF, 0x00FF00, 0x00FFFF, 0xFFFF00, 0xFFFFFF};
 /**
  * Per-slot mask ANDed with the slot's packed color for gradient mode, so slot 0 always becomes
  * black and slot 3 keeps its full color.
  */
 static final int[] gradientMasks = { 0, 0x555555, 0xAAAAAA, 0xFFFFFF};
 /**
  * Shared prototype swatches, one per table entry; instances clone these instead of changing them.
  */
 static ColorIcon[] grbIcons = new ColorIcon[grbColors.length];

 static {
  for (int i=0; i<grbColors.length; i++) {
   grbIcons[i]=new ColorIcon(DEFAULT_SIZE, DEFAULT_SIZE, grbColors[i]);
  }
 }

 /**
  * A solid swatch icon that keeps its Color together with a packed int.
  */
 static class ColorIcon implements Icon, Cloneable {
  int width, height;
  Color color;
  int packedColor;

  public ColorIcon(int width, int height, Color color) {
   this.width = width;
   this.height = height;
   this.color = color==null ? Color.BLACK : color;
  }
  
  public ColorIcon(int width, int height, int color) {
   this.width = width;
   this.height = height;
   this.color = new Color(color);
   packedColor = color;
  }
  

  private ColorIcon(int width, int height, Color color, int packed) {
   this.width = width;
   this.height = height;
   this.color = color;
   packedColor=packed;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
   Color saveC = g.getColor();
   g.setColor(Color.BLACK);
   g.drawRect(0, 0, width, height);
   g.setColor(color);
   // Fills inside the one-pixel black border so that the outline stays visible.
   g.fillRect(1, 1, width-1, height-1);
   g.setColor(saveC);
  }

  @Override
  public int getIconWidth() {
   return width;
  }

  @Override
  public int getIconHeight() {
   return height;
  }

  public void setColor(Color newColor) {
   if (newColor==null)
    newColor=Color.BLACK;
   color=newColor;
   packedColor=newColor.getRGB();
  }

  public void setColor(int newColor) {
   color=new Color(newColor);
   packedColor=newColor;
  }
  
  /**
   * Passes the same Color reference and packed value to the copy, which is enough because
   * java.awt.Color is immutable and setColor only swaps references.
   */
  @Override
  protected ColorIcon clone() {
   return new ColorIcon(width, height, color, packedColor);
  }
 }

 static class TaggedRadioButton extends JRadioButton {
  int tag;

  public TaggedRadioButton(int tag, String text, boolean selected) {
   super(text, selected);
   this.tag = tag;
  }

  public int getTag() {
   return tag;
  }
 }

 public PaletteSelectorWindow() {
  super("Extended palette");
  paletteIcons = new ColorIcon[COLOR_COUNT];
  for (int i=0; i<COLOR_COUNT; i++) {
   // Cloned so that later setColor calls change only this window's swatch, not the shared grbIcons
   // prototype.
   ColorIcon ci = grbIcons[defaultColors[i]].clone();
   paletteIcons[i]=ci;
   Color cRef = ci.color;
   paletteColorRefs[i]=cRef;
   // Example for slot 1 with the default Blue: 0x0000FF & 0x555555 gives 0x000055, a dark blue.
   paletteGradientColorRefs[i]=new Color(cRef.getRGB() & gradientMasks[i]);
  }
  
  Box topBox = Box.createVerticalBox();
  {
   Box palBox = Box.createHorizontalBox();
   for (ColorIcon colorIcon : paletteIcons) {
    palBox.add(new JLabel(colorIcon));
   }
   JCheckBox gradientCB = new JCheckBox("Gradient");
   gradientCB.addItemListener(new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent e) {
     boolean changed=false, gradient=false;
     if (e.getStateChange()==ItemEvent.SELECTED) {
      gradient=true;
      changed=true;
     } else if (e.getStateChange()==ItemEvent.DESELECTED) {
      gradient=false;
      changed=true;
     }
     if (changed) {
      gradientEnabled=gradient;
      // Picks which precomputed array to show; nothing is recomputed here, so both arrays must
      // stay current, which notifySelection ensures.
      Color[] cRefs = gradient ? paletteGradientColorRefs : paletteColorRefs;
      for (int i=0; i<COLOR_COUNT; i++) {
       paletteIcons[i].setColor(cRefs[i]);
      }
      repaint();
     }
    }
   });
   palBox.add(gradientCB);
   topBox.add(palBox);
  }
  {
   Box csBox = Box.createHorizontalBox();
   // Starts at 1, so slot 0 has no buttons and keeps its default color.
   for (int paletteIndex=1; paletteIndex<COLOR_COUNT; paletteIndex++) {
    JPanel csp = new JPanel(false);
    csp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Color "+paletteIndex));
    csp.setLayout(new BoxLayout(csp, BoxLayout.Y_AXIS));
    ButtonGroup csbg = new ButtonGroup();
    for (int colorIndex=0; colorIndex < grbColors.length; colorIndex++) {
     // tag packs the palette slot in the low byte and the color index above it
     JRadioButton rb = new TaggedRadioButton(paletteIndex | (colorIndex<<8), grbColorNames[colorIndex], colorIndex==defaultColors[paletteIndex]);
     rb.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
       // Only SELECTED is handled; the DESELECTED event from the button the group turns off is
       // ignored.
       if (e.getStateChange()==ItemEvent.SELECTED) {
        int tag = ((TaggedRadioButton)e.getItem()).getTag();
        notifySelection(tag & 0xff, tag>>8);
       }
      }
     });
     csbg.add(rb);
     csp.add(rb);
    }
    csBox.add(csp);
   }
   topBox.add(csBox);
  }
  add(topBox);
  pack();
  setVisible(true);
 }

 /**
  * Returns early when the slot already holds this color. Otherwise it rebuilds both the plain and
  * the gradient Color for the slot, so a later gradient toggle finds current values, and it shows
  * whichever one matches gradientEnabled.
  */
 void notifySelection(int paletteIndex, int colorIndex) {
  if (paletteColors[paletteIndex]==colorIndex)
   return;
  paletteColors[paletteIndex]=colorIndex;
  int packedColor = grbColors[colorIndex];
  Color cRef = paletteColorRefs[paletteIndex]=new Color(packedColor);
  Color cGRef = paletteGradientColorRefs[paletteIndex]=new Color(packedColor & gradientMasks[paletteIndex]);
  paletteIcons[paletteIndex].setColor(gradientEnabled ? cGRef : cRef);
  repaint();
 }

 public static void main(String[] args) {
  // The constructor already packs and shows the window; the close operation is set afterwards.
  PaletteSelectorWindow psw = new PaletteSelectorWindow();
  psw.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
 }

}
