package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a FastDFS file store (not the real service): one tracker and one storage server of group
 * {@code group1}, speaking the part of the FastDFS binary protocol the Java client uses (tracker: query a storage to
 * store, fetch or update; storage: upload, upload a slave file, download, delete; plus active test and quit), and the
 * HTTP side that serves stored files at {@code /<group>/<path>} as the nginx in front of the storage does. Files are
 * kept in memory under the names this storage issues ({@code M00/00/00/<random>.<ext>}; a slave file takes its
 * master's name with its prefix before the extension). Ports: {@code hosts.fastdfs.trackerPort},
 * {@code hosts.fastdfs.storagePort}, {@code hosts.fastdfs.httpPort}.
 */
public class FastDfs {

    static final String GROUP = "group1";
    static final byte RESP = 100;
    static final byte QUIT = 82;
    static final byte ACTIVE_TEST = 111;
    static final byte ENOENT = 2;
    static final byte EINVAL = 22;

    /** Stored files by "group/path". */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "fastdfs-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static int storagePort;

    public static void start(int trackerPort, int storagePort, HttpServer http) throws IOException {
        FastDfs.storagePort = storagePort;
        listen(trackerPort, FastDfs::tracker);
        listen(storagePort, FastDfs::storage);
        http.createContext("/", FastDfs::serve);
    }

    interface Command {
        /** Answers one request: the reply body, or an error status thrown as Refused. */
        byte[] handle(byte cmd, byte[] body) throws Refused;
    }

    static class Refused extends Exception {
        final byte status;

        Refused(byte status) {
            super("status " + status);
            this.status = status;
        }
    }

    private static void listen(int port, Command command) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        POOL.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    POOL.execute(() -> session(s, command));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** One connection: header (8-byte length, command, status) and body, answered until the client quits. */
    private static void session(Socket socket, Command command) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(new java.io.BufferedOutputStream(s.getOutputStream(), 65536));
            while (true) {
                long length = in.readLong();
                byte cmd = in.readByte();
                in.readByte();
                byte[] body = new byte[(int) length];
                in.readFully(body);
                if (cmd == QUIT) {
                    return;
                }
                byte status = 0;
                byte[] reply = new byte[0];
                try {
                    reply = cmd == ACTIVE_TEST ? reply : command.handle(cmd, body);
                } catch (Refused r) {
                    status = r.status;
                }
                out.writeLong(reply.length);
                out.writeByte(RESP);
                out.writeByte(status);
                out.write(reply);
                out.flush();
            }
        } catch (EOFException closed) {
            // the client closed the connection
        } catch (IOException e) {
            // the connection broke: nothing to answer
        }
    }

    private static byte[] tracker(byte cmd, byte[] body) throws Refused {
        switch (cmd) {
            case 101: // a storage to store on, any group
            case 104: // a storage to store on, in the given group
                return concat(fixed(GROUP, 16), fixed("127.0.0.1", 15), longBytes(storagePort), new byte[]{0});
            case 102: // the storage holding a file, to fetch it
            case 103: // the storage holding a file, to update it
                String name = new String(body, 16, body.length - 16, StandardCharsets.UTF_8);
                if (!FILES.containsKey(field(body, 0, 16) + "/" + name)) {
                    throw new Refused(ENOENT);
                }
                return concat(fixed(GROUP, 16), fixed("127.0.0.1", 15), longBytes(storagePort));
            default:
                throw new Refused(EINVAL);
        }
    }

    private static byte[] storage(byte cmd, byte[] body) throws Refused {
        switch (cmd) {
            case 11: { // upload: store path index, size, extension, bytes
                long size = readLong(body, 1);
                String ext = field(body, 9, 6);
                return stored("M00/00/00/" + UUID.randomUUID().toString().replace("-", "") + dot(ext), body, 15, size);
            }
            case 21: { // slave upload: master name length, size, prefix, extension, master name, bytes
                int masterLength = (int) readLong(body, 0);
                long size = readLong(body, 8);
                String prefix = field(body, 16, 16);
                String ext = field(body, 32, 6);
                String master = new String(body, 38, masterLength, StandardCharsets.UTF_8);
                if (!FILES.containsKey(GROUP + "/" + master)) {
                    throw new Refused(ENOENT);
                }
                int dot = master.lastIndexOf('.');
                String base = dot > master.lastIndexOf('/') ? master.substring(0, dot) : master;
                return stored(base + prefix + dot(ext), body, 38 + masterLength, size);
            }
            case 14: { // download: offset, length (0 = to the end), group, name
                long offset = readLong(body, 0);
                long length = readLong(body, 8);
                byte[] data = FILES.get(field(body, 16, 16) + "/" + new String(body, 32, body.length - 32, StandardCharsets.UTF_8));
                if (data == null || offset > data.length) {
                    throw new Refused(ENOENT);
                }
                int end = length == 0 ? data.length : (int) Math.min(data.length, offset + length);
                byte[] part = new byte[end - (int) offset];
                System.arraycopy(data, (int) offset, part, 0, part.length);
                return part;
            }
            case 12: // delete: group, name
                if (FILES.remove(field(body, 0, 16) + "/" + new String(body, 16, body.length - 16, StandardCharsets.UTF_8)) == null) {
                    throw new Refused(ENOENT);
                }
                return new byte[0];
            default:
                throw new Refused(EINVAL);
        }
    }

    /** Keeps size bytes of body from offset under name; answers the group and name. */
    private static byte[] stored(String name, byte[] body, int offset, long size) throws Refused {
        if (offset + size != body.length) {
            throw new Refused(EINVAL);
        }
        byte[] data = new byte[(int) size];
        System.arraycopy(body, offset, data, 0, data.length);
        FILES.put(GROUP + "/" + name, data);
        return concat(fixed(GROUP, 16), name.getBytes(StandardCharsets.UTF_8));
    }

    /** The HTTP side: GET /group/path answers the stored bytes. */
    private static void serve(HttpExchange ex) throws IOException {
        byte[] data = FILES.get(ex.getRequestURI().getPath().replaceFirst("^/+", ""));
        if (data == null || !"GET".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String dot(String ext) {
        return ext.isEmpty() ? "" : "." + ext;
    }

    private static String field(byte[] body, int offset, int length) {
        int end = offset;
        while (end < offset + length && body[end] != 0) {
            end++;
        }
        return new String(body, offset, end - offset, StandardCharsets.UTF_8);
    }

    private static byte[] fixed(String text, int length) {
        byte[] out = new byte[length];
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, out, 0, Math.min(b.length, length));
        return out;
    }

    private static long readLong(byte[] b, int offset) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (b[offset + i] & 0xff);
        }
        return v;
    }

    private static byte[] longBytes(long v) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) v;
            v >>= 8;
        }
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }
}
