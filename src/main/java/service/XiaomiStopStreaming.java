/*
 * Connects to the camera host on port 7878 and sends one msg_id 258 request carrying the token
 * that a XiaomiCameraService thread last stored. It then reads and discards replies until the
 * camera closes the stream. If no token has been stored yet, the static field is null and string
 * concatenation puts the text null into the request.
 */
package service;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class XiaomiStopStreaming extends Thread {
    String TAG = XiaomiStopStreaming.class.getSimpleName();
    @Override
    public void run() {
        try (Socket s = new Socket(InetAddress.getByName(XiaomiCameraService.camera_host), 7878)) {
            PrintWriter s_out = new PrintWriter(new DataOutputStream(s.getOutputStream()));
            BufferedReader s_in = new BufferedReader(new InputStreamReader(new DataInputStream(s.getInputStream())));
            String message = "{\"msg_id\":258, \"token\": "+XiaomiCameraService.param_value+"}";
            s_out.println(message);
            s_out.flush();
            char[] character = new char[1024];
            // Replies are not inspected; the loop ends only at end of stream, so the thread waits
            // until the camera closes the connection.
            while (s_in.read(character) != -1) {
            }
            s_in.close();
            s.close();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
