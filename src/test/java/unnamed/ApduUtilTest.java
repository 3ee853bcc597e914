/*
 * Checks ApduUtil's handling of card responses: status words, hex decoding, and the data of a
 * response laid out as four header bytes, a length byte, the data and the status word.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ApduUtilTest {

    @Test
    public void statusWordAndResponseDataRules() {
        assertEquals("9000", ApduUtil.getStatusHex(new byte[] {0x01, (byte) 0x90, 0x00}));
        // A two-byte response gives its last two bytes as hex with no leading zero, and one byte
        // or null gives an empty string.
        assertEquals("123", ApduUtil.getStatusHex(new byte[] {0x01, 0x23}));
        assertEquals("", ApduUtil.getStatusHex(new byte[] {(byte) 0x90}));
        assertEquals("", ApduUtil.getStatusHex(null));

        assertArrayEquals(new byte[] {(byte) 0x90, 0x00}, ApduUtil.hexToBytes("9000"));
        assertArrayEquals(new byte[] {(byte) 0xD1, 0x56}, ApduUtil.hexToBytes("d156"));
        assertNull(ApduUtil.hexToBytes(""));

        byte[] response = {0x00, 0x00, 0x00, 0x00, 0x02, (byte) 0xAB, (byte) 0xCD, (byte) 0x90, 0x00};
        assertEquals("ABCD", ApduUtil.getResponseData(response));
        assertNull(ApduUtil.getResponseData(new byte[] {0x00, 0x00, 0x00, 0x00, 0x02, (byte) 0xAB, (byte) 0xCD, 0x6A, (byte) 0x82}));
        assertNull(ApduUtil.getResponseData(new byte[] {0x00, 0x00, (byte) 0x90, 0x00}));
        assertNull(ApduUtil.getResponseData(new byte[] {0x00, 0x00, 0x00, 0x00, 0x03, (byte) 0xAB, (byte) 0x90, 0x00}));
        // The length byte 0x80 is negative as a Java byte but must be read as 128: 128 zero data
        // bytes become 256 hex digits.
        byte[] long128 = new byte[4 + 1 + 128 + 2];
        long128[4] = (byte) 0x80;
        long128[133] = (byte) 0x90;
        assertEquals(256, ApduUtil.getResponseData(long128).length());
    }
}
