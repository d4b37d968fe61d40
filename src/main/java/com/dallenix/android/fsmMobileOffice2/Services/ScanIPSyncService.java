/*
 * Finds the sync server on the local network by broadcasting a UDP query and storing the address
 * of the first host that answers. The query goes to the configured sync port, and replies are
 * expected on the next port up.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dallenix.android.fsmMobileOffice2.NetworkUtils;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

public class ScanIPSyncService extends IntentService {
    /**
     * Both ports are read once when the class loads, so a port changed in the settings later is
     * not picked up by this class.
     */
    private final static int QUERY_PORT = SettingsDevice.getInstance().getSyncServerPort();
    private final static int RESPONSE_PORT = SettingsDevice.getInstance().getSyncServerPort() + 1;


    public ScanIPSyncService() {
        super("ScanIPSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        scanIPSync(this);
    }

    public static void scanIPSync(Context context) {
        DatagramSocket socket = null;

        // Broadcast a query into the local subnet and take the sender of the first answer as sync server
        try {
            NetworkUtils.NetworkData network = (new NetworkUtils(context)).getNetworkData();

            if (network != null) {
                DatagramPacket packet;
                socket = new DatagramSocket(RESPONSE_PORT);
                socket.setBroadcast(true);

                packet = new DatagramPacket("123".getBytes(), 3, network.broadcastAddress, QUERY_PORT);
                android.util.Log.d("ScanIPSyncService", "Sending UDP packet to " + network.broadcastAddress.toString());
                socket.send(packet);

                packet = new DatagramPacket(new byte[3], 3);
                // Waits at most 10 seconds. On timeout only a warning is logged and the stored
                // server stays unchanged. Any reply counts whatever its content, and only its
                // sender address is used.
                socket.setSoTimeout(10000);
                socket.receive(packet);
                String ipAddr = packet.getAddress().getHostAddress();

                SettingsDevice.getInstance().setSyncServer(ipAddr);
            }
        } catch (SocketTimeoutException ex) {
            android.util.Log.w("ScanIPSyncService", ex.toString());
        } catch (Exception ex) {
            android.util.Log.e("ScanIPSyncService", ex.toString());
        } finally {
            // Closes the socket on every path so the response port is freed for the next scan.
            if (socket != null && !socket.isClosed())
                socket.close();
        }
    }
}
