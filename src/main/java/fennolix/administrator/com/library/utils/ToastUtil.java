/*
 * Static wrappers around Toast.makeText with LENGTH_SHORT, one for literal text and one for a
 * string resource id; call them from the main thread.
 */
package fennolix.administrator.com.library.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示工具
 */
public class ToastUtil {

    /**
     * 显示一段文字
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示字符串资源
     */
    public static void showToast(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }
}
