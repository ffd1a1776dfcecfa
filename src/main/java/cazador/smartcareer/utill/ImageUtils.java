/*
 * Two image helpers. One shrinks a picked image and shows it with JPEG compression applied. The
 * other turns a bitmap into Base64 JPEG text.
 */
package cazador.smartcareer.utill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

/**
 * Image helpers for the profile photo.
 */
public class ImageUtils {

    /**
     * A callback type that passes on a picked image as its source code, file name, bitmap and Uri.
     */
    public interface ImageAttachmentListener {
        void image_attachment(int from, String filename, Bitmap file, Uri uri);
    }

    /**
     * Shows the picked image (the intent's data), scaled down and compressed as JPEG, in the view.
     */
    public static void compressInputImage(Intent data, Context context, ImageView imageView) throws FileNotFoundException {
        // decodeUri first reduces the image by a power of two, so the JPEG round trip below works
        // on the smaller bitmap.
        Bitmap bitmap = UtilClass.decodeUri(data.getData(), context);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is encoded and then decoded again, so the view shows it with the quality-80
        // loss already applied.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] bytes = out.toByteArray();
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail JPEG allows. Base64.DEFAULT breaks the text into lines
        // of 76 characters.
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
