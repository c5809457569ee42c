/*
 * Stand-in for the Wi-Fi action camera, a device that is not at hand here. It is a small TCP
 * server on 127.0.0.1 that answers the JSON commands the app's service threads send, written from
 * what those threads send and read:
 *   257 with token 0 opens a session and answers a fresh token as "param"; the token stays valid
 *   until 258 ends the session. With a valid token: 259 stream on, 258 stream off, 769 take a photo,
 *   513 start recording, 514 stop recording. Every reply carries "rval" (0 done, negative refused)
 *   and "msg_id"; a wrong token, and 514 while not recording, are refused.
 * A photo and each finished video become a file in the stand-in's folder; every request and reply
 * is logged. After the command that follows the handshake (or a lone command) the session stays
 * open for more commands, as a camera's does, and is closed once the app has been quiet for
 * QUIET_MS, since the threads read until the camera closes.
 *
 * Alone: java stubs/camera/CameraStandIn.java [port] [folder]   (defaults: 7878, camera-files)
 */
package camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class CameraStandIn implements AutoCloseable {

    public static final int INVALID_TOKEN = -4;
    public static final int NOT_RECORDING = -14;
    public static final int UNKNOWN_COMMAND = -9;
    public static final int QUIET_MS = 500;

    private final ServerSocket server;
    private final File folder;
    private final Random random = new Random();
    private final Set<Integer> tokens = new HashSet<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private boolean streaming;
    private boolean recording;
    private long recordingSince;
    private int files;

    public CameraStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "camera-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7878;
        File folder = new File(args.length > 1 ? args[1] : "camera-files");
        new CameraStandIn(port, folder);
        System.out.println("camera stand-in on 127.0.0.1:" + port + ", files in " + folder.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Requests as "-> {...}" and replies as "<- {...}", in order. */
    public List<String> log() {
        return log;
    }

    public synchronized boolean streaming() {
        return streaming;
    }

    public synchronized boolean recording() {
        return recording;
    }

    public File folder() {
        return folder;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                new Thread(() -> serve(client), "camera-connection").start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8);
            Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8);
            String request;
            while ((request = nextObject(in)) != null) {
                record("-> " + request);
                Integer msgId = number(request, "msg_id");
                String reply = answer(msgId, number(request, "token"));
                record("<- " + reply);
                out.write(reply);
                out.flush();
                if (msgId == null || msgId != 257) {
                    c.setSoTimeout(QUIET_MS);
                }
            }
        } catch (SocketTimeoutException quiet) {
            record("closed after " + QUIET_MS + " ms without a request");
        } catch (IOException e) {
            record("connection failed: " + e);
        }
    }

    /** One JSON object from the stream (requests come with or without a line end), or null at its end. */
    private static String nextObject(Reader in) throws IOException {
        StringBuilder object = new StringBuilder();
        int depth = 0;
        boolean inString = false;
        int c;
        while ((c = in.read()) != -1) {
            if (depth == 0 && c != '{') {
                continue;
            }
            object.append((char) c);
            if (inString) {
                if (c == '\\') {
                    object.append((char) in.read());
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return object.toString();
            }
        }
        return null;
    }

    /** The whole-number value of a field, or null when it is missing, not a number or too long. */
    private static Integer number(String object, String field) {
        Matcher m = Pattern.compile("\"" + field + "\"\\s*:\\s*(-?\\d{1,9})(?!\\d)").matcher(object);
        return m.find() ? Integer.valueOf(m.group(1)) : null;
    }

    private synchronized String answer(Integer msgId, Integer token) throws IOException {
        if (msgId == null) {
            return reply(0, UNKNOWN_COMMAND);
        }
        if (msgId == 257) {
            int fresh;
            do {
                fresh = 100000 + random.nextInt(900000);
            } while (!tokens.add(fresh));
            return "{\"rval\":0,\"msg_id\":257,\"param\":" + fresh + "}";
        }
        if (token == null || !tokens.contains(token)) {
            return reply(msgId, INVALID_TOKEN);
        }
        switch (msgId) {
            case 259:
                streaming = true;
                break;
            case 258:
                streaming = false;
                tokens.remove(token);
                break;
            case 769:
                BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                ImageIO.write(photo, "jpg", newFile("photo", ".jpg"));
                break;
            case 513:
                if (!recording) {
                    recording = true;
                    recordingSince = System.currentTimeMillis();
                }
                break;
            case 514:
                if (!recording) {
                    return reply(msgId, NOT_RECORDING);
                }
                recording = false;
                try (FileWriter video = new FileWriter(newFile("video", ".mp4"))) {
                    video.write("recorded " + (System.currentTimeMillis() - recordingSince) + " ms\n");
                }
                break;
            default:
                return reply(msgId, UNKNOWN_COMMAND);
        }
        return reply(msgId, 0);
    }

    private File newFile(String kind, String ending) {
        return new File(folder, String.format("%s_%04d%s", kind, ++files, ending));
    }

    private static String reply(int msgId, int rval) {
        return "{\"rval\":" + rval + ",\"msg_id\":" + msgId + "}";
    }

    private void record(String line) {
        log.add(line);
        System.out.println("camera " + line);
    }
}
