// Local XMPP server for the app's XMPP channel (chat/*, service/XmppConnectService) at start and
// in tests: Apache Vysper (org.apache.vysper:vysper-core 0.7) on 127.0.0.1, in-memory accounts
// and offline storage (XEP-0160), TLS from a self-signed keystore made with the JDK's keytool.
// The app's xmpp_host / xmpp_port / xmpp_service_name settings point at it.
// Usage: LocalXmppServer <domain> <port> [user:password ...]
package stubs.xmpp;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.File;

public class LocalXmppServer {

    public static XMPPServer start(String domain, int port, String... accounts) throws Exception {
        StorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        AccountManagement accountManagement = (AccountManagement) registry.retrieve(AccountManagement.class);
        for (String account : accounts) {
            int colon = account.indexOf(':');
            accountManagement.addUser(EntityImpl.parse(account.substring(0, colon) + "@" + domain), account.substring(colon + 1));
        }
        XMPPServer server = new XMPPServer(domain);
        server.setStorageProviderRegistry(registry);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(port);
        server.addEndpoint(endpoint);
        server.setTLSCertificateInfo(keystore(domain), "vysper");
        server.start();
        return server;
    }

    private static File keystore(String domain) throws Exception {
        File file = File.createTempFile("vysper", ".jks");
        file.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
                "-alias", "vysper", "-dname", "CN=" + domain, "-validity", "365", "-storetype", "JKS",
                "-keystore", file.getPath(), "-storepass", "vysper", "-keypass", "vysper")
                .inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        file.deleteOnExit();
        return file;
    }

    public static void main(String[] args) throws Exception {
        String[] accounts = new String[Math.max(0, args.length - 2)];
        System.arraycopy(args, 2, accounts, 0, accounts.length);
        start(args[0], Integer.parseInt(args[1]), accounts);
        System.out.println("XMPP server for " + args[0] + " on 127.0.0.1:" + args[1]);
    }
}
