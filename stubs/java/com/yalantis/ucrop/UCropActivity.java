/* Stand-in for uCrop's crop screen (com.yalantis:ucrop), which no registry here serves: with no
 * gestures it cuts the centre of the source image at the requested aspect ratio, scales it down to
 * the maximum size, writes it as JPEG to the output Uri and returns RESULT_OK (or
 * UCrop.RESULT_ERROR with the error). */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            InputStream in = open(input);
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            if (source == null) {
                throw new IOException("无法解码图片: " + input);
            }
            Bitmap cropped = crop(source, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(new File(output.getPath()))
                    : getContentResolver().openOutputStream(output);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // Only the output Uri goes back here. uCrop's own activity also returns the crop's
            // aspect ratio, image width and height, and offsets, so those extras are absent in
            // this stub.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        // Nothing is ever shown, because the result is set and the activity finishes inside
        // onCreate. uCrop's own activity waits for the user to crop and confirm.
        finish();
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        return getContentResolver().openInputStream(uri);
    }

    // 取图片中心按比例裁剪，超过最大尺寸时等比缩小
    private static Bitmap crop(Bitmap source, float ratioX, float ratioY, int maxX, int maxY) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cw = w;
        int ch = h;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if ((float) w / h > ratio) {
                cw = Math.round(h * ratio);
            } else {
                ch = Math.round(w / ratio);
            }
        }
        Bitmap result = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        if (maxX > 0 && maxY > 0 && (cw > maxX || ch > maxY)) {
            float scale = Math.min((float) maxX / cw, (float) maxY / ch);
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(cw * scale)),
                    Math.max(1, Math.round(ch * scale)), true);
        }
        return result;
    }
}
