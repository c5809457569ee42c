package service;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Sends a request with token 0, then answers the reply containing "rval" and the token's "param"
 * with a follow-up request that carries the token found in it.
 */
public class XiaomiCameraService extends Thread {

    String TAG = XiaomiCameraService.class.getSimpleName();
    /**
     * Static so the stop thread can reuse the token; it is null until a reply has been parsed.
     */
    public static volatile String param_value;
    /**
     * Where all five camera threads connect: the camera's own address unless the system property
     * camera.host names another host.
     */
    public static String camera_host = System.getProperty("camera.host", "192.168.42.1");

    @Override
    public void run() {
        try (Socket s = new Socket(InetAddress.getByName(XiaomiCameraService.camera_host), 7878)) {
            PrintWriter s_out = new PrintWriter(new DataOutputStream(s.getOutputStream()));
            BufferedReader s_in = new BufferedReader(new InputStreamReader(new DataInputStream(s.getInputStream())));
            String message = "{\"msg_id\":257,\"token\":0}";
            s_out.write(message);
            s_out.flush();
            char[] character = new char[1024];
            // read returns -1 only once the camera closes the connection, so the thread stays in
            // this loop until then.
            while (s_in.read(character) != -1) {
                String m_data = String.valueOf(character);
                if (m_data.contains("rval")) {

                    if (m_data.contains("param")) {
                        // Each reply is parsed afresh, so the stored token never gathers digits
                        // from an earlier reply.
                        String new_param = "";
                        int j = 0;

                        // the token is taken from the characters following the first 'p' ("param")
                        while (j < m_data.length()) {
                            if (m_data.charAt(j) != 'p') {
                                j++;
                            } else {
                                // Takes 13 chars starting at the 'p': param":12345, becomes 12345
                                // after the digit filter below.
                                for (int k = j; k <= j + 12; k++) {
                                    new_param += m_data.charAt(k);
                                }
                                break;
                            }
                        }

                        param_value = Pattern.compile("[^0-9]").matcher(new_param).replaceAll("");

                        String activate_stream = "{\"msg_id\":259,\"token\":" + param_value + ",\"param\":\"none_force\"}";
                        s_out.println(activate_stream);
                        s_out.flush();

                    }
                }
                // Emptied after each reply, so a shorter one that follows is not read with its end.
                Arrays.fill(character, '\0');
            }
            char[] res_character = new char[512];
            s_in.read(res_character);
            s_in.close();
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
