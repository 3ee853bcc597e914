/*
 * Pairs a transmit success flag with the raw response bytes; the status word comes from their last
 * two.
 */
package unnamed;

public final class ApduResponse {
   public boolean success;
   public byte[] data;

   public ApduResponse(boolean success, byte[] data) {
      this.success = success;
      this.data = data;
   }

   public final String getStatusWord() {
      return ApduUtil.getStatusHex(this.data);
   }
}
