package bk2010;

import bk2010.gui.BK2010Display;
import bk2010.gui.BK2010ExclusiveDisplay;
import bk2010.gui.BK2010WindowedDisplay;
import bk2010.gui.NoExclusiveModeException;
import bk2010.gui.Palette;
import bk2010.gui.debugger.DebuggerFrame;
import bk2010.gui.dialogs.DiskChangeDialog;
import bk2010.gui.dialogs.LauncherHWConfigurationDialog;
import bk2010.hardware.BaseBK001x;
import bk2010.hardware.cpu.K1801VM1;
import bk2010.io.JoystickMapper;
import bk2010.io.KeyMapper;
import bk2010.io.Mouse;
import bk2010.preferences.InterpolationSelection;
import bk2010.preferences.MachineConfiguration;
import bk2010.recorder.VideoRecorder;
import bk2010.util.BootLog;
import bk2010.util.Log;
import bk2010.util.Profiler;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The emulator's start: the settings file, then the command line over it, then the launcher;
 * on Start the machine is built and run at 50 frames a second.
 */
public class Emulator {
	public static final int FRAME_WIDTH = 512, FRAME_HEIGHT = 256;
	/** The CPU clock, in cycles per second. */
	public static final int FREQUENCY = 3000000;
	public static final int FRAMES_PER_SECOND = 50;

	final MachineConfiguration cfg;
	final Mouse mouse = new Mouse();
	final KeyMapper keyMapper = new KeyMapper(new JoystickMapper());
	final BaseBK001x machine;
	final K1801VM1 cpu;
	final Profiler profiler = new Profiler();
	boolean tracing;
	BK2010Display display;
	DebuggerFrame debugger;
	VideoRecorder recorder;
	/** Screenshots and recordings are written here. */
	File outputFolder = new File(".");

	/** The frame shown: Palette codes, backing the displayed image. */
	final BufferedImage image = new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT,
			BufferedImage.TYPE_BYTE_INDEXED, Palette.getBK2010ColorModel());
	final byte[] frame = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
	/** The machine's rendering of this frame and of the one before, for Mix frames. */
	byte[] rendered = new byte[frame.length], previous = new byte[frame.length];
	boolean forceGray;

	public static void main(String[] args) throws IOException {
		MachineConfiguration cfg = new MachineConfiguration();
		cfg.readFromFile();
		cfg.parseCommandLine(args);
		LauncherHWConfigurationDialog.invoke(cfg);
		if (!cfg.doLaunch) {
			// Quit, or the launcher closed through its frame.
			System.exit(0);
		}
		Emulator emulator = new Emulator(cfg);
		emulator.openDisplay();
		emulator.run();
	}

	/**
	 * Builds the machine of the chosen mode, with the CPU as its clock.
	 */
	public Emulator(MachineConfiguration cfg) throws IOException {
		this.cfg = cfg;
		machine = new BaseBK001x(mouse, cfg.memScape.getState());
		machine.setKeyMapper(keyMapper);
		int mode = cfg.machine.getIndex();
		// Modes 0 and 2 have BASIC, 1 to 3 the floppy controller.
		if (mode == 0 || mode == 2)
			machine.loadRom("basic.rom", 0120000);
		if (mode >= 1 && mode <= 3) {
			machine.loadRom("disk.rom", 0160000);
			BootLog.l("The floppy controller is not emulated");
		}
		if (mode >= 3)
			BootLog.l("The BK-0011M is not emulated: starting a BK-0010");
		if (mode == 4)
			BootLog.l("The SMK512 is not emulated");
		cpu = new K1801VM1(machine);
		// The machine hands the clock on to its timer.
		machine.setTimeSource(cpu, FREQUENCY);
		cpu.setProfiler(profiler);
		cpu.reset();
	}

	/**
	 * Full screen when asked for and possible, else a window of the chosen size.
	 */
	void openDisplay() {
		String title = cfg.machine.getSelected();
		if (cfg.fullScreen.getState()) {
			try {
				display = new BK2010ExclusiveDisplay(keyMapper, mouse, title);
			} catch (NoExclusiveModeException e) {
				BootLog.l("%s: using a window", e.getMessage());
			}
		}
		if (display == null) {
			String[] size = cfg.windowSize.getSelected().split("x");
			BK2010WindowedDisplay window = new BK2010WindowedDisplay(keyMapper, mouse,
					Integer.parseInt(size[0]), Integer.parseInt(size[1]), title);
			// Painted once without an image, so the boot log shows before the first frame.
			window.forceUpdate();
			display = window;
		}
		// "Pixel edges" leaves the display's own choice.
		int interpolation = cfg.interpolation.getIndex();
		if (interpolation != InterpolationSelection.EDGES)
			display.setInterpolate(interpolation == InterpolationSelection.ALL);
		display.setDisplay(image);
		display.requestFocus();
	}

	/**
	 * The frame loop, 50 frames a second, until the program ends.
	 */
	void run() {
		final long framePeriod = 1000000000L / FRAMES_PER_SECOND;
		long nextFrame = System.nanoTime();
		while (true) {
			runFrame();
			handleEvents(keyMapper.pollEvents());
			nextFrame += framePeriod;
			long wait = nextFrame - System.nanoTime();
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1000000, (int) (wait % 1000000));
				} catch (InterruptedException e) {
					return;
				}
			} else {
				// Too slow to keep up: the next frame starts now.
				nextFrame = System.nanoTime();
			}
		}
	}

	/**
	 * Runs a frame's cycles with the keys and the mouse of this frame, then shows the screen.
	 */
	void runFrame() {
		int key = keyMapper.pollKey();
		if (key >= 0)
			machine.putKey(key);
		machine.setKeyHold(keyMapper.pollKeyHold());
		long end = cpu.getCycles() + FREQUENCY / FRAMES_PER_SECOND;
		while (cpu.getCycles() < end)
			cpu.step();
		mouse.consumeMove();
		renderFrame();
		if (machine.memScape != null)
			machine.memScape.display.newFrame();
		if (recorder != null)
			recorder.encodeFrame(frame);
		if (display != null)
			display.repaint();
	}

	void renderFrame() {
		machine.renderScreen(rendered, !cfg.monoColor.getSelected().equals("Monochrome"));
		if (forceGray) {
			for (int i = 0; i < rendered.length; i++)
				rendered[i] = grayOf(rendered[i]);
		}
		if (cfg.mixFrames.getState()) {
			byte[] mix = Palette.getBKColorMixLUT();
			for (int i = 0; i < frame.length; i++)
				frame[i] = mix[(rendered[i] & 0xFF) + 256 * (previous[i] & 0xFF)];
		} else {
			System.arraycopy(rendered, 0, frame, 0, frame.length);
		}
		byte[] tmp = previous;
		previous = rendered;
		rendered = tmp;
	}

	/**
	 * Grey levels by brightness: blue is the darkest colour, then red, then green.
	 */
	static byte grayOf(byte code) {
		switch (code) {
		case Palette.BK_BLUE: return Palette.BK_DARKGRAY;
		case Palette.BK_RED: return Palette.BK_LIGHTGRAY;
		case Palette.BK_GREEN: return Palette.BK_WHITE;
		default: return code;
		}
	}

	/**
	 * Acts on the hot keys that KeyMapper turned into events.
	 */
	void handleEvents(int events) {
		if ((events & KeyMapper.EVT_QUIT) != 0) {
			stopRecording();
			// The ShutdownMonitor's clients (the profile, disk images) are finished at exit.
			System.exit(0);
		}
		if ((events & KeyMapper.EVT_STOP) != 0)
			cpu.stopKey();
		if ((events & KeyMapper.EVT_RESET) != 0) {
			machine.reset();
			cpu.reset();
		}
		if ((events & KeyMapper.EVT_DEBUG) != 0) {
			if (debugger == null)
				debugger = new DebuggerFrame(cpu, machine.timer);
			// Space steps one instruction; G or closing the window runs on.
			while (debugger.invokeDebugger())
				cpu.step();
		}
		if ((events & KeyMapper.EVT_TRACETOGGLE) != 0) {
			tracing = !tracing;
			profiler.setEnable(tracing);
			Log.l("Execution profile %s", tracing ? "on" : "off");
		}
		if ((events & KeyMapper.EVT_LDISK) != 0) {
			cfg.diskA = DiskChangeDialog.invoke("Drive A:", cfg.diskA);
			cfg.saveToFile();
		}
		if ((events & KeyMapper.EVT_RDISK) != 0) {
			cfg.diskB = DiskChangeDialog.invoke("Drive B:", cfg.diskB);
			cfg.saveToFile();
		}
		// The keys come back to the screen after the debugger or a dialog.
		if ((events & (KeyMapper.EVT_DEBUG | KeyMapper.EVT_LDISK | KeyMapper.EVT_RDISK)) != 0 && display != null)
			display.requestFocus();
		if ((events & KeyMapper.EVT_VIDEOMODE) != 0)
			cfg.monoColor.select(cfg.monoColor.getSelected().equals("Monochrome") ? "Color" : "Monochrome");
		if ((events & KeyMapper.EVT_FORCEGRAY) != 0)
			forceGray = !forceGray;
		if ((events & KeyMapper.EVT_SCREENSHOT) != 0)
			saveScreenshot(true);
		if ((events & KeyMapper.EVT_SCREENSHOT_SMALL) != 0)
			saveScreenshot(false);
		if ((events & KeyMapper.EVT_CLIPSHOT) != 0)
			toggleRecording(true);
		if ((events & KeyMapper.EVT_CLIPSHOT_SMALL) != 0)
			toggleRecording(false);
	}

	/**
	 * The first name of the form prefixNNN.extension that is not taken yet.
	 */
	File nextFile(String prefix, String extension) {
		for (int i = 0; ; i++) {
			File f = new File(outputFolder, String.format("%s%03d.%s", prefix, i, extension));
			if (!f.exists())
				return f;
		}
	}

	/**
	 * The screen as a PNG, scaled to 4:3 (1024x768) or as it is (512x256).
	 */
	File saveScreenshot(boolean aspect43) {
		File file = nextFile("screenshot", "png");
		BufferedImage shot = aspect43
				? new BufferedImage(FRAME_WIDTH * 2, FRAME_HEIGHT * 3, BufferedImage.TYPE_INT_RGB)
				: new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = shot.createGraphics();
		g.drawImage(image, 0, 0, shot.getWidth(), shot.getHeight(), null);
		g.dispose();
		try {
			ImageIO.write(shot, "png", file);
			Log.l("Screenshot saved to %s", file);
		} catch (IOException e) {
			Log.error("Cannot write %s", file);
		}
		return file;
	}

	/**
	 * Starts a FLIC recording of the frames, or stops and closes the one under way.
	 */
	void toggleRecording(boolean upscale) {
		if (recorder != null) {
			stopRecording();
			return;
		}
		recorder = new VideoRecorder(nextFile("clip", "flc").getPath(), FRAME_WIDTH, FRAME_HEIGHT,
				Palette.getBK2010Palette(), upscale);
	}

	void stopRecording() {
		if (recorder == null)
			return;
		try {
			recorder.close();
		} catch (IOException e) {
			Log.error("Cannot close the recording");
		}
		recorder = null;
	}
}
