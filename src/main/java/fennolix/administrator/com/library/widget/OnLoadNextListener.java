/*
 * Callback invoked when a list is pulled up to load its next page.
 */
package fennolix.administrator.com.library.widget;

/**
 * Description 上啦加载的回调
 */

public interface OnLoadNextListener {
    void onLoadNext();
}
