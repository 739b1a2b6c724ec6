/*
 * Finishes inside onCreate, so the result reaches the caller with no camera and no user step,
 * unlike zxing's scanner, which stays open until it sees a code.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 代替 zxing 的相机扫码页（CaptureActivity）。这里没有相机：“拍到”的是系统属性 capture.image
 * 指向的图片文件，用 zxing core 解码。解出时 RESULT_OK，附 "code" 为其文字；没有图片或图片里
 * 没有码时 RESULT_CANCELED。
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = decode(System.getProperty("capture.image"));
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra("code", code));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String decode(String path) {
        if (path == null) {
            return null;
        }
        // 用 decodeStream 读文件：decodeFile 关闭文件时在 Robolectric 下需要额外的 JVM 参数
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
