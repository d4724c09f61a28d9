package bk2010.util;

import bk2010.ShutdownMonitor;
import bk2010.Shutdownable;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

//
// This is the execution profiler.
//
// It gives details on execution counts and clock cycles spent in each memory word.  This has some cost.
//
public class Profiler implements Shutdownable {
    /**
     * 32768 words cover a 64 KiB byte address space.
     */
    final static int MEM_RANGE_WORDS = 32768;
    protected boolean profileGathered = false; // it has been modified since last started
    protected boolean isEnabled = false;
    long[] execCounts; // this counts the number of instructions executed at each location
    long[] cycleCounts; // this reports the number of clock cycles executed at each location

    String profileName = "profile.log";

    public Profiler() {
        execCounts = new long[MEM_RANGE_WORDS];
        cycleCounts = new long[MEM_RANGE_WORDS];
        // ensure that at shutdown we report the results
        ShutdownMonitor.add(this);
    }

    /**
     * Returns this so calls can be chained.
     */
    public Profiler setEnable(boolean enable) {
        isEnabled = enable;
        return this;
    }

    public void clear() {
        Arrays.fill(execCounts, 0);
        Arrays.fill(cycleCounts, 0);
    }

    public void record(int address, long cycles) {
        if (!isEnabled) {
            return;
        }
        // Converts the byte address to a word index and wraps it into the table: address 01000
        // (512) gives word 256, and 65536 wraps to word 0. The address must not be negative.
        int word = (address >> 1) % MEM_RANGE_WORDS;
        execCounts[word]++;
        cycleCounts[word] += cycles;
        // Marks data as present, so shutdown writes the file only after something was recorded.
        profileGathered = true;
    }

    public void dumpProfile(String fileName) {
        Log.l("Writing execution profile to %s\n", fileName);
        if(!profileGathered ) {
            Log.l("... but there is no execution data. Attempt ignored.");
            return;
        }
        try (FileWriter fw = new FileWriter(fileName)) {
            fw.write("; Address      Count       Cycles\n");
            for (int i = 0; i < MEM_RANGE_WORDS; i++) {
                final long execs = execCounts[i];
                // Words never executed are left out of the file.
                if (execs != 0) {
                    final long cycles = cycleCounts[i];
                    // the address is shown in octal as a byte address
                    fw.write(String.format(Locale.ROOT,"%08o: %12d %12d\n",
                            i * 2, execs, cycles));
                }
            }
        } catch (IOException ioe) {
            Log.l("Error writing execution profile to %s\n", fileName);
        }
    }

    @Override
    public void shutdown() {
        if (profileGathered) {
            dumpProfile(profileName);
        }
    }
}
