/*
 * Builds a picture of the device details and shares it by email as feedback. attachDeviceeInfo
 * fills a layout with manufacturer, model, release and the SDK code name, then renders it to a
 * bitmap. savePhoto writes the bitmap as a JPEG in the app's private files folder and passes the
 * file to sendFedBack. sendFedBack shares the file through a FileProvider content URI.
 */
package com.torremex.editor.blurphoto.utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torremex.editor.blurphoto.R;
import com.robertsimoes.shareable.Shareable;
import com.vipul.hp_hp.library.Layout_to_Image;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class SendFeedBack {

    private void savePhoto(Bitmap bitmap, Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = new File(cw.getFilesDir(), "blurphoto");
        // mkdirs returns false when the folder already exists, and the result is not checked, so
        // an existing folder is reused.
        directory.mkdirs();
        // Fixed file name, so each feedback overwrites the previous image.
        File mypath = new File(directory, "deviceinfo.jpg");
        FileOutputStream fos = null;
        // Write errors are only printed, and sendFedBack is called in either case.
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        sendFedBack(mypath,context);
    }

    private void sendFedBack(File imageFile, Context context) {

        // The authority must match a provider declared in the manifest; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, "com.torremex.editor.blurphoto.fileprovider1", imageFile);
        try {
            Shareable shareable = new Shareable.Builder(context)
                    .socialChannel(Shareable.EMAIL)
                    .message("Feedback from Blur Photo Editor")
                    .image(uri)
                    .build();
            //Opens feedback as a Shareable with specific feedback channels
            shareable.feedback();
        }finally {
            // In a finally block, so the toast appears even when building or starting the share
            // throws.
            Toast.makeText(context, "Thanks for your valuable feedback.", Toast.LENGTH_LONG).show();
        }
    }


    public void attachDeviceeInfo(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.device_info_layout, null);
        TextView deviceModel = view.findViewById(R.id.device_model);

        // The release's code name is the VERSION_CODES field whose value is this SDK level.
        String codeName = "";
        // Build.VERSION_CODES holds one int constant per release, so on SDK 29 the matching field
        // is Q. If none matches, codeName stays empty; if several match, the last one found is
        // kept.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                // getInt(null) reads a static field's value without needing an instance.
                if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == Build.VERSION.SDK_INT) {
                    codeName = field.getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Each value goes on its own line, indented by the padding spaces.
        String r = new StringBuilder("Device Info: \n                    ").append(android.os.Build.MANUFACTURER)
                .append("\n                    ")
                .append(android.os.Build.MODEL)
                .append("\n                    ")
                .append(Build.VERSION.RELEASE)
                .append("\n                    ")
                .append(codeName).toString();

        deviceModel.setText(r);
        Layout_to_Image layout_to_image = new Layout_to_Image(context, view);

        // Renders the inflated view into a bitmap that is not shown on screen.
        Bitmap bitmapOriginalHeightWidth = layout_to_image.convert_layout();

        savePhoto(bitmapOriginalHeightWidth, context);
    }
}
