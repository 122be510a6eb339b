/*
 * Downloads a remote file into a temporary directory on external storage. The local name is the
 * last "/"-separated part of the URL. The file's path is returned, or null if the fetch or write
 * fails. ReadInputStream reads the whole response into memory before it is written out.
 */
package com.ixriro.sxtv.service;

import android.os.Environment;

import com.ixriro.sxtv.conast.SystemConast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageViewUtil {

	public ImageViewUtil() {
	}

	/**
	 * 获取远程图片到本地
	 * @param url
	 * @return String 文件路径
	 */
	public String downloadToTempFile(String url) {
		InputStream is = null;
		// 新建文件输出流
		FileOutputStream fileOutputStream = null;

		URL fileUrl = null;

		// 临时目录不存在则创建
		String tempDirPath = Environment.getExternalStorageDirectory() + "/" + SystemConast.TMP_PATH; 
		File tempDir = new File(tempDirPath);
		if (!tempDir.exists())
			tempDir.mkdir();

		String urlParts[] = url.split("\\/");

		String filename = tempDirPath + "/" + urlParts[urlParts.length - 1];
		
		System.out.println("filepath--->"+url);
		System.out.println("filename--->"+filename);
		
		try {
			// A malformed URL leaves fileUrl null. The next openConnection then throws, and the
			// method returns null.
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

			byte[] bytes = ReadInputStream(is);

			File file = new File(filename);

			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(bytes);
			fileOutputStream.close();

			is.close();

		} catch (Exception e) {
			// Any failure gives null to callers, though a partly written file can remain on disk.
			filename = null;
		} finally {
			// Both streams are closed again here, which also covers paths where an exception
			// skipped the closes above.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return filename;

	}

	/**
	 * 读取远程文件流
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] ReadInputStream(InputStream inputStream)
			throws Exception {
		// Reads in 1024-byte chunks until read returns -1, growing the byte array output as it
		// goes.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();

		while ((len = inputStream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}

		// Closes the stream it was given, so callers must not read from it afterwards.
		inputStream.close();

		return outstream.toByteArray();
	}

}
