/*
 * Extends the library's scanning screen so a barcode can also be read from an image picked from
 * the device gallery. The pick button starts a gallery pick, onActivityResult hands the chosen URI
 * to decodeUri, which loads a downsampled bitmap and passes it to decodeBitmap. decodeBitmap runs
 * scanQRImage; on a hit it returns the text, format and raw bytes to the caller and finishes, as a
 * camera scan would, and on a miss it shows a toast and the camera view stays open. Resources are
 * looked up by name at run time, so the custom layout, button and message are each skipped when
 * absent.
 */
package com.dorralio.cat22.zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.common.HybridBinarizer;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.io.IOException;
import java.io.InputStream;

public class CDCaptureActivity extends CaptureActivity {
    private static final String TAG = CDCaptureActivity.class.getSimpleName();
    /**
     * Marks gallery-pick results so onActivityResult can tell them from results the base activity
     * handles.
     */
    private static final int DECODE_RESOURCE_REQUEST_CODE = 47692;
    private Handler handler;

    private Bitmap savedBitmapToDecode;
    private Result savedResultToShow;

    @Override
    public CompoundBarcodeView initializeContent() {
        // getIdentifier returns 0 when no resource of that name exists, so the custom layout is
        // used only when both it and the scanner view exist; otherwise the library's default
        // content is kept.
        int layoutId = getResources().getIdentifier("zxing_capture_cd", "layout", getPackageName());
        int decoratedBarcodeViewId = getResources().getIdentifier("zxing_barcode_scanner", "id", getPackageName());
        if (layoutId != 0 && decoratedBarcodeViewId != 0) {
            setContentView(layoutId);
            return findViewById(decoratedBarcodeViewId);
        } else {
            return (CompoundBarcodeView) super.initializeContent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pick button is optional; without it the activity works as a plain camera scanner.
        int buttonId = getResources().getIdentifier("zxing_get_saved_image_button", "id", getPackageName());

        if (buttonId == 0) {
            return;
        }

        Button button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks a gallery app to return the URI of one image from external storage.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                try {
                    startActivityForResult(intent, DECODE_RESOURCE_REQUEST_CODE);
                } catch (ActivityNotFoundException anfe) {
                    Log.w(TAG, anfe);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful picks from this activity's own request are handled here; everything
        // else, including cancelled picks, goes to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == DECODE_RESOURCE_REQUEST_CODE) {
            Uri inputUri = intent.getData();
            if (inputUri != null) {
                decodeUri(inputUri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void decodeUri(Uri uri) {
        Log.i(TAG, "Decoding image URI " + uri);

        // The first pass reads only the image dimensions, without allocating pixels, so the sample
        // size can be chosen before the full decode.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        ContentResolver contentResolver = getContentResolver();

        InputStream imageStream = null;
        try {
            imageStream = contentResolver.openInputStream(uri);
            BitmapFactory.decodeStream(imageStream, null, bitmapOptions);
        } catch (SecurityException | IOException e) {
            Log.w(TAG, e);
            return;
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException ioe) {
                    Log.w(TAG, ioe);
                }
            }
        }

        int sourceHeight = bitmapOptions.outHeight;
        int sourceWidth = bitmapOptions.outWidth;

        bitmapOptions.inJustDecodeBounds = false;
        // Downsample so the decoded bitmap has roughly 3 * 160 * 160 pixels
        int desiredSize = 160;
        // Example: a 4000x3000 image gives 12,000,000 / 76,800 = 156.25, whose square root 12.5
        // rounds to inSampleSize 13; a 200x200 image gives about 0.72, which rounds to 1, so it is
        // decoded at full size.
        double scale = Math.sqrt((sourceHeight * sourceWidth) / (double) (3 * desiredSize * desiredSize));
        bitmapOptions.inSampleSize = (int)Math.round(scale);
        Log.i(TAG, "SIZE " + sourceHeight + "x" + sourceWidth);

        Bitmap bitmap = null;
        imageStream = null;
        // The stream is opened again because the bounds pass consumed the first one. Read or
        // permission errors are only logged and the user gets no message.
        try {
            imageStream = contentResolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(imageStream, null, bitmapOptions);
        } catch (SecurityException | IOException e) {
            Log.w(TAG, e);
            return;
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException ioe) {
                    Log.w(TAG, ioe);
                }
            }
        }

        // bitmap is null if the data could not be decoded; decodeBitmap then treats it as no code
        // found.
        decodeBitmap(bitmap, null);
    }

    private void decodeBitmap(Bitmap bitmap, Result result) {
        savedBitmapToDecode = bitmap;
        savedResultToShow = result;

        Result scanned = bitmap != null ? scanQRImage(bitmap) : null;
        if (scanned != null) {
            savedResultToShow = scanned;
            // Builds the same kind of result intent a camera scan returns, so the caller reads
            // text, format and optional raw bytes the same way.
            Intent returnIntent = new Intent(Intents.Scan.ACTION);
            returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            returnIntent.putExtra(Intents.Scan.RESULT, savedResultToShow.getText());
            returnIntent.putExtra(Intents.Scan.RESULT_FORMAT, savedResultToShow.getBarcodeFormat().toString());
            byte[] rawBytes = savedResultToShow.getRawBytes();
            // Raw bytes are attached only when the result carries a non-empty array.
            if (rawBytes != null && rawBytes.length > 0) {
                returnIntent.putExtra(Intents.Scan.RESULT_BYTES, rawBytes);
            }
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            // The message appears only if the app defines a string named no_code_found; the
            // activity stays open for another attempt.
            int msgId = getResources().getIdentifier("no_code_found", "string", getPackageName());
            if (msgId > 0) {
                Toast toast = Toast.makeText(getApplicationContext(), getApplicationContext().getString(msgId), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    // Take Bitmap return Zxing result
    
   public static Result scanQRImage(Bitmap bMap) {
             // Copies the ARGB pixels row by row with a stride equal to the width, converts them
             // to luminance, binarizes with local thresholds and lets MultiFormatReader try its
             // default formats. Any decode failure, including no code found, is logged and yields
             // null.
             int[] pixels = new int[bMap.getHeight() * bMap.getWidth()];
             bMap.getPixels(pixels, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());
             for(int i = 0; i < pixels.length; i+= bMap.getWidth()) {
            }
             int sourceWidth, sourceHeight;
             sourceWidth = bMap.getWidth();
             sourceHeight = bMap.getHeight();
             RGBLuminanceSource source = new RGBLuminanceSource(sourceWidth, sourceHeight, pixels);
             BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            MultiFormatReader reader = new MultiFormatReader();
            Result result = null;
            try {
                result = reader.decode(bitmap);
                Log.e(TAG, "barcode: " + result.getText());
            } catch(Exception e) {
                Log.e(TAG, "Error decoding barcode", e);
            }
            return result;
        
    }

}
