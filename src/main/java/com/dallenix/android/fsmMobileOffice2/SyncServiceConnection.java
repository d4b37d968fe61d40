/*
 * Speaks a length-framed TCP protocol with a sync server over one socket. connect() opens the
 * socket. The sendCommand overloads write a fixed ten-digit header, the command code, and an
 * optional length-prefixed string or file body. receive() or receiveBinaryData() then read the
 * reply. Every reply is a ten-digit decimal length followed by that many bytes, pulled in by
 * readData(), which also feeds the optional progress listener during binary downloads. All methods
 * share the single _socket, so connect() must run before any send or receive, and requests and
 * replies must follow the order the server expects.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class SyncServiceConnection {

    /**
     * Command codes sent by the client; the OK, error and exit codes have the same values as the
     * matching RESPONSE_ codes.
     */
    public static final String COMMAND_AUTHENTICATE = "100";
    public static final String COMMAND_GET_FAHRLEHRERLISTE = "200";
    public static final String COMMAND_SEND_FILE_REQUEST = "220";
    public static final String COMMAND_SEND_FILENAME = "260";
    public static final String COMMAND_SEND_FAHRLEHRERKUERZEL = "270";
    public static final String COMMAND_REQUEST_FILE = "280";
    public static final String COMMAND_SEND_FILE = "230";
    public static final String COMMAND_PROCESS_DATA = "301";
    public static final String COMMAND_SEND_APK_VERSION = "400";
    public static final String COMMAND_SEND_APK_REQUEST = "420";
    public static final String COMMAND_OK = "500";
    public static final String COMMAND_ERROR = "600";
    public static final String COMMAND_SEND_APP_VERSION = "215";
    public static final String COMMAND_EXIT = "700";

    /**
     * Codes the server returns as a reply body, for comparison with the string receive() returns.
     */
    public static final String RESPONSE_FAHRLEHRERLISTE = "210";
    public static final String RESPONSE_FILE_SENDING = "290";
    public static final String RESPONSE_ERROR = "600";
    public static final String RESPONSE_OK = "500";
    public static final String RESPONSE_PROCESSING_IN_PROGRESS = "310";
    public static final String RESPONSE_PROCESSING_FSMINTERFACE_OK = "315";
    public static final String RESPONSE_PROCESSING_OK = "350";
    public static final String RESPONSE_PROCESSING_ACTIVE = "370";
    public static final String RESPONSE_PROCESSING_ERROR = "360";
    public static final String RESPONSE_DATA_SENDING = "250";
    public static final String RESPONSE_DATA_SEND_REQUEST = "240";
    public static final String RESPONSE_SEND_APKVERSION = "410";
    public static final String RESPONSE_APK_SENDING = "430";


    public static final String RESPONSE_EXIT = "700";


    /**
     * Receives whole percentages from 0 to 100 while receiveBinaryData() reads a payload.
     */
    public interface OnProgressChangedListener {
        void progressChanged(int Progress);
    }

    private Socket _socket;
    private boolean _isConnected = false;

    public SyncServiceConnection(){
    }

    /**
     * Judged from the socket itself rather than from _isConnected, so a socket that was never
     * opened or was closed by close() reports false.
     */
    public boolean isConnected(){
        return _socket != null && _socket.isConnected() && !_socket.isClosed();
    }

    public void connect(String host, int port) throws Exception {
        this.connect(host, port, null);
    }

    /**
     * A null timeout falls back to the device's configured connection timeout. The value is the
     * connect timeout in milliseconds as Socket.connect takes it; it does not set the read
     * timeout, which setTimeout() and setDefaultTimeout() control.
     */
    public void connect(String host, int port, Integer timeout) throws Exception {
        // Resolving the host may block on DNS and throws UnknownHostException if it fails.
        InetAddress addr = InetAddress.getByName(host);
        _socket = new Socket();
        _socket.connect(new InetSocketAddress(addr, port), timeout != null ? timeout : SettingsDevice.getInstance().getConnectionTimeout());
        _socket.setKeepAlive(true);
        _isConnected = true;
    }

    private OnProgressChangedListener _onProgressChangedListener;
    public void setOnProgressChangedListener(OnProgressChangedListener listener){
        _onProgressChangedListener = listener;
    }
    private void doOnProgressChanged(int progress){
        if(_onProgressChangedListener != null) _onProgressChangedListener.progressChanged(progress);
    }

    public void sendCommand(String command, boolean waitForResponse) throws Exception {
        sendCommand(command, (String) null, waitForResponse);
    }

    public String sendCommand(String command) throws Exception {
        return sendCommand(command, (String) null, true);
    }

    public String sendCommand(String command, File file) throws Exception {
        return sendCommand(command,file,true);
    }

    /**
     * Sends the header, the command code and the file length as ten zero-padded digits, then the
     * raw file bytes. For example, a 1234-byte file sent with code 230 is announced as the text
     * 00000000032300000001234.
     */
    public String sendCommand(String command, File file, boolean waitForResponse) throws Exception {
        String ret = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream=new FileInputStream(file);
            OutputStream os = _socket.getOutputStream();

            PrintWriter output = new PrintWriter(os);
            String s = String.format(Locale.GERMAN, "0000000003%s%010d", command, file.length());
            // Kommando und Länge der Datei
            output.print(s);
            output.flush();

            OutputStream dataoutput = _socket.getOutputStream();
            // Hier wird dann die Datei gesendet
            byte buffer[] = new byte[(int)file.length()];
            int read = fileInputStream.read(buffer);
            dataoutput.write(buffer,0, read);
            dataoutput.flush();

            if(waitForResponse) {
                ret = receive();
            }
        } finally {
            if(fileInputStream != null ) fileInputStream.close();
        }

        return ret;
    }

    public String sendCommand(String command, String param) throws Exception {
        return sendCommand(command, param, true);
    }

    /**
     * With a parameter, its character count goes before it as ten zero-padded digits, all in one
     * write. For example, code 260 with "a.txt" becomes 00000000032600000000005a.txt; with null,
     * only the header and code go out. ISO-8859-1 encodes one byte per character, which keeps the
     * prefixed length equal to the byte count.
     */
    public String sendCommand(String command, String param, boolean waitForResponse) throws Exception {
        OutputStream os = _socket.getOutputStream();
        String s;
        if (param != null) {
            param = String.format(Locale.GERMAN, "%010d%s", param.length(), param);
        } else {
            param = "";
        }
        s = String.format(Locale.GERMAN, "0000000003%s%s", command, param);
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);

        os.write(b);
        os.flush();
        if(waitForResponse){
            return receive();
        }else{
            return null;
        }
    }

    /**
     * Reads one reply frame, reporting progress, and writes its body to file, replacing existing
     * content. The whole body is read into memory before the file is touched, so a failed read
     * leaves any existing file as it was.
     */
    public void receiveBinaryData(File file) throws Exception{
        InputStream inputStream = _socket.getInputStream();

        // Die ersten 10 Bytes enthalten die Länge der folgenden Daten
        byte[] buffer = new byte[10];
        buffer = readData(inputStream, 10, false);
        int totalBytesRead = 0;
        int expLen = 0;
        try {
            // If the ten header bytes are not a decimal number, expLen stays 0 and an empty body
            // is read, giving an empty file.
            expLen = Integer.parseInt(new String(buffer));
        } catch (Exception ex) {
        }

        buffer = readData(inputStream, expLen, true);
        if(file.exists()){
            file.delete();
            file.createNewFile();
        }

        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(buffer);
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * Blocks until a full reply frame has arrived or the socket's read timeout expires; e.g.
     * header 0000000003 followed by 500 yields "500".
     */
    public String receive() throws Exception {
        InputStream inputStream = _socket.getInputStream();

        // Die ersten 10 Bytes enthalten die Länge der folgenden Daten
        byte[] buffer = new byte[10];
        buffer = readData(inputStream, 10, false);
        int totalBytesRead = 0;
        int expLen = 0;
        try {
             // A header that is not a decimal number leaves expLen at 0, so an empty string is
             // returned.
             expLen = Integer.parseInt(new String(buffer));
        } catch (Exception ex) {

        }

        buffer = readData(inputStream, expLen, false);

        return new String(buffer, StandardCharsets.ISO_8859_1);
    }

    /**
     * Loops because a single read may return fewer bytes than requested. Each read is capped at
     * 8192 bytes and at what is still missing, so no bytes of a following frame are consumed. A
     * stream that ends early throws EOFException rather than returning a short array.
     */
    private byte[] readData(InputStream inputStream, int expLen, boolean reportProgress) throws IOException {
        if (expLen < 0) {
            throw new IOException("Ungültige Datenlänge: " + expLen);
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(expLen, 8192));
        byte[] chunk = new byte[8192];
        int totalBytesRead = 0;
        while (totalBytesRead < expLen) {
            int bytesReadThisTime = inputStream.read(chunk, 0, Math.min(chunk.length, expLen - totalBytesRead));
            if (bytesReadThisTime < 0) {
                throw new EOFException();
            }
            data.write(chunk, 0, bytesReadThisTime);
            totalBytesRead += bytesReadThisTime;
            if (reportProgress) {
                // Widened to long before multiplying so large payloads cannot overflow: 30,000,000
                // times 100 exceeds the int range. With expLen 20000, progress after 8192 bytes is
                // 40. With expLen 0 the loop never runs, so there is no division by zero.
                doOnProgressChanged((int) ((long) totalBytesRead * 100 / expLen));
            }
        }
        return data.toByteArray();
    }

    /**
     * Writes the string with only its ten-digit length prefix, without the header and code that
     * sendCommand adds, then waits for and returns the reply.
     */
    public String send(String data) throws Exception {
        String ret = null;
        OutputStream os = _socket.getOutputStream();
        PrintWriter output = new PrintWriter(new OutputStreamWriter(os, StandardCharsets.ISO_8859_1));
        output.printf("%010d%s", data.length(), data);
        output.flush();
        ret = receive();
        return ret;
    }

    /**
     * Logs a failure to close instead of rethrowing it, so it can run during cleanup; afterwards
     * isConnected() reports false.
     */
    public void close(){
        if(_socket != null){
            try{
                _socket.close();
            }
            catch (Exception ex){
                Log.e("TcpConnection", Global.getExceptionString(ex));
            }
        }
        _isConnected = false;
    }

    /**
     * Sets, in milliseconds, how long receive() and receiveBinaryData() block before a
     * SocketTimeoutException; connect() must have run first.
     */
    public void setTimeout(int timeout) throws Exception {
        _socket.setSoTimeout(timeout);
    }

    public void setDefaultTimeout() throws Exception {
        _socket.setSoTimeout(SettingsDevice.getInstance().getConnectionTimeout());
    }

    public static String findSyncServerInLAN(Context context) {
        NetworkUtils utils = new NetworkUtils(context);
        utils.getNetworkData();
        return null;
    }
}
