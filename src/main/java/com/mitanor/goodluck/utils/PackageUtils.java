/*
 * Wraps PackageManager and system intents to launch, inspect, install and uninstall apps, and to
 * read this app's own version. Most lookups catch every exception, print it and fall back to a
 * neutral value (null, false, "" or 1), so callers test that value rather than catching errors.
 * The file checks use StringUtils.isEmpty and File.exists before any PackageManager call.
 */
package com.mitanor.goodluck.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

	public static void open(Context context, String pkgName) {
		try {
			PackageManager pm = context.getPackageManager();
			// getLaunchIntentForPackage gives null for a package with no launcher entry; any
			// exception from starting the activity is printed and swallowed.
			Intent intent = pm.getLaunchIntentForPackage(pkgName);
			context.startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static PackageInfo parsePackageInfo(Context context, String filePath) {
		if (!StringUtils.isEmpty(filePath) && new File(filePath).exists()) {
			try {
				PackageManager packageManager = context.getPackageManager();
				// Reads the archive file without installing it; flag 0 asks for no extra detail.
				// The result is null when the path is empty, the file is missing, or parsing
				// fails.
				return packageManager.getPackageArchiveInfo(filePath, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	public static boolean isInstalled(Context context, String pkgName) {
		try {
			PackageManager pm = context.getPackageManager();
			// The value is ignored; getPackageInfo throws NameNotFoundException for an absent
			// package, which lands in the catch and yields false.
			pm.getPackageInfo(pkgName, 0);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

    public static boolean isInstalled(Context context, String pkgName, int versionCode) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkInfo = pm.getPackageInfo(pkgName, 0);
            // Passes only when the installed versionCode is at least the one asked for: installed
            // 12 with 10 requested gives true, with 13 requested gives false.
            if (pkInfo != null && versionCode <= pkInfo.versionCode) {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
	
	public static boolean install(Context context, String path) {
		if (!StringUtils.isEmpty(path) && new File(path).exists()) {
			try {
				Uri uri = Uri.fromFile(new File(path));
				Intent it = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets a non-Activity context start the installer.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(it);
				
				// True means only that the installer screen was started, not that installation
				// finished.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public static void uninstall(Context context, String pkgName) {
		if (!StringUtils.isEmpty(pkgName)) {
			// The "package:" scheme URI with ACTION_DELETE asks the system to show its uninstall
			// prompt; there is no try here, so exceptions reach the caller.
			Uri packageUri = Uri.parse("package:" + pkgName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
			context.startActivity(uninstallIntent);
		}
	}
	
	public static PackageInfo getPackageInfo(Context context, String pkgName) {
        if (!StringUtils.isEmpty(pkgName)) {
            try {
                PackageManager pm = context.getPackageManager();
                return pm.getPackageInfo(pkgName, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
	
	public static PackageInfo getSelfPackageInfo(Context context) {
		return getPackageInfo(context, context.getPackageName());
	}

    public static String getVersion(Context context) {
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // On failure the empty-string default is returned.
            version = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode(Context context) {
        // 1 is returned when the lookup fails.
        int version = 1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
