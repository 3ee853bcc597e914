/*
 * Abstract base that gives each subclass instance its own ReentrantLock.
 */
package unnamed;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class LockedBase {
   private Lock lock = new ReentrantLock();
}
