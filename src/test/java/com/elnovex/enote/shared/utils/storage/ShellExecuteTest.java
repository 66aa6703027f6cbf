package com.elnovex.enote.shared.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellExecuteTest {

    @Test
    public void readsOutputAndErrors() {
        assertEquals("/tmp\n", ShellExecute.readCommandOutput(new String[] { "pwd" }, "/tmp"));
        assertTrue(ShellExecute.readCommandOutput(new String[] { "ls", "/no/such/dir" }, null)
                .contains("No such file"));
        assertEquals("", ShellExecute.readCommandOutput(new String[] { "/no/such/command" }, null));
    }
}
