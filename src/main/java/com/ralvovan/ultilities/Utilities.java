/*
 * Provides file and content helpers. They write decoded Base64 images and text into a PhotoWatch
 * folder under external storage and read text files back with line breaks dropped. They also split
 * or copy audio into .mp3 files, search folders by suffix, copy content URIs into the external
 * cache, and build two-field JSON message strings. The class keeps no state: each method rebuilds
 * the folder path and creates it if it is missing. The image, text and reading helpers return an
 * empty string on failure, while the audio helpers throw.
 */
package com.ralvovan.ultilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class Utilities {
    private static final String TAG = "myWatch ultilities";
    /**
     * Writes the decoded image to PhotoWatch/fileName.png and returns "/PhotoWatch/fileName.png",
     * a path relative to the storage root, or "" if imageBase64 is null or the write fails.
     */
    public String savingImageFile(Context context, String imageBase64, String fileName){
        String appLocalPath = "/PhotoWatch";
        File targetDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appLocalPath);
        // The mkdirs result is not checked, so a folder that cannot be created only shows up as an
        // error when the stream opens.
        targetDir.mkdirs();
        String attachedFileName = fileName + ".png";

        File outputFile = new File(targetDir, attachedFileName);
        // The old file is deleted before the null check, so a null imageBase64 still removes any
        // earlier image of that name.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        if(imageBase64 != null){
            try (FileOutputStream saveImage = new FileOutputStream(outputFile)) {
                // The stream is opened before decoding, so malformed Base64 is caught below,
                // returns "" and leaves an empty file behind.
                saveImage.write(Base64.decode(imageBase64, Base64.DEFAULT));
                saveImage.flush();
                return appLocalPath + "/" + attachedFileName;
            } catch (Exception e) {
                Log.d(TAG, "savingImageFile error: " + e);
            }
        }
        return "";
    }

    public String savingData(Context context, String data, String fileName){
        try {
            String appLocalPath = "/PhotoWatch";
            File targetDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appLocalPath);
            targetDir.mkdirs();
            File outputFile = new File(targetDir, fileName);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            if(data != null){
                try (FileOutputStream saveData = new FileOutputStream(outputFile)) {
                    // getBytes uses the platform default charset, which readSavedData relies on
                    // when it reads the file back through FileReader.
                    saveData.write(data.getBytes());
                    saveData.flush();
                    return appLocalPath + "/" + fileName;
                } catch (Exception e) {
                    Log.d(TAG, "savingImageFile error: " + e);
                }
            }
        }catch (Exception e){
            // Catches failures outside the inner stream block, such as building the storage path,
            // and turns them into "".
            return "";
        }
        return "";
    }

    /**
     * Joins the lines of PhotoWatch/fileName with no separators, so "a\nb" comes back as "ab"; a
     * missing or unreadable file gives "".
     */
    public String readSavedData(Context context, String fileName){
        String response = "";
        try {
            String appLocalPath = "/PhotoWatch";
            File targetDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appLocalPath);
            // This creates the PhotoWatch folder even on a read.
            targetDir.mkdirs();
            File file = new File(targetDir, fileName);
            if (file.exists()) {
                StringBuilder text = new StringBuilder();

                // A read error is swallowed and falls through to the final return of "".
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    return text.toString();
                }
                catch (IOException e) {

                }
            }
        }catch (Exception e){
            return response;
        }
        return response;
    }

    /**
     * Works like readSavedData but takes an absolute path and creates no folders.
     */
    public String getTextDataFromFilePath(Context context, String filePath){
        String response = "";
        try {
            File file = new File(filePath);
            if (file.exists()) {
                StringBuilder text = new StringBuilder();

                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                    return text.toString();
                }
                catch (IOException e) {

                }
            }
        }catch (Exception e){
            return response;
        }
        return response;
    }

    public String getRootPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Copies bytes at offsets [0, cutoffPosition) to PhotoWatch/audioSplit_1.mp3 and bytes at
     * [cutoffPosition, endPosition) to the named output, then returns the output path. For a
     * 100-byte file with cutoff 30 and end 80, bytes 0–29 go to the first file, bytes 30–79 go to
     * the second, and bytes 80–99 are dropped. The positions are byte offsets, not times.
     */
    public String splitAudio(String outputFileName, String audioFilePath, int cutoffPosition ,int endPosition) throws IOException {
        String appLocalPath = "/PhotoWatch";
        File targetDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appLocalPath);
        targetDir.mkdirs();
        //Read file
        InputStream inputStream = new BufferedInputStream(new FileInputStream(audioFilePath));
        // The file length fixes the loop count, and one byte is read per index only while i <
        // endPosition, so the stream position stays equal to i.
        long fileSize = new File(audioFilePath).length();
        Log.d("anhduc", "fileSize : " + fileSize);
        String output = getRootPath() + "/PhotoWatch/" + outputFileName +".mp3";
        // This fixed name means each call overwrites the first segment from the previous call.
        String output1 = getRootPath() + "/PhotoWatch/audioSplit_1.mp3";

        new File(output).delete();

        Log.d("anhduc", "output : " + output + "  output1 : " + output1);

        OutputStream os = new BufferedOutputStream(new FileOutputStream(output));
        OutputStream os1 = new BufferedOutputStream(new FileOutputStream(output1));

        try {
            for (long  i= 0;i<fileSize;i++) {
                if (i < cutoffPosition) {
                    os1.write(inputStream.read());

                } else if (i < endPosition) {
                    os.write(inputStream.read());

                } else {
                    os.close();
                    os1.close();
                }
            }
        } finally {
            // The end position may lie at or past the end of the file, so flush both outputs here too
            os.close();
            os1.close();
            inputStream.close();
        }

        return output;
    }

    /**
     * Copies audioData into PhotoWatch/outputFileName.mp3 in 8 KiB chunks, replacing any existing
     * file, and returns its absolute path. Any failure is rethrown as a RuntimeException.
     */
    public String saveAudioFile(String outputFileName, InputStream audioData){
        String appLocalPath = "/PhotoWatch";
        File targetDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appLocalPath);
        targetDir.mkdirs();
        File outputFile = new File(getRootPath() + "/PhotoWatch/" + outputFileName + ".mp3") ;

        try (FileOutputStream output = new FileOutputStream(outputFile)) {
            int len;
            byte[] buf = new byte[8 * 1024];
            while ((len = audioData.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
            // audioData is closed only when the copy succeeds, so after an exception the caller
            // still has to close it.
            audioData.close();
            return getRootPath() + "/PhotoWatch/" + outputFileName + ".mp3";
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a message with the value quoted as a string, e.g. ("SET_PROGRESSBAR", "50") gives
     * {"type":"SET_PROGRESSBAR","value":"50"}. Quotes or backslashes are not escaped, so the
     * result is valid JSON only if neither argument contains them.
     */
    public static  String createMessage(String type, String value){
        return "{\"type\":\"" + type + "\",\"value\":\"" + value + "\"}";
    }

    /**
     * Inserts value unquoted, so it must already be JSON text: ("X", "{\"a\":1}") gives
     * {"type":"X","value":{"a":1}}.
     */
    public static  String createMessageFromJSONString(String type, String value){
        return "{\"type\":\"" + type + "\",\"value\":" + value + "}";
    }

    /**
     * Recursively appends to lstPath every file whose name ends with one of the suffixes.
     * Directories that cannot be listed are skipped.
     */
    public void findSAFs(File dir, String[] suffixes, ArrayList<String> lstPath){
        File[] listFile = dir.listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                if (file.isDirectory()) {
                    findSAFs(file, suffixes, lstPath);
                } else {
                    if (checkIncludeString(file.getName(), suffixes)){
                        // Results follow listFiles order, which is unspecified, and duplicates are
                        // not checked, so reusing a list appends the matches again.
                        lstPath.add(dir.toString()+ File.separator+file.getName());
                    }
                }
            }
        }
    }

    /**
     * The match is case-sensitive, an empty suffixes array gives false, and an empty suffix
     * matches every name.
     */
    public boolean checkIncludeString(String fileName, String[] suffixes) {
        for (String suffix : suffixes) {
            if (fileName.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {path of a cached copy, display name}. The path stays null when the URI has no
     * authority or when opening or copying fails.
     */
    public String[] getImagePathFromInputStreamUri(Context context, Uri uri) {

        String fileExtension, fileName;
        String filePath = null;


        fileName = getFileName(context, uri);
        // The extension keeps the dot, e.g. "a.jpg" gives ".jpg"; a name with no dot gives "".
        fileExtension = fileName.lastIndexOf(".") == -1 ? "" : fileName.substring(fileName.lastIndexOf("."));

        if (uri.getAuthority() != null) {

            InputStream inputStream = null;

            try {

                //  THIS "IS" THE CONTENT RESOLVER
                inputStream = context.getContentResolver().openInputStream(uri);

                //  PASSING THE INPUT STREAM AS ARGUMENT
                File file = createTemporalFileFrom(inputStream, context, fileExtension);

                //  THIS WILL HOLD THE FILE PATH
                filePath = file.getPath();

            } catch (FileNotFoundException e) {

            } catch (IOException e) {

            } finally {

                try {

                    if (inputStream != null) {
                        inputStream.close();
                    }

                } catch (IOException e) {

                    e.printStackTrace();

                }

            }

        }

        return new String[]{filePath, fileName};
    }

    /**
     * Copies the stream into a new cache file in 8 KiB chunks and returns that file, or null when
     * inputStream is null.
     */
    private File createTemporalFileFrom(
            InputStream inputStream,
            Context context, String fileExtension
    ) throws IOException {
        File targetFile = null;
        if (inputStream != null) {

            int read;

            byte[] buffer = new byte[8 * 1024];

            targetFile = createTemporalFile(context, fileExtension);

            try (OutputStream outputStream = new FileOutputStream(targetFile)) {

                while ((read = inputStream.read(buffer)) != -1) {

                    outputStream.write(buffer, 0, read);

                }

                outputStream.flush();

                try {

                    // The try-with-resources closes the stream again after this explicit close.
                    outputStream.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }
            }

        }

        return targetFile;
    }

    private File createTemporalFile(Context context, String fileExtension) {
        // The name is the current time as Date.toString text plus the extension; that text has
        // one-second resolution, so two copies within the same second get the same name and the
        // later one overwrites the earlier.
        return new File(context.getExternalCacheDir(), Calendar.getInstance().getTime() + fileExtension);
    }

    /**
     * getColumnIndex can return -1, which the Range lint check flags; the annotation silences that
     * warning.
     */
    @SuppressLint("Range")
    public String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Content URIs are named by their DISPLAY_NAME column; if the query yields no
                    // row, the path fallback below is used.
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            // Falls back to the last path segment, so a path of /storage/a/b.jpg gives "b.jpg".
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public String getCountryCode(Context context) {
        // Returns the country code of the configuration locale, which is "" when that locale has
        // no country.
        return context.getResources().getConfiguration().locale.getCountry();

    }

    /**
     * Returns the installing package's name, or "" when there is no installer or the lookup
     * throws.
     */
    public String isStoreVersion(Context context) {
        String result = "";
        try {
            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            if (!TextUtils.isEmpty(installer)) {
                result = installer;
            }
        } catch (Throwable ignored) {

        }
        return result;
    }
}
