/*
 * Call open before any HTTPS request it should catch, and call close afterwards: open changes
 * JVM-wide state (the https.proxyHost and https.proxyPort properties and HttpsURLConnection's
 * default socket factory), and close clears those properties and restores the factory that open
 * saved, so the two calls should pair around each use.
 */
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS for the stand-in (the message detail URL is https://mc.api.example/...). The JVM's
 * https.proxyHost/Port point at a small CONNECT tunnel here, whose far end is an HTTPS server on
 * this machine handing every request to the stand-in's routes. Its certificate, for
 * mc.api.example, is made once by keytool into target/stand-in-tls.p12, and HttpsURLConnection's
 * default socket factory trusts it while the stand-in runs.
 */
class TlsEntry {
    static final char[] PASS = "stand-in".toCharArray();
    static final File STORE = new File("target/stand-in-tls.p12");
    static SSLContext context;

    HttpsServer https;
    ServerSocket tunnel;
    SSLSocketFactory previous;

    static synchronized SSLContext context() throws Exception {
        if (context == null) {
            if (!STORE.exists()) {
                Process keytool = new ProcessBuilder(
                        new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-validity", "3650",
                        "-dname", "CN=mc.api.example", "-ext", "SAN=dns:mc.api.example",
                        "-storetype", "PKCS12", "-keystore", STORE.getPath(),
                        "-storepass", "stand-in", "-keypass", "stand-in").inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(STORE)) {
                keys.load(in, PASS);
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
            KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            km.init(keys, PASS);
            TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tm.init(trusted);
            context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        }
        return context;
    }

    static TlsEntry open(HttpHandler handler) throws IOException {
        TlsEntry entry = new TlsEntry();
        entry.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try {
            entry.https.setHttpsConfigurator(new HttpsConfigurator(context()));
        } catch (Exception e) {
            throw new IOException(e);
        }
        entry.https.createContext("/", handler);
        entry.https.start();
        entry.tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(entry::accept, "stand-in tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
        entry.previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(entry.tunnel.getLocalPort()));
        return entry;
    }

    void close() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(previous);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Answers each CONNECT and joins the connection to the HTTPS server, whatever host it names. */
    void accept() {
        while (!tunnel.isClosed()) {
            try {
                final Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                for (int matched = 0; matched < 4;) {
                    int b = in.read();
                    if (b < 0) {
                        throw new IOException("CONNECT cut short");
                    }
                    matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
                }
                client.getOutputStream().write(
                        "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                final Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                pump(client, server);
                pump(server, client);
            } catch (IOException e) {
                // a closed tunnel ends the loop; a broken CONNECT drops that client only
            }
        }
    }

    static void pump(final Socket from, final Socket to) {
        Thread t = new Thread(() -> {
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // the other side closed
            }
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // already closed
            }
        }, "stand-in tunnel pump");
        t.setDaemon(true);
        t.start();
    }
}
