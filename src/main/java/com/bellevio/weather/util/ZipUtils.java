/*
 * Extracts each file entry of a zip archive into a target directory, one entry at a time, then
 * posts an UnzipFinishedEvent carrying the caller's id on RxBus when no entry failed. Directory
 * entries are skipped, and their folders are created as parents of the file entries. A failing
 * entry is reported to Analytics as "themeFileUnZipFail" and marks the run failed, but extraction
 * goes on with the remaining entries. After any failure no completion event fires, even though the
 * other files are on disk.
 */
package com.bellevio.weather.util;

import com.hwangjr.rxbus.RxBus;
import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.miui.zeus.landingpage.sdk.UnzipFinishedEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Returns with no event when the archive is null or the directory is empty; errors opening the
     * archive itself propagate because the ZipFile is created outside the per-entry try.
     */
    public static void unzip(File compressedFile, String decompressDir, String unzipId) throws ZipException, IOException {
        if ((null == compressedFile) || StringUtils.isEmpty(decompressDir)) {
            return;
        }
        // Stays true only if every file entry extracted without an exception; it gates the
        // completion event below.
        boolean result = true;
        File decompressDirFd = new File(decompressDir);
        if (!decompressDirFd.exists()) {
            decompressDirFd.mkdirs();
        }
        ZipFile zipFile = new ZipFile(compressedFile);
        Enumeration<?> enumeration = zipFile.entries();
        // Declared outside the loop so the catch can report the last path that was built.
        String entryName = "";
        while (enumeration.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) enumeration.nextElement();
            if (entry.isDirectory()) {
                continue;
            }

            InputStream is = null;
            OutputStream fos = null;
            try {
                is = zipFile.getInputStream(entry);
                entryName = decompressDir + File.separator + entry.getName();
                entryName = new String(entryName.getBytes(), "utf-8");
                File decompressedFile = new File(entryName);
                // reject entries that would be written outside the target directory
                if (!decompressedFile.getCanonicalPath().startsWith(decompressDirFd.getCanonicalPath() + File.separator)) {
                    // Appending File.separator to the prefix means a sibling such as "/out/dir2"
                    // does not pass a check for "/out/dir". The throw lands in the catch below, so
                    // this entry is reported and skipped.
                    throw new IOException("Zip entry outside target dir: " + entry.getName());
                }
                // An existing file is not recreated; the FileOutputStream below truncates it and
                // overwrites it from the start.
                if (!decompressedFile.exists()) {
                    File parent = decompressedFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    decompressedFile.createNewFile();
                }
                fos = new FileOutputStream(decompressedFile);
                int c;
                // A 1 MiB buffer is allocated per entry, so each read copies up to 1,048,576
                // bytes; read returns -1 at the end, which stops the loop.
                byte[] buffer = new byte[1024 * 1024];
                while ((c = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, c);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                HashMap<String,String> map = new HashMap<>();
                map.put("file", entryName);
                map.put("e", AppInfoHelper.getInstance().getStackTraceString(e));
                Analytics.onEvent("themeFileUnZipFail", map);
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Exception ig) {
                    }
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (Exception ig) {
                    }
                }
            }
        }
        try {
            zipFile.close();
        } catch (Exception ig) {
        }
        if (result) {
            RxBus.get().post(new UnzipFinishedEvent(unzipId));
        }
    }
}
