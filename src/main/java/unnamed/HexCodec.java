package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Static hex helpers sharing one converter; checked IOExceptions are rethrown as RuntimeException,
 * so callers need no try block.
 */
public final class HexCodec {
   private static final HexConverter converter = new HexConverterImpl();

   public static byte[] hexToBytes(String hex) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();

      try {
         converter.decode(hex, stream);
         return stream.toByteArray();
      } catch (IOException e) {
         throw new RuntimeException("exception decoding Hex string: " + e);
      }
   }

   /**
    * Returns the hex characters as bytes, not a String; callers wrap them in new String, as
    * ApduUtil does before upper-casing.
    */
   public static byte[] bytesToHex(byte[] data) {
      return bytesToHexRange(data, data.length);
   }

   private static byte[] bytesToHexRange(byte[] data, int length) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();

      try {
         converter.encode(data, length, stream);
         return stream.toByteArray();
      } catch (IOException e) {
         throw new RuntimeException("exception encoding Hex string: " + e);
      }
   }
}
