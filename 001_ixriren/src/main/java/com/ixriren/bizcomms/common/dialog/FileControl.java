package com.ixriren.bizcomms.common.dialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Filesystem helpers for the file dialogs. Failures come back as false or through the listener and
 * are not thrown to the caller.
 */
public class FileControl {
	public static final String TAG = "FileControl";

	/**
	 * Plain mutable counter with no synchronisation. As an inner class, each instance belongs to
	 * one FileControl.
	 */
	public class Counter {
		public Counter() {
		}
		public Counter(long counter) {
			this.counter = counter;
		}
		private long counter;

		public void increase() {
			this.counter++;
		}

		public void decrease() {
			this.counter--;
		}

		public long getCounter() {
			return counter;
		}
	}


	static long	 fileSize		= 0;
	static long	 totalSize		= 0;
	/**
	 * These belong to the instance and are never reset, so fileScan totals keep growing across
	 * calls on the same FileControl.
	 */
	Counter fileCounter = new Counter();
	Counter folderCounter = new Counter();

	static int	fileCount		= 0;
	static int	totalDirsCount	= 0;
	static int	totalFileCount	= 0;

	static int	numberOfFiles		= 0;
	static int	numberOfDirs		= 0;

	/**
	 * 파일 또는 디렉토리의 이름을 변경합니다.
	 *
	 * @param src
	 *            원본 파일명 또는 디렉토리명
	 * @param dest
	 *            대상 파일명 또는 디렉토리명
	 *
	 * @return success : true, failed : false
	 */
	public boolean renameFileOrFolder(File src, File dest) {
		boolean ret = false;

		// 원본에 쓸 수 없거나 대상이 없을 경우 처리 중단
		if (src.canWrite() && dest != null) {

			if (src.getAbsoluteFile().renameTo(dest)) {
				ret = true;
			}

		}

		return ret;
	}

	/**
	 * 새로운 디렉토리를 생성합니다.
	 *
	 * @param currentPath
	 *            해당 디멘젼의 현재 디렉토리
	 * @param newDirName
	 *            새로 생성되는 디렉토리명
	 *
	 * @return success : true, failed : false
	 */
	public boolean createNewFolder(String currentPath, String newDirName) {
		boolean ret = false;

		File new_file = new File(currentPath, newDirName);

		// 디렉토리가 존재하지 않을 경우에만 생성
		if (!new_file.exists()) {
			// mkdirs also creates missing parents. An existing path, whether a file or a
			// directory, returns false.
			ret = new_file.mkdirs();
		}

		return ret;
	}

	/**
	 * 파일 또는 디렉토리를 삭제 합니다. (디렉토리는 하위 디렉토리 및 파일이 모두 삭제 됩니다.)
	 *
	 * @param delFile
	 *            삭제 파일/디렉토리 명
	 *
	 * @return success : true, failed : false
	 */
	public boolean fileDelete(File delFile) {
		boolean ret = false;
		File file = delFile;
		String downPath = file.getPath();
		File tempFile = null;
		String[] fileList = null;

		try {
			// 사용중인지 Write 가능한지 체크 해본다.
			if (!file.canWrite()) {
				throw new Exception("File is using");
			}

			// 디렉토리 체크
			if (file.isDirectory()) {
				// 디렉토리 인경우 아래의 파일/디렉토리 명을 list로 받는다.
				fileList = file.list();
				// Children are removed first because File.delete cannot remove a non-empty
				// directory. Child results are ignored, so one failed child makes the final delete
				// of this directory return false.
				for (int i = 0; i < fileList.length; i++) {

					// 하위 디렉토리 파일명(file이 디렉토리 인경우 )
					tempFile = new File(downPath + "/" + fileList[i]);

					// 재귀호출로 하위 파일(폴더도 파일로 간주 된다)을 delete 한다.
					fileDelete(tempFile);
				}
			}

			// file 이 존재하는지 체크
			if (!file.exists()) {
				throw new Exception("File is not found");
			}

			// file 이 폴더가 아닌 경우는 해당 리스트의 파일 정보가 delete 되고, 폴더인 경우에는 하위 파일및 폴더가 삭제되고
			// 자신 폴더가 삭제된다.
			// file 또는 폴더의 삭제 결과를 리턴한다.
			ret = file.delete();

		} catch (Exception e) {
			System.out.println("Delete Errer : " + e.getMessage());
			ret = false;
		}

		return ret;

	}

	/**
	 * 파일 또는 디렉토리를 이동 합니다.
	 *
	 * @param fOri
	 *            원본
	 * @param fTarget
	 *            붙여넣기 할 대상
	 *
	 * @return success : true, failed : false
	 */
	public boolean fileMove(File fOri, File fTarget) {
		boolean ret = false;
		try {

			// 사용중인지 Write 가능한지 체크 해본다.
			if (!fOri.canWrite()) {
				throw new Exception("File is using");
			}

			// 대상 경로에 같은 이름의 파일이 존재할 경우 이동이 되지 않으므로 먼저 다른 이름으로 옮겨 두거나 삭제한다.
			File backup = null;
			if (fOri.exists() && fTarget.exists()) {
				// 원본 파일과 대상 파일의 위치가 같지 않을 때만. 같은 디렉토리에 붙여넣기 분기.
				if (!fOri.getAbsolutePath().equals(fTarget.getAbsolutePath())) {
					if (fTarget.isFile()) {
						backup = File.createTempFile("move", null, fTarget.getAbsoluteFile().getParentFile());
						backup.delete();
						if (!fTarget.renameTo(backup)) {
							backup = null;
							throw new Exception("Target is not movable");
						}
					} else {
						fTarget.delete();
					}
				}
			}
			// renameTo reports failure only through its return value, for example when moving
			// across file systems.
			ret = fOri.renameTo(fTarget);
			if (backup != null) {
				if (ret) {
					backup.delete();
				} else {
					backup.renameTo(fTarget);
				}
			}

		} catch (Exception e) {
			System.out.println("Delete Errer : " + e.getMessage());
			ret = false;
		}

		return ret;

	}

	/**
	 * 파일 또는 디렉토리를 복사 합니다. (디렉토리의 경우 하위 디렉토리 및 파일도 복사됩니다.)
	 *
	 * @param fOri
	 *            원본
	 * @param fTarget
	 *            붙여 넣기를 수행할 대상
	 * @param l
	 *            진행상황을 받을 FileCopyListener
	 */
	public void fileCopy(File fOri, File fTarget, FileCopyListener l) {

		File source = null;

		FileInputStream fin = null;
		FileOutputStream fout = null;
		FileChannel fcin = null;
		FileChannel fcout = null;

		File sourceFile = new File(fOri.getPath());

		String oriPath = fOri.getPath();
		String targetPath = fTarget.getPath();
		String[] list = null;
		long position = 0;

		try {
			if (l != null) {
				l.start(fTarget); // 카운트 수행.
			}
			// 자신의 폴더로 복사 하려 했을때의 처리.
			if (fOri.toString().equals(fTarget.toString())) {
				if (l != null) {
					l.stop();
				}
				return;
			}
			// Directory면 하위 파일까지 검색한다.
			if (fOri.isDirectory()) {
				// Target Directory를 생성한다. 이미 있으면 그 안에 복사한다.
				if (fTarget.mkdir() || fTarget.isDirectory()) {
					// 원본파일 명을 리스트로 가져온다.
					list = sourceFile.list();
					for (int i = 0; i < list.length; i++) {
						source = new File(oriPath + "/" + list[i]);
						File childTarget = new File(targetPath + "/" + list[i]); // 생성할 Target File
						fileCopy(source, childTarget, l);

					}
				} else {
					throw new Exception("Folder is not created");
				}
			} else {
				fTarget.createNewFile(); // Target File 생성.

				fin = new FileInputStream(fOri); // 원본 스트림 생성.
				fout = new FileOutputStream(fTarget); // Target 스트림 생성.

				fcin = fin.getChannel(); // 원본 채널.
				fcout = fout.getChannel(); // Target 채널.

				// fileSize is static and shared by all instances and recursive calls. Each file
				// overwrites it.
				fileSize = fcin.size(); // 원본 File 크기.
				position = 0;
				while (position < fileSize) {
					// Each transfer moves at most 16384 bytes and returns the count actually
					// moved. For example, a 40000-byte file advances 16384, 32768, 40000, giving
					// three ing calls.
					position += fcin.transferTo(position, 1024 * 16, fcout); // 원본에서 Target 채널로 복사.
					// 카운트 수행.
					if (l != null) {
						l.ing(fTarget, position, fileSize, FileControl.numberOfFiles);
					}
				}
			}
			// 카운트 수행.
			if (l != null) {
				l.end(fTarget);
			}
		} catch (Exception e) {
			e.printStackTrace();

			// 카운트 수행.
			if (l != null) {
				l.error(fTarget, e);
			}

		} finally {
			// Stream 종료
			if (fcout != null) try {
				fcout.close();
			} catch (IOException e) {
			}
			if (fcin != null) try {
				fcin.close();
			} catch (IOException e) {
			}
			if (fout != null) try {
				fout.close();
			} catch (IOException e) {
			}
			if (fin != null) try {
				fin.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 디렉토리의 하위 파일 갯수를 리턴 한다.
	 *
	 *
	 * @param downfile
	 *            검색 디렉토리 명
	 * @return 하위 파일 갯수
	 */
	public long fileScan(File downfile) {

		File file = downfile;

		File tempFile = null;

		String[] fileList = null;

		String downPath = file.getPath();

		FileInputStream fin = null;
		FileChannel fcin = null;

		// 해당 디렉토리의 하위 디렉토리 및 파일 스캔

		// 디렉토리 체크

		if (file.isDirectory()) {

			folderCounter.increase();
			System.out.println("TOTAL FOLDER COUNT : "+folderCounter.getCounter());

			// 디렉토리 인경우 아래의 파일/디렉토리 명을 list로 받는다.

			fileList = file.list();

			for (int i = 0; fileList != null && i < fileList.length; i++) {

				// 하위 디렉토리 파일명(downfile이 디렉토리 인경우 )

				tempFile = new File(downPath + "/" + fileList[i]);

				// 재귀호출로 하위 파일 스캔

				fileScan(tempFile);

			}

		} else {
			fileCounter.increase();
			System.out.println("TOTAL FILE COUNT : "+fileCounter.getCounter());
			try {
				fin = new FileInputStream(file); // 원본 스트림 생성.
				fcin = fin.getChannel(); // 원본 채널.

				// The size is discarded. Opening the file only tests readability, and the file is
				// counted even if this fails.
				fcin.size();
			} catch (Exception e) {
				System.out.println("FileScan Failed");
			} finally {
				// Stream 종료
				if (fcin != null) try {
					fcin.close();
				} catch (IOException e) {
				}
				if (fin != null) try {
					fin.close();
				} catch (IOException e) {
				}
			}

		}

		return fileCounter.getCounter();
	}

	/**
	 * 파일 복사시 수행 카운트 리스너
	 *
	 */
	interface FileCopyListener {
		void start(File fTarget);

		void ing(File fTarget, long position, long fileSize, int numberOfFiles);

		void end(File fTarget);

		void stop();

		void error(File fTarget, Exception e);
	}
}
