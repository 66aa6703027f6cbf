/*
 * Runs real processes through readCommandOutput, so it needs a host with pwd and ls. The second
 * argument is the working folder, and null is accepted there.
 */
package com.elnovex.enote.shared.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class ShellExecuteTest {

    @Test
    public void readsOutputAndErrors() {
        assertEquals("/tmp\n", ShellExecute.readCommandOutput(new String[] { "pwd" }, "/tmp"));
        // Standard error comes back in the returned text, and a command that cannot start gives an
        // empty string, not an exception.
        assertTrue(ShellExecute.readCommandOutput(new String[] { "ls", "/no/such/dir" }, null)
                .contains("No such file"));
        assertEquals("", ShellExecute.readCommandOutput(new String[] { "/no/such/command" }, null));
    }

    @Test
    public void multiByteNamesSplitBetweenReadsComeBackWhole() throws Exception {
        File dir = Files.createTempDirectory("shell").toFile();
        Set<String> names = new TreeSet<String>();
        // Seven hundred multi-byte names make the listing span many reads, so a character cut at a
        // buffer edge would show as a broken name.
        for (int i = 0; i < 700; i++) {
            names.add("记事本第" + i + "页.note");
            new File(dir, "记事本第" + i + "页.note").createNewFile();
        }
        String listing = ShellExecute.readCommandOutput(new String[] { "ls" }, dir.getPath());
        assertEquals(names, new TreeSet<String>(Arrays.asList(listing.split("\n"))));
    }
}
