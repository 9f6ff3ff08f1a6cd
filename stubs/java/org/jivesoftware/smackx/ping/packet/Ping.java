// Stand-in for the XMPP Ping IQ (XEP-0199), which Smack 3.2.1 does not ship: a get carries the
// <ping xmlns='urn:xmpp:ping'/> child, a result carries none.
package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;

public class Ping extends IQ {

    public Ping() {
        setType(IQ.Type.GET);
    }

    @Override
    public String getChildElementXML() {
        return getType() == IQ.Type.GET ? "<ping xmlns='urn:xmpp:ping'/>" : null;
    }
}
