/*
 * Runs one SEID read on its own thread. It points the shared channel at a fixed AID and opens it
 * if it is not ready. It then sends GET DATA and extracts the data field from the reply. The
 * outcome is packed into a result through ApduServiceImpl, and the finally block always closes the
 * channel and passes the result to notifyWatcher.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class SeidFetchThread extends Thread {
   final ApduServiceImpl owner;

   SeidFetchThread(ApduServiceImpl owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Stays null if an unchecked exception escapes, and the watcher is then notified with null.
      SeidResult result = null;
      Log.i(this.owner.tag, "------------------doGetSEID------------------");
      AtomicInteger counter = new AtomicInteger(0);
      AtomicLong elapsedTime = new AtomicLong(0L);
      // GET DATA command: 80 CA 00 44 00
      byte[] command = new byte[]{(byte) 0x80, (byte) 0xCA, 0x00, 0x44, 0x00};
      String commandHex = ApduServiceImpl.bytesToHex(command, command.length);
      // The owner's APDU log then holds just this one command.
      this.owner.apdus.clear();
      this.owner.apdus.add(commandHex);
      String statusWord = null;

      try {
         ApduServiceImpl.initChannel(this.owner.context, "D1560001010001600000000100000000");
         ApduResponse response;
         // openChannel runs only when the channel is not already ready; a failed open gives a null
         // response.
         if(!SecureElementChannel.getInstance().isChannelReady() && !SecureElementChannel.getInstance().openChannel()) {
            response = null;
         } else {
            response = this.owner.transmitApdu(command, elapsedTime, 0, 100, counter, 1, 0);
         }

         // A null response is routed to the IOException handler as a channel-open failure.
         if(response == null || response.getStatusWord() == null) {
            throw new IOException();
         }

         // Null unless the status is 9000 with a consistent length byte; for example, 02 AB CD at
         // bytes 4 to 6 gives "ABCD".
         String seid = ApduUtil.getResponseData(response.data);
         statusWord = response.getStatusWord();
         byte[] responseData = response.data;
         String responseHex = ApduServiceImpl.bytesToHex(responseData, responseData.length);
         // success reflects only that transmit returned bytes, so a non-9000 reply still takes
         // this branch, with a null seid.
         if(response.success) {
            result = ApduServiceImpl.createResult(0, "执行指令成功", commandHex, 1, 1, statusWord, responseHex, counter.intValue(), seid);
            Log.d(this.owner.tag, "--------GETSEID:" + seid);
         } else {
            result = ApduServiceImpl.createResult(1, "执行指令错误", commandHex, 1, 1, statusWord, responseHex, counter.intValue(), seid);
            Log.d(this.owner.tag, "--------GETSEID:获取SEID失败");
         }
      } catch (IOException e) {
         Log.d(this.owner.tag, "--------GETSEID:打开逻辑通道失败");
         result = ApduServiceImpl.createResult(1, "打开逻辑通道失败", commandHex, 1, 1, statusWord, null, 0, null);
      } finally {
         // Runs on every path; only the channel is closed, so the session and service remain for
         // the next request.
         SecureElementChannel.getInstance().closeChannel();
         ApduServiceImpl.notifyWatcher(this.owner, 0, result);
      }
   }
}
