/*
 * Keeps one process-wide connection to a SIM or UICC secure element through the Open Mobile API.
 * init stores the context and AID, and it must run before openChannel. openChannel binds an
 * SEService and blocks until the serviceConnected callback puts that service on a queue. It then
 * opens a session and a logical channel on the first matching reader. transmit sends APDUs over
 * that channel. closeChannel drops only the channel, so the next openChannel reuses the session.
 * The callback must arrive on a thread other than the one blocked in openChannel.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public final class SecureElementChannel extends LockedBase implements SEService.CallBack {
   /**
    * Eagerly created singleton, so every caller shares the same service, session and channel
    * state.
    */
   private static SecureElementChannel instance = new SecureElementChannel();
   private Context context;
   private SEService seService;
   private SEService pendingService;
   private Session session;
   private Channel channel;
   private byte[] aid;
   /**
    * Set only by init; until then openChannel returns false without binding anything.
    */
   private boolean initialized = false;
   private Object connectLock = new Object();
   /**
    * Carries the connected service from the callback thread to the thread waiting in openChannel;
    * it is unbounded, so put never waits.
    */
   private LinkedBlockingQueue<SEService> serviceQueue = new LinkedBlockingQueue<SEService>();

   private SecureElementChannel() {
   }

   public static SecureElementChannel getInstance() {
      return instance;
   }

   /**
    * Closes the channel, then the session, then shuts the service down, nulling each one so the
    * next openChannel rebinds from scratch.
    */
   private synchronized void closeAll() {
      if(this.channel != null) {
         this.channel.close();
         this.channel = null;
      }

      if(this.session != null) {
         this.session.close();
         this.session = null;
      }

      if(this.seService != null) {
         this.seService.shutdown();
         this.seService = null;
      }

   }

   /**
    * Any failure, whether no open channel or a thrown exception, gives success false with null
    * data, whose status hex is then empty.
    */
   public final synchronized ApduResponse transmit(byte[] command) {
      if(this.channel != null) {
         try {
            byte[] response = this.channel.transmit(command);
            return new ApduResponse(true, response);
         } catch (IOException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return new ApduResponse(false, null);
   }

   /**
    * Not synchronized; a new AID takes effect only for channels opened after the current one is
    * closed, since a live channel is reused.
    */
   public final void init(Context context, byte[] aid) {
      this.context = context;
      this.aid = aid;
      this.initialized = true;
   }

   public final synchronized boolean openChannel() {
      if(!this.initialized) {
         return false;
      } else {
         Log.i("APDU", "Thread Name: " + Thread.currentThread().getName());
         if(this.seService == null || !this.seService.isConnected()) {
            this.seService = new SEService(this.context, this);
            // waits until serviceConnected hands over the connected service
            try {
               // If interrupted, pendingService stays null, no reader is tried, and the call ends
               // with closeAll and false.
               this.pendingService = this.serviceQueue.take();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            if(this.pendingService != null) {
               Reader[] readers = this.pendingService.getReaders();
               // Cleared after use so a later interrupted wait cannot reuse a stale service.
               this.pendingService = null;

               for(Reader reader : readers) {
                  if(reader.isSecureElementPresent()) {
                     String readerName = reader.getName();
                     // Locale.US keeps the upper-casing independent of the device locale; a name
                     // such as "SIM1" or "UICC" matches.
                     if(readerName.toUpperCase(Locale.US).contains("UICC") || readerName.toUpperCase(Locale.US).contains("SIM")) {
                        try {
                           this.session = reader.openSession();
                           this.channel = this.session.openLogicalChannel(this.aid);
                           Log.i("APDU", "serviceConnected:openLogicalChannel " + (this.channel != null));
                           // Stops at the first matching reader even if it returned a null
                           // channel; the check below then fails.
                           break;
                        } catch (Exception e) {
                           Log.e("APDU", "serviceConnected:openLogicalChannel " + e.getMessage());
                           e.printStackTrace();
                           // Shutting the service down here nulls seService, so the check below
                           // returns false.
                           this.closeAll();
                           break;
                        }
                     }
                  }
               }
            }

            // If a session opened but the channel is null, the session and service are kept; the
            // next call then takes the branch that only retries the logical channel.
            if(this.seService == null || !this.seService.isConnected() || this.channel == null) {
               // No reader gave a session: tear the service down too, so the next call binds afresh.
               if(this.session == null) {
                  this.closeAll();
               }
               return false;
            }
         } else if(this.channel == null) {
            try {
               this.channel = this.session.openLogicalChannel(this.aid);
               Log.i("APDU", "open:" + "openLogicalChannel " + (this.channel != null));
            } catch (Exception e) {
               e.printStackTrace();
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Leaves the session and service open so that openChannel can reopen cheaply.
    */
   public final synchronized void closeChannel() {
      if(this.channel != null) {
         this.channel.close();
         this.channel = null;
         Log.i("APDU", "closeChannel");
      }

   }

   /**
    * True only when a service is bound and connected and a logical channel is open.
    */
   public final synchronized boolean isChannelReady() {
      boolean ready = this.seService != null && this.seService.isConnected() && this.channel != null;
      Log.i("APDU", "执行前判断逻辑通道打开：" + ready);
      return ready;
   }

   /**
    * Open Mobile API callback; it only hands the service over, and openChannel does the reader
    * scan on its own thread.
    */
   public final void serviceConnected(SEService service) {
      Log.i("APDU", "serviceConnected:" + "openLogicalChannel " + "serviceConnected");
      Log.i("APDU", "Thread Name: " + Thread.currentThread().getName());

      try {
         this.serviceQueue.put(service);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      synchronized(this.connectLock) {
         Log.i("APDU", "serviceConnected:" + "openLogicalChannel " + "解锁");
         this.connectLock.notify();
      }
   }
}
