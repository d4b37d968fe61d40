/*
 * Reads the Wi-Fi DHCP information and turns its packed int addresses into InetAddress values for
 * the device address, netmask, network and broadcast address. intToIp reads the lowest byte as the
 * first octet, and ipToInt packs four-byte addresses the same way.
 */
package com.dallenix.android.fsmMobileOffice2;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;

public class NetworkUtils
{
	Context _context;

	public NetworkUtils(Context context)
	{
		_context = context;
	}

	public class NetworkData
	{
		public InetAddress ipAddress;
		public InetAddress netMask;
		public InetAddress broadcastAddress;
		public InetAddress ipNetwork;
	}

	public NetworkData getNetworkData()
	{
		try
		{
			WifiManager mgr = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
			DhcpInfo dhcp = mgr.getDhcpInfo();

			NetworkData data = new NetworkData();
			data.netMask = getInetAddress(dhcp.netmask);
			data.ipAddress = getInetAddress(dhcp.ipAddress);
			data.ipNetwork = getInetAddress(dhcp.ipAddress & dhcp.netmask);
			data.broadcastAddress = getInetAddress((dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask);

			return data;
		}
		catch (Exception e)
		{
			Log.e("NetworkUtils", Global.getExceptionString(e));
			// Any failure is logged and returns null, so callers must check for null.
			return null;
		}
	}

	public static String intToIp(int i)
	{
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}

	public static int ipToInt(InetAddress addr)
	{
		byte[] addrBytes;
		int addrInt;
		addrBytes = addr.getAddress();

		addrInt = 0;
		for (int i = 0; i < addrBytes.length; i++)
		{
			// convert signed byte into unsigned value
			addrInt += ((int) addrBytes[i] & 0xff) << (8 * i);
		}

		return addrInt;
	}

	public static InetAddress getInetAddress(int ip) throws Exception
	{
		String ipString = intToIp(ip);
		return InetAddress.getByName(ipString);
	}
}
