/*
 * Writes a password-protected container and checks that EnoteDataVerification accepts it with the
 * right password. A wrong password, or a copy one byte short, is rejected.
 */
package com.elnovex.enote.shared.data_verification;

import static org.junit.Assert.*;

import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnoteDataVerificationTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rejectsWrongPasswordAndTruncatedFile() throws Exception {
        File file = tmp.newFile("a.edraft");
        EoxmlWriter w = EoxmlFactory.getWriter(file, "edraft");
        // The entry is written with method 99 and password "pw", so verification must read it with
        // that password.
        w.setMethod(99);
        w.setPassword("pw");
        // 5000 zero bytes give the entry a size worth truncating.
        w.write("a.xml", new byte[5000]);
        w.close();
        assertTrue(new EnoteDataVerification("pw").verify(file));
        assertFalse(new EnoteDataVerification("px").verify(file));

        byte[] bytes = Files.readAllBytes(file.toPath());
        // Cutting only the final byte is enough for verification to fail.
        Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length - 1));
        assertFalse(new EnoteDataVerification("pw").verify(file));
    }
}
