/*
 * Stand-in for the Open Mobile API's logical channel (see SEService). The card answers GET DATA
 * (80 CA 00 44) with four header bytes, the SEID's length, the SEID and 90 00, and every other
 * command with 90 00 alone.
 */
package org.simalliance.openmobileapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Channel {

    private boolean closed;

    public byte[] transmit(byte[] command) throws IOException {
        if (closed) {
            throw new IOException("channel closed");
        }
        Reader.checkPresent();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        if (command.length >= 4 && (command[0] & 0xFF) == 0x80 && (command[1] & 0xFF) == 0xCA
                && command[2] == 0x00 && command[3] == 0x44) {
            String seid = Reader.seid();
            response.write(command, 0, 4);
            response.write(seid.length() / 2);
            for (int i = 0; i + 1 < seid.length(); i += 2) {
                response.write(Integer.parseInt(seid.substring(i, i + 2), 16));
            }
        }
        response.write(0x90);
        response.write(0x00);
        return response.toByteArray();
    }

    public void close() {
        closed = true;
    }
}
