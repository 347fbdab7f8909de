/*
 * Round-trips a line of text and a byte array through the encryption helpers, using a password
 * padded with spaces to 16 characters whose UTF-8 bytes serve as both byte arguments.
 */
package solnotra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HelperFunctionsTest {

    @Test
    void encryptsWithThePaddedPassword() throws Exception {
        assertNull(HelperFunctions.padString(null, 16));
        String password = HelperFunctions.padString("pw", 16);
        assertEquals("pw" + " ".repeat(14), password);
        byte[] key = password.getBytes(StandardCharsets.UTF_8);

        String line = HelperFunctions.encrypt(key, key, "zpe:print(\"é\")\nnext");
        // The encrypted line must hold no newline and no plain prefix, so it can travel as one
        // line, and the é checks that UTF-8 text survives.
        assertFalse(line.contains("\n") || line.contains("zpe:"));
        assertEquals("zpe:print(\"é\")\nnext", HelperFunctions.decrypt(key, key, line));

        byte[] file = {0, 1, 2, (byte) 255};
        byte[] sent = HelperFunctions.writeEncryptedObject(file, key);
        assertArrayEquals(file, (byte[]) HelperFunctions.readEncryptedObject(sent, key));
    }
}
