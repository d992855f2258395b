/*
 * Stand-in for the spinning-LED display device (Z3D-60 / Z3D-70), which is not here. It runs on
 * loopback ports, alone (main) or started by the tests and the app's start. Over UDP it reads the
 * app's commands "<prefix>CB<cmd>:<value>" and answers the sender in the same form from its state:
 * 12 lists the files it holds after nine '/'-separated fields, 16 plays one, 17 deletes one,
 * 4/5 next/previous, 6/7 loop forward/backward, 22/23 power on/off, 27/28 angle up/down. Over HTTP
 * it takes the app's multipart upload at /update and keeps the file under its sent name.
 */
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class DeviceStandIn {
    private static final String CHARSET = "GB2312";

    public final File dir;
    public volatile int playing, loop, power = 1, angle;
    private final DatagramSocket udp;
    private final HttpServer http;

    /** Port 0 takes a free port; udpPort() and httpPort() tell which. */
    public DeviceStandIn(File dir, int udpPort, int httpPort) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(new InetSocketAddress(loopback, udpPort));
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = upload(exchange) ? 200 : 400;
                byte[] body = (code == 200 ? "ok" : "bad upload").getBytes();
                exchange.sendResponseHeaders(code, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        http.start();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                serveUdp();
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** The names of the files it holds, in playlist order. */
    public synchronized String[] files() {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    public void close() {
        udp.close();
        http.stop(0);
    }

    private void serveUdp() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                String command = new String(packet.getData(), 0, packet.getLength(), CHARSET);
                String answer = answer(command);
                if (answer != null) {
                    byte[] out = answer.getBytes(CHARSET);
                    udp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!udp.isClosed())
                    e.printStackTrace();
            }
        }
    }

    /** The answer to one command, or null for one that it does not know. */
    synchronized String answer(String command) {
        int cb = command.indexOf("CB"), colon = command.indexOf(':', cb);
        if (cb < 0 || colon < 0)
            return null;
        String prefix = command.substring(0, cb);
        int cmd = Integer.parseInt(command.substring(cb + 2, colon));
        // the app writes values under 10 with a leading "0", negative bytes too ("0-126")
        int value = Integer.parseInt(command.substring(colon + 1).replaceFirst("^0-", "-")) & 0xFF;
        String[] names = files();
        int result;
        switch (cmd) {
            case 12:
                StringBuilder list = new StringBuilder(prefix + "CB12:" + two(names.length));
                long bytes = 0;
                for (String name : names)
                    bytes += new File(dir, name).length();
                String model = prefix.replaceAll(".*-|_$", "");
                for (Object field : new Object[]{model, names.length, playing, loop, power, angle, bytes, cmd})
                    list.append('/').append(field);
                for (String name : names)
                    list.append('/').append(name);
                return list.toString();
            case 16:
                if (value < names.length)
                    playing = value;
                result = playing;
                break;
            case 17:
                if (value < names.length && new File(dir, names[value]).delete())
                    playing = Math.min(playing, Math.max(0, names.length - 2));
                result = value;
                break;
            case 4:
            case 5:
                if (names.length > 0)
                    playing = (playing + (cmd == 4 ? 1 : names.length - 1)) % names.length;
                result = playing;
                break;
            case 6:
            case 7:
                loop = cmd == 6 ? 1 : 2;
                result = loop;
                break;
            case 22:
            case 23:
                power = cmd == 22 ? 1 : 0;
                result = power;
                break;
            case 27:
            case 28:
                angle = (angle + (cmd == 27 ? 1 : 359)) % 360;
                result = angle;
                break;
            default:
                return null;
        }
        return prefix + "CB" + two(cmd) + ":" + two(result);
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : "" + n;
    }

    /** Keeps the file part of a multipart/form-data body under its sent file name. */
    private synchronized boolean upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary="))
            return false;
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(CHARSET);
        byte[] body = readAll(exchange.getRequestBody());
        int name = indexOf(body, "filename=\"".getBytes(CHARSET), 0) + 10;
        int nameEnd = indexOf(body, "\"".getBytes(CHARSET), name);
        int start = indexOf(body, "\r\n\r\n".getBytes(CHARSET), nameEnd) + 4;
        int end = indexOf(body, boundary, start);
        if (name < 10 || nameEnd < 0 || start < 4 || end < 0)
            return false;
        String fileName = new File(new String(body, name, nameEnd - name, CHARSET)).getName();
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        out.write(body, start, end - start);
        out.close();
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        int len;
        while ((len = in.read(buf)) != -1)
            out.write(buf, 0, len);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j])
                j++;
            if (j == part.length)
                return i;
        }
        return -1;
    }

    /** Usage: DeviceStandIn [folder] [udpPort] [httpPort]; defaults: ./device-files, 2333, 8088. */
    public static void main(String[] args) throws IOException {
        DeviceStandIn device = new DeviceStandIn(new File(args.length > 0 ? args[0] : "device-files"),
                args.length > 1 ? Integer.parseInt(args[1]) : 2333, args.length > 2 ? Integer.parseInt(args[2]) : 8088);
        System.out.println("Device stand-in on 127.0.0.1: UDP " + device.udpPort() + ", HTTP "
                + device.httpPort() + "/update, files in " + device.dir.getAbsolutePath());
    }
}
