package com.lannotor.eyed.standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's REST backend, its XMPP server and its OSS storage on this machine (see
 * README.md here). Usage: StandInServer DIR. At start it writes DIR/hosts (a jdk.net.hosts.file
 * naming the app's HTTPS and XMPP hosts as 127.0.0.1) and DIR/truststore.jks (the JDK's cacerts
 * plus the certificate made now for those names), listens on 127.0.0.1:18080 (the app's HTTP
 * proxy), 443 (HTTPS) and 5222 (XMPP), then writes DIR/ready.
 */
public class StandInServer {

    /** The host names the app reaches over HTTPS or XMPP; plain HTTP hosts come through the proxy port. */
    static final String[] HOSTS = {
            "localhost", "xmpp-host.example", Chat.DOMAIN, "muc." + Chat.DOMAIN,
            "api.app.example", "api.service.example", "api.chatroom.example", "api.photoshare.example",
            "api.host.example", "api.search-app.example", "api.groupapp.example", "api.example",
            "api.appserver.example", "api.sample.example", "api.appservice.example", "api.app-host.example",
            "api.appwallet.example", "api.company.example", "api.chatapp.example", "imagep.example",
            "imagep.content.example", "content.example", "images.app.example",
    };
    static final int PROXY_PORT = 18080, HTTPS_PORT = 443;
    static final String PASSWORD = "changeit";

    public static void main(String[] args) {
        try {
            start(args);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1); // the servers already started would keep the process alive
        }
    }

    static void start(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The chat server's TLS layer (MINA 2.0) stalls on the first TLS 1.3 handshake; 1.2 works.
        System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
        File dir = new File(args.length > 0 ? args[0] : "target/standin").getAbsoluteFile();
        dir.mkdirs();
        new File(dir, "ready").delete();

        File keystore = makeCertificate(dir);
        writeHosts(new File(dir, "hosts"));

        Data data = Data.load();
        Web web = new Web(data, new Api(data).endpoints);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PROXY_PORT), 0);
        http.createContext("/", web);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        https.createContext("/", web);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        XMPPServer chat = Chat.start(data, keystore, PASSWORD);

        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            chat.stop();
            https.stop(0);
            http.stop(0);
        }));
        Files.write(new File(dir, "ready").toPath(), "ready\n".getBytes(StandardCharsets.UTF_8));
        System.out.println("stand-in ready: proxy 127.0.0.1:" + PROXY_PORT + ", https :" + HTTPS_PORT + ", xmpp :5222");
    }

    /** Makes DIR/server.jks (a new key and self-signed certificate for HOSTS) and DIR/truststore.jks. */
    static File makeCertificate(File dir) throws Exception {
        File keystore = new File(dir, "server.jks");
        keystore.delete();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : HOSTS) san.append(",dns:").append(h);
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + Chat.DOMAIN + ", O=eyed stand-in", "-ext", san.toString(),
                "-keystore", keystore.getPath(), "-storetype", "JKS", "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        byte[] said = readAll(p.getInputStream());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + new String(said));

        KeyStore server = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            server.load(in, PASSWORD.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
            trust.load(in, null);
        }
        trust.setCertificateEntry("eyed-standin", server.getCertificate("standin"));
        try (OutputStream out = new FileOutputStream(new File(dir, "truststore.jks"))) {
            trust.store(out, PASSWORD.toCharArray());
        }
        return keystore;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The hosts file; it names this machine too, as a JVM using it resolves no other name. */
    static void writeHosts(File file) throws Exception {
        StringBuilder hosts = new StringBuilder();
        for (String h : HOSTS) hosts.append("127.0.0.1 ").append(h).append('\n');
        hosts.append("127.0.0.1 ").append(java.net.InetAddress.getLocalHost().getHostName()).append('\n');
        Files.write(file.toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
    }

    static SSLContext sslContext(File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }
}
