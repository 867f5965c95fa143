// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), written from the
// app's callers: a small HTTP server on this device (127.0.0.1) that the video players and the
// pre-buffering download read through. The first full read of a URL is fetched from its server and
// kept in the app's cache folder at the same time; later reads, ranges included, come from the file.
package com.danikula.videocache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {

    /** The cache keeps its newest files within this many bytes. */
    private static final long MAX_CACHE_BYTES = 512L * 1024 * 1024;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final File cacheDir;
    private ServerSocket serverSocket;

    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheDir = new File(base, "video-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            }, "video-cache-proxy");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            serverSocket = null;
        }
    }

    /** The address to read this URL through; the URL itself when the proxy could not start. */
    public String getProxyUrl(String url) {
        if (serverSocket == null) {
            return url;
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "video-cache-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = in.readLine();
            long offset = 0;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    Matcher m = RANGE.matcher(line);
                    if (m.find()) {
                        offset = Long.parseLong(m.group(1));
                    }
                }
            }
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            OutputStream out = socket.getOutputStream();
            File cached = cacheFile(url);
            if (cached.isFile()) {
                cached.setLastModified(System.currentTimeMillis());
                sendFile(cached, offset, out);
            } else {
                fetch(url, offset, cached, out);
            }
            out.flush();
        } catch (IOException e) {
            // the player went away or the server failed; the next read tries again
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private void sendFile(File file, long offset, OutputStream out) throws IOException {
        long length = file.length();
        offset = Math.min(offset, length);
        StringBuilder head = new StringBuilder(offset > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        head.append("Content-Type: ").append(contentType(file.getName())).append("\r\n");
        head.append("Content-Length: ").append(length - offset).append("\r\n");
        if (offset > 0) {
            head.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            long skipped = 0;
            while (skipped < offset) {
                skipped += in.skip(offset - skipped);
            }
            copy(in, out, null);
        } finally {
            in.close();
        }
    }

    /** Reads the URL from its server to the player; a read from the start is kept in the cache. */
    private void fetch(String url, long offset, File cached, OutputStream out) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int status = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : 200;
        if (status >= 400) {
            out.write(("HTTP/1.1 " + status + " Error\r\nContent-Length: 0\r\n\r\n").getBytes("UTF-8"));
            return;
        }
        long length = connection.getContentLengthLong();
        StringBuilder head = new StringBuilder(status == 206 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        String type = connection.getContentType();
        head.append("Content-Type: ").append(type != null ? type : contentType(cached.getName())).append("\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        if (connection.getHeaderField("Content-Range") != null) {
            head.append("Content-Range: ").append(connection.getHeaderField("Content-Range")).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes("UTF-8"));
        InputStream in = connection.getInputStream();
        // Only a read that starts at byte 0 and gets a 200 answer fills the cache here, and a
        // download cut short is deleted. AndroidVideoCache keeps a partly downloaded ".download"
        // file and continues it on a later read.
        boolean keep = status == 200;
        File part = new File(cacheDir, cached.getName() + "." + Thread.currentThread().getId() + ".download");
        OutputStream file = keep ? new FileOutputStream(part) : null;
        try {
            long copied = copy(in, out, file);
            if (file != null) {
                file.close();
                file = null;
                if ((length < 0 || copied == length) && part.renameTo(cached)) {
                    trim();
                }
            }
        } finally {
            in.close();
            if (file != null) {
                file.close();
            }
            part.delete();
        }
    }

    private static long copy(InputStream in, OutputStream out, OutputStream alsoTo) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            if (alsoTo != null) {
                alsoTo.write(buffer, 0, n);
            }
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /** Drops the least recently read files until the cache fits its size. */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File file : files) {
            if (file.getName().endsWith(".download")) {
                continue;
            }
            total += file.length();
            if (total > MAX_CACHE_BYTES) {
                file.delete();
            }
        }
    }

    /** The cache file of a URL: the MD5 of the URL, with the URL's file extension. */
    private File cacheFile(String url) {
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)) + extension);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        return "application/octet-stream";
    }
}
