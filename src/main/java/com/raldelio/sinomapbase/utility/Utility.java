/*
 * Storage helpers: a mounted check for external storage, and a zip extractor that copies each file
 * entry of a zip into a folder. Paths are built by plain string joining, so the folder path must
 * end with a separator.
 */
package com.raldelio.sinomapbase.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utility {
	/**
	 * SD卡是否已挂载
	 */
	public static boolean getSDCardIsExist() {
		// Only the exact MEDIA_MOUNTED state counts; read-only and every other state give false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 解压zip文件: writes every entry under folderPath, which must end with a separator.
	 */
	public static void unZipFile(File zipFile, String folderPath) throws IOException {
		// The finally below closes the zip whether extraction ends normally or by an exception.
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Plain concatenation: "/sdcard/suizhou/" plus "suizhou.gis" gives
				// "/sdcard/suizhou/suizhou.gis", while a folder without the trailing separator
				// would merge into the file name.
				File file = new File(folderPath + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A zip may list files without separate folder entries, so each file's parent
				// folders are made here too.
				file.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				// An existing file of the same name is overwritten.
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int count;
				// Copies in chunks of up to 1 KB until read returns -1 at the end of the entry.
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
			}
		} finally {
			zf.close();
		}
	}
}
