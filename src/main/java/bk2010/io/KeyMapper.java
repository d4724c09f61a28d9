package bk2010.io;

import bk2010.preferences.KeyMap;

import java.awt.event.KeyEvent;
import java.io.File;

public final class KeyMapper {

	/**
	 * Bit flags ORed into nextEvent, so several events can be pending until pollEvents clears
	 * them.
	 */
	public static final int EVT_STOP 		= 1;
	public static final int EVT_RESET 		= 1 << 1;
	public static final int EVT_DEBUG		= 1 << 2;
	public static final int EVT_TRACETOGGLE	= 1 << 3;
	public static final int EVT_LDISK		= 1 << 5;
	public static final int EVT_RDISK		= 1 << 6;
	public static final int EVT_VIDEOMODE	= 1 << 8;
	public static final int EVT_FORCEGRAY 	= 1 << 9;
	public static final int EVT_SCREENSHOT  = 1 << 10;
	public static final int EVT_CLIPSHOT	= 1 << 11;
	public static final int EVT_SCREENSHOT_SMALL  = 1 << 12;
	public static final int EVT_CLIPSHOT_SMALL	= 1 << 13;
	public static final int EVT_QUIT		= 1 << 16;
	
	/**
	 * Written by the key handlers and read by the polling side, hence volatile.
	 */
	private volatile int nextEvent = 0;
	
	private volatile int nextKey = -1;
	private volatile int lastKey = -1;
	private volatile boolean pressedKey = false;

	private boolean capsLocked = false;
	private JoystickMapper joyMapper = null;
	private KeyMap keyMap;
	
	public KeyMapper(JoystickMapper jmap) {
		this.keyMap = new KeyMap(new File("keyboard.ini"));
		joyMapper = jmap;
		keyMap.transferJoystickMapping(joyMapper);
	}
	
	
	/**
	 * Translates the special keys into emulator events and maps
	 * the remaining keys through the key map.
	 * 
	 * STOP		Escape
	 * RESET	Ctrl-F11
	 * DEBUG	F11
	 * TRACE	Alt-F12
	 * Screenshot	F12, Ctrl-F12 for the clip shot, with Shift for the small ones
	 * LDISK	Ctrl-F4
	 * RDISK	Ctrl-F5
	 * Video mode	Ctrl-F8 or ScrollLock, with Alt to force gray
	 * QUIT		Pause or Ctrl-F10
	 * CapsLock toggles the caps state of letters
	 * Left and right Windows keys give codes 14 and 15
	 * @return key code or -1 if the key was consumed or is not mapped.
	 */
	public synchronized int translateKey(KeyEvent evt)
	{
		boolean isAlpha;
		int key = evt.getKeyCode();
		switch (key) {
		
		// Quit
		case KeyEvent.VK_PAUSE:
			nextEvent |= EVT_QUIT;
			return -1;
		
		// CAPS LOCK emulation
		case KeyEvent.VK_CAPS_LOCK:
			capsLocked = !capsLocked;
			return -1;
		 
		case KeyEvent.VK_ESCAPE: 
			nextEvent |= EVT_STOP; 
			return -1;
		
		// LDISK, RDISK
		case KeyEvent.VK_F4:
			if(evt.isControlDown()) { nextEvent |= EVT_LDISK; return -1; } break;
		case KeyEvent.VK_F5: 
			if(evt.isControlDown()) { nextEvent |= EVT_RDISK; return -1; } break;
		
		case KeyEvent.VK_F8:
			if(evt.isControlDown()) {
				if(evt.isAltDown()) {
					nextEvent |= EVT_FORCEGRAY;
				} else {
					nextEvent |= EVT_VIDEOMODE;
				}
				return -1;
			}
			break;
		
		// Quit
		case KeyEvent.VK_F10: 
			if(evt.isControlDown()) { nextEvent |= EVT_QUIT; return -1; } 
			break;
			
		// RESET or DEBUG-trap
		case KeyEvent.VK_F11:
			if(evt.isControlDown()) {
				nextEvent |= EVT_RESET;
			} else {
				nextEvent |= EVT_DEBUG;
			}
			return -1;
		
		case KeyEvent.VK_F12:
			// Alt takes precedence over Ctrl and Shift for this key.
			if(evt.isAltDown()) {
				nextEvent |= EVT_TRACETOGGLE;
			} else {
			   if(evt.isControlDown()) {
				   nextEvent |= evt.isShiftDown() ? EVT_CLIPSHOT_SMALL : EVT_CLIPSHOT;
			   } else {
				   nextEvent |= evt.isShiftDown() ? EVT_SCREENSHOT_SMALL : EVT_SCREENSHOT;
			   }
			}
			return -1;
		
		case KeyEvent.VK_SCROLL_LOCK: 
			if(evt.isAltDown()) {
				nextEvent |= EVT_FORCEGRAY;
			} else {
				nextEvent |= EVT_VIDEOMODE;
			} 
			return -1;
		
		case KeyEvent.VK_WINDOWS:  // Windows keys, left and right are told apart
			if(evt.getKeyLocation() == KeyEvent.KEY_LOCATION_LEFT) key = 14;  
				else if(evt.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT) key = 15;
			if(evt.isAltDown()) key |= 128;
			return key;
			
	
		default: break;
		}
		
		key = keyMap.getMappedKey(key, evt.isShiftDown());
		
		// Unmapped keys come back negative; anything outside 0..255 is dropped too.
		if ((key < 0) || (key > 255)) return -1;
		
		// Codes 64..127 count as letters. Ctrl keeps the low 5 bits (65 gives 1) and then caps is
		// not applied; caps flips bit 5 (65 and 97 swap).
		isAlpha = key >= 64 && key <= 127;
		
		if (isAlpha) {
			if (evt.isControlDown()) {
				key = key & 31;
			} else {
				if (capsLocked) key ^= 0x20;
			}
		}
		
		// Alt sets bit 7, e.g. Ctrl+Alt on 65 gives 0x81.
		if (evt.isAltDown()) key |= 0x80;
			
		return key;
	}
	
	public void keyHit(KeyEvent evt) {
		
	if(joyMapper != null) { 
		// A key the joystick mapping claims never reaches the keyboard path.
		if(joyMapper.translateKey(evt, true)) {
			 evt.consume();
			 return;
		} 
	}
		
		int key = translateKey(evt);
		// Проверка на пинг-понг событий.
		if(key >= 0 && evt.getKeyCode() != lastKey) {
			nextKey = key;
			// Мы будем ловить отпускание клавиши а не её ударение.
			lastKey = evt.getKeyCode();
			pressedKey = true;
		}
		evt.consume();
		 
	}
	
	public void keyRelease(KeyEvent evt) {
		int key = evt.getKeyCode();
		// Only releasing the last accepted key clears the held state; releasing another key leaves
		// it.
		if(key >= 0 && key == lastKey) {
			nextKey = -1;
			lastKey = -1;
			pressedKey = false;
		}
		
		// The joystick sees every release, whether or not it claimed the press.
		if (joyMapper != null) {
			joyMapper.translateKey(evt, false);
		}
	
		evt.consume();
	}
	
	public int pollKey() {
		// Ловим нажатие и только после этого выщёлкиваем.
		if(pressedKey) { pressedKey = false; return nextKey; } 
		return -1; 
	}
	

	public boolean pollKeyHold() {
		if(nextKey != -1) {
			return true;
		}
		return false;
	}

	public synchronized int pollEvents() {
		// Read and clear under the lock that translateKey sets them under, so each event is
		// reported once and none set in between is lost.
		int events = nextEvent;
		nextEvent = 0;
		return events;
	}
	
	public int getJoystickState() {
		if(joyMapper == null) return 0;
		return joyMapper.getJoystickState();
	}
	
}
