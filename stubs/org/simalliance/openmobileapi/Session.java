/*
 * Stand-in for the Open Mobile API's session (see SEService): opens a channel while the card is
 * present.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Session {

    public Channel openLogicalChannel(byte[] aid) throws IOException {
        Reader.checkPresent();
        return new Channel();
    }

    public void close() {
    }
}
