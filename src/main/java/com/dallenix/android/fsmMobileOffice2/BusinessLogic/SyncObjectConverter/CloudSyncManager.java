/*
 * Records local changes for cloud synchronization and exchanges them with the sync server. Local
 * edits become SyncObject rows with SyncObjectData children attached to the current SyncBatch, and
 * attachments become BlobObject rows; each of these stores can join a caller's TransactionSet so
 * it commits or rolls back with the caller's own writes. Outgoing batches are loaded, locked,
 * written to files, posted, and their state and send_count tracked. Incoming changes are requested
 * from the last stored history id, parsed and applied, with follow-up queries for ids the parser
 * collects. Device registration, initial equipping and push registration send small XML documents
 * to the server through Retrofit calls.
 */
package com.dallenix.android.fsmMobileOffice2.BusinessLogic.SyncObjectConverter;

import android.util.Base64;
import android.util.Log;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.CloudHelper;
import com.dallenix.android.fsmMobileOffice2.DataModels.BlobObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrlehrer;
import com.dallenix.android.fsmMobileOffice2.DataModels.Fahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.ILeistung;
import com.dallenix.android.fsmMobileOffice2.DataModels.ISyncableObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncBatch;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObject;
import com.dallenix.android.fsmMobileOffice2.DataModels.SyncObjectData;
import com.dallenix.android.fsmMobileOffice2.FileHelper;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.SettingsDevice;
import com.dallenix.android.ormapper.IRepository;
import com.dallenix.android.ormapper.RepositoryFactory;
import com.dallenix.android.ormapper.TransactionSet;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every method here is static; lasting state lives in the database, in SettingsDevice and in files
 * under the application directory.
 */
public class CloudSyncManager {
	private static final String TAG = "CloudSyncManager";
    
	/**
	 * Thrown by processSyncBatch when the server's error message is exactly
	 * "InitialEquippingRequired", so callers can tell this case apart from other sync failures.
	 */
	public static class InitialEquippingRequiredException extends Exception {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * Queues a blob for uploadBlobs: the row starts as operation ADD in state CREATED, and its
	 * name "blobType/reference" becomes the remote blob name, e.g. type "T" and reference "R" give
	 * "T/R". When filepath is non-null uploadBlobs reads that file, otherwise it uploads daten.
	 */
	public static void addBlobEntry(TransactionSet sharedRepositoryList, String blobType, String reference, String filepath, byte[] daten) throws Exception {
		BlobObject blobObject = new BlobObject();
		blobObject.setName(String.format(Locale.GERMAN, "%s/%s", blobType, reference));
		blobObject.setBlobtype(blobType);
		blobObject.setReference(reference);
		blobObject.setFilepath(filepath);
		blobObject.setDaten(daten);
		blobObject.setOperation("ADD");
		blobObject.setState("CREATED");
		IRepository<BlobObject> repo = RepositoryFactory.createRepository(BlobObject.class);
		// With a TransactionSet the repository joins the caller's transaction, so this store
		// commits or rolls back with the caller's other writes; with null it is stored on its own.
		if(sharedRepositoryList != null) {
			sharedRepositoryList.addAndStartTransaction(repo);
		}
		repo.store(blobObject);
	}
	
	/**
	 * Queues a rename for uploadBlobs: previousname and name are both prefixed with blobType, and
	 * uploadBlobs passes them to renameBlob; no reference or content is set on this row.
	 */
	public static void addRenameBlobEntry(TransactionSet sharedRepositoryList, String blobType, String previousReference, String neuerName) throws Exception {
		BlobObject blobObject = new BlobObject();
		blobObject.setName(String.format(Locale.GERMAN, "%s/%s", blobType, neuerName));
		blobObject.setPreviousname(String.format(Locale.GERMAN, "%s/%s", blobType, previousReference)); 
		blobObject.setBlobtype(blobType);
		blobObject.setOperation("RENAME");
		blobObject.setState("CREATED");
		IRepository<BlobObject> repo = RepositoryFactory.createRepository(BlobObject.class);
		if(sharedRepositoryList != null) {
			sharedRepositoryList.addAndStartTransaction(repo);
		}
		repo.store(blobObject);
	}
	
	/**
	 * Content kept in memory; filepath stays null so uploadBlobs sends these bytes.
	 */
	public static void addBlobEntry(TransactionSet sharedRepositoryList, String blobType, String reference, byte[] daten) throws Exception {
		addBlobEntry(sharedRepositoryList, blobType, reference, null, daten);
	}
	
	/**
	 * Only the path is stored and daten stays null, so the file must still exist when uploadBlobs
	 * runs.
	 */
	public static void addBlobEntry(TransactionSet sharedRepositoryList, String blobType, String reference, String filepath) throws Exception {
		addBlobEntry(sharedRepositoryList, blobType, reference, filepath, null);
	}

	/**
	 * Deletes the queued blob that getItem returns for this reference, if there is one; any error
	 * is logged and not passed to the caller.
	 */
	public static void deleteBlobEntry(String reference) {
		try {
			BlobObject b = BlobObject.getItem(BlobObject.class, "reference = ?", new String[] { reference });
			
			if(b != null) {
				IRepository<BlobObject> repo = RepositoryFactory.createRepository(BlobObject.class);
				repo.delete(b);
			}
		}
		catch(Exception ex) {
			Log.e(TAG, Global.getExceptionString(ex));
		}
	}
	
	/**
	 * Passing null as the old object gives the converter no previous state.
	 */
	public static void addSyncLogEntry(TransactionSet sharedRepositoryList, final ISyncableObject syncableObject, final String operation) throws Exception {
		addSyncLogEntry(sharedRepositoryList, syncableObject, null, operation);
	}
	
	/**
	 * For ILeistung an "upd" becomes a replacement when newLeistungRequired returns true for the
	 * old Leistung: the new one gets vk "*" and no invoice link, the old object is logged as
	 * "del", the new one as "add", and a move entry links the old guid to the new guid. For "upd"
	 * lOldObj must be non-null, since it is dereferenced before any other check.
	 */
	public static void addSyncLogEntry(TransactionSet sharedRepositoryList, final ILeistung lObj, final ILeistung lOldObj, final String operation) throws Exception {
		if("add".equals(operation)) {
			addSyncLogEntry(sharedRepositoryList, lObj, operation);
		}
		else if("upd".equals(operation) && lObj.getLeistung().newLeistungRequired(lOldObj.getLeistung())) {
			lObj.getLeistung().setVk("*");
			lObj.getLeistung().setFidleistung_rechnung(null);
			addSyncLogEntry(sharedRepositoryList, lOldObj, "del");
			addSyncLogEntry(sharedRepositoryList, lObj, "add");
			addMoveLeistungEntry(sharedRepositoryList, lOldObj.getGuid(), lObj.getGuid());
		}
		else {
			// The casts make overload resolution pick the generic ISyncableObject overload instead
			// of this ILeistung one.
			addSyncLogEntry(sharedRepositoryList, (ISyncableObject)lObj, (ISyncableObject)lOldObj, operation);
		}
	}
	
	/**
	 * Builds the move entry with MoveLeistungConverter, which receives the new guid first and the
	 * old guid second, and stores it as an "upd" in the current batch together with its data rows.
	 */
	public static void addMoveLeistungEntry(TransactionSet sharedRepositoryList, final String guid, final String newGuid) throws Exception {
	    IRepository<SyncObject> syncObjRepo = RepositoryFactory.createRepository(SyncObject.class);
		IRepository<SyncObjectData> syncObjDataRepo = RepositoryFactory.createRepository(SyncObjectData.class);
		
		if(sharedRepositoryList != null) {
			sharedRepositoryList.addAndStartTransaction(syncObjRepo);
			sharedRepositoryList.addAndStartTransaction(syncObjDataRepo);
		}
		
		SyncObject syncObj = MoveLeistungConverter.getSyncObject(newGuid, guid);
		
		// Looked up with the same TransactionSet so the batch comes from the caller's transaction
		// context.
		SyncBatch syncBatch = SyncBatch.getSyncBatch(sharedRepositoryList);
		
		syncObj.setOperation("upd");
		syncObj.setFidsyncbatch(syncBatch.getGuid());
		
		syncObjRepo.store(syncObj);
		
		// Data rows go through their own repository, which joined the same transaction above, so
		// parent and children commit together.
		for(SyncObjectData dataItem : syncObj.getObjectData()) {
			syncObjDataRepo.store(dataItem);
		}
	}
	
	/**
	 * The converter gets the old object and the operation, then visits the new object and may
	 * yield several SyncObjects or null. Each one is stamped with the operation and the batch
	 * guid, checked by validateEntry, and stored with its data rows.
	 */
	public static void addSyncLogEntry(TransactionSet sharedRepositoryList, final ISyncableObject syncableObject, final ISyncableObject oldSyncableObject, final String operation) throws Exception {
		IRepository<SyncObject> syncObjRepo = RepositoryFactory.createRepository(SyncObject.class);
		IRepository<SyncObjectData> syncObjDataRepo = RepositoryFactory.createRepository(SyncObjectData.class);
		
		if(sharedRepositoryList != null) {
			sharedRepositoryList.addAndStartTransaction(syncObjRepo);
			sharedRepositoryList.addAndStartTransaction(syncObjDataRepo);
		}
		
		SyncObjectConverter converter = new SyncObjectConverter(oldSyncableObject, operation);
		
		syncableObject.accept(converter);
		
		List<SyncObject> syncObjectList = converter.getSyncObjects();
		if(syncObjectList != null) {
			// The batch is fetched once per call and only when there is something to store.
			SyncBatch syncBatch = SyncBatch.getSyncBatch(sharedRepositoryList);
			for(SyncObject o : syncObjectList) {
				// The operation has to be set before validateEntry, because validation reads it.
				o.setOperation(operation);
				o.setFidsyncbatch(syncBatch.getGuid());
				
				validateEntry(o);
				
				syncObjRepo.store(o);
				
				for(SyncObjectData dataItem : o.getObjectData()) {
					syncObjDataRepo.store(dataItem);
				}
			}
		}
	}
	
	/**
	 * Refuses a second "add" for the same fidobject. The exception ends the loop in
	 * addSyncLogEntry, so the objects after it in that list are not stored and, inside a
	 * TransactionSet, the caller can roll back.
	 */
	private static void validateEntry(SyncObject syncObject) throws Exception {
		if("add".contentEquals(syncObject.getOperation())) {
			SyncObject existingSyncObject = SyncObject.getItem(SyncObject.class, "fidobject = ? and operation = 'add'", new String[]{syncObject.getFidobject()});
			if(existingSyncObject != null) {
				throw new Exception(String.format("The add entry with object id %s already exists in the db!", syncObject.getGuid()));
			}
		}
	}

	/**
	 * Registers the device. The password is Base64 encoded with NO_WRAP, so no line breaks end up
	 * inside the XML element, and password_is_base64 tells the server so. On result "OK" the
	 * client id and cloud customer id are saved to SettingsDevice, where requestInitialEquipping,
	 * requestSyncBatch and the other requests read them.
	 */
	public static void registerDevice(String username, String kennwort) throws Exception {
		String deviceregistration = String.format(
				"<deviceregistration>" +
				"<username>%s</username>" +
				"<password>%s</password>" +
				"<password_is_base64>true</password_is_base64>" +
				"<clienthardwareid>%s</clienthardwareid>" + 
				"<clienttype>Mobile</clienttype>" +
				"<clientversion>2.0</clientversion>" +
				"</deviceregistration>", username, Base64.encodeToString(kennwort.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), Global.getSystemId());

	    RequestBody body = RequestBody.create(MediaType.parse("application/xml"), deviceregistration);
		CloudHelper.SyncServiceAPI api = CloudHelper.getSyncServiceAPI();
		Call<DeviceRegistrationResponse> responseCall = api.requestDeviceRegistration(body);
		// execute() blocks until the server answers, so on Android this must run off the main
		// thread.
		Response<DeviceRegistrationResponse> response = responseCall.execute();

		DeviceRegistrationResponse resp = response.body();
		if(resp != null && "OK".equals(resp.getResult())) {
			String clientId = resp.getClientId();
			SettingsDevice.getInstance().setClientId(clientId);
			String cloudkundeid = resp.getCloudKundeId();
			SettingsDevice.getInstance().setCloudKundeId(cloudkundeid);
		}
		else {
			// The error is the server's message when a body arrived, otherwise the HTTP status,
			// e.g. "HTTP 500".
			throw new Exception(resp != null ? resp.getMessage() : "HTTP " + response.code());
		}
	}
	
	/**
	 * Two phases: the start request must return "OK", and its message is used as the file id in
	 * every status request. The status is then polled until the result is no longer "STARTED";
	 * success needs a result starting with "OK". The file id is returned to the caller.
	 */
	public static String requestInitialEquipping() throws Exception {
	    CloudHelper.SyncServiceAPI api = CloudHelper.getSyncServiceAPI();
	    String clientId = SettingsDevice.getInstance().getCloudClientId();
	    String clienthardwareId = Global.getSystemId();
	    String cloudkundeId = SettingsDevice.getInstance().getCloudKundeId();
	    
        String requestXmlStr = String.format(Locale.GERMAN, 
                "<initialequipping>" +
                "<cloudkundeid>%s</cloudkundeid>" +
                "<clientid>%s</clientid>" + 
                "<clienthardwareid>%s</clienthardwareid>" +
                "<clienttype>Mobile</clienttype>" +
                "<clientversion>2.0</clientversion>" +
                "</initialequipping>", cloudkundeId, clientId, clienthardwareId);

        RequestBody body = RequestBody.create(MediaType.parse("application/xml"), requestXmlStr);
        
        Call<GenericResponse> responseCall = api.requestInitialEquipping(body);
        
        Response<GenericResponse> response = responseCall.execute();
        
        GenericResponse respObj = response.body();
        
        if(respObj == null || !"OK".equals(respObj.getResult())) {
        	throw new Exception(respObj != null ? respObj.getErrorMessage() : "HTTP " + response.code());
        }
        
        String requestStatusXmlStr = String.format(Locale.GERMAN, 
                "<initialequippingstatus>" +
                "<cloudkundeid>%s</cloudkundeid>" +
                "<clientid>%s</clientid>" +
                "<clienthardwareid>%s</clienthardwareid>" +
                "<fileid>%s</fileid>" +
                "</initialequippingstatus>", cloudkundeId, clientId, clienthardwareId, respObj.getMessage());
        RequestBody requestStatusBody = RequestBody.create(MediaType.parse("application/xml"), requestStatusXmlStr);

        Call<InitialEquippingStatusResponse> responseCall2 = api.requestInitialEquippingStatus(requestStatusBody);
        
        Response<InitialEquippingStatusResponse> response2 = responseCall2.execute();
        
        InitialEquippingStatusResponse respObj2 = response2.body();
        
        // poll the server until the equipping is no longer running
        while(respObj2 != null && "STARTED".equals(respObj2.getResult())) {
            // Each pass sends a fresh status request and then waits five seconds. A socket timeout
            // is logged and the loop runs again at once with the previous answer, while any other
            // exception leaves the method. A null body ends the loop and fails the check below.
            try {
                response2 = api.requestInitialEquippingStatus(requestStatusBody).execute();

                respObj2 = response2.body();
                
                Thread.sleep(5000);
            }
            catch (SocketTimeoutException e) {
                Log.e(TAG, Global.getExceptionString(e));
            }
        }
        
        // A result like "OK" or "OK done" passes; any other result, or no body at all, throws.
        if(respObj2 == null || !respObj2.getResult().startsWith("OK")) {
        	throw new Exception(respObj2 != null ? respObj2.getErrorMessage() : "HTTP " + response2.code());
        }
		return respObj.getMessage();
	}

	/**
	 * Sends the push registration id asynchronously: enqueue returns immediately, and both
	 * outcomes are only logged in the callbacks, so the caller never learns about a failure. Blank
	 * customer or client ids are sent as empty elements, because String.format would otherwise
	 * write the text "null".
	 */
	public static void sendRegistrationId(String regId) throws Exception {
		String clientId = SettingsDevice.getInstance().getCloudClientId();
		
		String clienthardwareId = Global.getSystemId();
		String cloudkundeId = SettingsDevice.getInstance().getCloudKundeId();
	
		String gcmRegistrationRequest = String.format(Locale.GERMAN,
				"<gcmregistration>" +
				"<cloudkundeid>%s</cloudkundeid>" +
				"<clientid>%s</clientid>" + 
				"<clienthardwareid>%s</clienthardwareid>" +
				"<clienttype>Mobile</clienttype>" +
				"<clientversion>2.0</clientversion>" +
				"<regid>%s</regid>" +
		"</gcmregistration>", Global.isNullOrBlank(cloudkundeId) ? "" : cloudkundeId, Global.isNullOrBlank(clientId) ? "" : clientId, clienthardwareId, regId);
	
		RequestBody body = RequestBody.create(MediaType.parse("application/xml"), gcmRegistrationRequest);
		CloudHelper.SyncServiceAPI api = CloudHelper.getSyncServiceAPI();
		Call<GenericResponse> responseCall = api.sendGCMRegistrationId(body);
	
		responseCall.enqueue(new Callback<GenericResponse>() {
				
				@Override
				public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
					// Success needs an HTTP success code and a result starting with "OK";
					// otherwise the server's error message and the request XML are logged, and the
					// throw and catch exist only to get a stack trace into the log.
					if(response != null && response.isSuccessful() && response.body().getResult().startsWith("OK")) {
						return;
					}
					try {
						throw new Exception(response.body().getErrorMessage() + " " + gcmRegistrationRequest);
					}
					catch(Exception ex) {
						Log.e(TAG, Global.getExceptionString(ex));
					}
			}
			
			@Override
			public void onFailure(Call<GenericResponse> call, Throwable t) {
				Log.e(TAG, t.getMessage());
				
			}
		});
	}
	
	/**
	 * Does nothing unless Unterschriftenmappe is active. The range starts one week back and ends
	 * yesterday, or today when todayOnly is true; e.g. a Wednesday call with todayOnly false
	 * covers the previous Wednesday through Tuesday. The default Fahrlehrer's guid is sent, so a
	 * default Fahrlehrer must be set.
	 */
	public static void generateTagesnachweise(boolean todayOnly) throws Exception {
		SettingsDevice settings = SettingsDevice.getInstance();
		
		if(settings.isUnterschriftenmappeActive()) {
			String clientId = settings.getCloudClientId();
			
			String clienthardwareId = Global.getSystemId();
			String cloudkundeId = settings.getCloudKundeId();
	
			Calendar calFrom = CalendarUtils.getNewCalendar();
			calFrom.add(Calendar.WEEK_OF_YEAR, -1);
			
			Date dateFrom = calFrom.getTime();
			
			Calendar calUntil = CalendarUtils.getNewCalendar();
			if(!todayOnly) {
				calUntil.add(Calendar.DAY_OF_YEAR, -1);
			}
			Date dateUntil = calUntil.getTime();
			
			String dateFromStr = Global.StandardDbDateFormat().format(dateFrom);
			String dateUntilStr = Global.StandardDbDateFormat().format(dateUntil);
			Fahrlehrer defaultFahrlehrer = SettingsDevice.getInstance().getDefaultFahrlehrer();
			
			String generatetagesnachweiseRequest = String.format(Locale.GERMAN,
					"<generatetagesnachweise>" +
					"<clientid>%s</clientid>" +
					"<clienthardwareid>%s</clienthardwareid>" + 
					"<customerid>%s</customerid>" +
					"<von>%s</von>" +
					"<bis>%s</bis>" +
					"<fidfahrlehrer>%s</fidfahrlehrer>" +
			"</generatetagesnachweise>", clientId, clienthardwareId, cloudkundeId, dateFromStr, dateUntilStr, defaultFahrlehrer.getGuid());
	
			RequestBody body = RequestBody.create(MediaType.parse("application/xml"), generatetagesnachweiseRequest);
			CloudHelper.SyncServiceAPI api = CloudHelper.getSyncServiceAPI();
			Call<GenericResponse> responseCall = api.generateTagesnachweise(body);
			
			Response<GenericResponse> response = responseCall.execute();
            GenericResponse respObj = response.body();
            // Any result starting with "OK" is success; failures carry the server message or HTTP
            // status plus the request XML.
            if(respObj != null && respObj.getResult().startsWith("OK")) {
            	return;
            }
            else {
            	throw new Exception((respObj != null ? respObj.getErrorMessage() : "HTTP " + response.code()) + " " + generatetagesnachweiseRequest);
            }
		}
	}
	/**
	 * Downloads "<clientId>.data" from the customer's blob storage into the application directory,
	 * replacing any local file of that name, and returns the local path. The stream is closed in
	 * the finally block even when the download throws.
	 */
	public static String downloadDatabaseFile(String cloudKundeId, String clientId, CloudHelper.PublishProgressHandler handler) throws Exception {
		String fileName = String.format(Locale.GERMAN, "%s.data", clientId);
		String systemfileName = Global.getApplicationDirectory() + fileName;
		FileOutputStream fos = new FileOutputStream(systemfileName);
		try {
			CloudHelper.downloadBlob(cloudKundeId, fileName, fos, handler);
			fos.flush();
		} finally {
			fos.close();
		}
		return systemfileName;
	}
	
	/**
	 * Deletes the same remote "<clientId>.data" blob that downloadDatabaseFile reads.
	 */
	public static void deleteDatabaseFile(String cloudKundeId, String clientId) throws Exception {
		String fileName = String.format(Locale.GERMAN, "%s.data", clientId);
		CloudHelper.deleteBlob(cloudKundeId, fileName);
	}
	
	/**
	 * Same pattern as downloadDatabaseFile, for the "<clientId>.ini" settings file.
	 */
	public static String downloadDeviceSettingsFile(String cloudKundeId, String clientId, CloudHelper.PublishProgressHandler handler) throws Exception {
		String fileName = String.format(Locale.GERMAN, "%s.ini", clientId);
		String systemfileName = Global.getApplicationDirectory() + fileName;
		FileOutputStream fos = new FileOutputStream(systemfileName);
		try {
			CloudHelper.downloadBlob(cloudKundeId, fileName, fos, handler);
		
			fos.flush();
		} finally {
			fos.close();
		}
		return systemfileName;
	}
	
	/**
	 * Deletes the remote "<clientId>.ini" blob that downloadDeviceSettingsFile reads.
	 */
	public static void deleteDeviceSettingsFile(String cloudKundeId, String clientId) throws Exception {
		String fileName = String.format(Locale.GERMAN, "%s.ini", clientId);
		CloudHelper.deleteBlob(cloudKundeId, fileName);
	}
	
	/**
	 * Asks the server for incoming changes. The fromid element is only added once a history id
	 * above 0 is stored, e.g. 1234 gives "<fromid>1234</fromid>", and with 0 the element is left
	 * out. The raw response XML is returned for processSyncBatch.
	 */
	public static String requestSyncBatch() throws Exception {
		int lastHistoryId = SettingsDevice.getInstance().getLastHistoryId();
		String fromId = (lastHistoryId > 0) ? String.format(Locale.GERMAN, "<fromid>%d</fromid>", lastHistoryId) : "";
		String requestXstr = String.format(Locale.GERMAN,
				"<syncbatchsend><customerid>%s</customerid><clientid>%s</clientid><clienthardwareid>%s</clienthardwareid><gzipcompressed>FALSE</gzipcompressed>%s</syncbatchsend>",
				SettingsDevice.getInstance().getCloudKundeId(), SettingsDevice.getInstance().getCloudClientId(), Global.getSystemId(), fromId);
		
		return CloudHelper.sendData(CloudHelper.SERVER + "/syncbatchsend", requestXstr);
	}
	
	/**
	 * Top-level entry point, with follow-up queries enabled.
	 */
	public static void processSyncBatch(String responseXml) throws Exception {
		processSyncBatch(responseXml, true);
	}
	
	/**
	 * On "OK" each object is applied by SyncObjectParser, and a failing object is logged and
	 * skipped so the rest still run. With doQuery the ids the parser collected are queried, and
	 * each answer is handled here again with doQuery false, so nested answers start no further
	 * queries. A non-OK result throws InitialEquippingRequiredException or a plain exception
	 * carrying the server message.
	 */
	public static void processSyncBatch(String responseXml, boolean doQuery) throws Exception {
		SyncBatchXmlParser parser = new SyncBatchXmlParser();
		SyncBatch syncbatch = parser.processSyncBatchXml(responseXml);
		Log.d(TAG, "Last HistoryId: " + parser.getLastHistoryId());
		if("OK".equals(parser.geResult())) {
			int soCounter = 1;
			for(SyncObject so : syncbatch.getSyncObjects()) {
				Log.d(TAG, "Processing sync object " + soCounter);
				try {
					SyncObjectParser soParser = new SyncObjectParser(null);
					so.accept(soParser);

					if(doQuery) {
						// execute requests for fahrschueler...
						String clientId = SettingsDevice.getInstance().getCloudClientId();
						String clienthardwareId = Global.getSystemId();
						String cloudkundeId = SettingsDevice.getInstance().getCloudKundeId();
	
						Set<String> fahrschueler = soParser.getToQuerySchueler();
						// If more than 100 ids were collected, all of them are dropped and none
						// are queried; e.g. 101 ids give no requests.
						if(fahrschueler != null && fahrschueler.size() > 100) {
							soParser.clearToQuerySchueler();
						}
						
						// Loops over a copy because removeToQuerySchueler changes the parser's set
						// during the loop.
						for(String fsGuid : new ArrayList<String>(soParser.getToQuerySchueler())) {
							if(fsGuid == null) {
								continue;
							}
							try {
								// Blank ids are removed without sending a request.
								if(Global.isNullOrBlank(fsGuid.trim())) {
									soParser.removeToQuerySchueler(fsGuid);
									continue;
								}
							}
							catch(Exception e) {}
							
							try {
								String requestXmlStr = String.format(
										"<query>" +
										"<clientid>%s</clientid>" +
										"<clienthardwareid>%s</clienthardwareid>" + 
										"<customerid>%s</customerid>" +
										"<objecttype>fsmschueler</objecttype>" +
										"<objectid>%s</objectid>" +
										"<includedependingobjects>true</includedependingobjects>" +
										"</query>", clientId, clienthardwareId, cloudkundeId, fsGuid);
						
					            RequestBody body = RequestBody.create(MediaType.parse("application/xml"), requestXmlStr);
								
								Call<ResponseBody> responseCall = CloudHelper.getSyncServiceAPI().queryData(body);
								
								Response<ResponseBody> response = responseCall.execute();	
								
								ResponseBody resp = response.body();
								
								if(resp != null) {
									processSyncBatch(resp.string(), false);
									
									// An id is removed only after its answer was processed; a
									// failed query is logged and the id stays in the parser's set.
									soParser.removeToQuerySchueler(fsGuid);
								}
								else {
									throw new Exception("Response was null querying " + fsGuid);
								}
							}
							catch(Exception ex) {
								Log.e(TAG, Global.getExceptionString(ex));
							}
							
						}
					}

					updateSalden(soParser.getToQuerySchuelerSalden());
				}
				catch(Exception ex) {
					Log.e(TAG, Global.getExceptionString(ex));
				}
				soCounter++;
			}
			
			// The history id is saved after every object has been tried, even if some failed, so
			// the next requestSyncBatch continues from it.
			if(parser.getLastHistoryId() > 0) {
				SettingsDevice.getInstance().setLastHistoryId(parser.getLastHistoryId());
			}
		}
		else {
			if("InitialEquippingRequired".equals(parser.getErrorMessage())) {
				throw new InitialEquippingRequiredException();
			}
			throw new Exception(parser.getErrorMessage());
		}
	}
	
	/**
	 * Compared with send_count in loadOpenSyncBatches, so batches at this count or above are no
	 * longer loaded.
	 */
	private static final String MAX_SEND_COUNT = "99";
	
	public static void updateSalden() {
		updateSalden(null);
	}

	private static final Object _updateSaldenLock = new Object();
	private static CloudHelper.SyncServiceAPI _syncServiceAPI;
	private Retrofit _retrofit;
	
	public static void updateSalden(List<String> fschuelerToUpdate) {
	}
	
	/**
	 * Logs in once and uploads, in _id order, blobs that are CREATED or ERROR with fewer than 99
	 * attempts. send_count is raised before each try, and the finally block stores the blob, so
	 * the count and the SUCCESS or ERROR state are saved either way. ADD blobs of type "30" are
	 * sent with the encryption key of the Fahrstunde whose guid matches the reference; a missing
	 * key only logs a warning and the upload still runs.
	 */
	public static void uploadBlobs() throws Exception {
		String authorizationToken = CloudHelper.login();
		
		List<BlobObject> blobList = BlobObject.getList(BlobObject.class, "state = ? OR (state = ? AND send_count < ?)", new String[] {"CREATED", "ERROR", Global.getIntString(99)}, "_id");
		
		for(BlobObject blob : blobList) {
			try {
				blob.setSend_count(blob.getSend_count() + 1);
				
				if("ADD".equals(blob.getOperation())) {
					InputStream is;
					long inputstreamLength;
					// With no path the stored bytes are sent, otherwise the file; uploadBlob2
					// needs the length, taken from the array or from File.length.
					if(blob.getFilepath() == null) {
						is = new ByteArrayInputStream(blob.getDaten());
						inputstreamLength = blob.getDaten().length;
					}
					else {
						is = new FileInputStream(blob.getFilepath());
						File f = new File(blob.getFilepath());
						inputstreamLength = f.length();
					}
					
					try {
						if("30".equals(blob.getBlobtype())) {
							Fahrstunde f = Fahrstunde.getItemByGuid(Fahrstunde.class, blob.getReference());
							String encryptionKey = null;
							if(f != null) {
								encryptionKey = f.getEncryptionKey();
							}
							if(Global.isNullOrBlank(encryptionKey)) {
								Log.w(TAG, Global.getExceptionString(new Exception("Warning, encryptionKey was null!!!")));
							}
							CloudHelper.uploadBlob(authorizationToken, blob.getName(), is, encryptionKey);
						}
						else {
							CloudHelper.uploadBlob2(authorizationToken, blob.getName(), is, inputstreamLength, null);
						}
					}
					finally {
						// Closes the stream after either upload call, including when it throws.
						is.close();
					}
				}
				else if("RENAME".equals(blob.getOperation())) {
                    Thread.sleep(1000);
					CloudHelper.renameBlob(authorizationToken, blob.getPreviousname(), blob.getName());
				}
				
				// An operation other than ADD or RENAME performs no action but is still marked
				// SUCCESS.
				blob.setState("SUCCESS");
			}
			catch(Exception ex) {
				Log.e(TAG, "Error uploading blob " + blob.getName() + ": " + Global.getExceptionString(ex));
				blob.setState("ERROR");
			}
			finally {
				IRepository<BlobObject> repo = RepositoryFactory.createRepository(BlobObject.class);
				repo.store(blob); 
			}
		}
	}

	/**
	 * Loads batches not yet done (OPEN, PARTIAL, LOCKED or ERROR with send_count below
	 * MAX_SEND_COUNT) oldest first, each with its SyncObjects. LOCKED is included, so a batch left
	 * locked by an interrupted run is loaded again.
	 */
	public static List<SyncBatch> loadOpenSyncBatches() throws Exception {
		List<SyncBatch> syncBatches = SyncBatch.getList(SyncBatch.class, 
                "(state IN (?, ?, ?, ?)) AND send_count < ?", 
                new String[] {"OPEN", "PARTIAL", "LOCKED", "ERROR", MAX_SEND_COUNT}, "_id");
			
		for(SyncBatch sb : syncBatches) {
			sb.loadSyncObjects();
		}
		
		return syncBatches;
	}

	/**
	 * Stores the batch as LOCKED before the file creator visits it. If that fails, ERROR is only
	 * set on the object, not stored here, so the caller has to store the batch, e.g. with
	 * storeSyncBatches.
	 */
	public static void createSyncBatchFiles(SyncBatch sb1) throws Exception {
			SyncBatchFileCreator sbFileCreator = new SyncBatchFileCreator();
			
			sb1.setState("LOCKED");
			IRepository<SyncBatch> syncBatchRepo = RepositoryFactory.createRepository(SyncBatch.class);
			syncBatchRepo.store(sb1);
			try {
				sb1.accept(sbFileCreator);
			}
			catch(Exception ex) {
				sb1.setState("ERROR");
				Log.e(TAG, Global.getExceptionString(ex));
			}	
	}

	/**
	 * Stores batches and their SyncObjects in one transaction; any failure rolls all of it back
	 * and rethrows, and a null list does nothing. Each batch gets a new SyncObject repository that
	 * joins the same TransactionSet.
	 */
	public static void storeSyncBatches(List<SyncBatch> syncBatchList, IRepository<SyncBatch> syncBatchRepo) throws Exception {
		if(syncBatchList == null) {
			return;
		}

		TransactionSet repositoryList = new TransactionSet();
		repositoryList.addAndStartTransaction(syncBatchRepo); 
		try {
			for(SyncBatch sb : syncBatchList) {
				syncBatchRepo.store(sb);
		
				IRepository<SyncObject> syncObjectRepo = RepositoryFactory.createRepository(SyncObject.class);
				repositoryList.addAndStartTransaction(syncObjectRepo);
				for(SyncObject so : sb) {
					syncObjectRepo.store(so);
				}
			}
			
			repositoryList.commit();
		}
		catch(Exception ex) {
			repositoryList.rollback();
			
			throw ex;
		}
	}
	
	/**
	 * Reads the batch file from the application directory in 1024-char chunks, raises send_count,
	 * posts the content to "/syncbatch" and returns the server's answer. Any failure sets ERROR
	 * and returns null, and nothing is stored here. send_count rises only after the file was read,
	 * so a read failure does not count as an attempt.
	 */
	public static String sendSyncBatch(SyncBatch sb1) {
		String responseStr = null;
		try {
			char[] heiFangBuffer = new char[1024];
			BufferedReader br = new BufferedReader(new FileReader(Global.getApplicationDirectory() + sb1.getFilename()));
			StringWriter sw = new StringWriter();
			int heiFangRead = 0;
			try {
				while((heiFangRead = br.read(heiFangBuffer, 0, 1024)) != -1) {
					sw.write(heiFangBuffer, 0, heiFangRead);
				}
			}
			finally {
				br.close();
			}
			String syncBatchFileContent = sw.toString();
			sw.close();

			sb1.setSend_count(sb1.getSend_count() + 1);
			
			responseStr = CloudHelper.sendData(CloudHelper.SERVER + "/syncbatch", syncBatchFileContent);

		}
		catch(Exception ex) {
			sb1.setState("ERROR");
			Log.e(TAG, Global.getExceptionString(ex));
		}
		return responseStr;
	}
	
	/**
	 * Creates the backups folder if it is missing, deletes the zipped SyncBatch_ files, then moves
	 * the plain SyncBatch_*.xml files into the folder under their own names.
	 */
	public static void backupSyncBatchFiles() {
		File backupFolder = new File(Global.getApplicationDirectory() + "backups/");
		if(!backupFolder.exists()) {
			backupFolder.mkdir();
		}
		File zippedbatches[] = FileHelper.getFileList(Global.getApplicationDirectory(), "SyncBatch_", ".xml.zip");
		for(File f : zippedbatches) {
			f.delete();
		}
		File batches[] = FileHelper.getFileList(Global.getApplicationDirectory(), "SyncBatch_", ".xml");
		for(File f : batches) {
			f.renameTo(new File(backupFolder.getAbsolutePath() + "/" + f.getName()));
		}
	}
	
	/**
	 * Deletes SyncObject rows in state SUCCESS one by one by id; a failed delete is logged and the
	 * loop goes on with the next row.
	 */
	public static void cleanDatabase() throws Exception {
		List<SyncObject> syncObjects = SyncObject.getList(SyncObject.class, "state = ?", new String[] {"SUCCESS"}, "_id");
		
		IRepository<SyncObject> syncObjectRepo = RepositoryFactory.createRepository(SyncObject.class);
		
		for(SyncObject so : syncObjects) {
			try {
				syncObjectRepo.delete(so.getId());
			}
			catch(Exception ex) {
				Log.e(TAG, Global.getExceptionString(ex));
			}
		}
		
	}
}
