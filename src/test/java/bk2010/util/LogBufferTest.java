/*
 * Checks that LogBuffer stores lines in order and passes each one to every registered observer.
 */
package bk2010.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LogBufferTest {
    @Test
    void eachLineReachesEveryObserver() {
        LogBuffer buffer = new LogBuffer();
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        // The size seen is 1 then 2, so a line is stored before observers are told of it.
        buffer.addObserver((b, line) -> first.add(line + "/" + b.size()));
        buffer.addObserver((b, line) -> second.add(line));
        buffer.add("ROM loaded");
        buffer.add("Mouse enabled");
        assertEquals(List.of("ROM loaded/1", "Mouse enabled/2"), first);
        assertEquals(List.of("ROM loaded", "Mouse enabled"), second);
        assertEquals("Mouse enabled", buffer.getLine(1));
    }
}
