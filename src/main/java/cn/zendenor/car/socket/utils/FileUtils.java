/*
 * Reads a whole file into a byte array, and appends text to a file after creating any missing
 * parent directories and the file.
 */
package cn.zendenor.car.socket.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Class FileUtils
 * 
 */
public class FileUtils {

	public static byte[] getFileByte(String filePath) {
		// Stays null if the file is missing, cannot be opened or a read fails.
		byte[] bs = null;
		File f = new File(filePath);
		if (f.exists()) {
			InputStream fis;
			try {
				fis = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			BufferedInputStream bis = new BufferedInputStream(fis);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			try {
				while (true) {
					// Reads chunks of up to 1024 bytes; only the i bytes read are copied, and -1
					// marks end of file.
					int i = bis.read(buffer);
					if (i == -1) {
						break;
					}
					bos.write(buffer, 0, i);
				}

				bs = bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bs;
	}

	public static void write(String filePath, String str) throws IOException {
		File f = new File(filePath);
		File parent = f.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!f.exists()) {
			f.createNewFile();
		}
		// The true flag appends rather than overwriting existing contents.
		FileWriter writer = new FileWriter(filePath, true);
		writer.write(str);
		writer.close();
	}

}
