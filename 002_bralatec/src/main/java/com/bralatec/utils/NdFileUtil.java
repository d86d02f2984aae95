/*
 * Hashes file content as SHA-1, MD5 or SHA-256 into lowercase hex, tests whether a path is a
 * directory, and picks a free file name by adding a counter. The two hash methods differ only in
 * where the stream comes from. Both read it in 1024-byte chunks, pass the digest to bytes2Hex, and
 * return null after printing any failure. generateFileName splits a name into prefix and
 * extension, then constructNewFileName checks the file system until a numbered name does not
 * exist.
 */
package com.bralatec.utils;

import com.bralatec.common.enums.NdFileHashSMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class NdFileUtil {

	/**
	 * 判断路径是否为目录
	 * 
	 * @param path
	 * @return
	 */
	public static boolean pathIsDirectory(String path) {
		File file = new File(path);
		// Also false when the path does not exist.
		if (file.isDirectory()) {
			return true;
		}
		return false;
	}

	/**
	 * 生成文件校验码
	 * 
	 * @param inputStream
	 * @param sMode
	 * @return
	 */
	public static String getInputStreamHash(FileInputStream inputStream, NdFileHashSMode sMode) {
		String retval = null;
		InputStream input = null;
		try {
			input = new BufferedInputStream(inputStream);
			MessageDigest md = null;
			// A mode that none of these branches match leaves md null, so the later update throws
			// and the catch turns that into a null result.
			if (sMode == NdFileHashSMode.SHA1)
				md = MessageDigest.getInstance("SHA-1");
			else if (sMode == NdFileHashSMode.MD5)
				md = MessageDigest.getInstance("MD5");
			else if (sMode == NdFileHashSMode.SHA256)
				md = MessageDigest.getInstance("SHA-256");

			byte[] buffer = new byte[1024];
			int numRead = 0;
			while ((numRead = input.read(buffer)) > 0) {
				md.update(buffer, 0, numRead);
			}

			retval = bytes2Hex(md.digest());
		} catch (Exception error) {
			error.printStackTrace();

		} finally {
			// Closing the BufferedInputStream also closes the caller's FileInputStream that it
			// wraps.
			if (input != null) {
				try {
					input.close();
				} catch (Exception error) {
					error.printStackTrace();
				}
			}
		}
		return retval;
	}

	/**
	 * 取得文件hash值
	 * 
	 * @param filePath
	 * @param sMode
	 * @return
	 */
	public static String getFileNdHash(String filePath, NdFileHashSMode sMode) {
		String retval = null;
		InputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(filePath));
			MessageDigest md = null;
			if (sMode == NdFileHashSMode.SHA1)
				md = MessageDigest.getInstance("SHA-1");
			else if (sMode == NdFileHashSMode.MD5)
				md = MessageDigest.getInstance("MD5");
			else if (sMode == NdFileHashSMode.SHA256)
				md = MessageDigest.getInstance("SHA-256");

			byte[] buffer = new byte[1024];
			int numRead = 0;
			while ((numRead = input.read(buffer)) > 0) {
				md.update(buffer, 0, numRead);
			}
			retval = bytes2Hex(md.digest());
		} catch (Exception error) {
			error.printStackTrace();

		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception error) {
					error.printStackTrace();
				}
			}
		}
		return retval;
	}

	/**
	 * 元数据转16进制
	 * 
	 * @param raw
	 * @return
	 */
	private static String bytes2Hex(byte[] raw) {
		final String HEXES = "0123456789ABCDEF";
		if (raw == null) {
			return null;
		}
		final StringBuilder hex = new StringBuilder(2 * raw.length);
		for (final byte b : raw) {
			// Takes the high nibble, then the low one, as indexes into HEXES; the mask stops sign
			// extension, so byte -1 (0xFF) gives indexes 15 and 15, then "FF", lowered to "ff".
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
		}
		return hex.toString().toLowerCase();
	}

	/**
	 * 文件已存在时生成不重复的文件名
	 * 
	 * @param fName
	 * @return
	 */
	public static String generateFileName(String fName) {
		File file = new File(fName);
		int index = file.getName().lastIndexOf(".");
		if (index < 0) {
			// 无扩展名时整个文件名作为前缀
			index = file.getName().length();
		}
		// A name that does not exist is returned unchanged. With no dot, "readme" gives the prefix
		// "readme" and the suffix "", so the first new name is "readme(1)".
		if (file.exists()) {
			// The new name keeps the directory, so "dir/a.txt" becomes "dir/a(1).txt".
			String dir = file.getPath().substring(0, file.getPath().length() - file.getName().length());
			fName = constructNewFileName(dir + file.getName().substring(0, index), file.getName().substring(index), 1);
		}
		return fName;
	}

	/**
	 * 重复文件迭代命名
	 * 
	 * @param fileName
	 * @param suffix
	 * @param i
	 * @return
	 */
	public static String constructNewFileName(String fileName, String suffix, int i) {
		String newName = fileName + "(" + i + ")" + suffix;
		System.out.println(newName);
		// Calls itself with the next counter until a name is free, so if "a(1).txt" is taken it
		// tries "a(2).txt"; each level of recursion stands for one existing file.
		if (new File(newName).exists()) {
			newName = constructNewFileName(fileName, suffix, i + 1);
		}
		return newName;
	}

}
