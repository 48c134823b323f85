package com.taldenia.scco.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class ShareUtil {
	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	/**
	 * Opens url in the browser.
	 */
	public static void startNewPage(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens a map at lat,lng with a pin labelled name.
	 */
	public static void startNaviGoogle(Context context, String lat, String lng, String name) {
		Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "("
				+ Uri.encode(name) + ")");
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Opens page in the Facebook app. Without the app, notInstalledMessage is shown instead.
	 */
	public static void startFacebookPage(Context context, String page, String notInstalledMessage) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(context, notInstalledMessage, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + page));
		intent.setPackage(FACEBOOK_PACKAGE);
		context.startActivity(intent);
	}
}
