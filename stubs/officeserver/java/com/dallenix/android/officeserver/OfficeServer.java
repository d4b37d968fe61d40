/*
 * Stand-in for the office PC's sync server (IP sync), which can't be had here. A plain Java
 * program written from the app's client code (SyncServiceConnection, IPSyncService,
 * ScanIPSyncService; shared/PROTOCOLS.md section 1). It listens on this machine only (127.0.0.1):
 * - TCP: frames of ten length digits plus payload; answers login (100), the instructor list (200,
 *   "kennung;vorname;name;..." read from the given database), the instructor's code (270), the
 *   app version (215) and file uploads (220/260/230, kept under their names in the given folder,
 *   e.g. mobidata.dat and error.log); on 301 it sends data.zip, built at that moment from the
 *   given database (as fsmMobileOffice.db) and device.ini (Fl= set to the code received with 270).
 * - UDP: answers the discovery datagram by sending it back to its sender.
 *
 * java -cp target/test-classes com.dallenix.android.officeserver.OfficeServer
 *      --port 19112 --db <fsmMobileOffice.db> --ini <device.ini> --dir <folder>
 */
package com.dallenix.android.officeserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class OfficeServer implements Closeable {
	private final File _db;
	private final File _ini;
	private final File _dir;
	private final ServerSocket _tcp;
	private final DatagramSocket _udp;

	/** Port 0 picks a free TCP port; the discovery answers on udpPort (0: the TCP port). */
	public OfficeServer(int port, int udpPort, File db, File ini, File dir) throws IOException {
		_db = db;
		_ini = ini;
		_dir = dir;
		dir.mkdirs();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		_tcp = new ServerSocket(port, 50, loopback);
		_udp = new DatagramSocket(new InetSocketAddress(loopback, udpPort != 0 ? udpPort : _tcp.getLocalPort()));
		start(this::acceptLoop);
		start(this::discoveryLoop);
	}

	public int getPort() {
		return _tcp.getLocalPort();
	}

	@Override
	public void close() {
		try {
			_tcp.close();
		} catch (IOException ignored) {
		}
		_udp.close();
	}

	public static void main(String[] args) throws Exception {
		int port = 19112, udpPort = 0;
		File db = null, ini = null, dir = new File(".");
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--port": port = Integer.parseInt(args[i + 1]); break;
				case "--udp-port": udpPort = Integer.parseInt(args[i + 1]); break;
				case "--db": db = new File(args[i + 1]); break;
				case "--ini": ini = new File(args[i + 1]); break;
				case "--dir": dir = new File(args[i + 1]); break;
				default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		if (db == null || ini == null) {
			System.err.println("usage: OfficeServer [--port 19112] [--udp-port n] --db <database> --ini <device.ini> [--dir <folder>]");
			System.exit(2);
		}
		OfficeServer server = new OfficeServer(port, udpPort, db, ini, dir);
		System.out.println("office server on 127.0.0.1:" + server.getPort() + ", received files go to " + dir.getAbsolutePath());
		Thread.currentThread().join();
	}

	private static void start(Runnable loop) {
		Thread thread = new Thread(loop, "office-server");
		thread.setDaemon(true);
		thread.start();
	}

	private void acceptLoop() {
		while (!_tcp.isClosed()) {
			try {
				Socket socket = _tcp.accept();
				start(() -> serve(socket));
			} catch (IOException ignored) {
			}
		}
	}

	private void discoveryLoop() {
		while (!_udp.isClosed()) {
			try {
				DatagramPacket query = new DatagramPacket(new byte[64], 64);
				_udp.receive(query);
				log("discovery from " + query.getSocketAddress());
				_udp.send(new DatagramPacket(query.getData(), query.getLength(), query.getSocketAddress()));
			} catch (IOException ignored) {
			}
		}
	}

	/** One client connection: command frames until 700 or the end of the stream. */
	private void serve(Socket socket) {
		String kennung = "", fileName = null;
		byte[] dataZip = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				String command = text(frame(in));
				log("command " + command);
				switch (command) {
					case "100": case "220": send(out, "500"); break;
					case "200": send(out, "210", instructorList()); break;
					case "215": log("app version " + text(frame(in))); send(out, "500"); break;
					case "270": kennung = text(frame(in)).trim(); send(out, "500"); break;
					case "260": fileName = new File(text(frame(in))).getName(); send(out, "500"); break;
					case "230":
						byte[] content = frame(in);
						Files.write(new File(_dir, fileName != null ? fileName : "upload.dat").toPath(), content);
						log("kept " + fileName + " (" + content.length + " bytes)");
						send(out, "500");
						break;
					case "301":
						dataZip = dataZip(kennung);
						// 315: the uploaded mobidata.dat is taken over, 350: data.zip is ready
						send(out, "310", "315", "350", String.valueOf(dataZip.length));
						break;
					case "500":
						if (dataZip != null) {
							ByteArrayOutputStream reply = new ByteArrayOutputStream();
							reply.write(frameBytes("250".getBytes(StandardCharsets.ISO_8859_1)));
							reply.write(frameBytes(dataZip));
							out.write(reply.toByteArray());
							dataZip = null;
						}
						break;
					case "700": return;
					default: send(out, "600");
				}
			}
		} catch (EOFException ignored) {
		} catch (IOException ex) {
			log("connection ended: " + ex);
		}
	}

	/** "kennung;vorname;name;..." of every instructor in the database. */
	private String instructorList() throws IOException {
		StringBuilder list = new StringBuilder();
		for (Map<String, Object> row : new SqliteTable(Files.readAllBytes(_db.toPath())).rows("fahrlehrer")) {
			if (list.length() > 0) list.append(';');
			list.append(row.get("kennung")).append(';').append(row.get("vorname")).append(';').append(row.get("name"));
		}
		return list.toString();
	}

	/** The database as fsmMobileOffice.db and device.ini for the instructor with the given code. */
	private byte[] dataZip(String kennung) throws IOException {
		String ini = new String(Files.readAllBytes(_ini.toPath()), StandardCharsets.ISO_8859_1);
		if (!kennung.isEmpty()) {
			ini = ini.matches("(?ims).*^fl=.*") ? ini.replaceAll("(?im)^fl=.*$", "Fl=" + kennung)
					: ini.replaceFirst("(?i)\\[Daten\\]", "[Daten]\r\nFl=" + kennung);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("fsmMobileOffice.db"));
			zip.write(Files.readAllBytes(_db.toPath()));
			zip.putNextEntry(new ZipEntry("device.ini"));
			zip.write(ini.getBytes(StandardCharsets.ISO_8859_1));
		}
		return bytes.toByteArray();
	}

	private static byte[] frame(DataInputStream in) throws IOException {
		byte[] header = new byte[10];
		in.readFully(header);
		byte[] payload = new byte[Integer.parseInt(new String(header, StandardCharsets.US_ASCII))];
		in.readFully(payload);
		return payload;
	}

	private static byte[] frameBytes(byte[] payload) {
		byte[] frame = new byte[10 + payload.length];
		System.arraycopy(String.format("%010d", payload.length).getBytes(StandardCharsets.US_ASCII), 0, frame, 0, 10);
		System.arraycopy(payload, 0, frame, 10, payload.length);
		return frame;
	}

	/** All frames in one write: the client reads each ten-digit header with a single read. */
	private static void send(OutputStream out, String... payloads) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		for (String payload : payloads) reply.write(frameBytes(payload.getBytes(StandardCharsets.ISO_8859_1)));
		out.write(reply.toByteArray());
	}

	private static String text(byte[] payload) {
		return new String(payload, StandardCharsets.ISO_8859_1);
	}

	private static void log(String message) {
		System.out.println("[office server] " + message);
	}
}
