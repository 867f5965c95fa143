/*
 * Static helpers for images. They detect a format from header bytes or from decoder bounds,
 * convert between files, Bitmaps and Base64 text, read the EXIF rotation, and build sampled
 * thumbnails or bubble-shaped thumbnails. They also check external storage, size a view to 16:9
 * and load URLs into ImageViews through Glide. The getImageType overloads pass data along File,
 * then InputStream, then byte[], then the signature checks. createImageThumbnail reads the bounds
 * first, picks inSampleSize with computeSampleSize and then decodes; its three-argument form hands
 * the result to canvasTriangle, which may call scalBitmap. No state is shared, and every method
 * except getPackagePath is static.
 */
package com.lannotor.eyed.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.activity.PersionalContentDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * 获取图片类型
     * 
     * @param imagPath
     * @return
     */
    public static String getImgType(String imagPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder only fills outWidth, outHeight and outMimeType
        // and allocates no pixels, so decodeFile returns null here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagPath, options);

        String type = options.outMimeType;
        // If the file cannot be decoded, outMimeType stays empty and ".jpeg" is the default;
        // otherwise "image/png" becomes ".png".
        if (TextUtils.isEmpty(type)) {
            type = ".jpeg";
        } else {
            type = "." + type.split("/")[1];
        }
        return type;
    }

    /**
     * 获取第一帧图片名称
     * 
     * @return
     */
    public static String getFirstFrame(String videoPath) {
        // String.replace swaps every ".mp4" occurrence, so "a/b.mp4" becomes "a/b/00001.png".
        return videoPath.replace(".mp4", "/00001.png");
    }

    /**
     * 从Base64字符串判断图片类型
     * 
     * @param base64
     */
    public static String getImageTypeFromBase64(String base64) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
        return ImageUtil.getImageType(buffer);
    }

    public static String getImageType(File file) {
        // Returns null for a null or missing file, and also when reading fails; the stream is
        // closed in the finally block either way.
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return getImageType(in);
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    public static String getImageType(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            // Eight bytes cover the longest signature checked, which is the one in isPNG.
            byte[] bytes = new byte[8];
            in.read(bytes);
            return getImageType(bytes);
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Checks run in this order and the first match wins; null means none of the four signatures
     * matched.
     */
    public static String getImageType(byte[] bytes) {
        if (isJPEG(bytes)) {
            return "jpeg";
        }

        if (isGIF(bytes)) {
            return "gif";
        }

        if (isPNG(bytes)) {
            return "png";
        }

        if (isBMP(bytes)) {
            return "bmp";
        }
        return null;
    }

    private static boolean isJPEG(byte[] bytes) {
        if (bytes.length < 2) {
            return false;
        }
        // Only the first two bytes are compared, so anything starting with these two bytes counts
        // as JPEG.
        return (bytes[0] == (byte) 0xFF) && (bytes[1] == (byte) 0xD8);
    }

    private static boolean isGIF(byte[] data) {
        if (data.length < 6) {
            return false;
        }
        // GIF89a 或者 GIF87a
        return (data[0] == 'G' && data[1] == 'I' && data[2] == 'F'
                && data[3] == '8'
                && (data[4] == '7' || data[4] == '9') && data[5] == 'a');
    }

    private static boolean isPNG(byte[] data) {
        if (data.length < 8) {
            return false;
        }
        // The eight leading bytes must all equal the fixed signature values.
        return (data[0] == (byte) 137 && data[1] == (byte) 80
                && data[2] == (byte) 78 && data[3] == (byte) 71
                && data[4] == (byte) 13 && data[5] == (byte) 10
                && data[6] == (byte) 26 && data[7] == (byte) 10);
    }

    private static boolean isBMP(byte[] data) {
        if (data.length < 2) {
            return false;
        }
        return (data[0] == (byte) 0x42) && (data[1] == (byte) 0x4d);
    }

    public static byte[] getBytesFromImagePath(String imagePath) {
        ByteArrayOutputStream out = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(imagePath);

            out = new ByteArrayOutputStream();
            // The buffer has at least one byte, because read() with an empty array returns 0
            // instead of -1 at end of file, and the loop would never end.
            byte[] bytes = new byte[Math.max(fileInputStream.available(), 1)];
            int n = 0;
            while ((n = fileInputStream.read(bytes)) != -1) {
                out.write(bytes, 0, n);
            }

            out.close();
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the file cannot be opened, out is still null here and null is returned.
        return out == null ? null : out.toByteArray();
    }

    /**
     * 从指定路径把图片变成Bitmap
     */

    public static Bitmap getBitmapFromImagePath(String imagePath) {
        // Decodes at full size with no sampling; returns null when the path is not a decodable
        // image.
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * 从一个Base64字符串中创建出Bitmap
     */
    public static Bitmap getBitmapFromBase64String(String base64Str) {
        if (base64Str == null) {
            return null;
        } else {
            byte[] buffer = Base64.decode(base64Str, Base64.DEFAULT);
            // Returns null when the decoded bytes are not an image.
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        }
    }

    /**
     * 从一个Bitmap中创建BASE64字符串
     */
    public static String getBase64StringFromBitmap(Bitmap bitmapClass) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The output is always PNG, and PNG ignores the quality argument of 100 because it is
        // lossless.
        bitmapClass.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] buffer = bos.toByteArray();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
    /**
     * 解决图片旋转问题
     * @param path
     * @return
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
	        ExifInterface exifInterface = new ExifInterface(path);
	        // A missing tag reads as ORIENTATION_NORMAL.
	        int orientation = exifInterface.getAttributeInt(
	                ExifInterface.TAG_ORIENTATION,
	                ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations map to degrees; mirrored or transposed orientations, and
        // any read failure, leave 0.
        switch (orientation) {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                degree = 90;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                degree = 180;
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                degree = 270;
	                break;
	        }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 从指定的文件路径创建BASE64字符串
     */
    public static String getBase64StringFromImagePath(String imagePath) {
        if (imagePath == null) {
            return null;
        } else {
            // Re-encodes the image as PNG, so the Base64 differs from the raw file bytes that
            // getBase64StringFromFile encodes.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // decodeFile returns null for a non-image path; null is returned then.
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] buffer = bos.toByteArray();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        }
    }


    /**
     * 创建指定路径的图片的Base64字符串
     *
     * @param path
     * @return
     */
    public static String getBase64StringFromFile(String path) {
        if (path == null) {
            return null;
        }

        byte[] buffer = null;
        try {
            InputStream in = new FileInputStream(path);
            // The buffer is sized from available() and filled with a single read call.
            buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If opening fails, buffer stays null and null is returned.
        if (buffer == null) {
            return null;
        }
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 创建带小三角气泡形状的图片缩略图
     * 
     * @param imagePath
     *            图片的本地路径
     * @param turn
     *            小三角的方向，0在右侧，1在左侧
     */

    public static Bitmap createImageThumbnail(String imagePath,
            int thumbnailSize, int turn) {
        // 1. 创建整个图片的bitmap
        Bitmap bm = null;
        if (imagePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the bounds, so computeSampleSize can pick a factor before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        bm = BitmapFactory.decodeFile(imagePath, options);

        // 2. 创建图片的缩略图
        options.inSampleSize = computeSampleSize(options, thumbnailSize);
        options.inJustDecodeBounds = false;
        try {
            bm = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 3. 把原图绘制到缩略图上
        return canvasTriangle(bm, thumbnailSize, turn);
    }

    /**
     * 创建图片的缩略图
     * 
     *            图片的本地路径
     */
    public static Bitmap createImageThumbnail(String imagePath,
            int thumbnailSize) {
        Bitmap bm = null;
        if (imagePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bm = BitmapFactory.decodeFile(imagePath, options);
        // Same two-pass decode as the bubble variant, but the sampled bitmap is returned as is.
        options.inSampleSize = computeSampleSize(options, thumbnailSize);
        options.inJustDecodeBounds = false;
        try {
            bm = BitmapFactory.decodeFile(imagePath,
                    options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 计算图片的缩放值
     * 
     * @param options
     * @param reqWidth
     * @return
     */
    private static int computeSampleSize(BitmapFactory.Options options, int reqWidth) {
        int mWidth = options.outWidth;
        int mHeight = options.outHeight;
        // Both ratios use integer division; only the one for the longer side is used, and a square
        // image uses height.
        int mWidthRaito = mWidth / reqWidth;
        int mHeightRaito = mHeight / reqWidth;

        int sampleSize;
        if (mWidth > mHeight) {
            sampleSize = mWidthRaito;
        } else {
            sampleSize = mHeightRaito;
        }
        // Example: 4000x3000 with reqWidth 200 gives 4000/200 = 20. BitmapFactory rounds
        // inSampleSize down to a power of two, so 16 is used and the result is about 250 pixels
        // wide. Ratios below 1 are raised to 1, so an image is never enlarged here.
        return sampleSize > 1 ? sampleSize : 1;
    }

    /**
     * 创建带小三角气泡形状的图片缩略图，真正用于切图的类
     * 
     * @param bitmap
     *            传进来的原图的bitmap
     * @param thumbnailSize
     *            用户制定的缩略图的宽高
     * @return
     */
    public static Bitmap canvasTriangle(Bitmap bitmap, int thumbnailSize,
            int turn) {
        if (bitmap == null) {
            return null;
        }

        // 1. 创建棋盘

        if (bitmap.getWidth() < thumbnailSize
                && bitmap.getHeight() < thumbnailSize) {
            bitmap = ImageUtil.scalBitmap(bitmap, thumbnailSize);
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeigth = bitmap.getHeight();

        // The canvas is at least 80x80 so the triangle, which spans y 40 to 70, always fits.
        if (bitmapWidth < 80) {
            bitmapWidth = 80;
        }
        if (bitmapHeigth < 80) {
            bitmapHeigth = 80;
        }

        Bitmap bitmapClass = Bitmap.createBitmap(bitmapWidth, bitmapHeigth,
                Bitmap.Config.ARGB_4444);
         Canvas canvas = new Canvas(bitmapClass);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeigth);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, which SRC_IN below relies on to cut the image to
        // the bubble.
        canvas.drawARGB(0, 0, 0, 0);

        // 2. 绘制圆角矩形气泡和小三角 *(小三角的点不是图片边缘)
        paint.setColor(Color.GRAY);
        // 小三角在右侧
        if (turn == 0) {
            // The rounded rectangle leaves a 15 px strip on the right for the triangle, whose tip
            // is at the right edge, y 55.
            canvas.drawRoundRect(new RectF(0, 0, bitmapWidth - 15,
                    bitmapHeigth), 10, 10, paint);
            Path path = new Path();

            path.moveTo(bitmapWidth - 15, 40);
            path.lineTo(bitmapWidth, 55);
            path.lineTo(bitmapWidth - 15, 70);
            path.lineTo(bitmapWidth - 15, 40);

            canvas.drawPath(path, paint);
        }
        // The mirror case puts the strip and the triangle tip on the left; a turn other than 0 or
        // 1 draws no shape, so the result stays fully transparent.
        if (turn == 1) {
            canvas.drawRoundRect(new RectF(15, 0, bitmapWidth, bitmapHeigth),
                    10, 10, paint);
            Path path = new Path();

            path.moveTo(15, 40);
            path.lineTo(0, 55);
            path.lineTo(15, 70);
            path.lineTo(15, 40);
            canvas.drawPath(path, paint);
        }

        RectF dtf = new RectF();
        // Centers the image on the canvas with integer division; for example, a 60x50 image on an
        // 80x80 canvas gives left 10 and top 15.
        dtf.left = canvas.getWidth() / 2 - bitmap.getWidth() / 2;
        dtf.right = (dtf.left + bitmap.getWidth());
        dtf.top = canvas.getHeight() / 2 - bitmap.getHeight() / 2;
        dtf.bottom = (dtf.top + bitmap.getHeight());

        // SRC_IN keeps the image's pixels only where the gray bubble is already opaque, which
        // gives the image the bubble shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 3. 画原图到缩略图上
        canvas.drawBitmap(bitmap, rect, dtf, paint);
        return bitmapClass;
    }

    /**
     * 图片的等比缩放方法
     * 
     * @param bgimage
     *            ：源图片资源 newSize :缩放后较长边的长度
     * 
     * @return 缩放后的图片
     */
    public static Bitmap scalBitmap(Bitmap bgimage, int newSize) {
        // 1. 计算缩放比例并保存
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // The same factor is used for both axes, taken from the longer side, so the aspect ratio
        // is kept; for example, 100x50 with newSize 200 gives factor 2 and 200x100. A square uses
        // height.
        float scaleWidth = newSize / width;
        float scaleHeigth = newSize / height;
        if (width > height) {
            scaleWidth = newSize / width;
            scaleHeigth = scaleWidth;
        } else {
            scaleHeigth = newSize / height;
            scaleWidth = scaleHeigth;
        }

        // 2. 创建Matric对象
        Matrix matrix = new Matrix();
        // 3. 放缩复制图片
        matrix.postScale(scaleWidth, scaleHeigth);

        // 4. 创建并返回新的图片
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height,
                matrix, true);
    }



    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means the storage is present and can be both read and written.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    public static String getExtPath() {
        if (ImageUtil.hasSDCard()) {
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            // Returns an empty string instead of a path when storage is not mounted.
            return "";
        }
    }

    /**
     * 当前应用的私有目录，这个路径在应用被卸载的时候，都会被删除。
     * 
     * @param context
     * @return
     */
    public String getPackagePath(Context context) {
        // Instance method, so it needs an ImageUtil object, unlike the other helpers.
        return context.getFilesDir().toString();
    }

    /**
     *
     * imageSixteenToNine:View宽度设为屏幕宽度，高度为宽度的9/16.
     *
     * @param context
     * @param displayImage
     */
    public static void imageSixteenToNine(Context context, View displayImage) {
        ViewGroup.LayoutParams lp = displayImage.getLayoutParams();
        // The view must already have LayoutParams, since they are changed in place. For example, a
        // width of 1080 gives a height of 1080*9/16 = 607 with integer division.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = lp.width * 9 / 16;
        displayImage.setLayoutParams(lp);
    }

    public static void displayMessageHeadImage(final Context context, final String url, ImageView displayImage) {
        // Head images use the circular avatar loading of displayViewUseGlide.
        displayViewUseGlide(context, url, displayImage);
    }


    public static void displayViewUseGlideForSquare(final Context context, final String url, ImageView displayImage) {
        // The same drawable serves as both placeholder and error image.
        GlideApp.with(context).load(url)
                .placeholder(R.drawable.image_download_fail_icon)
                .error(R.drawable.image_download_fail_icon)
                .into(displayImage);

        displayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every ".png" in the URL becomes ".mp4" to get the matching video URL.
                String videoUrl = url.replace(".png",".mp4");
                PersionalContentDetail.enterPersionOnlyVideo(context, videoUrl);
            }
        });
    }

    public static void displayViewUseGlide(Context context, String url, ImageView displayImage) {
        // DiskCacheStrategy.ALL caches both the source data and the circle-cropped result.
        GlideApp.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .placeholder(R.drawable.news_head)
                .error(R.drawable.news_head)
                .into(displayImage);
    }


    public static void displayViewGroupUseGlide(Context context, String url, ImageView displayImage) {
        GlideApp.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into(displayImage);
    }

    public static void displayViewGroupUseGlide(Context context, String url, ImageView displayImage, int placedImage) {
        // The caller's drawable serves as both placeholder and error image.
        GlideApp.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placedImage)
                .error(placedImage)
                .into(displayImage);
    }

    public static void displayViewGroupUseGlide(Context context, ImageView displayImage, int placedImage) {
        // Loads the resource itself, which is also used as placeholder and error image.
        GlideApp.with(context).load(placedImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placedImage)
                .error(placedImage)
                .into(displayImage);
    }


    /**
     * 定位图片加载
     * @param context
     * @param url
     * @param displayImage
     */
    public static void displayViewPositionGlide(final Context context, String url, ImageView displayImage) {

        // No placeholder or error drawable is set, unlike the other loaders.
        GlideApp.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(displayImage);
    }


}
