package com.taldenia.scco.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {

	/**
	 * Saves the body of a GET on url as dir/fileName, making dir when it is missing. Returns true
	 * only when the server answered 200 and the whole body was written. The body goes to a
	 * temporary file that then replaces dir/fileName, so a reader never sees half a file.
	 */
	public boolean DownloadFromUrl(String url, String dir, String fileName) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File part = File.createTempFile(fileName, ".part", folder);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(new File(folder, fileName));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
