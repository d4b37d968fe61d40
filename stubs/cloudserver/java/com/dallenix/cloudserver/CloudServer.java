/*
 * Stand-in for the outside servers of the cloud sync, which can't be had here: the FSM cloud sync
 * service (CloudHelper's paths under the setting "cloud_server"), the update service
 * (updates.example) and the FL-Max statistics (stats.vendor.example, statistik.example), written
 * from the client code (shared/PROTOCOLS.md sections 2-4). A plain Java program on
 * com.sun.net.httpserver; it holds everything in memory:
 * - users who may register devices, the database and device.ini it equips devices with;
 * - registered devices, their tokens, the blobs;
 * - the history: numbered change records (object elements as SyncBatchXmlParser reads them),
 *   from the office (addChange, POST admin/change) and from the devices' sync batches; a device
 *   gets the records after its last history id (after its equipping at first), except its own;
 * - the update file with its version code, FL-Max statistics pages;
 * - FSM Online's signature orders (addSignaturauftrag) with their documents (PNG): the open ones
 *   are listed, a device's signature (POST fsmonline/signaturen/GUID/unterschrift) closes one.
 * - FSM Online's training record: a student's theory and driving lessons from the database it
 *   equips devices with (read through sqlite-jdbc from a copy of its own), as its history's
 *   fsmtheoriestunde/fsmfahrstunde records change and add to them; the exams' signatures (PNG,
 *   empty without) per exam guid.
 * - FLV online: per request a token address of the statistics page of a max id, for known users.
 * A sync batch position that refers to a student the history deleted is refused ("Schüler
 * gelöscht"); every other position is kept and answered OK.
 *
 * Start (class path: the test classes and the sqlite-jdbc jar):
 *        java com.dallenix.cloudserver.CloudServer --database fsmMobileOffice.db --ini device.ini
 *        --user NAME:PASSWORD [--port 8080] [--update-apk update.apk --update-version 999]
 */
package com.dallenix.cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class CloudServer implements AutoCloseable {
	/** Object types that are students (their deletion refuses later positions about them). */
	private static final Set<String> STUDENT_TYPES = Set.of("fsmschueler", "fsmkunde", "fsmkostentraeger");
	/** Elements of a position that name a student. */
	private static final Set<String> STUDENT_REFERENCES = Set.of("fidschueler", "fidkunde", "fidakontoschueler");

	/** One change record of the history. */
	public static final class Change {
		public final int id;
		public final String clientId;
		public final Element object;

		Change(int id, String clientId, Element object) {
			this.id = id;
			this.clientId = clientId;
			this.object = object;
		}

		public String type() {
			return object.getTagName().toLowerCase();
		}

		public String operation() {
			return object.getAttribute("type");
		}

		public String text(String element) {
			for (Node n = object.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && ((Element) n).getTagName().equalsIgnoreCase(element)) {
					Element value = child((Element) n, "new");
					return (value != null ? value : (Element) n).getTextContent();
				}
			}
			return null;
		}
	}

	/** A received sync batch: the document and the answer per position. */
	public static final class Batch {
		public final String id;
		public final String clientId;
		public final String document;
		public final Map<Integer, String> results = new LinkedHashMap<>();

		Batch(String id, String clientId, String document) {
			this.id = id;
			this.clientId = clientId;
			this.document = document;
		}
	}

	/** A signature order of FSM Online: the signature's guid, the order, pad and field, the document. */
	public static final class Signaturauftrag {
		public final String guid;
		public final String fidsignaturauftrag;
		public final String fidunterschriftenpad;
		public final String fidunterschriftenfeld;
		public final String email;
		public final byte[] document;
		/** Set when a device reports the signature. */
		public volatile boolean signed;

		Signaturauftrag(String guid, String fidsignaturauftrag, String fidunterschriftenpad, String fidunterschriftenfeld, String email, byte[] document) {
			this.guid = guid;
			this.fidsignaturauftrag = fidsignaturauftrag;
			this.fidunterschriftenpad = fidunterschriftenpad;
			this.fidunterschriftenfeld = fidunterschriftenfeld;
			this.email = email;
			this.document = document;
		}

		/** As Moshi reads a Signatur: its field names (the guid is field id); status 0 = to sign. */
		String json() {
			return "{\"id\":" + jsonText(guid) + ",\"source\":0,\"email\":" + jsonText(email) + ",\"status\":0,\"fidsignaturauftrag\":"
					+ jsonText(fidsignaturauftrag) + ",\"fidunterschriftenpad\":" + jsonText(fidunterschriftenpad)
					+ ",\"fidunterschriftenfeld\":" + jsonText(fidunterschriftenfeld) + "}";
		}
	}

	private static final Pattern DOKUMENT_PATH = Pattern.compile("/fsmonline/signaturauftraege/([^/]+)/dokument");
	private static final Pattern UNTERSCHRIFT_PATH = Pattern.compile("/fsmonline/signaturen/([^/]+)/unterschrift");
	private static final Pattern LESSONS_PATH = Pattern.compile("/fsmonline/schueler/([^/]+)/(theoriestunden|fahrstunden)");
	private static final Pattern AUSBILDUNGSNACHWEIS_PATH = Pattern.compile("/fsmonline/pruefungen/([^/]+)/ausbildungsnachweis");

	private final HttpServer _server;
	private final ExecutorService _executor = Executors.newCachedThreadPool();
	private final byte[] _database;
	/** A copy of _database that the training record reads. */
	private final File _databaseCopy;
	private final byte[] _deviceIni;
	private final String _customerId = "1000";
	private final Map<String, String> _users = new HashMap<>();
	/** clientid -> clienthardwareid of the registered devices. */
	private final Map<String, String> _clients = new HashMap<>();
	/** clientid -> history id at its last initial equipping. */
	private final Map<String, Integer> _equipped = new HashMap<>();
	/** clientid -> push registration id. */
	public final Map<String, String> pushIds = new HashMap<>();
	/** The payments (TSE) devices booked through FSM Online: their new guid -> the request's JSON. */
	public final Map<String, String> zahlungen = new LinkedHashMap<>();
	private final Set<String> _tokens = new HashSet<>();
	private final Map<String, byte[]> _blobs = new LinkedHashMap<>();
	private final List<Change> _history = new ArrayList<>();
	public final Map<String, Batch> batches = new LinkedHashMap<>();
	/** The text messages devices sent through it, as "number -> text". */
	public final List<String> textMessages = new ArrayList<>();
	private final Map<Integer, String> _statistics = new HashMap<>();
	private final Map<Integer, Long> _statisticsChanged = new HashMap<>();
	/** FLV online token -> the max id whose statistics page it opens. */
	private final Map<String, Integer> _flvTokens = new HashMap<>();
	/** exam guid -> the signature its training record was asked for with (empty: none). */
	public final Map<String, byte[]> ausbildungsnachweise = new LinkedHashMap<>();
	/** fidsignaturauftrag -> signature order. */
	private final Map<String, Signaturauftrag> _signaturauftraege = new LinkedHashMap<>();
	private byte[] _updateApk;
	private int _updateVersionCode;

	public CloudServer(int port, File database, File deviceIni) throws IOException {
		_database = Files.readAllBytes(database.toPath());
		_databaseCopy = File.createTempFile("cloudserver", ".db");
		_databaseCopy.deleteOnExit();
		Files.write(_databaseCopy.toPath(), _database);
		_deviceIni = Files.readAllBytes(deviceIni.toPath());
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		_server.createContext("/", this::handle);
		_server.setExecutor(_executor);
		_server.start();
	}

	/** The address to put into the settings, e.g. "http://127.0.0.1:8080". */
	public String address() {
		return "http://127.0.0.1:" + _server.getAddress().getPort();
	}

	public synchronized void addUser(String name, String password) {
		_users.put(name, password);
	}

	/** The version the update service offers and its file. */
	public synchronized void setUpdate(int versionCode, byte[] apk) {
		_updateVersionCode = versionCode;
		_updateApk = apk;
	}

	/** A learning statistics page of a student (FL-Max id), changed now. */
	public synchronized void setStatistics(int maxId, String html) {
		_statistics.put(maxId, html);
		_statisticsChanged.put(maxId, System.currentTimeMillis());
	}

	/** A signature order that FSM Online offers the devices until one reports its signature. */
	public synchronized Signaturauftrag addSignaturauftrag(String guid, String fidsignaturauftrag, String fidunterschriftenpad,
			String fidunterschriftenfeld, String email, byte[] document) {
		Signaturauftrag auftrag = new Signaturauftrag(guid, fidsignaturauftrag, fidunterschriftenpad, fidunterschriftenfeld, email, document);
		_signaturauftraege.put(fidsignaturauftrag, auftrag);
		return auftrag;
	}

	/**
	 * An office change, e.g. {@code <fsmschueler type="add"><id>G</id><name>N</name></fsmschueler>};
	 * returns its history id.
	 */
	public synchronized int addChange(String objectXml) throws Exception {
		return record(null, parse(objectXml).getDocumentElement());
	}

	public synchronized List<Change> history() {
		return new ArrayList<>(_history);
	}

	public synchronized byte[] blob(String name) {
		return _blobs.get(name);
	}

	public synchronized List<String> blobNames() {
		return new ArrayList<>(_blobs.keySet());
	}

	@Override
	public void close() {
		_server.stop(0);
		_executor.shutdownNow();
		_databaseCopy.delete();
	}

	// ------------------------------------------------------------------------------------------

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			String method = exchange.getRequestMethod();
			Object answer;
			synchronized (this) {
				answer = answer(exchange, method, path, query, body);
			}
			if (answer == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof byte[]) {
				send(exchange, 200, "application/octet-stream", (byte[]) answer);
			} else {
				String text = (String) answer;
				String type = text.startsWith("<html") ? "text/html" : text.startsWith("<") ? "application/xml" : "application/json";
				send(exchange, 200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (SecurityException ex) {
			send(exchange, 401, "text/plain", String.valueOf(ex.getMessage()).getBytes(StandardCharsets.UTF_8));
		} catch (Exception ex) {
			ex.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object answer(HttpExchange exchange, String method, String path, Map<String, String> query, byte[] body) throws Exception {
		String text = new String(body, StandardCharsets.UTF_8);
		switch (method + " " + path) {
			case "POST /deviceregistration": return registerDevice(parse(text).getDocumentElement());
			case "POST /login":
			case "POST /fsmonline/login": return login(parse(text).getDocumentElement());
			case "POST /initialequipping": return initialEquipping(parse(text).getDocumentElement());
			case "POST /initialequippingstatus": return initialEquippingStatus(parse(text).getDocumentElement());
			case "POST /gcmregistration": {
				Element request = parse(text).getDocumentElement();
				if (!knownClient(request)) return result("gcmregistration", "ERROR", "Unbekanntes Gerät");
				pushIds.put(value(request, "clientid"), value(request, "regid"));
				return result("gcmregistration", "OK", null);
			}
			case "POST /generatetagesnachweise":
				return result("generatetagesnachweise", knownClient(parse(text).getDocumentElement()) ? "OK" : "ERROR", null);
			case "POST /syncbatchsend": return changes(parse(text).getDocumentElement());
			case "POST /query": return query(parse(text).getDocumentElement());
			case "POST /syncbatch": return receiveBatch(text);
			case "POST /syncbatchstatus": return batchStatus(parse(text).getDocumentElement());
			case "POST /fsmonline/zahlungen": authorize(exchange); return insertZahlung(text);
			case "GET /blob": authorize(exchange); return _blobs.get(query.get("name"));
			case "PUT /blob": authorize(exchange); _blobs.put(query.get("name"), body); return result("blob", "OK", null);
			case "DELETE /blob":
				authorize(exchange);
				return result("blob", _blobs.remove(query.get("name")) != null ? "OK" : "ERROR", "Blob nicht gefunden");
			case "POST /blob/rename": {
				authorize(exchange);
				byte[] blob = _blobs.remove(query.get("name"));
				if (blob == null) return result("blob", "ERROR", "Blob nicht gefunden");
				_blobs.put(query.get("newname"), blob);
				return result("blob", "OK", null);
			}
			case "GET /blob/container": authorize(exchange); return result("blob", "OK", address() + "/container");
			case "GET /elbe": {
				authorize(exchange);
				StringBuilder uris = new StringBuilder();
				for (String name : _blobs.keySet()) {
					if (name.startsWith("elbe/out/")) uris.append(uris.length() == 0 ? "" : ",").append('"').append(address()).append("/container/").append(name).append('"');
				}
				return "[" + uris + "]";
			}
			case "POST /elbe": authorize(exchange); return result("elbe", _blobs.containsKey("elbe/" + query.get("name") + ".zip") ? "OK" : "ERROR", "Container fehlt");
			case "POST /sms": {
				// the text messages it would send: kept as number -> text
				authorize(exchange);
				Element sms = parse(text).getDocumentElement();
				textMessages.add(value(sms, "number") + " -> " + value(sms, "text"));
				return result("sms", "OK", null);
			}
			case "GET /fsmonline/signaturauftraege": authorize(exchange); return openSignaturauftraege();
			case "POST /FSMAndroidUpdateService.svc/GetUpdateDownloadLink": return updateLink(text);
			case "GET /download/update.apk": return _updateApk;
			case "GET /api/FLMaxAPI/GetUpdatedMaxIds": return updatedMaxIds(query);
			case "POST /flvonlinetoken": authorize(exchange); return flvOnlineToken(parse(text).getDocumentElement());
			case "GET /": return statistics(query);
			case "POST /admin/change": return String.valueOf(addChange(text));
			default:
				if (method.equals("PUT") && path.startsWith("/container/")) {
					_blobs.put(path.substring("/container/".length()), body);
					return "";
				}
				if (method.equals("GET") && path.startsWith("/container/")) return _blobs.get(path.substring("/container/".length()));
				if (method.equals("GET") && path.startsWith("/public/")) return _blobs.get(path.substring(1));
				Matcher dokument = DOKUMENT_PATH.matcher(path);
				if (method.equals("GET") && dokument.matches()) {
					authorize(exchange);
					Signaturauftrag auftrag = _signaturauftraege.get(dokument.group(1));
					return auftrag != null ? auftrag.document : null;
				}
				Matcher unterschrift = UNTERSCHRIFT_PATH.matcher(path);
				if (method.equals("POST") && unterschrift.matches()) {
					authorize(exchange);
					return String.valueOf(sign(unterschrift.group(1)));
				}
				Matcher lessons = LESSONS_PATH.matcher(path);
				if (method.equals("GET") && lessons.matches()) {
					authorize(exchange);
					return lessons(lessons.group(1), lessons.group(2).equals("theoriestunden"));
				}
				Matcher ausbildungsnachweis = AUSBILDUNGSNACHWEIS_PATH.matcher(path);
				if (method.equals("POST") && ausbildungsnachweis.matches()) {
					authorize(exchange);
					ausbildungsnachweise.put(ausbildungsnachweis.group(1).toLowerCase(), body);
					return "true";
				}
				return null;
		}
	}

	private String registerDevice(Element request) {
		String user = value(request, "username");
		String password = value(request, "password");
		if ("true".equalsIgnoreCase(value(request, "password_is_base64"))) {
			password = new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
		}
		if (user == null || !password.equals(_users.get(user))) {
			return result("deviceregistration", "ERROR", "Benutzername oder Passwort falsch");
		}
		String clientId = UUID.randomUUID().toString();
		_clients.put(clientId, value(request, "clienthardwareid"));
		return "<deviceregistration><result>OK</result><clientid>" + clientId + "</clientid><cloudkundeid>" + _customerId
				+ "</cloudkundeid><fahrlehrer>" + escape(iniValue("Fl")) + "</fahrlehrer></deviceregistration>";
	}

	private String login(Element request) {
		String password = value(request, "password");
		if ("true".equalsIgnoreCase(value(request, "password_is_base64"))) {
			password = new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
		}
		if (!knownClient(request) || !password.equals(_users.get(value(request, "username")))) {
			return result("login", "ERROR", "Anmeldung abgelehnt");
		}
		String token = UUID.randomUUID().toString();
		_tokens.add(token);
		return result("login", "OK", token);
	}

	private String initialEquipping(Element request) {
		if (!knownClient(request)) return result("initialequipping", "ERROR", "Unbekanntes Gerät");
		String fileId = UUID.randomUUID().toString();
		_blobs.put(fileId + ".data", _database);
		_blobs.put(fileId + ".ini", _deviceIni);
		_equipped.put(value(request, "clientid"), lastHistoryId());
		return result("initialequipping", "OK", fileId);
	}

	private String initialEquippingStatus(Element request) {
		boolean ready = knownClient(request) && _blobs.containsKey(value(request, "fileid") + ".data");
		return result("initialequippingstatus", ready ? "OK" : "ERROR", ready ? null : "Unbekannte Ausstattung");
	}

	/** The records after fromid (after the equipping without one) that other parties made. */
	private String changes(Element request) throws Exception {
		String clientId = value(request, "clientid");
		if (!knownClient(request)) return result("syncbatchsend", "ERROR", "Unbekanntes Gerät");
		if (!_equipped.containsKey(clientId)) return result("syncbatchsend", "ERROR", "InitialEquippingRequired");
		String fromId = value(request, "fromid");
		int from = fromId != null ? Integer.parseInt(fromId) : _equipped.get(clientId);
		List<Element> objects = new ArrayList<>();
		for (Change change : _history) {
			if (change.id > from && !clientId.equals(change.clientId)) objects.add(change.object);
		}
		return document("syncbatchsend", objects);
	}

	/** One student as its records make it now, as an add with everything the records set. */
	private String query(Element request) throws Exception {
		if (!knownClient(request)) return result("query", "ERROR", "Unbekanntes Gerät");
		String id = value(request, "objectid");
		Map<String, String> fields = new LinkedHashMap<>();
		String type = value(request, "objecttype");
		for (Change change : _history) {
			if (!change.type().equals(type) || !id.equalsIgnoreCase(change.text("id"))) continue;
			if ("del".equals(change.operation())) {
				fields.clear();
				continue;
			}
			for (Node n = change.object.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) fields.put(((Element) n).getTagName(), change.text(((Element) n).getTagName()));
			}
		}
		List<Element> objects = new ArrayList<>();
		if (!fields.isEmpty()) {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element object = document.createElement(type);
			object.setAttribute("type", "add");
			for (Map.Entry<String, String> field : fields.entrySet()) {
				object.appendChild(document.createElement(field.getKey())).setTextContent(field.getValue());
			}
			objects.add(object);
		}
		return document("query", objects);
	}

	private String receiveBatch(String text) throws Exception {
		Element syncBatch = parse(text).getDocumentElement();
		if (!knownClient(syncBatch)) {
			return "<SubmitSyncBatchResult><AllResultsOk>FALSE</AllResultsOk><ErrorMessage>Unbekanntes Gerät</ErrorMessage></SubmitSyncBatchResult>";
		}
		String clientId = value(syncBatch, "clientid");
		Batch batch = batches.get(syncBatch.getAttribute("id"));
		if (batch == null) {
			batch = new Batch(syncBatch.getAttribute("id"), clientId, text);
			batches.put(batch.id, batch);
		}
		Set<String> deleted = deletedStudents();
		StringBuilder answer = new StringBuilder();
		boolean allOk = true;
		Element data = child(syncBatch, "data");
		for (Node n = data != null ? data.getFirstChild() : null; n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element object = (Element) n;
			int position = Integer.parseInt(object.getAttribute("pos"));
			String result = batch.results.get(position);
			if (!"OK".equals(result)) {
				result = refusal(object, deleted);
				if (result == null) {
					result = "OK";
					record(clientId, object);
				}
				batch.results.put(position, result);
			}
			allOk &= "OK".equals(result);
			answer.append("<Result Pos=\"").append(position).append("\" Value=\"").append(escape(result)).append("\"/>");
		}
		return "<SubmitSyncBatchResult><AllResultsOk>" + (allOk ? "TRUE" : "FALSE") + "</AllResultsOk><ErrorMessage></ErrorMessage>"
				+ answer + "</SubmitSyncBatchResult>";
	}

	/** Why a position is refused, null if it is taken. */
	private static String refusal(Element object, Set<String> deletedStudents) {
		for (Node n = object.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			String name = ((Element) n).getTagName().toLowerCase();
			boolean student = STUDENT_REFERENCES.contains(name) || (name.equals("id") && STUDENT_TYPES.contains(object.getTagName().toLowerCase()));
			Element value = child((Element) n, "new");
			String id = (value != null ? value : (Element) n).getTextContent().trim().toLowerCase();
			if (student && deletedStudents.contains(id)) return "Schüler gelöscht";
		}
		return null;
	}

	private Set<String> deletedStudents() {
		Set<String> deleted = new HashSet<>();
		for (Change change : _history) {
			String id = change.text("id");
			if (!STUDENT_TYPES.contains(change.type()) || id == null) continue;
			if ("del".equals(change.operation())) deleted.add(id.toLowerCase());
			else if ("add".equals(change.operation())) deleted.remove(id.toLowerCase());
		}
		return deleted;
	}

	private String batchStatus(Element request) {
		Batch batch = batches.get(value(request, "syncbatchid"));
		if (!knownClient(request) || batch == null) return result("syncbatchstatus", "ERROR", null);
		// 0x40: processed; the report counts the refused positions.
		long refused = batch.results.values().stream().filter(r -> !"OK".equals(r)).count();
		return "<syncbatchstatus><message><report>" + refused + " abgelehnt</report><status>" + 0x40
				+ "</status></message><result>OK</result></syncbatchstatus>";
	}

	/** Books a payment with a new guid (ViewModelZahlungResponse); one without student or cash book is refused. */
	private String insertZahlung(String json) {
		for (String field : new String[]{"fidKunde", "fidKassenbuch"}) {
			if (!Pattern.compile("\"" + field + "\"\\s*:\\s*\"[^\"]+\"").matcher(json).find()) {
				return "{\"responses\":[{\"errorMessage\":\"" + field + " fehlt\"}]}";
			}
		}
		String id = UUID.randomUUID().toString();
		zahlungen.put(id, json);
		return "{\"responses\":[],\"viewModel\":{\"id\":\"" + id + "\"}}";
	}

	private String openSignaturauftraege() {
		StringBuilder json = new StringBuilder();
		for (Signaturauftrag auftrag : _signaturauftraege.values()) {
			if (!auftrag.signed) json.append(json.length() == 0 ? "" : ",").append(auftrag.json());
		}
		return "[" + json + "]";
	}

	/** Closes the open order of the signature; false if there is none. */
	private boolean sign(String guid) {
		for (Signaturauftrag auftrag : _signaturauftraege.values()) {
			if (auftrag.guid.equalsIgnoreCase(guid) && !auftrag.signed) {
				auftrag.signed = true;
				return true;
			}
		}
		return false;
	}

	private String updateLink(String json) {
		Matcher matcher = Pattern.compile("\"FSMAndroidVersionCode\"\\s*:\\s*(\\d+)").matcher(json);
		if (!matcher.find()) return updateResult("", "FSMAndroidVersionCode fehlt", 2);
		boolean newer = _updateApk != null && _updateVersionCode > Integer.parseInt(matcher.group(1));
		return updateResult(newer ? address() + "/download/update.apk" : "", "", newer ? 0 : 1);
	}

	private String updateResult(String link, String error, int result) {
		return "{\"GetUpdateDownloadLinkResult\":{\"DownloadLink\":\"" + link + "\",\"ErrorText\":\"" + error
				+ "\",\"Result\":" + result + ",\"NewVersionCode\":" + _updateVersionCode + "}}";
	}

	private String updatedMaxIds(Map<String, String> query) {
		if (!_customerId.equals(query.get("customer"))) return "[]";
		long since = Long.parseLong(query.getOrDefault("lastupdate", "0"));
		StringBuilder ids = new StringBuilder();
		for (Map.Entry<Integer, Long> entry : _statisticsChanged.entrySet()) {
			if (entry.getValue() > since) ids.append(ids.length() == 0 ? "" : ",").append(entry.getKey());
		}
		return "[" + ids + "]";
	}

	/** A token address of the max id's statistics page, for a user who may register devices. */
	private String flvOnlineToken(Element request) {
		String password = value(request, "password");
		if ("true".equalsIgnoreCase(value(request, "password_is_base64"))) {
			password = new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
		}
		if (password == null || !password.equals(_users.get(value(request, "username")))) {
			return result("flvonlinetoken", "ERROR", "Anmeldung abgelehnt");
		}
		int maxId = Integer.parseInt(value(request, "maxid"));
		String token = UUID.randomUUID().toString();
		_flvTokens.put(token, maxId);
		return "<flvonlinetoken><result>OK</result><url>" + escape(address() + "/?flmaxid=" + maxId + "&token=" + token) + "</url></flvonlinetoken>";
	}

	/** The statistics page of a max id; with a token only the one of the token's max id. */
	private String statistics(Map<String, String> query) {
		Integer maxId = Integer.valueOf(query.getOrDefault("flmaxid", "0"));
		String token = query.get("token");
		return token == null || maxId.equals(_flvTokens.get(token)) ? _statistics.get(maxId) : null;
	}

	/**
	 * A student's theory or driving lessons (fidkunde) as FSM Online's view models: the database's
	 * lessons as the history's records change them, plus the history's own.
	 */
	private String lessons(String fidschueler, boolean theory) throws SQLException {
		StringBuilder json = new StringBuilder();
		for (Map<String, String> r : records(theory ? "fsmtheoriestunde" : "fsmfahrstunde", databaseLessons(fidschueler, theory)).values()) {
			if (!fidschueler.equalsIgnoreCase(r.getOrDefault("fidkunde", r.get("fidschueler")))) continue;
			json.append(json.length() == 0 ? "{" : ",{").append("\"id\":").append(jsonText(r.get("id")))
					.append(theory ? ",\"fidKlasse\":" : ",\"fidklasse\":").append(jsonText(r.get("fidklasse")))
					.append(",\"fidFahrlehrer\":").append(jsonText(r.get("fidfahrlehrer")))
					.append(",\"datum\":").append(jsonDate(r.get("datum"), null))
					.append(",\"von\":").append(jsonDate(r.get("datum"), r.get("von")));
			if (theory) {
				json.append(",\"kapitel\":").append(jsonText(r.get("kapitel"))).append(",\"bis\":").append(jsonDate(r.get("datum"), r.get("bis")));
			} else {
				String minuten = r.get("minuten");
				json.append(",\"fidFahrzeug\":").append(jsonText(r.get("fidfahrzeug")))
						.append(",\"fidFahrstundenart\":").append(jsonText(r.get("fidleistungsart")))
						.append(",\"minuten\":").append(minuten != null && minuten.matches("\\d+(\\.\\d+)?") ? minuten : "null");
			}
			json.append("}");
		}
		return "[" + json + "]";
	}

	/**
	 * A student's lessons in the database as the history's records name their fields (id lower case ->
	 * element -> value): the lesson's service (leistungen) with its instructor's times
	 * (fahrlehrerleistungen), as the views svi_leistungen_fahrstunden/_theoriestunden join them. A
	 * theory lesson's chapter is the one named by the service's description; a basic chapter's
	 * (no class) lesson has no class.
	 */
	private Map<String, Map<String, String>> databaseLessons(String fidschueler, boolean theory) throws SQLException {
		String sql = theory
				? "SELECT t.guid AS id, l.fidschueler AS fidkunde, l.datum, l.minuten, fl.von, fl.bis, fl.fidfahrlehrer,"
						+ " CASE WHEN k.guid IS NOT NULL AND k.klasse IS NULL THEN NULL ELSE l.fidausbildungsklasse END AS fidklasse,"
						+ " COALESCE(k.kapitelnummer, l.beschreibung) AS kapitel"
						+ " FROM theoriestunden t INNER JOIN fahrlehrerleistungen fl ON t.fidfahrlehrerleistung = fl.guid"
						+ " INNER JOIN leistungen l ON fl.fidleistung = l.guid"
						+ " LEFT OUTER JOIN theoriekapitel k ON k._id = (SELECT _id FROM theoriekapitel WHERE bezeichnung = l.beschreibung LIMIT 1)"
						+ " WHERE l.fidschueler = ? COLLATE NOCASE ORDER BY l.datum"
				: "SELECT f.guid AS id, l.fidschueler AS fidkunde, l.datum, l.minuten, fl.von, fl.bis, fl.fidfahrlehrer,"
						+ " l.fidausbildungsklasse AS fidklasse, f.fidfahrzeug, f.fidfahrstundenart AS fidleistungsart"
						+ " FROM fahrstunden f INNER JOIN fahrlehrerleistungen fl ON f.fidfahrlehrerleistung = fl.guid"
						+ " INNER JOIN leistungen l ON fl.fidleistung = l.guid"
						+ " WHERE l.fidschueler = ? COLLATE NOCASE ORDER BY l.datum";
		Map<String, Map<String, String>> lessons = new LinkedHashMap<>();
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + _databaseCopy.getPath());
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, fidschueler);
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					Map<String, String> fields = new LinkedHashMap<>();
					for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
						fields.put(rows.getMetaData().getColumnLabel(i), rows.getString(i));
					}
					lessons.put(fields.get("id").toLowerCase(), fields);
				}
			}
		}
		return lessons;
	}

	/**
	 * The records of a type as the history makes them now from the given ones: id -> element (lower
	 * case) -> value. A record's change extends or replaces its fields, its deletion drops it.
	 */
	private Map<String, Map<String, String>> records(String type, Map<String, Map<String, String>> given) {
		Map<String, Map<String, String>> records = new LinkedHashMap<>(given);
		for (Change change : _history) {
			String id = change.text("id");
			if (!change.type().equals(type) || id == null) continue;
			if ("del".equals(change.operation())) {
				records.remove(id.toLowerCase());
				continue;
			}
			Map<String, String> fields = records.computeIfAbsent(id.toLowerCase(), key -> new LinkedHashMap<>());
			for (Node n = change.object.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) fields.put(((Element) n).getTagName().toLowerCase(), change.text(((Element) n).getTagName()));
			}
		}
		return records;
	}

	/** A record's date (yyyy-MM-dd[ HH:mm...]) at a time of day (HH:mm) as FSM Online's JSON dates it. */
	private static String jsonDate(String date, String time) {
		if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) return "null";
		String clock = time != null && time.matches("\\d{2}:\\d{2}.*") ? time.substring(0, 5)
				: date.matches(".{10}[T ]\\d{2}:\\d{2}.*") ? date.substring(11, 16) : "00:00";
		return "\"" + date.substring(0, 10) + "T" + clock + "\"";
	}

	// ------------------------------------------------------------------------------------------

	private int record(String clientId, Element object) {
		int id = lastHistoryId() + 1;
		_history.add(new Change(id, clientId, object));
		return id;
	}

	private int lastHistoryId() {
		return _history.isEmpty() ? 0 : _history.get(_history.size() - 1).id;
	}

	private boolean knownClient(Element request) {
		String clientId = value(request, "clientid");
		return clientId != null && _clients.containsKey(clientId)
				&& _clients.get(clientId).equals(value(request, "clienthardwareid"));
	}

	private void authorize(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !_tokens.contains(header.replaceFirst("^Bearer ", ""))) {
			throw new SecurityException("not logged in");
		}
	}

	private String document(String root, List<Element> objects) throws Exception {
		StringBuilder xml = new StringBuilder("<" + root + " id=\"" + UUID.randomUUID() + "\"><result>OK</result><lasthistoryid>"
				+ lastHistoryId() + "</lasthistoryid><data>");
		int position = 1;
		for (Element object : objects) {
			Element copy = (Element) object.cloneNode(true);
			copy.removeAttribute("ver");
			copy.setAttribute("pos", String.valueOf(position++));
			xml.append(serialize(copy));
		}
		return xml.append("</data></").append(root).append(">").toString();
	}

	private String iniValue(String key) {
		for (String line : new String(_deviceIni, StandardCharsets.ISO_8859_1).split("\\r?\\n")) {
			if (line.trim().toLowerCase().startsWith(key.toLowerCase() + "=")) return line.trim().substring(key.length() + 1);
		}
		return "";
	}

	private static String result(String root, String result, String message) {
		return "<" + root + "><result>" + result + "</result>" + (message != null ? "<message>" + escape(message) + "</message>" : "")
				+ "</" + root + ">";
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		removeWhitespace(document.getDocumentElement());
		return document;
	}

	/** The app indents its batches; the objects go out compact, as SyncBatchXmlParser wants them. */
	private static void removeWhitespace(Element element) {
		for (Node n = element.getFirstChild(); n != null; ) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().trim().isEmpty()
					&& (n.getNextSibling() != null || n.getPreviousSibling() != null)) {
				element.removeChild(n);
			} else if (n instanceof Element) {
				removeWhitespace((Element) n);
			}
			n = next;
		}
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equalsIgnoreCase(name)) return (Element) n;
		}
		return null;
	}

	private static String value(Element parent, String name) {
		Element child = child(parent, name);
		return child != null ? child.getTextContent().trim() : null;
	}

	private static String serialize(Element element) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(element), new StreamResult(writer));
		return writer.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String jsonText(String text) {
		return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery == null) return query;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<>();
		List<String> users = new ArrayList<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--user")) users.add(args[i + 1]);
			else options.put(args[i], args[i + 1]);
		}
		if (!options.containsKey("--database") || !options.containsKey("--ini") || users.isEmpty()) {
			System.err.println("usage: CloudServer --database FILE --ini FILE --user NAME:PASSWORD [--port N] [--update-apk FILE --update-version N]");
			System.exit(2);
		}
		CloudServer server = new CloudServer(Integer.parseInt(options.getOrDefault("--port", "8080")),
				new File(options.get("--database")), new File(options.get("--ini")));
		for (String user : users) server.addUser(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
		if (options.containsKey("--update-apk")) {
			server.setUpdate(Integer.parseInt(options.getOrDefault("--update-version", "1")),
					Files.readAllBytes(new File(options.get("--update-apk")).toPath()));
		}
		System.out.println("Stand-in cloud service at " + server.address()
				+ " (settings: cloud_server, updates.example, stats.vendor.example, statistik.example)");
	}
}
