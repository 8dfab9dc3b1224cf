package com.ixritec.punchingbagfingersimulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a picture into a folder of the public Pictures folder and makes it known to the gallery.
 */
public class GalleryImageSaver {

    /**
     * Does nothing when the image is null. folder and message are string resource ids: the folder
     * under Pictures and the Toast shown once the picture is saved.
     */
    public static void saveImageToGallery(Context context, int folder, int message, Bitmap image) {
        if (image != null) {
            File galleryDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + context.getString(folder) + "/");
            // mkdirs gives false when the folder already exists, and that result is not read. A
            // folder that cannot be made shows up as FileNotFoundException when the file is
            // opened.
            galleryDirectory.mkdirs();
            // A millisecond timestamp names each file, so every save adds a new picture.
            String mPath = "r_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File imageFile = new File(galleryDirectory, mPath);

            OutputStream fout = null;
            try {
                fout = new FileOutputStream(imageFile);

                // JPEG at quality 80 of 100. The stream is flushed and closed before the scan, so
                // the scanner reads a complete file.
                image.compress(Bitmap.CompressFormat.JPEG, 80, fout);

                fout.flush();
                fout.close();

                // The null callback means no notice comes back when the scan ends.
                MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // On any failure only the trace prints and no Toast shows. Closing a
                // FileOutputStream again after the close above has no effect.
                if (fout != null) try { fout.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }
}
