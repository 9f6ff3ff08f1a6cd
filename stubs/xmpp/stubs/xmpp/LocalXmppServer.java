// Stand-in for the XMPP server the app's XMPP channel (chat/*, service/XmppConnectService, Smack 3.2.1)
// logs in to: a plain socket server on 127.0.0.1 (port 0 = a free one), one thread per connection,
// reading the XML stream with the JDK's XMLStreamReader. It offers no STARTTLS and no SASL, so the
// app's client (SASL off, SecurityMode.enabled) logs in over non-SASL jabber:iq:auth (plain or digest
// password, checked against the accounts a test adds). It answers jabber:iq:roster get (the test's
// roster), urn:xmpp:ping, and flexible offline retrieval (XEP-0013 fetch/purge); routes messages to
// available users and stores them for absent ones, delivered on fetch or on available presence.
// Any other iq get/set gets a service-unavailable error.
package stubs.xmpp;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public final class LocalXmppServer implements Closeable {
    private final String domain;
    private final ServerSocket socket;
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, List<String>> rosters = new HashMap<>();
    private final Map<String, List<El>> offline = new HashMap<>();
    private final Map<String, Conn> sessions = new HashMap<>();
    private final List<Conn> open = new ArrayList<>();

    private LocalXmppServer(String domain, int port) throws IOException {
        this.domain = domain;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Conn c = new Conn(socket.accept());
                    synchronized (this) {
                        if (socket.isClosed()) c.close();
                        else open.add(c);
                    }
                    new Thread(c::run, "xmpp-conn").start();
                }
            } catch (IOException closed) {
                // closed
            }
        }, "xmpp-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Listens on 127.0.0.1:port (0 = a free port) for the domain (the JIDs' server part). */
    public static LocalXmppServer start(String domain, int port) throws IOException {
        return new LocalXmppServer(domain, port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public synchronized void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public synchronized void addRosterItem(String user, String contact) {
        rosters.computeIfAbsent(user, u -> new ArrayList<>()).add(contact);
    }

    /** How many messages wait for the user. */
    public synchronized int offlineCount(String user) {
        List<El> list = offline.get(user);
        return list == null ? 0 : list.size();
    }

    /** Stops listening and, as a server going down does, ends every stream: logged in or not. */
    @Override
    public void close() throws IOException {
        socket.close();
        synchronized (this) {
            for (Conn c : new ArrayList<>(open)) c.close();
        }
    }

    /** One stanza (or child element) as read: name with prefix, attributes incl. xmlns, children. */
    static final class El {
        final String name;
        final String ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Object> children = new ArrayList<>();

        El(String name, String ns) {
            this.name = name;
            this.ns = ns;
        }

        El child() {
            for (Object c : children) if (c instanceof El) return (El) c;
            return null;
        }

        String text(String childName) {
            for (Object c : children) {
                if (c instanceof El && ((El) c).name.equals(childName)) {
                    StringBuilder sb = new StringBuilder();
                    for (Object t : ((El) c).children) if (t instanceof String) sb.append(t);
                    return sb.toString();
                }
            }
            return null;
        }

        String xml() {
            StringBuilder sb = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> a : attrs.entrySet()) sb.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
            if (children.isEmpty()) return sb.append("/>").toString();
            sb.append('>');
            for (Object c : children) sb.append(c instanceof El ? ((El) c).xml() : esc((String) c));
            return sb.append("</").append(name).append('>').toString();
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    private final class Conn {
        private final Socket s;
        private Writer out;
        private final String streamId = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        private String user;
        private String jid;
        private boolean available;

        Conn(Socket s) {
            this.s = s;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        void run() {
            try {
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                XMLInputFactory f = XMLInputFactory.newInstance();
                f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                XMLStreamReader r = f.createXMLStreamReader(s.getInputStream(), "UTF-8");
                while (r.next() != XMLStreamConstants.START_ELEMENT) {
                    // prolog
                }
                send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                        + " id='" + streamId + "' from='" + domain + "' version='1.0'>"
                        + "<stream:features><auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
                int event;
                while ((event = r.next()) != XMLStreamConstants.END_DOCUMENT) {
                    if (event == XMLStreamConstants.END_ELEMENT) break; // </stream:stream>
                    if (event == XMLStreamConstants.START_ELEMENT) handle(read(r));
                }
                send("</stream:stream>");
            } catch (Exception e) {
                // the client went away
            } finally {
                synchronized (LocalXmppServer.this) {
                    if (user != null && sessions.get(user) == this) sessions.remove(user);
                    open.remove(this);
                }
                close();
            }
        }

        private El read(XMLStreamReader r) throws Exception {
            String prefix = r.getPrefix();
            El el = new El(prefix == null || prefix.isEmpty() ? r.getLocalName() : prefix + ":" + r.getLocalName(), r.getNamespaceURI());
            for (int i = 0; i < r.getNamespaceCount(); i++) {
                String p = r.getNamespacePrefix(i);
                el.attrs.put(p == null || p.isEmpty() ? "xmlns" : "xmlns:" + p, r.getNamespaceURI(i));
            }
            for (int i = 0; i < r.getAttributeCount(); i++) {
                String p = r.getAttributePrefix(i);
                el.attrs.put(p == null || p.isEmpty() ? r.getAttributeLocalName(i) : p + ":" + r.getAttributeLocalName(i), r.getAttributeValue(i));
            }
            while (true) {
                int event = r.next();
                if (event == XMLStreamConstants.START_ELEMENT) el.children.add(read(r));
                else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) el.children.add(r.getText());
                else if (event == XMLStreamConstants.END_ELEMENT) return el;
            }
        }

        private void handle(El st) {
            String to = st.attrs.get("to");
            boolean toServer = to == null || to.equals(domain);
            if (user == null) {
                El q = st.child();
                if (st.name.equals("iq") && q != null && "jabber:iq:auth".equals(q.ns)) auth(st, q);
                else send("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                return;
            }
            if (st.name.equals("message") && !toServer) {
                st.attrs.put("from", jid);
                // Messages are routed by bare JID, and the resource in the to address is ignored.
                // An XMPP server delivers a message sent to a full JID to that resource when it is
                // online.
                deliver(bare(to), st);
            } else if (st.name.equals("presence") && toServer) {
                // Presence is acted on only when addressed to the server, and it only sets this
                // session's availability. It is never broadcast to roster contacts, and directed
                // presence to another user is dropped, whereas an XMPP server broadcasts and
                // routes both.
                presence(st);
            } else if (st.name.equals("iq")) {
                iq(st, toServer);
            }
        }

        private void auth(El iq, El q) {
            String id = iq.attrs.get("id");
            String name = q.text("username");
            if ("get".equals(iq.attrs.get("type"))) {
                send("<iq type='result' id='" + esc(id) + "'><query xmlns='jabber:iq:auth'><username>" + esc(String.valueOf(name))
                        + "</username><password/><digest/><resource/></query></iq>");
                return;
            }
            String password;
            synchronized (LocalXmppServer.this) {
                password = name == null ? null : accounts.get(name);
            }
            String digest = q.text("digest");
            boolean ok = password != null && (password.equals(q.text("password")) || sha1(streamId + password).equals(digest));
            if (!ok) {
                send("<iq type='error' id='" + esc(id) + "'><error code='401' type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                return;
            }
            String resource = q.text("resource");
            jid = name + "@" + domain + "/" + (resource == null || resource.isEmpty() ? streamId : resource);
            user = name + "@" + domain;
            Conn old;
            synchronized (LocalXmppServer.this) {
                old = sessions.put(user, this);
            }
            // Only one session per account is kept here, so any new login closes the earlier
            // stream whatever its resource. An XMPP server lets several resources of one account
            // be online at once and ends an older session only when the resource collides.
            if (old != null) old.close();
            send("<iq type='result' id='" + esc(id) + "' to='" + esc(jid) + "'/>");
        }

        private void presence(El p) {
            String type = p.attrs.get("type");
            List<El> waiting = null;
            synchronized (LocalXmppServer.this) {
                available = type == null || "available".equals(type);
                // Any available presence flushes the offline queue, whatever its priority. An XMPP
                // server does not hand stored messages to a resource whose presence has a negative
                // priority.
                if (available) waiting = offline.remove(user);
            }
            if (waiting != null) for (El m : waiting) send(m.xml());
        }

        private void iq(El iq, boolean toServer) {
            String type = iq.attrs.get("type");
            if ("result".equals(type) || "error".equals(type)) return;
            String id = esc(String.valueOf(iq.attrs.get("id")));
            El q = iq.child();
            // An iq addressed to another user is not routed: it falls through to the
            // service-unavailable reply, whereas an XMPP server forwards it to the addressee.
            String ns = q == null || !toServer ? "" : q.ns;
            String head = "<iq type='result' id='" + id + "' to='" + esc(jid) + "' from='" + domain + "'";
            if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
                StringBuilder items = new StringBuilder();
                synchronized (LocalXmppServer.this) {
                    for (String c : rosters.getOrDefault(bare(user).split("@")[0], new ArrayList<>()))
                        items.append("<item jid='").append(esc(c.contains("@") ? c : c + "@" + domain)).append("' subscription='both'/>");
                }
                send(head + "><query xmlns='jabber:iq:roster'>" + items + "</query></iq>");
            } else if ("urn:xmpp:ping".equals(ns)) {
                send(head + "/>");
            } else if ("http://jabber.org/protocol/offline".equals(ns)) {
                List<El> waiting;
                synchronized (LocalXmppServer.this) {
                    waiting = q.text("purge") != null ? offline.remove(user) : offline.get(user);
                }
                if (q.text("fetch") != null && waiting != null) {
                    for (El m : new ArrayList<>(waiting)) {
                        El item = new El("offline", "http://jabber.org/protocol/offline");
                        item.attrs.put("xmlns", item.ns);
                        El node = new El("item", item.ns);
                        node.attrs.put("node", m.attrs.get("id") == null ? streamId : m.attrs.get("id"));
                        item.children.add(node);
                        m.children.add(item);
                        send(m.xml());
                        m.children.remove(item);
                    }
                }
                send(head + "/>");
            } else {
                send("<iq type='error' id='" + id + "' to='" + esc(jid) + "' from='" + esc(iq.attrs.getOrDefault("to", domain)) + "'>"
                        + (q == null ? "" : q.xml())
                        + "<error code='503' type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            }
        }
    }

    /** Sends the message to the user's available session, else keeps it for the user (known accounts only). */
    private void deliver(String to, El message) {
        Conn target;
        synchronized (this) {
            target = sessions.get(to);
            if (target == null || !target.available) {
                if (to.endsWith("@" + domain) && accounts.containsKey(to.substring(0, to.length() - domain.length() - 1))) {
                    offline.computeIfAbsent(to, u -> new ArrayList<>()).add(message);
                }
                return;
            }
        }
        target.send(message.xml());
    }

    static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
