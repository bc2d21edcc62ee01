/*
 * LightingGateway: a plain stand-in for the Wi-Fi lighting gateway, the hardware device through
 * which the app commands lights and sockets. The device is not rebuilt here: this class only
 * answers the app's 32-byte frames from a small in-memory model (its name, password, devices,
 * groups, and the devices a search finds), so that the app's own code can run against it.
 *
 * It listens on UDP 988 (answers each "HLK" probe with its name) and TCP 5000 (one thread per
 * connection), on all local addresses, and logs every frame in and out as hex on stdout.
 * A frame whose checksum (bytes 30-31) is not the one DataCenter computes is logged and not answered.
 * The frames are those the app's DataCenter builds and ReadThread maps; the reply bytes are the
 * ones the app's screens read (Enter, ledcontrol, SocketControlActivity, Set_Config).
 *
 * Run:   java stubs/gateway/LightingGateway.java --name HOMEGW --pass 8888 --device L1=41 ...
 * Tests: new LightingGateway(args).start(); ... gateway.stop();
 *
 * Written in plain Java 8 syntax: the Maven build compiles stubs/ with source level 1.8.
 */
package gateway;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public final class LightingGateway {

    public static final int UDP_PORT = 988;
    public static final int TCP_PORT = 5000;
    static final String USAGE = "usage: LightingGateway --name NAME --pass PASS [--device ID=KIND]..."
            + " [--group ID=MEMBER,...]... [--find ID=KIND]... [--watts W]"
            + "  (KIND hex: 41 warm/white light, 61 colour light, 04 socket; W per outlet, default 60)";
    static final double WATTS_PER_COUNT = 0.26855;        // SocketControlActivity shows power count * 0.26855
    static final double JOULES_PER_COUNT = 3.6e6 / 2400;  // and energy count / 2400 (kWh): 2400 counts a kWh

    /** One light or socket. Lights keep describe[0..5]; a socket's describe is computed. */
    static final class Device {
        final int kind;
        final byte[] describe = new byte[6];
        int outlets;          // sockets: bit 0 outlet 1, bit 1 outlet 2
        double joules;        // sockets: energy used up to 'since'
        long since = System.nanoTime();

        Device(int kind) {
            this.kind = kind;
            if (kind == 0x41) fill(describe, 254, 127, 127, 0, 0, 0);     // full brightness, mid white
            if (kind == 0x61) fill(describe, 254, 0, 0, 255, 255, 255);   // full brightness, white
        }
        boolean isSocket() { return kind == 0x04; }
    }

    private final String name;
    private final byte[] code = new byte[4];
    private final int wattsPerOutlet;
    private final Map<String, Device> devices = new LinkedHashMap<>();      // in getNode order
    private final Map<String, List<String>> groups = new LinkedHashMap<>(); // in getGroup order
    private final Map<String, Integer> findable = new LinkedHashMap<>();    // found by the next search
    private final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private volatile ServerSocket server;
    private volatile DatagramSocket udp;

    /** Same arguments as main; throws IllegalArgumentException (with the usage line) on bad ones. */
    public LightingGateway(String... args) {
        String n = null, pass = null;
        int watts = 60;
        Map<String, String> groupArgs = new LinkedHashMap<>();
        try {
            for (int i = 0; i < args.length; i++) {
                String opt = args[i];
                if (i + 1 >= args.length) throw new IllegalArgumentException("missing value for " + opt);
                String val = args[++i];
                if (opt.equals("--name")) n = checkId(val);
                else if (opt.equals("--pass")) pass = val;
                else if (opt.equals("--watts")) watts = Integer.parseInt(val);
                else if (opt.equals("--device") || opt.equals("--find") || opt.equals("--group")) {
                    int eq = val.indexOf('=');
                    if (eq < 0) throw new IllegalArgumentException("expected ID=VALUE: " + val);
                    String id = checkId(val.substring(0, eq)), v = val.substring(eq + 1);
                    if (devices.containsKey(id) || findable.containsKey(id) || groupArgs.containsKey(id))
                        throw new IllegalArgumentException("duplicate ID " + id);
                    if (opt.equals("--group")) groupArgs.put(id, v);
                    else if (opt.equals("--device")) devices.put(id, new Device(kind(v)));
                    else findable.put(id, kind(v));
                } else throw new IllegalArgumentException("unknown option " + opt);
            }
            if (n == null || pass == null) throw new IllegalArgumentException("--name and --pass are required");
            byte[] p = pass.getBytes(StandardCharsets.UTF_8);
            if (p.length < 4) throw new IllegalArgumentException("the password needs at least 4 bytes");
            System.arraycopy(p, 0, code, 0, 4);
            if (watts < 0) throw new IllegalArgumentException("--watts must be >= 0");
            for (Map.Entry<String, String> g : groupArgs.entrySet()) {
                List<String> members = new ArrayList<>();
                for (String m : g.getValue().split(",")) {
                    if (!devices.containsKey(m)) throw new IllegalArgumentException("group member is not a --device: " + m);
                    if (!members.contains(m)) members.add(m);
                }
                groups.put(g.getKey(), members);
            }
        } catch (IllegalArgumentException e) {   // includes NumberFormatException
            throw new IllegalArgumentException(USAGE + "\n" + e.getMessage(), e);
        }
        this.name = n;
        this.wattsPerOutlet = watts;
    }

    private static String checkId(String id) {
        if (!id.matches("[A-Za-z0-9]{1,8}")) throw new IllegalArgumentException("bad ID/name (1-8 letters/digits): " + id);
        return id;
    }
    private static int kind(String hex) {
        int k = Integer.parseInt(hex.startsWith("0x") ? hex.substring(2) : hex, 16);
        if (k != 0x41 && k != 0x61 && k != 0x04) throw new IllegalArgumentException("kind must be 41, 61 or 04: " + hex);
        return k;
    }

    public static void main(String[] args) throws Exception {
        LightingGateway gw;
        try {
            gw = new LightingGateway(args);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }
        gw.start();
        Thread.currentThread().join();   // serve until the process is ended
    }

    // ---------------------------------------------------------------- lifecycle

    /** Binds UDP 988 and TCP 5000 on all local addresses and serves them on daemon threads. */
    public LightingGateway start() throws IOException {
        DatagramSocket u = new DatagramSocket(null);
        u.setReuseAddress(true);
        u.bind(new InetSocketAddress(UDP_PORT));
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        try { s.bind(new InetSocketAddress(TCP_PORT), 50); } catch (IOException e) { u.close(); throw e; }
        udp = u;
        server = s;
        daemon("gateway-udp", () -> serveUdp(u));
        daemon("gateway-tcp", () -> serveTcp(s));
        log("gateway " + name + " listening on udp " + UDP_PORT + " and tcp " + TCP_PORT
                + " (" + devices.size() + " devices, " + groups.size() + " groups, " + findable.size() + " to find)");
        return this;
    }

    /** Closes the listeners and every open connection, so the ports can be bound again at once. */
    public void stop() {
        closeQuietly(server);
        closeQuietly(udp);
        for (Socket c : connections) closeQuietly(c);
        connections.clear();
    }

    private static void daemon(String threadName, Runnable r) {
        Thread t = new Thread(r, threadName);
        t.setDaemon(true);
        t.start();
    }
    private static void closeQuietly(Closeable c) {
        try { if (c != null) c.close(); } catch (IOException ignored) { /* already closed */ }
    }

    private void serveUdp(DatagramSocket u) {
        byte[] buf = new byte[512];
        while (!u.isClosed()) {
            try {
                DatagramPacket probe = new DatagramPacket(buf, buf.length);
                u.receive(probe);
                String text = new String(probe.getData(), 0, probe.getLength(), StandardCharsets.ISO_8859_1);
                byte[] answer = name.getBytes(StandardCharsets.US_ASCII);
                u.send(new DatagramPacket(answer, answer.length, probe.getSocketAddress()));
                log("udp " + probe.getSocketAddress() + " <- \"" + text + "\"  -> \"" + name + "\"");
            } catch (IOException e) {
                if (!u.isClosed()) log("udp error: " + e);
            }
        }
    }

    private void serveTcp(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                final Socket c = s.accept();
                connections.add(c);
                daemon("gateway-conn-" + c.getPort(), () -> serveConnection(c));
            } catch (IOException e) {
                if (!s.isClosed()) log("accept error: " + e);
            }
        }
    }

    private void serveConnection(Socket c) {
        String peer = c.getRemoteSocketAddress().toString();
        log("tcp " + peer + " connected");
        try {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            byte[] frame = new byte[32];
            while (true) {
                in.readFully(frame);   // exactly 32 bytes, however they arrive
                byte[] f = frame.clone();
                received.add(f);
                if (((f[30] & 0xff) << 8 | (f[31] & 0xff)) != checksum(f)) {
                    log("tcp " + peer + " <- " + hex(f) + "  (wrong checksum: no answer)");
                    continue;
                }
                if (!Arrays.equals(Arrays.copyOf(f, 4), code)) {
                    log("tcp " + peer + " <- " + hex(f) + "  (wrong access code: no answer)");
                    continue;
                }
                log("tcp " + peer + " <- " + hex(f));
                for (byte[] reply : handle(f)) {
                    seal(reply);
                    out.write(reply);   // one write per frame
                    out.flush();
                    log("tcp " + peer + " -> " + hex(reply));
                }
            }
        } catch (EOFException e) {
            log("tcp " + peer + " closed");
        } catch (IOException e) {
            log("tcp " + peer + " ended: " + e.getMessage());
        } finally {
            connections.remove(c);
            closeQuietly(c);
        }
    }

    // ---------------------------------------------------------------- frames

    /** The replies to one request, unsealed; an empty list means no answer. */
    synchronized List<byte[]> handle(byte[] f) {
        List<byte[]> replies = new ArrayList<>();
        int cmd = (f[4] & 0xff) << 8 | (f[5] & 0xff);
        switch (cmd) {
            case 0x0001: if (f[7] == 2) replies.add(getName(f)); break;
            case 0x0004: if (f[6] == 2) replies.add(getNode(f)); else if (f[6] == 1) replies.add(getGroup(f)); break;
            case 0x0005: replies.add(getGroupNode(f)); break;
            case 0x0100: replies.add(getState(f)); break;
            case 0x8100: replies.add(setState(f)); break;
            case 0x0003: search(f, replies); break;
            case 0x8004: replies.add(rename(f)); break;
            case 0x8006: replies.add(editGroup(f)); break;
            case 0x8001: replies.add(reply(f, 0xa001, 0)); break;   // setAPModel
            case 0x800a: devices.clear(); groups.clear(); replies.add(reply(f, 0xa00a, 1, 1)); break;   // releaseAll
            case 0x8130: replies.add(setSocket(f)); break;
            default: break;   // not a command the stand-in knows: no answer
        }
        return replies;
    }

    private byte[] getName(byte[] f) {
        byte[] r = reply(f, 0x2001, 9, 2);
        putId(r, 8, name);
        return r;
    }

    private byte[] getNode(byte[] f) {
        List<String> ids = new ArrayList<>(devices.keySet());
        int n = f[8] & 0xff;
        if (n < 1 || n > ids.size()) return reply(f, 0x2004, 0);   // no device n
        byte[] r = reply(f, n < ids.size() ? 0x3004 : 0x2004, 10, n);
        putId(r, 9, ids.get(n - 1));
        return r;
    }

    private byte[] getGroup(byte[] f) {
        List<String> ids = new ArrayList<>(groups.keySet());
        int n = f[8] & 0x7f;   // 0x81 is the first group
        if (n < 1 || n > ids.size()) return reply(f, 0x2004, 10, 0x80);   // all-zero ID: the app moves on
        byte[] r = reply(f, n < ids.size() ? 0x3004 : 0x2004, 10, 0x80 | n);
        putId(r, 9, ids.get(n - 1));
        return r;
    }

    private byte[] getGroupNode(byte[] f) {
        int n = f[7] & 0xff;
        String g = id(f, 8);
        List<String> members = groups.get(g);
        if (members == null || n < 1 || n > members.size()) return reply(f, 0x2005, 16);   // zero IDs
        byte[] r = reply(f, n < members.size() ? 0x3005 : 0x2005, 16);
        putId(r, 8, g);
        putId(r, 16, members.get(n - 1));
        return r;
    }

    /** A device ID gives that device; a group ID gives its members; otherwise empty. */
    private List<Device> targets(String id) {
        List<Device> list = new ArrayList<>();
        if (devices.containsKey(id)) list.add(devices.get(id));
        else if (groups.containsKey(id)) for (String m : groups.get(id)) list.add(devices.get(m));
        return list;
    }

    private byte[] getState(byte[] f) {
        String id = id(f, 9);
        List<Device> t = targets(id);
        byte[] r = reply(f, 0x2100, 17);
        putId(r, 9, id);
        if (!t.isEmpty()) {
            r[8] = (byte) t.get(0).kind;
            System.arraycopy(describeOf(t.get(0)), 0, r, 17, 8);
        }
        return r;
    }

    private byte[] setState(byte[] f) {
        // f[7] is on/off or a delay and f[8] a kind hint: the describe is applied at once.
        List<Device> t = targets(id(f, 9));
        for (Device d : t) if (!d.isSocket()) System.arraycopy(f, 17, d.describe, 0, 6);
        byte[] r = reply(f, 0xa100, 8, t.isEmpty() ? 0 : 1);
        if (!t.isEmpty()) System.arraycopy(describeOf(t.get(0)), 0, r, 8, 6);
        return r;
    }

    private void search(byte[] f, List<byte[]> replies) {
        if (f[7] == 0) {   // stop
            replies.add(reply(f, 0x2003, 1, 1));
            return;
        }
        for (Map.Entry<String, Integer> e : findable.entrySet()) {
            if (known(e.getKey())) continue;
            devices.put(e.getKey(), new Device(e.getValue()));
            byte[] r = reply(f, 0x2003, 9, e.getValue());
            putId(r, 8, e.getKey());
            replies.add(r);
        }
        findable.clear();   // held from now on
    }

    private byte[] rename(byte[] f) {
        boolean group = (f[7] & 0x80) != 0;
        String old = id(f, 8), neu = id(f, 16);
        boolean ok;
        if (neu.isEmpty()) {   // remove
            ok = group ? groups.remove(old) != null : removeDevice(old);
        } else if (old.equals(neu)) {
            ok = group ? groups.containsKey(old) : devices.containsKey(old);
        } else if (known(neu)) {
            ok = false;
        } else if (group) {
            ok = groups.containsKey(old);
            if (ok) rekey(groups, old, neu);
        } else {
            ok = devices.containsKey(old);
            if (ok) {
                rekey(devices, old, neu);
                for (List<String> members : groups.values()) Collections.replaceAll(members, old, neu);
            }
        }
        return reply(f, 0xa004, 1, ok ? 1 : 0, ok && !neu.isEmpty() ? 1 : 0);   // [8] 1 renamed, 0 removed
    }

    private byte[] editGroup(byte[] f) {
        boolean add = f[7] == 1;
        String g = id(f, 8), dev = id(f, 16);
        boolean ok;
        if (add) {
            ok = devices.containsKey(dev) && !g.isEmpty() && !devices.containsKey(g);
            if (ok) {
                // A device sits in one group, as in the app's tree: joining one leaves the others.
                for (String other : new ArrayList<>(groups.keySet()))
                    if (!other.equals(g)) removeMember(other, dev);
                if (!groups.containsKey(g)) groups.put(g, new ArrayList<>());   // made on first add
                if (!groups.get(g).contains(dev)) groups.get(g).add(dev);
            }
        } else if (dev.isEmpty()) {
            ok = groups.remove(g) != null;   // the whole group
        } else {
            ok = groups.containsKey(g) && groups.get(g).contains(dev);
            if (ok) removeMember(g, dev);
        }
        return reply(f, 0xa006, 2, ok ? 1 : 0, ok && add ? 1 : 0);   // [8] 1 added, 0 removed
    }

    private byte[] setSocket(byte[] f) {
        Device d = devices.get(id(f, 9));
        if (d == null || !d.isSocket()) return reply(f, 0xa130, 0);
        long now = System.nanoTime();
        d.joules += watts(d) * (now - d.since) / 1e9;
        d.since = now;
        d.outlets = f[17] & 0x03;
        byte[] r = reply(f, 0xa130, 7);
        System.arraycopy(describeOf(d), 0, r, 7, 7);   // power, energy, outlet bits at [13]
        return r;
    }

    // ---------------------------------------------------------------- model helpers

    private boolean known(String id) { return devices.containsKey(id) || groups.containsKey(id); }

    private boolean removeDevice(String id) {
        if (devices.remove(id) == null) return false;
        for (String g : new ArrayList<>(groups.keySet())) removeMember(g, id);
        return true;
    }

    /** Takes a member out of a group; a group left empty stays until it is removed. */
    private void removeMember(String g, String dev) {
        List<String> members = groups.get(g);
        if (members != null) members.remove(dev);
    }

    /** Renames a key in place, keeping the order the app walks with getNode/getGroup. */
    private static <V> void rekey(Map<String, V> map, String old, String neu) {
        Map<String, V> copy = new LinkedHashMap<>();
        for (Map.Entry<String, V> e : map.entrySet()) copy.put(e.getKey().equals(old) ? neu : e.getKey(), e.getValue());
        map.clear();
        map.putAll(copy);
    }

    private int watts(Device d) { return wattsPerOutlet * Integer.bitCount(d.outlets & 0x03); }

    /** The 8 describe bytes sent at [17..24]: lights [0..5]; sockets power, energy (inverted), outlets. */
    private byte[] describeOf(Device d) {
        byte[] out = new byte[8];
        if (!d.isSocket()) {
            System.arraycopy(d.describe, 0, out, 0, 6);
            return out;
        }
        double joules = d.joules + watts(d) * (System.nanoTime() - d.since) / 1e9;
        putInverted24(out, 0, Math.round(watts(d) / WATTS_PER_COUNT));
        putInverted24(out, 3, (long) (joules / JOULES_PER_COUNT));
        out[6] = (byte) d.outlets;
        return out;
    }

    /** A 24-bit big-endian count, each byte xor 0xFF, as SocketControlActivity decodes it. */
    private static void putInverted24(byte[] b, int off, long count) {
        int v = (int) Math.min(count, 0xffffff);
        b[off] = (byte) (v >> 16 ^ 0xff);
        b[off + 1] = (byte) (v >> 8 ^ 0xff);
        b[off + 2] = (byte) (v ^ 0xff);
    }

    private static void fill(byte[] b, int... v) {
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
    }

    /** An 8-byte ID at off, trailing zero bytes dropped. */
    static String id(byte[] f, int off) {
        int end = off + 8;
        while (end > off && f[end - 1] == 0) end--;
        return new String(f, off, end - off, StandardCharsets.ISO_8859_1);
    }

    static void putId(byte[] f, int off, String id) {
        byte[] b = id.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(b, 0, f, off, Math.min(8, b.length));
    }

    /** A reply frame: the request's access code, the reply code, the length byte and payload from [7]. */
    private static byte[] reply(byte[] request, int replyCode, int length, int... payload) {
        byte[] r = new byte[32];
        System.arraycopy(request, 0, r, 0, 4);
        r[4] = (byte) (replyCode >> 8);
        r[5] = (byte) replyCode;
        r[6] = (byte) length;
        for (int i = 0; i < payload.length; i++) r[7 + i] = (byte) payload[i];
        return r;
    }

    /** The sum DataCenter.CRC16 computes: signed bytes 0..29, kept to 16 bits. */
    static int checksum(byte[] f) {
        int sum = 0;
        for (int i = 0; i < 30; i++) sum = (sum + f[i]) & 0xffff;
        return sum;
    }

    /** Sets the 0x55 marker and the checksum, high byte first. */
    static void seal(byte[] r) {
        r[29] = 0x55;
        int sum = checksum(r);
        r[30] = (byte) (sum >> 8);
        r[31] = (byte) sum;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static void log(String line) { System.out.println("[gateway] " + line); }

    // ---------------------------------------------------------------- read-only access for tests

    /** The 8 describe bytes the gateway would report for a device (for a socket [6] is the outlet bits), or null. */
    public synchronized byte[] describe(String id) {
        Device d = devices.get(id);
        return d == null ? null : describeOf(d);
    }

    public synchronized boolean hasDevice(String id) { return devices.containsKey(id); }

    public synchronized boolean hasGroup(String id) { return groups.containsKey(id); }

    /** A group's member IDs in order, or an empty list when there is no such group. */
    public synchronized List<String> members(String group) {
        List<String> m = groups.get(group);
        return m == null ? Collections.<String>emptyList() : new ArrayList<>(m);
    }

    /** Every frame received so far (oldest first), including ones with a wrong access code or checksum. */
    public List<byte[]> received() {
        synchronized (received) {
            List<byte[]> copy = new ArrayList<>();
            for (byte[] f : received) copy.add(f.clone());
            return copy;
        }
    }
}
