/*
 * Copies bundled assets into folders under the static dirPath and creates the game's working
 * folders there. dirPath and AppUtils.context must both be set before any call.
 */
package com.talrinia.turboforce;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static String dirPath;

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8192-byte chunks until read returns -1. Neither stream is closed here, so the
        // caller owns both.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // copies the asset to dirPath/folder[/subfolder]/fileName, making the folders
    public static void copyAssetFile(String asset, String folder, String subfolder, String fileName) throws IOException {
        // A null subfolder puts the file directly in dirPath/folder.
        File dir = new File(dirPath, subfolder == null ? folder : folder + File.separator + subfolder);
        // The result of mkdirs is ignored; a folder that is missing shows up as the
        // FileOutputStream's exception instead.
        dir.mkdirs();
        InputStream in = AppUtils.context.getAssets().open(asset);
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            copyStream(in, out);
        } finally {
            in.close();
            out.close();
        }
    }

    // the folders that the game reads and writes under dirPath
    public static void createFolders() {
        // Folders that already exist stay as they are, so repeated calls do no harm.
        for (String folder : new String[]{"roms", "sta", "hi", "saves"}) {
            new File(dirPath, folder).mkdirs();
        }
    }
}
