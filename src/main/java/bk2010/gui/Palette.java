/*
 * Builds the 256-entry indexed color palette and a two-color mixing table for rendering, plus a
 * separate 3-3-2 bit color model. The first getBK2010ColorModel call fills the palette with 25
 * base colors and premixed pairs. It then fills colorMixLUT, whose pairs are not premixed, by a
 * nearest-color search. Mixing works in a linear-light space built from the gamma tables, which
 * the static initializer fills before anything else runs.
 */
package bk2010.gui;

import java.awt.image.IndexColorModel;
import java.util.Arrays;

public final class Palette {

	// Base palette for rendering and color mixing
	static final int baseColors[] =        { 0x000000, 0x0000C0, 0x00C000, 0x00C0C0, 
											0xC00000, 0xC000C0, 0xC0C000, 0xC0C0C0, 
											0x909090, 0x0000FF, 0x00FF00, 0x00FFFF, 
											0xFF0000, 0xFF00FF, 0xFFFF00, 0xFFFFFF, 
											0xC00000, 0x900000, 0xC0FF00, 0x90FF00, 
											0xC000FF, 0x9000FF, 0xFFB000, 0xDADAFF, 
											0x20FF20 };
	
	/**
	 * Each constant is an index into baseColors and the palette, so BK_BLUE = 9 selects 0x0000FF;
	 * codes 22 to 24 are rendered but never premixed.
	 */
	public static final byte BK_BLACK = 0, BK_BLUE = 9, BK_GREEN = 10, 
			  BK_RED = 12, BK_YELLOW = 14, BK_MAGENTA = 13, BK_CYAN = 11, BK_WHITE = 15,
			  BK_MIDRED = 16, BK_DARKRED = 17, BK_YELLOWGREEN = 18, BK_LIGHTGREEN = 19, // non-BK010 colors
			  BK_VIOLET = 20, BK_DARKVIOLET = 21, 
			  BK_LIGHTGRAY = 7, BK_DARKGRAY = 8,
			  BK_AMBER = 22, BK_BLUISHWHITE = 23, BK_TERMINALGREEN = 24; // non-BK010 colors
	
	/**
	 * Codes 0..21 are paired for premixed entries: 21*22/2 = 231 pairs after the 25 render colors
	 * fill exactly 256 palette slots.
	 */
	private final static int MIX_CODES = 22;
	private final static int RENDER_CODES = 25; // 22 mixable codes + 3 extra colors
	
	private static IndexColorModel bk2010ColorModel, bgr233model;
	private static byte[] bk2010Palette;
	
	/**
	 * Indexed by first code + 256 * second code; each entry is the palette index that stands for
	 * the two colors mixed.
	 */
	private static byte[] colorMixLUT;
	
	private static final double gamma = 2.2, recGamma = 1.0 / gamma;
	private static final int[] gammaTable = new int[256];
	private static final int[] recGammaTable = new int[256];
	
	static {
		// computeBK2010ColorModel reads both tables, so they must be filled first.
		calcGammaTables();
	}
	
	private static void computeColorMixLUT(boolean skipPredefined) {
		for (int i = 0; i < colorMixLUT.length; i++) {
			
			// Entries set by computeBK2010ColorModel are kept; zero entries are recomputed, and
			// for (0,0) that gives 0 again.
			if (skipPredefined && colorMixLUT[i] != 0)
				continue;
			
			int x = i & 0xff;
			int y = (i >> 8) & 0xff;
			
			// single colors can be mixed trivially (of course A+A = A)
			if (x == y) {
				colorMixLUT[i] = (byte) x;
				continue;
			}
			
			// mix colors in the gamma corrected space, averaging the components
			int rv, gv, bv;
			rv = gammaTable[bk2010Palette[x*3] & 0xff];
			gv = gammaTable[bk2010Palette[x*3+1] & 0xff];
			bv = gammaTable[bk2010Palette[x*3+2] & 0xff];
			
			rv = (rv + gammaTable[bk2010Palette[y*3] & 0xff]) >> 1;
			gv = (gv + gammaTable[bk2010Palette[y*3+1] & 0xff]) >> 1;
			bv = (bv + gammaTable[bk2010Palette[y*3+2] & 0xff]) >> 1;
			
			// seek the nearest color
			int j, best = 0;
			int rt, gt, bt, bestdist = Integer.MAX_VALUE;
			// Linear search over all 256 palette entries by squared distance in linear space; the
			// strict < keeps the lowest index on ties.
			for (j = 0; j < 256; j++) {
				rt = gammaTable[bk2010Palette[j*3] & 0xff] - rv;
				gt = gammaTable[bk2010Palette[j*3+1] & 0xff] - gv;
				bt = gammaTable[bk2010Palette[j*3+2] & 0xff] - bv;
				int sqdist = rt*rt + gt*gt + bt*bt;
				if (sqdist < bestdist) {
					bestdist = sqdist;
					best = j;
				}
			}
			
			colorMixLUT[i] = (byte) best;
		}
		
	}
	
	private static void computeBK2010ColorModel() {
		
		colorMixLUT = new byte[65536];
		
		byte r[] = new byte[256], g[] = new byte[256], b[] = new byte[256];
	
		int count = 0;
		// Copies baseColors straight into slots 0..24, leaving count at 25 for the premixed
		// entries.
		for (int i = 0; i < RENDER_CODES; i++) {
			
			int color = baseColors[i];
			r[i] = (byte) (color >> 16); 
			g[i] = (byte) (color >> 8); 
			b[i] = (byte) (color);
			
			count++;
		}
		
		// Starts at 1 because entry 0, the pair (0,0), is already 0.
		for (int i = 1; i < 256; i++) {
			colorMixLUT[i + 256 * i] = (byte) i; // identical colors can always be "mixed"
		}
		
		for (int i = 1; i < MIX_CODES; i++) {
			for (int j = 0; j < i; j++) {
				
				// gamma' = 2.2, quick way for color mixing
				int ca = baseColors[i];
				int cb = baseColors[j];
				
				int ra = (ca >> 16) & 0xff;
				int ga = (ca >> 8) & 0xff;
				int ba = ca & 0xff;
				
				int rb = (cb >> 16) & 0xff;
				int gb = (cb >> 8) & 0xff;
				int bb = cb & 0xff;
				
				// Example: mixing black with 0xFF0000 averages gammaTable values 0 and 255 to 127
				// for red, and recGammaTable maps 127 back to about 185.
				int rm = ((gammaTable[ra] + gammaTable[rb]) >> 1) & 0xff;
				int gm = ((gammaTable[ga] + gammaTable[gb]) >> 1) & 0xff;
				int bm = ((gammaTable[ba] + gammaTable[bb]) >> 1) & 0xff;
				
				r[count] = (byte) recGammaTable[rm]; 
				g[count] = (byte) recGammaTable[gm]; 
				b[count] = (byte) recGammaTable[bm];
				
				colorMixLUT[i + 256 * j] = (byte) count; // mixColor(i, j) is for colors (i,j)
				colorMixLUT[j + 256 * i] = (byte) count; // mixColor(j, i) is for colors (i,j)
				
				count++;
			}
		}
		
		bk2010ColorModel = new IndexColorModel(8, 256, r, g, b);
		
		bk2010Palette = new byte[256*3];
		for (int j = 0; j < 256; j++) {
			bk2010Palette[j*3] = r[j];
			bk2010Palette[j*3+1] = g[j];
			bk2010Palette[j*3+2] = b[j];
		}
		
		// Fills the pairs involving codes 22 to 255 that the loops above left zero.
		computeColorMixLUT(/* skipPredefined = */ true);
		
	}
	
	/**
	 * This first call also fills bk2010Palette and colorMixLUT, so it must precede
	 * getBK2010Palette and getBKColorMixLUT.
	 */
	public static IndexColorModel getBK2010ColorModel() {
		if (bk2010ColorModel == null) {
			computeBK2010ColorModel();
		}
		return bk2010ColorModel;
	}
	
	public static byte[] getBK2010Palette() {
		return Arrays.copyOf(bk2010Palette, 256*3);
	}
	
	public static IndexColorModel getBGR233Model() {
		if (bgr233model == null) {
			byte r[] = new byte[256], g[] = new byte[256], b[] = new byte[256];
			for (int i = 0; i < 256; i++) {
				// Red is bits 0-2, green bits 3-5, blue bits 6-7, each widened by repeating its
				// bits: red 101 gives 0xA0, then 0xB4, then 0xB6.
				int tmp = (i << 5 & 0xe0);
				tmp |= (tmp >> 3); tmp |= (tmp >> 6);
				r[i] = (byte) tmp;

				tmp = (i << 2 & 0xe0);
				tmp |= (tmp >> 3); tmp |= (tmp >> 6);
				g[i] = (byte) tmp;

				tmp = (i & 0xc0);
				tmp |= (tmp >> 2); tmp |= (tmp >> 4);
				b[i] = (byte) tmp;
			}
			bgr233model = new IndexColorModel(8, 256, r, g, b); 
		}
		return bgr233model;
	}
	
	/**
	 * Returns the shared table itself, so writes by a caller change it for every user.
	 */
	public static byte[] getBKColorMixLUT() { return colorMixLUT; }

	private Palette() {}
	
	private static void calcGammaTables() {
		for (int i = 0; i < 256; i++) {
			double d = i / 255.0;
			// gammaTable maps a component to 255*(i/255)^2.2, truncated; recGammaTable applies the
			// inverse exponent.
			gammaTable[i] = (int) (Math.min(Math.pow(d, gamma), 1.0) * 255.0);
			recGammaTable[i] = (int) (Math.min(Math.pow(d, recGamma), 1.0) * 255.0);
		}
	}
	
}
