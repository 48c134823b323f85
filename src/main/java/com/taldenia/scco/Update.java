/*
 * Checks published version files for the Chinese and English discount data and, when newer numbers
 * appear, downloads the matching data files again and rebuilds their database rows. Both public
 * methods first fetch two version.xml files into per-language folders, parse them with
 * XMLtoVersion into the shared ver_* and status_* fields, and compare them with ten stored values
 * passed in as strings. CheckVersion does the downloads and database rewrites on the calling
 * thread and returns the updated values, while CheckVersionInit only decides on a new thread
 * whether anything changed and reports that through a callback. The two methods share instance
 * fields, including the result list and input streams, so running both at once on one instance
 * lets each overwrite the other's state.
 */
package com.taldenia.scco;

import android.content.Context;
import android.util.Xml;

import com.taldenia.scco.db.DBAdapter;
import com.taldenia.scco.util.DownloadFile;
import com.taldenia.scco.util.MCallback;
import com.taldenia.scco.xml.DiscountCross;
import com.taldenia.scco.xml.DiscountDist;
import com.taldenia.scco.xml.DiscountGov;
import com.taldenia.scco.xml.MessageList;
import com.taldenia.scco.xml.Version;
import com.taldenia.scco.xml.XMLtoVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class Update {
	/**
	 * Public preference constants; none of the methods in this class read them.
	 */
	public static final String LANG_ZH = "zh";
    public static final String PREF = "SCCS_PREF";
    public static final String PREF_LANG = "SCCS_PREF_LANG";
    
    /**
     * Category keys written into each database row and passed to deleteType, which clears one
     * category for one language before it is refilled.
     */
    private static final String SCCS_GOV = "sccs_gov";
    private static final String SCCS_CROSS = "sccs_cross";
    private static final String SCCS_DIST = "sccs_dist";
    
	/**
	 * Shared downloader; every branch below checks the boolean returned by DownloadFromUrl before
	 * it touches the database.
	 */
	DownloadFile downloadFile = new DownloadFile();
	
    private final String DownloadURLZH_PREFIX = "https://www.swd.gov.hk/sccsmobile/tc/";
	private final String DownloadURLEN_PREFIX = "https://www.swd.gov.hk/sccsmobile/en/";
	/**
	 * Source for the cn copies, which are saved under the cn folder and stored with language code
	 * cn; only the Chinese branches fetch them, right after the tc files.
	 */
	private final String DownloadURLCN_PREFIX = "https://hanweb.kanhan.com/TuniS/www.swd.gov.hk/sccsmobile/tc/";
	private final String XML_SCC_GOV = "sccs_gov.xml";
	private final String XML_SCC_CROSS = "sccs_cross.xml";
	private final String XML_SCC_DISTRICT = "sccs_district.xml";
	/**
	 * Root folder for downloads; the tc, en and cn suffixes keep apart the files of each language,
	 * since all three use the same XML file names.
	 */
	private final String PATH = "/data/data/com.taldenia.sccs/Download";
	private final String ZH_PATH = "/tc/";
	private final String EN_PATH = "/en/";
	private final String CN_PATH = "/cn/";
    /**
     * Both version files are saved as version.xml, one in the tc folder and one in the en folder.
     */
    private final String CHECK_ZH_VERSION_URL = "https://www.swd.gov.hk/sccsmobile/tc/version.xml";
    private final String CHECK_EN_VERSION_URL = "https://www.swd.gov.hk/sccsmobile/en/version.xml";
    private final String VERSION = "version.xml";

	/**
	 * Elapsed milliseconds since the start of the latest check, refreshed after each download,
	 * delete and commit; nothing in this class reads it.
	 */
	long duration;
	/**
	 * Remote numbers from the last parsed version files; data versions are compared with <, so
	 * only a higher number triggers work, while the tts and telephone statuses are compared with
	 * !=, so any difference counts.
	 */
	int ver_gov_en;
	int ver_gov_zh;
	int ver_cross_en;
	int ver_cross_zh;
	int ver_district_en;
	int ver_district_zh;
	int status_tts_en;
	int status_tts_zh;
	int status_telephone_en;
	int status_telephone_zh;
	
	/**
	 * Streams are kept as fields, opened during parsing and closed in the finally block; both
	 * methods reuse them.
	 */
	FileInputStream fis_en;
	FileInputStream fis_zh;
	
	/**
	 * Lists parsed for each category and language, each refilled just before its rows are
	 * rewritten.
	 */
	List<DiscountGov> lstDisGovZH , lstDisGovEN , lstDisGovCN;
	List<DiscountCross> lstDisCrossZH , lstDisCrossEN , lstDisCrossCN;
	List<DiscountDist> lstDisDistZH , lstDisDistEN , lstDisDistCN;
	/**
	 * Result list reused by every call: it is cleared at the start of each check, so a list
	 * returned earlier changes when either method runs again.
	 */
	ArrayList<String> arr_pref_new = new ArrayList<String>();
	private DBAdapter dbHelper;
    /**
     * Supplies the parsed discount lists for a language code passed as ZH, CN or EN.
     */
    MessageList DisData = new MessageList();
	
	/**
	 * arr_pref must hold ten integer strings in this order: zh gov, cross, district, tts,
	 * telephone, then the same five for en. On full success the result has twelve entries: those
	 * ten positions, then the update flag, then the download flag. If either version download
	 * fails the result is empty; if anything in the update throws, the list holds only the entries
	 * added so far.
	 */
	public ArrayList<String> CheckVersion(ArrayList<String> arr_pref , Context context){
		long startTime = System.currentTimeMillis();
		arr_pref_new.clear();
		boolean Download_ZH , Download_EN;
		// status_download starts at 1 and drops to 0 on a failed data download; every later check
		// requires it to be 1, so after a failure the remaining positions keep their stored
		// values.
		int status_download = 1;
		int status_update = 0;

		// Both version files must arrive; otherwise the method skips everything and returns the
		// cleared, empty list.
		Download_ZH = downloadFile.DownloadFromUrl(CHECK_ZH_VERSION_URL, PATH + ZH_PATH, VERSION);
		Download_EN = downloadFile.DownloadFromUrl(CHECK_EN_VERSION_URL, PATH + EN_PATH, VERSION);
		
		duration = System.currentTimeMillis()-startTime;
		if (Download_ZH && Download_EN){
			File file_update_en = new File(PATH + EN_PATH, VERSION);
			File file_update_zh = new File(PATH + ZH_PATH, VERSION);
	
			XMLtoVersion handler_zh = new XMLtoVersion();
			XMLtoVersion handler_en = new XMLtoVersion();
			
			// Errors here are only printed; execution then continues to read versions from the
			// handlers either way.
			try {
				fis_zh = new FileInputStream(file_update_zh);
				Xml.parse(fis_zh, Xml.Encoding.UTF_8, handler_zh);
				fis_en = new FileInputStream(file_update_en);
				Xml.parse(fis_en, Xml.Encoding.UTF_8, handler_en);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} finally {
				try {
					// Each stream is closed only if it was assigned.
					if (fis_zh != null) fis_zh.close();
					if (fis_en != null) fis_en.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// All remote numbers are copied into fields first, so the comparisons below work from
			// one reading of both files.
			try {	
				Version version_zh = handler_zh.getVersions();
				ver_gov_zh = version_zh.getGov();
				ver_cross_zh = version_zh.getCross();
				ver_district_zh = version_zh.getDistrict();
				status_tts_zh = version_zh.getTTS();
				status_telephone_zh = version_zh.getTelephone();
				Version version_en = handler_en.getVersions();
				ver_gov_en = version_en.getGov();
				ver_cross_en = version_en.getCross();
				ver_district_en = version_en.getDistrict();
				status_tts_en = version_en.getTTS();
				status_telephone_en = version_en.getTelephone();
				
				duration = System.currentTimeMillis()-startTime;
				
				// The database stays open across all six category updates and is closed at the end
				// or in the catch.
				dbHelper = new DBAdapter(context);
				dbHelper.open();

				//ZH	
				if (Integer.parseInt(arr_pref.get(0)) < ver_gov_zh){
					arr_pref_new.add(String.valueOf(ver_gov_zh));
					Download_ZH = downloadFile.DownloadFromUrl(DownloadURLZH_PREFIX + XML_SCC_GOV, PATH + ZH_PATH, XML_SCC_GOV);
					duration = System.currentTimeMillis()-startTime;
					if (Download_ZH) {
						// Old rows are deleted only after the download succeeded, so a failed
						// fetch leaves the existing zh rows in place.
						lstDisGovZH = DisData.updateDisGov("ZH");
						dbHelper.deleteType(SCCS_GOV, "zh");
						duration = System.currentTimeMillis()-startTime;
				        // Inserts are wrapped in a transaction and committed together after the
				        // loop.
				        dbHelper.beginTransaction();
                        for (DiscountGov disGov : lstDisGovZH) {
                            // Gov entries have no address or district, so those columns get null.
                            dbHelper.create(disGov.getName(), disGov.getTelephone(), null, disGov.getConcession(), null,
                                    disGov.getType(), "zh", SCCS_GOV, disGov.getLattitude(), disGov.getLongitude(), disGov.getWebsite(), disGov.getFacebook());
                        }
                        dbHelper.commit();
                        duration = System.currentTimeMillis()-startTime;
					} else status_download = 0;
					// Download_EN is reused for the cn result; the cn copy is fetched whether or
					// not the tc one succeeded, and either failure sets status_download to 0.
					Download_EN = downloadFile.DownloadFromUrl(DownloadURLCN_PREFIX + XML_SCC_GOV, PATH + CN_PATH, XML_SCC_GOV);
					duration = System.currentTimeMillis()-startTime;
					if (Download_EN) {
						lstDisGovCN = DisData.updateDisGov("CN");
						dbHelper.deleteType(SCCS_GOV, "cn");
						duration = System.currentTimeMillis()-startTime;
                        dbHelper.beginTransaction();
                        for (DiscountGov disGov : lstDisGovCN) {
                            dbHelper.create(disGov.getName(), disGov.getTelephone(), null, disGov.getConcession(), null,
                                    disGov.getType(), "cn", SCCS_GOV, disGov.getLattitude(), disGov.getLongitude(), disGov.getWebsite(), disGov.getFacebook());
                        }
                        dbHelper.commit();
                        duration = System.currentTimeMillis()-startTime;
					} else status_download = 0;
					// Set even when a download failed, so the update flag means a newer version
					// was seen, not that every file arrived.
					status_update = 1;
				} else {
					// Sets the flag to 1, the value it already holds here since this is the first
					// category checked.
					status_download = 1;
					arr_pref_new.add(arr_pref.get(0));
				}
				// From this point on, each category also requires status_download to be 1; after a
				// failed fetch these conditions are false and the stored value is kept.
				if (Integer.parseInt(arr_pref.get(1)) < ver_cross_zh && status_download == 1){
					arr_pref_new.add(String.valueOf(ver_cross_zh));
					Download_ZH = downloadFile.DownloadFromUrl(DownloadURLZH_PREFIX + XML_SCC_CROSS, PATH + ZH_PATH, XML_SCC_CROSS);
					duration = System.currentTimeMillis()-startTime;
					if (Download_ZH){
						lstDisCrossZH = DisData.updateDisCross("ZH");
						dbHelper.deleteType(SCCS_CROSS, "zh");
						duration = System.currentTimeMillis()-startTime;
                        dbHelper.beginTransaction();
                        for (DiscountCross disCross : lstDisCrossZH) {
                            dbHelper.create(disCross.getName(), disCross.getTelephone(), null, disCross.getConcession(), null,
                                    disCross.getType(), "zh", SCCS_CROSS, disCross.getLattitude(), disCross.getLongitude(), disCross.getWebsite(), disCross.getFacebook());
                        }
                        dbHelper.commit();
                        duration = System.currentTimeMillis()-startTime;
					} else status_download = 0;
					Download_EN = downloadFile.DownloadFromUrl(DownloadURLCN_PREFIX + XML_SCC_CROSS, PATH + CN_PATH, XML_SCC_CROSS);
					duration = System.currentTimeMillis()-startTime;
					if (Download_EN) {
						lstDisCrossCN = DisData.updateDisCross("CN");
						dbHelper.deleteType(SCCS_CROSS, "cn");
						duration = System.currentTimeMillis()-startTime;
                        dbHelper.beginTransaction();
                        for (DiscountCross disCross : lstDisCrossCN) {
                            dbHelper.create(disCross.getName(), disCross.getTelephone(), null, disCross.getConcession(), null,
                                    disCross.getType(), "cn", SCCS_CROSS, disCross.getLattitude(), disCross.getLongitude(), disCross.getWebsite(), disCross.getFacebook());
                        }
                        dbHelper.commit();
                        duration = System.currentTimeMillis()-startTime;
					} else status_download = 0;
					status_update = 1;
				} else {
					arr_pref_new.add(arr_pref.get(1));
				}
				if (Integer.parseInt(arr_pref.get(2)) < ver_district_zh && status_download == 1){
					arr_pref_new.add(String.valueOf(ver_district_zh));
					Download_ZH = downloadFile.DownloadFromUrl(DownloadURLZH_PREFIX + XML_SCC_DISTRICT, PATH + ZH_PATH, XML_SCC_DISTRICT);
					duration = System.currentTimeMillis()-startTime;
					if (Download_ZH){
						lstDisDistZH = DisData.updateDisDist("ZH");
						dbHelper.deleteType(SCCS_DIST, "zh");
						duration = System.currentTimeMillis()-startTime;
                        dbHelper.beginTransaction();
                        for (DiscountDist disDist : lstDisDistZH) {
                            // District entries are the only ones that fill the address and
                            // district columns.
                            dbHelper.create(disDist.getName(), disDist.getTelephone(), disDist.getAddress(), disDist.getConcession(), disDist.getDistrict(),
                                    disDist.getType(), "zh", SCCS_DIST, disDist.getLattitude(), disDist.getLongitude(), disDist.getWebsite(), disDist.getFacebook());
                        }
                        dbHelper.commit();
                        duration = System.currentTimeMillis()-startTime;
					} else status_download = 0;
					Download_EN = downloadFile.DownloadFromUrl(DownloadURLCN_PREFIX + XML_SCC_DISTRICT, PATH + CN_PATH, XML_SCC_DISTRICT);
					duration = System.currentTimeMillis()-startTime;
					if (Download_EN) {
						lstDisDistCN = DisData.updateDisDist("CN");
						dbHelper.deleteType(SCCS_DIST, "cn");
						duration = System.currentTimeMillis()-startTime;
                        dbHelper.beginTransaction();
                        for (DiscountDist disDist : lstDisDistCN) {
                            dbHelper.create(disDist.getName(), disDist.getTelephone(), disDist.getAddress(), disDist.getConcession(), disDist.getDistrict(), disDist.getType(), "cn", SCCS_DIST, disDist.getLattitude(), disDist.getLongitude(), disDist.getWebsite(), disDist.getFacebook());
                        }
                        dbHelper.commit();
                        duration = System.currentTimeMillis()-startTime;
					} else status_download = 0;
					status_update = 1;
				} else {
					arr_pref_new.add(arr_pref.get(2));
				}
				// Status values use != rather than <, so a lower remote value also counts as a
				// change; these branches only record the new value and download nothing.
				if (Integer.parseInt(arr_pref.get(3)) != status_tts_zh && status_download == 1){
					arr_pref_new.add(String.valueOf(status_tts_zh));
					status_update = 1;
				} else {
					arr_pref_new.add(arr_pref.get(3));
				}
				if (Integer.parseInt(arr_pref.get(4)) != status_telephone_zh && status_download == 1){
					arr_pref_new.add(String.valueOf(status_telephone_zh));
					status_update = 1;
				} else {
					arr_pref_new.add(arr_pref.get(4));
				}
				//EN
				if (Integer.parseInt(arr_pref.get(5)) < ver_gov_en && status_download == 1){
					arr_pref_new.add(String.valueOf(ver_gov_en));
					Download_EN = downloadFile.DownloadFromUrl(DownloadURLEN_PREFIX + XML_SCC_GOV, PATH + EN_PATH, XML_SCC_GOV);
					duration = System.currentTimeMillis()-startTime;
					if (Download_EN) {
						lstDisGovEN = DisData.updateDisGov("EN");
						dbHelper.deleteType(SCCS_GOV, "en");
						duration = System.currentTimeMillis()-startTime;
                        dbHelper.beginTransaction();
                        for (DiscountGov disGov : lstDisGovEN) {
                            dbHelper.create(disGov.getName(), disGov.getTelephone(), null, disGov.getConcession(), null,
                                    disGov.getType(), "en", SCCS_GOV, disGov.getLattitude(), disGov.getLongitude(), disGov.getWebsite(),disGov.getFacebook());
                        }
                        dbHelper.commit();
                        duration = System.currentTimeMillis()-startTime;
					} else status_download = 0;
					status_update = 1;
				} else {
					arr_pref_new.add(arr_pref.get(5));
				}
				if (Integer.parseInt(arr_pref.get(6)) < ver_cross_en && status_download == 1){
					arr_pref_new.add(String.valueOf(ver_cross_en));
					Download_EN = downloadFile.DownloadFromUrl(DownloadURLEN_PREFIX + XML_SCC_CROSS, PATH + EN_PATH, XML_SCC_CROSS);
					duration = System.currentTimeMillis()-startTime;
					if (Download_EN) {
						lstDisCrossEN = DisData.updateDisCross("EN");
						dbHelper.deleteType(SCCS_CROSS, "en");
						duration = System.currentTimeMillis()-startTime;
                        dbHelper.beginTransaction();
                        for (DiscountCross disCross : lstDisCrossEN) {
                            dbHelper.create(disCross.getName(), disCross.getTelephone(), null, disCross.getConcession(), null,
                                    disCross.getType(), "en", SCCS_CROSS, disCross.getLattitude(), disCross.getLongitude(), disCross.getWebsite(),disCross.getFacebook());
                        }
                        dbHelper.commit();
                        duration = System.currentTimeMillis()-startTime;
					} else status_download = 0;
					status_update = 1;
				} else {
					arr_pref_new.add(arr_pref.get(6));
				}
				if (Integer.parseInt(arr_pref.get(7)) < ver_district_en && status_download == 1){
					arr_pref_new.add(String.valueOf(ver_district_en));
					Download_EN = downloadFile.DownloadFromUrl(DownloadURLEN_PREFIX + XML_SCC_DISTRICT, PATH + EN_PATH, XML_SCC_DISTRICT);
					duration = System.currentTimeMillis()-startTime;
					if (Download_EN) {
						lstDisDistEN = DisData.updateDisDist("EN");
						dbHelper.deleteType(SCCS_DIST, "en");
						duration = System.currentTimeMillis()-startTime;
                        dbHelper.beginTransaction();
                        for (DiscountDist disDist : lstDisDistEN) {
                            dbHelper.create(disDist.getName(), disDist.getTelephone(), disDist.getAddress(), disDist.getConcession(), disDist.getDistrict(),
                                    disDist.getType(), "en", SCCS_DIST, disDist.getLattitude(), disDist.getLongitude(), disDist.getWebsite(),disDist.getFacebook());
                        }
                        dbHelper.commit();
                        duration = System.currentTimeMillis()-startTime;
					} else status_download = 0;
					status_update = 1;
				} else {
					arr_pref_new.add(arr_pref.get(7));
				}
				if (Integer.parseInt(arr_pref.get(8)) != status_tts_en && status_download == 1){
					arr_pref_new.add(String.valueOf(status_tts_en));
					status_update = 1;
				} else {
					arr_pref_new.add(arr_pref.get(8));
				}
				if (Integer.parseInt(arr_pref.get(9)) != status_telephone_en && status_download == 1){
					arr_pref_new.add(String.valueOf(status_telephone_en));
					status_update = 1;
				} else {
					arr_pref_new.add(arr_pref.get(9));
				}
				// trailing entries: update flag, then download status
				arr_pref_new.add(String.valueOf(status_update));
				// A 0 here tells the caller that at least one data download failed during this
				// call.
				arr_pref_new.add(String.valueOf(status_download));
				dbHelper.close();
				duration = System.currentTimeMillis()-startTime;
				
			} catch (Exception e) {
				// The database opened above is closed on this path too.
				if (dbHelper != null) dbHelper.close();
			}
		}
        // Returns the shared field itself, not a copy.
        return arr_pref_new;
	}

	/**
	 * Runs the same version check on a new thread without downloading data or touching the
	 * database. The callback receives true if any of the ten stored values is out of date; it runs
	 * on the worker thread and only when both version files downloaded, so a failed download means
	 * no callback at all.
	 */
	public boolean CheckVersionInit(final ArrayList<String> arr_pref , final MCallback m_callback){
    	Thread td = new Thread() {
    		public void run() {
    			super.run();
    			long startTime = System.currentTimeMillis();
    			// Clears the shared result list although this path never fills it, which empties
    			// any list CheckVersion returned earlier.
    			arr_pref_new.clear();
    			boolean Download_ZH , Download_EN;
    			boolean status_update = false;

        		Download_ZH = downloadFile.DownloadFromUrl(CHECK_ZH_VERSION_URL, PATH + ZH_PATH, VERSION);
        		Download_EN = downloadFile.DownloadFromUrl(CHECK_EN_VERSION_URL, PATH + EN_PATH, VERSION);
        		
        		duration = System.currentTimeMillis()-startTime;
        		if (Download_ZH && Download_EN){
        			File file_update_en = new File(PATH + EN_PATH, VERSION);
        			File file_update_zh = new File(PATH + ZH_PATH, VERSION);
    		
        			XMLtoVersion handler_zh = new XMLtoVersion();
        			XMLtoVersion handler_en = new XMLtoVersion();
        			
        			try {
        				fis_zh = new FileInputStream(file_update_zh);
        				Xml.parse(fis_zh, Xml.Encoding.UTF_8, handler_zh);
        				fis_en = new FileInputStream(file_update_en);
        				Xml.parse(fis_en, Xml.Encoding.UTF_8, handler_en);
        			} catch (IOException e) {
        				e.printStackTrace();
        			} catch (SAXException e) {
        				e.printStackTrace();
        			} finally {
        				try {
        					if (fis_zh != null) fis_zh.close();
        					if (fis_en != null) fis_en.close();
        				} catch (IOException e) {
        					e.printStackTrace();
        				}
        			}
        			
        			// Unlike CheckVersion, every comparison here runs whatever the earlier ones
        			// found; a single mismatch is enough to set the flag.
        			try {	
        				Version version_zh = handler_zh.getVersions();
        				ver_gov_zh = version_zh.getGov();
        				ver_cross_zh = version_zh.getCross();
        				ver_district_zh = version_zh.getDistrict();
        				status_tts_zh = version_zh.getTTS();
        				status_telephone_zh = version_zh.getTelephone();
        				Version version_en = handler_en.getVersions();
        				ver_gov_en = version_en.getGov();
        				ver_cross_en = version_en.getCross();
        				ver_district_en = version_en.getDistrict();
        				status_tts_en = version_en.getTTS();
        				status_telephone_en = version_en.getTelephone();
        				
        				duration = System.currentTimeMillis()-startTime;

        				//ZH	
        				if (Integer.parseInt(arr_pref.get(0)) < ver_gov_zh){
        					status_update = true;
        				}
        				if (Integer.parseInt(arr_pref.get(1)) < ver_cross_zh){
        					status_update = true;
        				}
        				if (Integer.parseInt(arr_pref.get(2)) < ver_district_zh){
        					status_update = true;
        				}
        				if (Integer.parseInt(arr_pref.get(3)) != status_tts_zh){
        					status_update = true;
        				}
        				if (Integer.parseInt(arr_pref.get(4)) != status_telephone_zh){
        					status_update = true;
        				}
        				//EN
        				if (Integer.parseInt(arr_pref.get(5)) < ver_gov_en){
        					status_update = true;
        				}
        				if (Integer.parseInt(arr_pref.get(6)) < ver_cross_en){
        					status_update = true;
        				}
        				if (Integer.parseInt(arr_pref.get(7)) < ver_district_en){
        					status_update = true;
        				}
        				if (Integer.parseInt(arr_pref.get(8)) != status_tts_en){
        					status_update = true;
        				}
        				if (Integer.parseInt(arr_pref.get(9)) != status_telephone_en){
        					status_update = true;
        				}
        				
        				duration = System.currentTimeMillis()-startTime;
        				
        			} catch (Exception e) {
        			}
        			// Also reached after the empty catch, so a parse or number-format error
        			// reports the flag as it stood when the error occurred.
        			m_callback.result(status_update);
        		}
    		}
    	};
    	// Returning true only means the thread was started, not that any check has finished.
    	td.start();
    	return true;
	}
}
