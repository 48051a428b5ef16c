/*
 * Stores small pieces of app state as named files in the app's internal storage through FileUtils,
 * using one shared instance. Some files hold text: ad, ad list, city, choice and update content.
 * The home, calendar and choose files are markers whose content doesn't matter, and the has
 * methods only report whether each file exists. Ad and update text are also kept in public fields,
 * which are set on save and reset to empty on delete.
 */
package com.mitanor.goodluck.main.advertisement;

import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.List;

public class FileInfoManger {
	private final String CITY_NAME = "cityname.txt";
	private List<com.mitanor.goodluck.main.advertisement.data.AdvertisementInfo> adInfo;
	private static FileInfoManger mFileInfo = null;
	private final String AD_INFO = "ad.txt";
	private final String ADLIST_INFO = "ad_list.txt";
	private final String CHOOSE_CONTEXT = "choosecontext.txt";
	/**
	 * In-memory copy of the last saved ad text; nothing in this class reads it back from disk.
	 */
	public String AdCOntext = "";
	/**
	 * Cache for the update text; while it is empty, getUpdateContext reads the file instead.
	 */
	public String UpdateContext = "";
	private final String APP_Home_FIRST = "home_first.txt";
	private final String APP_calendar_FIRST = "calendar.txt";
	private final String APP_Choose_FIRST = "choose.txt";
	private final String UPDATE_INFO = "update.txt";

	private FileInfoManger() {
		super();
	}

	public static FileInfoManger getInstance() {
		// Created by the first call and reused by every later one.
		if (mFileInfo == null) {
			mFileInfo = new FileInfoManger();

		}
		return mFileInfo;

	}

	public void saveAdInfo(String str) {
		AdCOntext = str;
		FileUtils.writeInternalFile(CornApplication.getInstance(), AD_INFO, str);
	}

	/**
	 * Removes the stored ad file by absolute path under getFilesDir and resets AdCOntext to empty.
	 */
	public void deleteAdInfo() {
		String path = CornApplication.getInstance().getFilesDir().getAbsolutePath();
		FileUtils.delete(path + "/" + AD_INFO);
		AdCOntext = "";
	}

	public void saveChooseCityInfo(String user) {
		FileUtils.writeInternalFile(CornApplication.getInstance(), CITY_NAME, user);
	}

	public void saveChooseContextInfo(String str) {
		FileUtils.writeInternalFile(CornApplication.getInstance(), CHOOSE_CONTEXT, str);
	}

	public void saveUpdateInfo(String str) {
		UpdateContext = str;
		FileUtils.writeInternalFile(CornApplication.getInstance(), UPDATE_INFO, str);
	}

	public void deleteUpdateInfo() {
		String path = CornApplication.getInstance().getFilesDir().getAbsolutePath();
		FileUtils.delete(path + "/" + UPDATE_INFO);
		UpdateContext = "";
	}

	public String getUpdateContext() {
		// The file is read only when the cache is empty. After saveUpdateInfo the saved string is
		// returned without touching disk, and after deleteUpdateInfo the next call reads the file
		// again.
		if (StringUtils.isEmpty(UpdateContext)) {
			UpdateContext = FileUtils.readInternalFile(CornApplication.getInstance(), UPDATE_INFO);
		}
		return UpdateContext;
	}

	public boolean hasUpdateInfo() {
		String path = CornApplication.getInstance().getFilesDir().getAbsolutePath();
		return FileUtils.exists(path + "/" + UPDATE_INFO);
	}

	public void saveListAdInfo(String str) {
		FileUtils.writeInternalFile(CornApplication.getInstance(), ADLIST_INFO, str);
	}

	public String getCityNameList() {
		return FileUtils.readInternalFile(CornApplication.getInstance(), CITY_NAME);
	}

	/**
	 * Reads the file on every call, since this text has no in-memory copy.
	 */
	public String ChooseContext() {
		return FileUtils.readInternalFile(CornApplication.getInstance(), CHOOSE_CONTEXT);
	}

	public void saveCalendarInfo() {
		// The content is a fixed word; hasCalendarInfo only checks whether the file exists.
		FileUtils.writeInternalFile(CornApplication.getInstance(), APP_calendar_FIRST, "Calendar");
	}

	public boolean hasCalendarInfo() {
		String path = CornApplication.getInstance().getFilesDir().getAbsolutePath();
		return FileUtils.exists(path + "/" + APP_calendar_FIRST);
	}

	public void saveFirstHomeInfo() {
		FileUtils.writeInternalFile(CornApplication.getInstance(), APP_Home_FIRST, "first");
	}

	public boolean hasFirstHomeAppInfo() {
		String path = CornApplication.getInstance().getFilesDir().getAbsolutePath();
		return FileUtils.exists(path + "/" + APP_Home_FIRST);

	}

	public void saveChooseFirstInfo() {
		FileUtils.writeInternalFile(CornApplication.getInstance(), APP_Choose_FIRST, "first");
	}

	public boolean hasChooseFirstAppInfo() {
		String path = CornApplication.getInstance().getFilesDir().getAbsolutePath();
		return FileUtils.exists(path + "/" + APP_Choose_FIRST);

	}
}
