/*
 * Stand-in for the Open Mobile API's reader (see SEService). Its card is present while the system
 * property swp.seid holds a SEID in hex; with none, no secure element is present.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Reader {

    static String seid() {
        return System.getProperty("swp.seid", "");
    }

    static void checkPresent() throws IOException {
        if (seid().isEmpty()) {
            throw new IOException("no secure element present");
        }
    }

    public String getName() {
        return "SIM1";
    }

    public boolean isSecureElementPresent() {
        return !seid().isEmpty();
    }

    public Session openSession() throws IOException {
        checkPresent();
        return new Session();
    }
}
