/*
 * Lazily loads the emulator icon and caches it in a static field, trying the bundled classpath BMP
 * first, then a PNG file relative to the working directory; if both fail the field stays null and
 * the next call tries again.
 */
package bk2010.util;

import bk2010.Emulator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public final class ResourceManager {
    private static BufferedImage emulatorIcon; // its instance is here
    private ResourceManager()  {}

    public static BufferedImage getEmulatorIcon() {
        if(emulatorIcon == null) {
            URL iconURL = Emulator.class.getResource("/resources/icon_filled.bmp");
            if(iconURL != null) {
                try {
                    emulatorIcon = ImageIO.read(iconURL);
                } catch (IOException e) {
                    Log.error("Package contains %s, but it cannot be read", "emulator icon");
                }
            }
            // Also reached when the resource exists but ImageIO.read returns null because no
            // reader handles its format.
            if(emulatorIcon == null) {
                try {
                    emulatorIcon = ImageIO.read(new File("resources/icon_filled.png"));
                } catch (IOException e) {
                    Log.error("No %s", "emulator icon");
                }
            }
        }
        // May be null when neither source yields an image.
        return emulatorIcon;
    }
}
