/*
 * Encrypts a JSON body that holds Chinese text with a raw key and IV, checks that the result
 * differs from the input and decrypts back, and checks that another key fails.
 */
package com.bellevio.weather.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** The encrypted API session rests on this round trip: what one side encrypts, the other decrypts. */
public class AesCipherTest {

    /**
     * Both key and IV are 16 ASCII characters, so 16 bytes each.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void rawKeyRoundTripAndWrongKeyFails() throws Exception {
        String body = "{\"cityCode\":\"101010100\",\"name\":\"北京\"}";
        String sealed = AesCipher.encryptWithRawKey(body, KEY, IV);
        assertNotEquals(body, sealed);
        assertEquals(body, AesCipher.decryptWithRawKey(sealed, KEY, IV));
        // assertThrows accepts any Exception subtype, so the check holds whichever error the wrong
        // key raises.
        assertThrows(Exception.class, () -> AesCipher.decryptWithRawKey(sealed, "ffffffffffffffff", IV));
    }
}
