package unnamed;

/**
 * One result of a SEID read or an APDU write; ApduServiceImpl.buildResultJson turns it into the
 * JSON that the watcher receives.
 */
public final class SeidResult {
   public int status;
   public String msg;
   public String apdu;
   public int index;
   public int sum;
   public String sw;
   public String rsp;
   public int percent;
   public String seid;

   public SeidResult(int status, String msg, String apdu, int index, int sum, String sw, String rsp, int percent, String seid) {
      this.status = status;
      this.msg = msg;
      this.apdu = apdu;
      this.index = index;
      this.sum = sum;
      this.sw = sw;
      this.rsp = rsp;
      this.percent = percent;
      this.seid = seid;
   }
}
