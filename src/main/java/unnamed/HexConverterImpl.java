package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The converter HexCodec uses: decode reads hex digits of either case, encode writes lower case.
 */
public final class HexConverterImpl implements HexConverter {
   private static final byte[] DIGITS = "0123456789abcdef".getBytes();

   @Override
   public int decode(String data, OutputStream out) throws IOException {
      if(data.length() % 2 != 0) {
         throw new IOException("odd number of hex digits: " + data);
      }

      for(int i = 0; i < data.length(); i += 2) {
         int high = Character.digit(data.charAt(i), 16);
         int low = Character.digit(data.charAt(i + 1), 16);
         if(high < 0 || low < 0) {
            throw new IOException("not a hex digit in: " + data);
         }

         out.write(high << 4 | low);
      }

      return data.length() / 2;
   }

   @Override
   public int encode(byte[] data, int length, OutputStream out) throws IOException {
      for(int i = 0; i < length; i++) {
         out.write(DIGITS[(data[i] >> 4) & 0xF]);
         out.write(DIGITS[data[i] & 0xF]);
      }

      return length * 2;
   }
}
