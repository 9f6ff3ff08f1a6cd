// Stand-in for the XMPP Ping IQ provider (XEP-0199), which Smack 3.2.1 does not ship: it turns an
// incoming <ping xmlns='urn:xmpp:ping'/> into a Ping packet.
package org.jivesoftware.smackx.ping.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.xmlpull.v1.XmlPullParser;

public class PingProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        return new Ping();
    }
}
