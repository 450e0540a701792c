package stubserver;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Store.*;

/**
 * Stand-in for the intercom cloud server (it commands door stations, which can't be had): on
 * 127.0.0.1 it speaks the app's packets (magic D1 D2 D5, 33-byte header with a little-endian total
 * length, optional status byte, body, FF FF and a checksum that makes the packet's byte sum zero).
 * It acknowledges log-ons (user = the account id as text, password = its MD5) and heartbeats, and
 * rings a logged-on account as a door station's call does: a push message of command 18.
 */
public class IntercomServer {
    static final int LOGON = 1, HEARTBEAT = 2, PUSH = 3;
    private static final byte[] MAGIC = {(byte) 0xD1, (byte) 0xD2, (byte) 0xD5};
    /** Packets received with a valid checksum, as "command:account", e.g. "1:1001001". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<Long, OutputStream> online = new ConcurrentHashMap<>();
    private final VillageServer village;
    private ServerSocket server;
    private int session;

    /** The door stations and houses are the back-end's (its doors with a deviceNo, its rooms). */
    public IntercomServer(VillageServer village) {
        this.village = village;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "intercom stand-in");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                new Thread(() -> serve(s), "intercom client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            while (true) {
                byte[] head = new byte[33];
                in.readFully(head);
                if (head[0] != MAGIC[0] || head[1] != MAGIC[1] || head[2] != MAGIC[2]) return;
                byte[] rest = new byte[ByteBuffer.wrap(head, 13, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() - 33];
                in.readFully(rest);
                byte sum = 0;
                for (byte b : head) sum += b;
                for (byte b : rest) sum += b;
                if (sum != 0) continue;
                int command = (head[5] & 0xFF) << 8 | head[6] & 0xFF;
                long account = ByteBuffer.wrap(head, 17, 8).order(ByteOrder.LITTLE_ENDIAN).getLong() & 0xFFFFFFFFFFFFL;
                byte[] sessionId = {head[7], head[8], head[9], head[10]};
                if (command == LOGON) {
                    String user = new String(rest, 0, 20, StandardCharsets.US_ASCII).trim();
                    boolean ok = user.equals(String.valueOf(account))
                            && VillageServer.md5(user).equalsIgnoreCase(new String(rest, 20, 32, StandardCharsets.US_ASCII));
                    if (ok) online.put(account, out);
                    send(out, LOGON, sessionId, ok ? 1 : 0, new byte[0]);
                } else if (command == HEARTBEAT) {
                    send(out, HEARTBEAT, sessionId, 1, new byte[0]);
                }
                // recorded once handled: a logged-on account can be rung as soon as its log-on shows here
                received.add(command + ":" + account);
                // PUSH from the app is its acknowledgement of a push message: recorded only.
            }
        } catch (IOException e) {
            // the app closed the link
        } finally {
            if (out != null) online.values().remove(out);
        }
    }

    /**
     * The door station of this number calls the account (false when it isn't logged on or the station
     * serves none of its houses): the app's push command 18, with the station's values for the house
     * (the house in the station's structure, the community's number); the app names the station by its number.
     */
    public boolean ring(long account, String deviceNo, String callId) throws IOException {
        OutputStream out = online.get(account);
        if (out == null) return false;
        JsonObject arg = null;
        synchronized (village) {
            Store db = village.store;
            JsonObject door = db.find("doors", "deviceNo", deviceNo), user = db.find("users", "telvozoAccount", account);
            for (JsonObject m : db.where("roomUsers", o -> user != null && num(o, "userId") == num(user, "userId") && num(o, "roomStatus") == 3)) {
                JsonObject room = db.find("rooms", "roomId", num(m, "roomId"));
                if (arg == null && door != null && room.getAsJsonArray("doors").contains(door.get("switchId")))
                    arg = obj("deviceNo", deviceNo, "callId", callId, "deviceMark", "1", "sn", str(door, "cid"),
                            "neighStructure", str(room, "roomInfo"), "neighNo", str(room, "villageId"));
            }
        }
        if (arg == null) return false;
        String json = obj("aps", obj("pid", System.currentTimeMillis() + "0001", "validTime", 30, "cmd", 18, "arg", arg)).toString();
        send(out, PUSH, ByteBuffer.allocate(4).putInt(++session).array(), -1, json.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** status < 0: no status byte (a request rather than an answer). */
    private synchronized void send(OutputStream out, int command, byte[] sessionId, int status, byte[] body) throws IOException {
        int total = 33 + (status < 0 ? 0 : 1) + body.length + 3;
        ByteBuffer p = ByteBuffer.allocate(total);
        p.put(MAGIC).put(new byte[]{1, 0}).put((byte) (command >> 8)).put((byte) command).put(sessionId)
                .put((byte) (status < 0 ? 0 : 1)).put((byte) 0);
        p.put(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(total).array());
        p.put(new byte[16]);
        if (status >= 0) p.put((byte) status);
        p.put(body).put((byte) 0xFF).put((byte) 0xFF);
        byte sum = 0;
        for (int i = 0; i < total - 1; i++) sum += p.get(i);
        p.put((byte) -sum);
        out.write(p.array());
        out.flush();
    }
}
