/*
 * Holds a symbol map as name and address pairs read from a text file. readFromFile reads every
 * line, keeps the ones that match one of two octal forms, and leaves the list sorted by ascending
 * address. A file that cannot be read returns false and leaves the previous records in place.
 * LabelsView indexes the records list directly, so this order is the display order.
 */
package bk2010.gui.debugger.ui15;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LabelsModel {
    public static final class LabelRecord implements Comparable<LabelRecord> {
        public final String name;
        public final int address;
        
        public LabelRecord(String name, int address) {
            this.name = name;
            this.address = address;
        }

        @Override
        public int compareTo(LabelRecord o) {
            // Orders by address only. Records with equal addresses compare as equal, and both are
            // kept.
            return address - o.address;
        }
    }
    
    ArrayList<LabelRecord> records = new ArrayList<>(100);
    
    /**
     * Two line forms: "NAME = 1234" or "1234 NAME", the number in octal. The whole line but the
     * blanks around it must match, so any other trailing text skips the line.
     */
    static Pattern mapRecordPattern = Pattern.compile("^\\s*(?:(([0-9a-zA-Z$_]+)\\s*=\\s*([0-7]+))|(([0-7]+)\\s*([0-9a-zA-Z$_]+)))\\s*$");
    
    boolean readFromFile(String fileName) {
        List<String> lines;
        try {
            lines = Files.readAllLines(FileSystems.getDefault().getPath(fileName));
        } catch (IOException e) {
            return false;
        }
        
        records.clear();
        for (String str : lines) {
            Matcher matcher = mapRecordPattern.matcher(str);
            if (!matcher.matches())
                continue;
            
            String label;
            String addrStr; 
            if (matcher.group(1) != null) {
                label = matcher.group(2);
                addrStr = matcher.group(3);
            } else if (matcher.group(4) != null) {
                addrStr = matcher.group(5);
                label = matcher.group(6);
            } else
                continue;
            
            int addr;
            try {
                // Parsing can still fail for a digit run too long for an int, such as twelve
                // sevens. Such a line is skipped and the load goes on.
                addr = Integer.parseInt(addrStr, 8);
            } catch (NumberFormatException ex) {
                continue;
            }
            records.add(new LabelRecord(label, addr));
        }
        records.trimToSize();
        // A null comparator uses compareTo, giving ascending addresses. Duplicates keep their file
        // order because List.sort is stable.
        records.sort(null);
        
        return true;
    }
    
    public int size() { return records.size(); }
}
