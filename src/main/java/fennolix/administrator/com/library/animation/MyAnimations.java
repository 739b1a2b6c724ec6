/*
 * Static helpers for the detail page's expanding menu: a rotation for the toggle icon, and two
 * passes over a group's children that move each child by its own bottomMargin, up into place when
 * showing and back down when hiding. Every child must use MarginLayoutParams, or the casts fail.
 */
package fennolix.administrator.com.library.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 详情页浮动菜单的动画：按钮从显示/隐藏按钮处弹出，再收回
 */
public class MyAnimations {

    /**
     * 绕自身中心旋转，停在结束角度
     */
    public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
        // Pivots at half of the view's own width and height, its centre; fillAfter keeps the end
        // angle drawn after the animation ends.
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        rotate.setFillAfter(true);
        return rotate;
    }

    /**
     * 弹出：每个按钮从底部（显示/隐藏按钮的位置）移到自己的位置，显示并可点击
     */
    public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
        for (int i = 0; i < viewgroup.getChildCount(); i++) {
            View child = viewgroup.getChildAt(i);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            child.setVisibility(View.VISIBLE);
            child.setClickable(true);
            child.setFocusable(true);
            // Starts bottomMargin pixels below the laid-out spot and ends on it; with a
            // bottomMargin of 120 the child begins 120 px lower.
            Animation animation = new TranslateAnimation(0, 0, mlp.bottomMargin, 0);
            animation.setDuration(durationMillis);
            // 越高的按钮越晚出发
            animation.setStartOffset(i * 100 / viewgroup.getChildCount());
            // A tension of 2 carries each child past its final spot before it settles back.
            animation.setInterpolator(new OvershootInterpolator(2F));
            child.startAnimation(animation);
        }
    }

    /**
     * 收回：每个按钮移回底部，随即隐藏且不再接受点击
     */
    public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
        for (int i = 0; i < viewgroup.getChildCount(); i++) {
            final View child = viewgroup.getChildAt(i);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // The reverse path ends bottomMargin below the laid-out spot; without fillAfter the
            // child does not stay there.
            Animation animation = new TranslateAnimation(0, 0, 0, mlp.bottomMargin);
            animation.setDuration(durationMillis);
            child.startAnimation(animation);
            // 调用方同时隐藏了外层，按钮在此立即隐藏并停止响应
            child.setClickable(false);
            child.setFocusable(false);
            child.setVisibility(View.GONE);
        }
    }
}
