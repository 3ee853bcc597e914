package unnamed;

import org.bouncycastle.util.encoders.Hex;

public final class ApduUtil {
   private ApduUtil() {
   }

   /**
    * Lowercase hex without leading zeros: 90 00 gives "9000", 01 23 gives "123".
    */
   public static String getStatusHex(byte[] response) {
      if(response != null && response.length >= 2) {
         int statusWord = getStatusWord(response);
         return Integer.toHexString(statusWord);
      } else {
         return "";
      }
   }

   /**
    * Null or empty input gives null rather than an empty array.
    */
   public static byte[] hexToBytes(String hex) {
      return hex != null && !hex.isEmpty()?Hex.decode(hex):null;
   }

   /**
    * Needs at least two bytes. Example: bytes 4–8 = 02 AB CD 90 00 give "ABCD"; any other status,
    * or a response too short for the length it gives, gives null.
    */
   public static String getResponseData(byte[] response) {
      int statusWord = getStatusWord(response);
      String result;
      // status 9000: byte 4 holds the length (0–255) of the data between it and the status word
      if(statusWord == 0x9000 && response.length > 4 && (response[4] & 255) <= response.length - 7) {
         byte[] payload = new byte[response[4] & 255];
         System.arraycopy(response, 5, payload, 0, response[4] & 255);
         result = (new String(Hex.encode(payload))).toUpperCase();
      } else {
         result = null;
      }

      return result;
   }

   private static int getStatusWord(byte[] response) {
      // Last two bytes, big-endian, each masked to 0–255 so sign extension cannot spill over: 90
      // 00 gives 0x9000.
      return (response[response.length - 2] & 255) << 8 | response[response.length - 1] & 255;
   }
}
