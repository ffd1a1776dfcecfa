package cazador.smartcareer.utill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import cazador.smartcareer.connection.ServiceGenerator;

/**
 * Small static helpers shared by the screens.
 */
public class UtilClass {

    /**
     * Colours the status bar a shade darker than the given colour.
     */
    public static void darkenStatusBar(Activity activity, @ColorRes int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float[] hsv = new float[3];
            Color.colorToHSV(ContextCompat.getColor(activity, color), hsv);
            hsv[2] *= 0.8f;
            activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
        }
    }

    /**
     * Sets the cursor drawable of an EditText through the hidden TextView field. Any failure
     * leaves the default cursor.
     */
    public static void ChangeCursorColor(EditText editText, @DrawableRes int drawableRes) {
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, drawableRes);
        } catch (Exception ignored) {

        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The "value" extra of a picker result (the chosen lookup's id).
     */
    public static int getValueFromIntent(Intent data) {
        return data.getIntExtra("value", 0);
    }

    /**
     * The "text" extra of a picker result (the chosen lookup's text), without line breaks.
     */
    public static String getTextFromIntent(Intent data) {
        String text = data.getStringExtra("text");
        return text == null ? null : removeLine(text);
    }

    public static String removeLine(String text) {
        return text.replace("\n", "").replace("\r", "");
    }

    /**
     * Loads the thumbnail of a stored file into the view.
     */
    public static void loadImage(String fileId, String fileType, Activity activity, ImageView imageView) {
        String url = ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid=" + fileId + "&filetype=" + fileType + "&IsThumbnail=true";
        try {
            Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions().centerCrop())
                    .into(imageView);
        } catch (Exception e) {
            Log.e("ERROR", "" + e);
        }
    }

    /**
     * The company side's call; it loads the same thumbnail.
     */
    public static void loadImageCo(String fileId, String fileType, Activity activity, ImageView imageView) {
        loadImage(fileId, fileType, activity, imageView);
    }

    /**
     * The file path behind a Uri; the Uri's own path when the content provider names none.
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        String path = ImageFilePath.getPath(context, uri);
        return path != null ? path : uri.getPath();
    }

    /**
     * Decodes the image behind a Uri, scaled down by a power of two to at most about 1024 px a side.
     */
    public static Bitmap decodeUri(Uri uri, Context context) throws FileNotFoundException {
        final int requiredSize = 1024;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, bounds);

        int width = bounds.outWidth;
        int height = bounds.outHeight;
        int scale = 1;
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
    }

    /**
     * The file's bytes as Base64 text, or null when it cannot be read.
     */
    public static String readBytesFromFile(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
        } catch (IOException e) {
            Log.e("ERROR", "" + e);
            return null;
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
