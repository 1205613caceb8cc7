package com.ixriren.android.common.util;

import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 파일 관련정보를 간단하게 처리하는 유틸 클래스
 */
@SuppressWarnings({"UnusedDeclaration","WeakerAccess"})
public class FileUtils {

	public static final String ASSET_ROOT = "file:///android_asset";

	/**
	 * 파일명의 확장자로 MIME 타입을 구한다. 찾지 못하면 확장자를 그대로 리턴한다.
	 * 
	 * @param url
	 *            file_name
	 */
	public static String getMimeType(String url) {
		MimeTypeMap cmime = MimeTypeMap.getSingleton();
		// The extension is the text after the last dot, or "" when there is no dot. The lookup is
		// lowercased, but a miss returns the original case: "a.PNG" gives "image/png", an unknown
		// "a.XYZ" gives "XYZ".
		String type = url.indexOf('.') < 0 ? "" : url.substring(url.lastIndexOf('.') + 1, url.length());
		if (null == cmime.getMimeTypeFromExtension(type.toLowerCase()))
			return type;
		else
			return cmime.getMimeTypeFromExtension(type.toLowerCase());
	}

	/**
	 * 디렉토리가 없으면 생성한다.
	 * 
	 * @param target
	 * @return 디렉토리가 있거나 생성에 성공하면 true
	 */
	public static boolean makeDirectory(File target) {
		boolean ret = false;
		try {
			// A null target returns false. A SecurityException from exists or mkdirs is logged and
			// also reported as false.
			if (target != null) {
				ret = target.exists() ? true : target.mkdirs();
			}
		} catch (SecurityException e) {
			Log.e("FileUtils.class", e.getMessage());
			ret = false;
		}
		return ret;
	}

	/**
	 * 해당된 디렉토리을 생성한다.
	 * 
	 * @param target
	 *            기준 디렉토리
	 * @param filename
	 *            새로 만들 디렉토리
	 */
	public static boolean makeDirectory(File target, String filename) {
		File file = new File(target, filename);
		return makeDirectory(file);
	}

	/**
	 * sd카드 경로 가져오기
	 */
	public static String getSdcardDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static void unZip(String path, File zip) throws IllegalAccessException, FileNotFoundException, IOException {
		// Throws IllegalAccessException when zip is not an existing regular file. The target
		// directory is created before any entry is read.
		if (!zip.isFile()) {
			throw new IllegalAccessException("!zip.isFile()");
		}
		FileInputStream fis = null;
		ZipInputStream zis = null;
		ZipEntry entry = null;
		fis = new FileInputStream(zip);
		String ZipName;
		File pathFile;
		zis = new ZipInputStream(fis);
		FileOutputStream fos = null;
		byte[] b = new byte[1024];
		try {
			pathFile = new File(path);
			FileUtils.makeDirectory(pathFile);
			while ((entry = zis.getNextEntry()) != null) {
				ZipName = entry.getName();
				if (entry.isDirectory()) {
					FileUtils.makeDirectory(pathFile, ZipName);
				} else {
					// Canonical forms resolve ".." in entry names. The trailing separator keeps a
					// sibling directory sharing the same prefix from passing.
					File targetFile = new File(pathFile, ZipName);
					// 대상 디렉토리 밖으로 풀리는 항목은 거부한다.
					if (!targetFile.getCanonicalPath().startsWith(pathFile.getCanonicalPath() + File.separator)) {
						throw new IOException(ZipName + " is outside the target directory");
					}
					// Zip entry names always use "/". Parents are created here because a file
					// entry may come before, or without, its directory entry.
					if (entry.getName().indexOf("/") != -1) {
						if (!FileUtils.makeDirectory(targetFile.getParentFile())) {
							throw new IOException(ZipName + "make failed");
						}
					}
					fos = new FileOutputStream(targetFile);
					// Copies in 1024-byte chunks until read returns -1 at the end of the current
					// entry.
					while (true) {
						int read = zis.read(b);
						if (read == -1)
							break;
						fos.write(b, 0, read);
					}

					zis.closeEntry();
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				if (zis != null) {
					zis.close();
				}
			}
		}

	}

	/**
	 * 디렉토리블 리스트 가져온다.
	 * 
	 * @param targetPath
	 *            타겟 디렉토리 경로
	 * @param ext
	 *            파일확장자
	 */
	public static File[] getFileList(String targetPath, final String ext) {
		// Returns null when targetPath is not a readable directory. With ext null, dot-names are
		// left out. Otherwise the suffix match is case-sensitive and needs no dot, so "txt" also
		// matches "atxt".
		return new File(targetPath).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// 숨김 디렉토리의 파일은 거부한다.
				if (dir.isHidden())
					return false;
				if (ext == null) {
					return !name.startsWith(".");
				}
				return name.endsWith(ext);
			}
		});
	}

	/**
	 * 파일을 읽는다.
	 * 
	 * @param sourcePath
	 *            읽을 데이터 경로
	 * @param listener
	 *            진행데이터을 받는listener
	 */
	public static boolean readFileLine(String sourcePath, OnReadFileListener listener) {
		// A null or empty path returns false without any listener callback.
		if (sourcePath == null || sourcePath.length() == 0) {
			return false;
		}
		return readFileLine(new File(sourcePath), listener);
	}

	/**
	 * 파일을 읽는다.
	 * 
	 * @param source
	 *            읽을 데이터 파일
	 * @param listener
	 *            진행데이터을 받는listener
	 */
	public static boolean readFileLine(File source, OnReadFileListener listener) {
		// Anything but an existing regular file returns false before onFileReadStart.
		if (source == null || !source.isFile())
			return false;
		BufferedReader reader = null;
		try {
			if (listener != null) {
				listener.onFileReadStart(source);
			}
			reader = new BufferedReader(new FileReader(source), 1024);
			String line;
			while ((line = reader.readLine()) != null) {
				if (listener != null) {
					// Each line arrives without its line terminator, encoded in the platform
					// default charset. The listener's boolean result is not consulted.
					listener.onFileReadding(source, line == null ? null : line.getBytes());
				}
			}
			if (listener != null) {
				listener.onFileReadEnd(source);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFileReadException(source, e);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nop
				}
			}
		}
		return true;
	}

	/**
	 * 파일을 읽는 기능 인터페이스
	 */
	public interface OnReadFileListener {

		/**
		 * 파일을 읽을때
		 * 
		 * @param source
		 * @param data
		 */
		public boolean onFileReadding(File source, byte[] data);

		/**
		 * 파일을 읽기 시작할때
		 * 
		 * @param source
		 */
		public void onFileReadStart(File source);

		/**
		 * 파일을 읽기 끝날때
		 * 
		 * @param source
		 */
		public void onFileReadEnd(File source);

		/**
		 * 파일을 읽다가 예외가 발생할때
		 * 
		 * @param source
		 */
		public void onFileReadException(File source, Exception e);
	}

	public static String getAssetDirectory() {
		return ASSET_ROOT;
	}

}
