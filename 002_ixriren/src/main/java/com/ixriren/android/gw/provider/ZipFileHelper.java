/*
 * Packs a file or a directory tree into a zip archive and extracts an archive into a directory,
 * using the Apache Ant zip classes so entry names can use a chosen character encoding. Both
 * operations report start, per-chunk byte counts, each finished file, end and exceptions to an
 * optional listener. stopProcess sets a volatile flag that the copy loops poll. Each run clears
 * the flag at its start, so a stop issued before a run has no effect on it.
 */
package com.ixriren.android.gw.provider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipFileHelper {

	public interface ZipFileProcessListener {
		public void processZipStart(File src);
		public void processZipEnd(File src);
		public void processingZipEachWriteBinary(ZipEntry entry, long count);
		public void processingZipEachFile(ZipEntry entry, String srcFileName);
		public void processZipException(Exception e, File src);
	}
	
	/**
	 * A null encoding keeps the library's default for entry names.
	 */
	private String encoding = null;
	private ZipFileProcessListener listener;

	public ZipFileHelper() {
		encoding = null;
	}
	
	public ZipFileHelper(String encoding) {
		this.encoding = encoding;
	}
	
	public void setOnZipFileProcessListener(ZipFileProcessListener listener) {
		this.listener = listener;
	}

	private volatile boolean isStop = false;
	
	public void stopProcess() {
		isStop = true;
	}
	
	//Zip Source 디렉토리
	public boolean zipExec(String zipFileName, String source) {
		return zipExec(zipFileName,  new File(source));
	}
	
	//Zip Source 디렉토리
	public boolean zipExec(String zipFileName, File src) {
		return zipExec(new File(zipFileName), src);	
	}
	
	//Zip Source 디렉토리
	public boolean zipExec(File zipFile, File src) {
		ZipOutputStream out = null;
		boolean ret = false;
		
		// Clears any stop from an earlier run.
		isStop = false;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			if(encoding != null) {
				out.setEncoding(encoding);
			}
			if(listener != null) {
				listener.processZipStart(zipFile);
			}
			// The source's own name becomes the entry name for a single file; a directory's
			// children are named relative to it.
			ret = processUnitZipProcess(out, src, "");
			// processZipEnd is called even when a stop made the result false.
			if(listener != null) {
				listener.processZipEnd(zipFile);
			}
		} catch(Exception e) {
			if(listener != null) {
				listener.processZipException(e, src);
			}		
			ret = false;
		} finally {
			if(out != null) {
				try { out.close(); } catch (IOException e1) { }				
			}
		}
		
		return ret;
	}

	/**
	 * Copies one byte at a time and calls the listener after every byte with the running count.
	 * For a directory "docs" holding a/b.txt, the entries are "a/" and "a/b.txt". Returns false
	 * when stopped mid-file.
	 */
	private boolean processUnitZipProcess(ZipOutputStream out, File src, String inner) throws Exception {
		File file;
		if(!src.isDirectory()) {
			if(inner.length() == 0) {
				inner = src.getName();
			}
			ZipEntry entry = new ZipEntry(inner);
			out.putNextEntry(entry);
			FileInputStream fis =new FileInputStream(src);
			try {
			int data;
			long count = 0; 
			while((data = fis.read()) != -1) {
				if(isStop) return false;
				out.write(data);
				count++;
				if(listener != null) {
					listener.processingZipEachWriteBinary(entry, count);
				}
			}
			if(listener != null) {
				listener.processingZipEachFile(entry, inner);
			}
			} finally {
				fis.close();
			}
			return true;
		} else {
			File[] fileList = src.listFiles();
			ZipEntry newSubDir = new ZipEntry(inner + "/");
	    	out.putNextEntry(newSubDir);
			String newInner = "";
			if(inner.length() == 0) newInner = "";
			else newInner = inner + "/";
			for(int i = 0; i < fileList.length; i++) {
				if(isStop) return false;
				file = fileList[i];
				// The child's result is ignored; a stop is caught by the isStop check on the next
				// iteration.
				processUnitZipProcess(out, file, newInner + file.getName());
			}
		}
		return true;
	}

	/**
	 * Extracts next to the archive, into its parent directory.
	 */
	public boolean unZipExec(File file) {
		return unZipExec(file, file.getParentFile()); 
	}
	
	public boolean unZipExec(File zipFile, File targetDir) {

		byte[] buffer = new byte[1024];
		ZipEntry entry = null;
		File entryFile = null;
		ZipFile zip = null;
		InputStream input = null;
		OutputStream output = null;
		boolean ret = true;
		isStop = false;
		// If mkdirs fails, the directory check below throws, and the failure goes to the listener.
		if(!targetDir.isDirectory()) {
			targetDir.mkdirs();
		}			
		try {
			if(!zipFile.isFile()) {
				throw new FileNotFoundException(zipFile.getAbsolutePath() + " is not found");
			}
			if(!targetDir.isDirectory()) {
				throw new FileNotFoundException(targetDir.getAbsolutePath() + " directory is not found");
			}
			if(listener != null) {
				listener.processZipStart(zipFile);
			}
			if(encoding == null) {
				zip = new ZipFile(zipFile);
			} else {
				zip = new ZipFile(zipFile, encoding);
			}
			Enumeration<?> entries = zip.getEntries();
			while(entries.hasMoreElements()) {
				entry = (ZipEntry) entries.nextElement();
				if(isStop) break;
                String s = entry.getName();
				entryFile = new File(targetDir, s);
				// Resolves canonical paths so a name like "../x" that would land outside targetDir
				// stops extraction with an IOException.
				if(!isInsideDirectory(targetDir, entryFile)) {
					throw new IOException(s + " is outside of " + targetDir.getAbsolutePath());
				}
				if(entry.isDirectory()) {
					entryFile.mkdir();
				} else {
					File pDir = entryFile.getParentFile();
					if(!pDir.isDirectory()) {
						if(!pDir.mkdirs()) {
							throw new IllegalAccessException(pDir.getAbsolutePath() + " fail make directory");
						}
					}
					input = zip.getInputStream(entry);
					output = new BufferedOutputStream(new FileOutputStream(entryFile));
					int len;
					long count = 0;
					// A stop breaks this copy and leaves the file partly written; the outer loop
					// then breaks on the next entry.
					while((len = input.read(buffer)) >= 0) {
						if(isStop) break;
						output.write(buffer, 0, len);
						count += len;
						if(listener != null) {
							listener.processingZipEachWriteBinary(entry, count);
						}
					}
					if(listener != null) {
						listener.processingZipEachFile(entry, entryFile.getAbsolutePath());
					}
					input.close();
					input = null;
					output.flush();
					output.close();
				}
			}
			if(listener != null) {
				listener.processZipEnd(zipFile);
			}
			ret = true;
		} catch (Exception e) {
			if(listener != null) {
				listener.processZipException(e, zipFile);
			}
			ret = false;
		} finally {
			if(input != null) {
				try { input.close(); } catch (IOException e) { }				
			}
			if(output != null) {
				try { output.flush(); output.close(); } catch (IOException e) { }
			}
			if(zip != null) {
				try { zip.close(); } catch (IOException e) { }
			}
		}
		// A stopped run reports false even though processZipEnd was already called.
		if(isStop) ret = false;
		return ret;
	}

	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		if(path.equals(base)) return true;
		// The trailing separator keeps a sibling such as /data/outside from matching base
		// /data/out.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}
	
}
