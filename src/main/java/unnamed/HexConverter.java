package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hex conversion that writes its output to the given stream instead of returning it.
 */
public interface HexConverter {
   int decode(String data, OutputStream out) throws IOException;

   int encode(byte[] data, int length, OutputStream out) throws IOException;
}
