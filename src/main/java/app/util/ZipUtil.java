/*
 * Writes files and whole directory trees into one ZIP archive. zipFiles opens a ZipOutputStream
 * with a 1 MiB buffer over the target and passes each input to addToZip. addToZip recurses into
 * directories and copies each regular file as an entry. Each entry is named by its path from the
 * input item, joined with "/". The stream is closed in a finally block even when a copy fails, and
 * closing also writes the archive's central directory. Empty directories produce no entries.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile), 1024 * 1024));
        try {
            for (File resFile : resFileList) {
                addToZip(resFile, zipout, "");
            }
        } finally {
            zipout.close();
        }
    }

    private static void addToZip(File resFile, ZipOutputStream zipout, String rootpath) throws FileNotFoundException, IOException {
        // Builds the entry name. For example, input directory "logs" starts with "" and becomes
        // "logs", and its child a.txt becomes "logs/a.txt".
        rootpath = rootpath + (rootpath.trim().length() == 0 ? "" : "/") + resFile.getName();
        if (resFile.isDirectory()) {
            File[] fileList = resFile.listFiles();
            for (File file : fileList) {
                addToZip(file, zipout, rootpath);
            }
        } else {
            // A fresh 1 MiB copy buffer is allocated for each file.
            byte buffer[] = new byte[1024 * 1024];
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(resFile), 1024 * 1024);
                // The entry must be opened before any bytes are written, and a name that repeats
                // one already written makes putNextEntry throw.
                zipout.putNextEntry(new ZipEntry(rootpath));
                int realLength;
                while ((realLength = in.read(buffer)) != -1) {
                    zipout.write(buffer, 0, realLength);
                }
                zipout.flush();
            } finally {
                if (in != null) {
                    in.close();
                }
                // Each file's entry is closed in the finally block so the next file can start its
                // own entry.
                zipout.closeEntry();
            }
        }
    }

}
