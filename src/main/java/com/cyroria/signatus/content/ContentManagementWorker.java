/*
 * A background worker that downloads scheduled content at most once every 15 minutes, keeping the
 * last run time in SharedPreferences. doWork fetches a flat content list from a host taken from
 * LicenseUtils. ContentDownloader then keeps the items whose date-named base name is in the future
 * or is the latest past date, and drops those already stored locally with the same id and
 * modification. It downloads the rest in date order. ChecksumCallback checks each downloaded file
 * against its date's .md5 JSON manifest and deletes any file that fails.
 * LocalContentHandler.handleContent runs after a failed list, an empty download set, or a finished
 * download.
 */
package com.cyroria.signatus.content;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import com.cyroria.signatus.license.LicenseUtils;

import unnamed.FileEntry;
import unnamed.LocalContentHandler;
import unnamed.JsonFileItem;
import unnamed.StringUtils;
import unnamed.RestItemTask;
import unnamed.RestListTask;
import unnamed.FileFilters;
import unnamed.LicenseManager;
import unnamed.Logger2;
import unnamed.DeviceUtils;
import unnamed.Result3;
import unnamed.RestData;
import unnamed.ContentFolders;
import unnamed.VirtualFile;

/**
 * run content down load and schedule content
 */
public class ContentManagementWorker extends Worker {
	
	/**
	 * Static logger shared by the worker and its inner classes; ChecksumCallback reaches it
	 * through getLogger.
	 */
	public static final Logger2 logger = new Logger2("ContentManagementWorker");
	
	public ContentManagementWorker(@NonNull Context context, @NonNull WorkerParameters params) {
		super (context, params);
	}

	@NonNull
	@Override
	public Result doWork() {

		logger.info("ContentManagementWorker start :");

		try {

			if(shouldRun()){

				logger.info("Download list start");

				// The timestamp is saved before any network call, so a run that later fails still
				// blocks further runs for 15 minutes.
				saveLastRunTime();

				// rest params

				String host = LicenseUtils.decryptPassword(null,getApplicationContext());
				// The group id goes into the list query, so the server returns only content for
				// this license.
				String group = LicenseManager.getId(getApplicationContext());

				RestData data = new RestData();
				data.setLoginUrl(host +"/api/login");
				data.setListUrl(host +"/rest/list/flat?state=content&group="+group+ "&extensionMetadata=true");
				data.setAuthentication(LicenseUtils.getCredentials(getApplicationContext()));
				data.setCacheEnabled(false);
				data.setVerifySsl(true);

				data.setReadTimeout(0);
				data.setConnectionTimeout(0);

				// runSync blocks the worker's background thread until the list call finishes; its
				// Result3 goes to the downloader whether it succeeded or not.
				Result3<VirtualFile> listResult = new RestItemTask(null,getApplicationContext(),data).runSync();
				// handle on result
				new ContentDownloader().onListResult(listResult);

				// minimal interval time not ready
			}else{
				logger.info("Minimal interval time check = false.Service terminated");
			}

			// Indicate whether the work finished successfully with the Result
			return Result.success();

		}catch(Exception ex){
			logger.errorWithException("Error start ContentManagementService", ex);
			return Result.failure();
		}
	}
	
	public final boolean containsItem(JsonFileItem item,List<VirtualFile> list){
		
		return findItem(item,list) !=null;
	}
	/**
	 * An item counts as present only if both its uri equals the local "id" attribute and its
	 * modification equals "modification". For example, uri a1 with modification m2 against a local
	 * a1 with m1 returns null, so the item is downloaded again.
	 */
	public final VirtualFile findItem(JsonFileItem item,List<VirtualFile> list){
		
		String uri = item.getUri();
		String modification = item.getModification();
		
		for (VirtualFile file : list) {
			
			Map<String,String> atts = file.getAttributes();
			
			String dId = atts.get("id");
			String dModification = atts.get("modification");
			
			if(uri.equals(dId) && modification.equals(dModification)){
				// found
				return file;
			}
		}
		
		return null;
	}

	/**
	 * Handle if needed , download content
	 */
	public class ContentDownloader{
		
		
		/**
		 * On a failed list request, handleContent still runs, so content already on the device is
		 * processed without new downloads.
		 */
		public void onListResult(Result3<VirtualFile> listResult){
			
			
			try{
				
				logger.info("List result :"+listResult);	
		
				if(listResult.isSuccess()){		
					
					processItemList(listResult.getData());
					
				}else{
					
					logger.error("Error download content list : "+listResult.getMessage());
					
					LocalContentHandler handler = new LocalContentHandler(getApplicationContext());
					handler.handleContent();
					
				}		
			}catch(Exception ex){
				
				logger.errorWithException("Unexpected download list error ", ex);
			}
			
		}
		
		public final void processItemList(VirtualFile list){
			
			LocalContentHandler handler = new LocalContentHandler(getApplicationContext());
			
			List<VirtualFile> filtered = filterNewItems(list);
			
			logger.info("To download :"+filtered);
			
			if( filtered.size() == 0){
				logger.info("Nothing to download");
				handler.handleContent();
			}else{
				// Each download batch gets a new ChecksumCallback, which is invoked synchronously
				// once RestListTask returns.
				downloadFiles(filtered,new ChecksumCallback());
			}
			
		}
		
		/**
		 * Download item
		 * 
		 * @param toDownload - file items to be downloaded
		 */
		public final void downloadFiles(final List<VirtualFile> toDownload,final ChecksumCallback downloadCallback){	
			
			logger.info("Download files start");
		
			try{
				RestData data = new RestData();
				
				data.setDownloadDirPath(ContentFolders.getContentDirPath(getApplicationContext()));
				data.setItems(toDownload);
				data.setVerifySsl(true);
				// Acks go to the same decrypted host that served the list.
				data.setAckUrl(LicenseUtils.decryptPassword(null,getApplicationContext()) +"/rest/ack");
				
				JSONObject prop = new JSONObject();
				// The device serial number is sent as a JSON string under the "data" key of the
				// extra metadata.
				prop.put("SN", DeviceUtils.getSerialNumber(getApplicationContext()));
				
				Map<String,String> map = new HashMap<String,String>();
				map.put("data", prop.toString());
				
				data.setExtraMetadata(map);
				
				data.setReadTimeout(0);
				data.setConnectionTimeout(0);
				
				Result3<List<VirtualFile>> result = new RestListTask(null,getApplicationContext(),data).runSync();
				
				// The requested count is used only in the callback's log line, next to the count
				// actually downloaded.
				downloadCallback.onDownloadResult(result,toDownload.size());				
			}catch(Exception ex){
				
				logger.errorWithException("Unexpected error by download", ex);
			}
		}
		
		/**
		 * Filter out already downloaded items
		 * 
		 * @param list - all content list
		 * 
		 * @return List 
		 */
		public final List<VirtualFile> filterNewItems(VirtualFile list){
			
			List<VirtualFile> toDownload = new ArrayList<VirtualFile>();
			
			List<VirtualFile> allItems = filterByDate(list);
			
			List<VirtualFile> downloaded = ContentFolders.getDownloadedItems(getApplicationContext());
			
			
			// check exists local 
			for (VirtualFile virtualFile : allItems) {

				// The cast requires every date-filtered child to be a JsonFileItem.
				JsonFileItem item = (JsonFileItem)virtualFile;
				
				boolean inLocal = containsItem(item, downloaded);
				
				if(inLocal){
					logger.info("Already downloaded :"+virtualFile.getName() +", ID:"+item.getUri());
					continue;
				}else{
					
					logger.info("Item not downloaded :"+virtualFile.getName() +", ID:"+item.getUri());
				}
				
				toDownload.add(virtualFile);					
			}
			
			
			// Sorts oldest first by the date parsed from each base name. Equal dates compare as 1,
			// never 0, so their relative order is not defined.
			Collections.sort(toDownload, new Comparator<VirtualFile>() {

				@Override
				public int compare(VirtualFile f1, VirtualFile f2) {
					
					Date d1 = ContentFolders.parseDate(FilenameUtils.getBaseName(f1.getName()));
					Date d2 =  ContentFolders.parseDate(FilenameUtils.getBaseName(f2.getName()));
					
					if(d1.before(d2)){
						return -1;
					}			
					return 1;
				}
			});
			
			return toDownload;
		}
		
		/**
		 * Collect items by date
		 * 
		 * @param list - all content list
		 * @return list - images by date
		 */
		public final List<VirtualFile> filterByDate(VirtualFile list){
			
			// Every child's base name must parse as a date; these names decide which files are
			// kept.
			List<VirtualFile> datas = list.getChildren();
			
			// all dates
			final Set<String> names = new HashSet<String>();
			
			Date next = null;
			Date current = new Date();
			
			for (VirtualFile file : datas) {
				
				String baseName = FilenameUtils.getBaseName(file.getName());
				
				Date itemDate = ContentFolders.parseDate(baseName);
				
				// get future day
				if(itemDate.after(current)){
					
					names.add(baseName);
					
				}else{
					
					// keep the latest day in the past
					if (next == null || next.before(itemDate) ){
						next = itemDate;
					}	
				}		
			}
			
			//add latest day in the past
			names.add(ContentFolders.formatDate(next));

			logger.debug("Date filer :" + names);
			
			List<VirtualFile> filtered = null;
					
			// Matching is by base name alone, so a date's content file and its .md5 manifest both
			// pass and are both downloaded.
			filtered = list.listFiltered(new FileFilters(){

				@Override
				public boolean accept(VirtualFile pathname) {

					String date = FilenameUtils.getBaseName(((JsonFileItem) pathname).getName());
					
					return names.contains(date);		
				}	
				
			});	

			return filtered;
		}	
		

	}
	
	public class ChecksumCallback{
		
		//all checksum , correct files
		//all checksum , incorrect file, delete 

		/**
		 * Check md5, every file has own md5 file. if not exist, throw error
		 * verify every downloaded
		 * Execute in download thread
		 * 
		 * @param files - downloaded files
		 */
		public final void verifyChecksums(List<VirtualFile> files){
		
			getLogger().debug("md5Checksum start :");
			
			String md5FileName = null;
			String dirName = null;
			JSONObject json = null;

			// check every file
			for (VirtualFile file : files) {
				
				// Manifests are inputs to the check, not targets of it.
				if(file.getName().endsWith(".md5")){
					continue;
				}
				
				try{
					// check type
					dirName = FilenameUtils.getBaseName(file.getName());
					
					String newFileName = dirName+".md5";
					
					// prefetch only once
					if(StringUtils.isEmpty(md5FileName) || !newFileName.equals(md5FileName)){
						
						String md5Path = ContentFolders.getContentDirPath(getApplicationContext())+File.separator +newFileName;
						VirtualFile md5File = new FileEntry(md5Path);
						
						if(!md5File.exists()){
							throw new RuntimeException("Md5 file not exist. File :"+md5Path);		
						}
						
						String content = md5File.readText("UTF-8");	
						json = new JSONObject(content);			
						
						md5FileName = newFileName;
					}
					
					// optString gives an empty string for a name missing from the manifest, which
					// never equals a hex digest, so such files are deleted.
					String expectedMd5 = json.optString(file.getName());
					
					String realMd5 = DigestUtils.md5Hex(file.readBytes());
					
					if(realMd5.equals(expectedMd5)){
						getLogger().debug("MD5 check OK. File :"+file.getName());		
					}else{
						
						getLogger().error("MD5 check ERROR. Delete corrupt file. File :"+file.getName());
						// delete corrupt file
						file.delete();
					}
								
				}catch(Exception ex){
					
					
					// A missing or unreadable manifest throws here as well, so every file of that
					// date is deleted, one at a time.
					getLogger().errorWithException("Error by md5 checksum. Delete file. File :"+file.getName(), ex);
					// delete file that could not be verified
					file.delete();
				}
				
			}
			
		}
		
		
		public void onDownloadResult(Result3<List<VirtualFile>> result,int all){
			
			getLogger().info("Download result :"+result);
			
			// After a failed download nothing is verified, but handleContent below still runs.
			if(result.isSuccess()){
				
				
				getLogger().info("Downloaded count :"+result.getData().size()+", items count :"+all);
				
				verifyChecksums(result.getData());
				
			}
			
			
			LocalContentHandler handler = new LocalContentHandler(getApplicationContext());
			handler.handleContent();
			
		}
		
	}
	
	

	/**
	 * Return last run time or 0
	 * 
	 * @return long - time, if not exist return 0
	 */
	public final long getLastRunTime(){
		
		// The preferences file is named after the worker class and is read and written under the
		// key last_time.
		SharedPreferences pref = getApplicationContext().getSharedPreferences(getClass().getName(),Context.MODE_PRIVATE);
	
		return pref.getLong("last_time", 0);
	}
	/**
	 * Should run this class 
	 * 
	 * 
	 * @return boolean - yes-condition ok , no-conditions not OK
	 */
	public final boolean shouldRun(){
		
		long time = getLastRunTime();
		
		logger.debug("Service run last time :"+time);
		
		// The first run reads 0, so diff is the full epoch time and the check passes.
		long diff = System.currentTimeMillis() - time;
		
		logger.debug("Service run interval :"+diff);
		
		// 15min
		if(diff > 15*60*1000){
			
			return true;
		}
		
		return false;
	}
	
	public final void saveLastRunTime(){
		
		SharedPreferences pref = getApplicationContext().getSharedPreferences(getClass().getName(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("last_time", System.currentTimeMillis());
		
		// commit writes synchronously, so the time is stored before the network calls that follow
		// in doWork.
		editor.commit();				
	}

	public static Logger2 getLogger() {
		return logger;
	}
}
