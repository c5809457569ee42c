/*
 * Opens a TCP connection to the camera host on port 7878 and sends a request with token 0. Each
 * reply that holds both "rval" and "param" is answered with a msg_id 769 request carrying the
 * token pulled from that reply. The token is kept in this object's own field, not in the static
 * field of XiaomiCameraService that XiaomiStopStreaming reads. The thread runs until the camera
 * ends the stream or an exception is printed.
 */
package service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.regex.Pattern;

public class XiaomiPhoto extends Thread {
    String TAG = XiaomiCameraService.class.getSimpleName();
    /**
     * Digits of the token from the latest reply that carried one; null until such a reply arrives.
     */
    String param_value;
    /**
     * Emptied for each reply that carries the token, so only that reply's characters are filtered.
     */
    String new_param = "";
    private PrintWriter s_out;
    private BufferedReader s_in;

    @Override
    public void run() {

        try (Socket sc = new Socket(InetAddress.getByName(XiaomiCameraService.camera_host), 7878)) {
            s_out = new PrintWriter(new DataOutputStream(sc.getOutputStream()));
            s_in = new BufferedReader(new InputStreamReader(new DataInputStream(sc.getInputStream())));
            String message = "{\"msg_id\":257,\"token\":0}";
            s_out.write(message);
            s_out.flush();
            char[] character = new char[1024];
            while (s_in.read(character) != -1){
                String m_data = String.valueOf(character);
                if (m_data.contains("rval")){

                    if (m_data.contains("param")){
                        new_param = "";
                        int j = 0;

                        while (j < m_data.length()){
                            if (m_data.charAt(j) != 'p'){
                                j++;
                            }
                            else{
                                // Copies 13 characters starting at the first 'p' anywhere in the
                                // reply, e.g. "param":12345, from a reply containing that text; a
                                // 'p' fewer than 13 characters from the end of the 1024-character
                                // string makes charAt throw, and the catch then ends the thread.
                                for (int k = j ; k<=  j+ 12; k++){
                                    new_param += m_data.charAt(k);
                                }
                                break;
                            }
                        }

                        // Every non-digit is dropped, so "param":12345, becomes 12345; a slice
                        // with no digits leaves the token empty.
                        this.param_value = Pattern.compile("[^0-9]").matcher(new_param).replaceAll("");
                        String take_photo = "{\"msg_id\":769,\"token\":"+param_value+",\"param\":\"none_force\"}";
                        // println ends this request with a line separator, unlike the first
                        // request, which was sent with write.
                        s_out.println(take_photo);
                        Log.d(TAG, "-------TAG------"+ take_photo);
                        System.out.print("TAG------"+ take_photo);
                        s_out.flush();
                    }
                }
                // Emptied after each reply, so a shorter one that follows is not read with its end.
                Arrays.fill(character, '\0');
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
