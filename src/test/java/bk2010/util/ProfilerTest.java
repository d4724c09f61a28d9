/*
 * Checks that a Profiler writes its per-address counts and cycles when ShutdownMonitor.shutdownAll
 * runs, and writes nothing when it was never enabled.
 */
package bk2010.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import bk2010.ShutdownMonitor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfilerTest {
    @TempDir
    Path dir;

    @Test
    void profileIsWrittenAtExitOnlyWhenGathered() throws Exception {
        // Never enabled, so it must leave no file behind.
        Profiler idle = new Profiler();
        idle.profileName = dir.resolve("idle.log").toString();
        Profiler profiler = new Profiler().setEnable(true);
        profiler.profileName = dir.resolve("profile.log").toString();
        profiler.record(01000, 12);
        // Two hits at 01000 become one row: count 2, cycles 12 + 8 = 20.
        profiler.record(01000, 8);
        profiler.record(0177776, 4);

        ShutdownMonitor.shutdownAll();

        assertFalse(new File(idle.profileName).exists());
        List<String> lines = Files.readAllLines(Path.of(profiler.profileName));
        // Addresses are printed in octal, padded to eight digits.
        assertEquals(List.of("; Address      Count       Cycles",
                "00001000:            2           20",
                "00177776:            1            4"), lines);
    }
}
