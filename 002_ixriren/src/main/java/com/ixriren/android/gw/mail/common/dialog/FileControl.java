/*
 * Provides file and folder operations on java.io.File: rename, create, recursive delete, move with
 * a backup of an overwritten target, recursive copy with progress callbacks, and a recursive scan
 * that counts entries. Failures are caught inside each method and turned into a false return, a
 * printed message or a listener error callback, so callers never see an exception. fileCopy
 * reports each file through FileCopyListener and writes the current file's length into the static
 * fileSize, which every instance shares. fileScan adds to the two Counter fields, which keep
 * growing across calls on the same instance.
 */
package com.ixriren.android.gw.mail.common.dialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileControl {
    public static final String TAG = "FileControl";

    /**
     * Counters filled by fileScan, one per file and one per directory; nothing in this class
     * resets them, so a second scan adds to the first.
     */
    Counter fileCounter = new Counter();
    Counter folderCounter = new Counter();

    static long totalSize;
    static int totalFileCount;
    static int totalDirsCount;

    /**
     * Static, so it is shared by every FileControl; each file copied by fileCopy overwrites it
     * with that file's length before its chunks are sent.
     */
    static long fileSize;
    static int fileCount;
    static int numberOfFiles;
    static int numberOfDirs;

    /**
     * For one fileCopy call the listener gets start, then either stop when source and target paths
     * match, or ing after each chunk followed by end, or error if an exception is thrown.
     */
    interface FileCopyListener {

        void start(File newFilefileSize);

        void ing(File newFilefileSize, long currentPos, long totalSize, int totalFileCount);

        void end(File newFilefileSize);

        void stop();

        void error(File newFilefileSize, Exception e);

    }

    /**
     * No rename is attempted unless the source is writable and a target is given; otherwise the
     * result is false.
     */
    public boolean renameFileOrFolder(File from, File to) {
        if (from.canWrite() && to != null) {
            return from.getAbsoluteFile().renameTo(to);
        } else {
            return false;
        }
    }

    /**
     * The result is false when anything already exists at path/name, even a plain file; otherwise
     * mkdirs also creates any missing parent folders.
     */
    public boolean createNewFolder(String path, String name) {
        File folder = new File(path, name);
        if (!folder.exists()) {
            return folder.mkdirs();
        }
        return false;
    }

    /**
     * A folder's children are deleted first, each through a recursive call whose result is
     * ignored, and the folder's own delete gives the result. A non-writable or missing entry
     * raises an exception that is printed and turned into false.
     */
    public boolean fileDelete(File file) {
        String absoultePath = file.getPath();

        try {
            if (!file.canWrite()) {
                throw new Exception("File is using");
            }
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    File path = new File(absoultePath + "/" + children[i]);
                    fileDelete(path);
                }
            }//if
            if (!file.exists()) { throw new Exception("File is not found"); }
            return file.delete();
        } catch (Exception e) {
            System.out.println("Delete Errer : " + e.getMessage());
        }
        return false;
    }

    /**
     * A different existing target file is first moved to a temporary name so renameTo can take its
     * place, and is put back if the rename fails; an existing target folder is deleted. When both
     * paths are the same, this is skipped so the file isn't removed. Returns false if the source
     * isn't writable.
     */
    public boolean fileMove(File file, File to) {
        try {
            if (!file.canWrite()) {
                throw new Exception("File is using");
            }
            File backup = null;
            if (file.exists() && to.exists() && !file.getAbsolutePath().equals(to.getAbsolutePath())) {
                if (to.isFile()) {
                    backup = File.createTempFile("move", null, to.getAbsoluteFile().getParentFile());
                    // createTempFile reserves a unique name by creating an empty file; deleting it
                    // leaves the name free, so the existing target can be renamed onto it.
                    backup.delete();
                    if (!to.renameTo(backup)) {
                        throw new Exception("Target is not movable");
                    }
                } else {
                    to.delete();
                }
            }
            boolean ret = file.renameTo(to);
            if (backup != null) {
                if (ret) {
                    backup.delete();
                } else {
                    // The rename failed, so the saved target is moved back to its own name.
                    backup.renameTo(to);
                }
            }
            return ret;
        } catch (Exception e) {
            System.out.println("Delete Errer : " + e.getMessage());
        }
        return false;
    }

    /**
     * Copies one file, or a folder tree recursively, from file to to, and reports progress through
     * the optional listener. Nothing is returned, so success or failure shows only through the end
     * and error callbacks.
     */
    public void fileCopy(File file, File to, FileCopyListener fileCopyListener) {
        File newFile = to;
        File absoultePath = new File(file.getPath());
        String absolutePath = file.getPath();
        String toPath = to.getPath();

        FileInputStream in = null;
        FileOutputStream out = null;
        FileChannel fcin = null;
        FileChannel fcout = null;
        try {
            if (fileCopyListener != null) {
                fileCopyListener.start(newFile);
            }
            // start has already fired at this point, so a same-path call produces start followed
            // by stop, with no end.
            if (file.toString().equals(to.toString())) {
                if (fileCopyListener != null) {
                    fileCopyListener.stop();
                }
                return;
            }
            if (file.isDirectory()) {
                // An existing target folder is copied into.
                if (to.mkdir() || to.isDirectory()) {
                    // Each child is copied by a recursive call with the same listener, so the
                    // listener sees start and end for every nested entry. The folder's own end
                    // comes only after all of them. An error in one child is caught inside that
                    // child's call, so its siblings are still copied.
                    String[] children = absoultePath.list();
                    for (int i = 0; i < children.length; i++) {

                        File from = new File(absolutePath + "/" + children[i]);
                        File childFile = new File(toPath + "/" + children[i]);
                        fileCopy(from, childFile, fileCopyListener);
                    }
                } else {
                    throw new Exception("Folder is not created");
                }
            } else {
                // FileOutputStream truncates an existing target, so an older, longer file is
                // overwritten and no stale bytes are left after the copy.
                to.createNewFile();
                in = new FileInputStream(file);
                out = new FileOutputStream(to);

                fcin = in.getChannel();
                fcout = out.getChannel();

                fileSize = fcin.size();

                long size = 0;
                long cnt = 0;
                int max = 1024 * 16;

                // transferTo can move fewer bytes than asked, so the position advances by the
                // count it returns. For example, a 40000-byte file copied in 16384-byte steps
                // calls ing with 16384, then 32768, then 40000.
                while (size < fileSize) {
                    cnt = fcin.transferTo(size, max, fcout);
                    size += cnt;
                    if (fileCopyListener != null) {
                        fileCopyListener.ing(to, size, fileSize, numberOfFiles);
                    }
                }
            }
            if (fileCopyListener != null) {
                fileCopyListener.end(newFile);
            }
        } catch (Exception e) {
            // Any failure, such as an uncreatable folder or an unreadable source, is printed and
            // reported through error instead of end.
            e.printStackTrace();
            if (fileCopyListener != null) {
                fileCopyListener.error(newFile, e);
            }
        } finally {
            // Channels are closed before their streams, and errors from closing are ignored so
            // that every close is still tried.
            if (fcout != null) {
                try {
                    fcout.close();
                } catch (IOException e) {
                }
            }
            if (fcin != null) {
                try {
                    fcin.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Walks the tree from file, adding one to folderCounter for each directory and one to
     * fileCounter for each other entry. Each file is opened briefly. A file that cannot be opened
     * prints a message but has already been counted. A null listing from an unreadable directory
     * ends that branch. For example, a fresh scan of a folder holding two files and a subfolder
     * with one file leaves folderCounter at 2 and returns 3.
     */
    public long fileScan(File file) {
        String absoultePath = file.getPath();
        FileInputStream in = null;
        FileChannel fc = null;

        if (file.isDirectory()) {
            folderCounter.increase();
            String[] children = file.list();
            for (int i = 0; children != null && i < children.length; i++) {
                File path = new File(absoultePath + "/" + children[i]);
                fileScan(path);
            }
        } else {
            fileCounter.increase();
            try {
                in = new FileInputStream(file);
                fc = in.getChannel();
                fc.size();
            } catch (Exception e) {
                System.out.println("FileScan Failed");
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // The return value is the instance's running total of files, not only the files under this
        // call's argument.
        return fileCounter.getCounter();
    }

    /**
     * Inner class, so each Counter belongs to its enclosing FileControl instance; the no-argument
     * constructor starts at zero.
     */
    public class Counter {

        private long counter;

        public Counter() {
        }

        public Counter(long counter) {
            this.counter = counter;
        }

        public void increase() {
            counter++;
        }

        public void decrease() {
            counter--;
        }

        public long getCounter() {
            return counter;
        }

    }//counter

}
