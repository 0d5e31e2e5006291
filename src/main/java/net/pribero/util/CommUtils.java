/*
 * Small stateless helpers for Android views and messages. They give the screen size in pixels,
 * convert between dp and px, put one drawable on the left or right of a TextView, check for Wi-Fi
 * through RxNetwork, and turn a Bmob error code into a toast text taken from Constants. Each
 * method reads what it needs from the given Context or from Constants on every call.
 */
package net.pribero.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.telleria.sfhcore.itf.RxNetwork;
import com.telleria.sfhcore.util.ToastUtil;

import net.pribero.Constants;

/**
 * 屏幕尺寸、单位换算、TextView 图标和错误提示等常用方法。
 */
public class CommUtils {

    public static int getScreenWidth(Context context) {
        // The result is in raw pixels, not dp; pass it through px2Dip when a dp value is needed.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 当前连接的是否是 Wi-Fi
     */
    public static boolean isWifiConnected(Context context) {
        return RxNetwork.getConnectivityStatus(context) == RxNetwork.State.WIFI;
    }

    /**
     * px 转成 dp
     */
    public static int px2Dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest dp instead of cutting off the
        // fraction. At density 3.0, 100 px gives 33.33 + 0.5 = 33.83, which becomes 33, while 50
        // px gives 16.67 + 0.5 = 17.17, which becomes 17.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dp 转成 px
     */
    public static int typeValue(Context context, int dpValue) {
        // applyDimension multiplies by the screen density and the cast then cuts off the fraction,
        // unlike px2Dip, which rounds. For example, 10 dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 判断控件四周指定位置添加图片
     *
     * @param res_id 图片id
     * @param state  图片位置(1:左; 2:右; 3:清除)
     */
    public static void setTextDrawable(Context context, TextView tv, int res_id, int state) {
        Drawable drawable = context.getResources().getDrawable(res_id);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // State 3 clears all four sides, and any other value outside 1 to 3 leaves the TextView
        // unchanged. The drawable is loaded before the switch, so res_id must name a real drawable
        // even when the call only clears.
        switch (state) {
            case 1:
                tv.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                tv.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                tv.setCompoundDrawables(null, null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * 按 Bmob 的错误码提示；没有对应说明的错误码（包括 9015 "其他错误"）提示 defaultMsg。
     */
    public static void showErrorMessage(int code, String defaultMsg) {
        String msg;
        // Codes that are not listed, 9015 among them, go to the default branch, so the caller's
        // defaultMsg is shown for them.
        switch (code) {
            case 207: msg = Constants.errorcode_mssage_207; break;
            case 9001: msg = Constants.errorcode_mssage_9001; break;
            case 9002: msg = Constants.errorcode_mssage_9002; break;
            case 9003: msg = Constants.errorcode_mssage_9003; break;
            case 9004: msg = Constants.errorcode_mssage_9004; break;
            case 9005: msg = Constants.errorcode_mssage_9005; break;
            case 9006: msg = Constants.errorcode_mssage_9006; break;
            case 9007: msg = Constants.errorcode_mssage_9007; break;
            case 9008: msg = Constants.errorcode_mssage_9008; break;
            case 9009: msg = Constants.errorcode_mssage_9009; break;
            case 9010: msg = Constants.errorcode_mssage_9010; break;
            case 9011: msg = Constants.errorcode_mssage_9011; break;
            case 9012: msg = Constants.errorcode_mssage_9012; break;
            case 9013: msg = Constants.errorcode_mssage_9013; break;
            case 9014: msg = Constants.errorcode_mssage_9014; break;
            case 9016: msg = Constants.errorcode_mssage_9016; break;
            case 9017: msg = Constants.errorcode_mssage_9017; break;
            case 9018: msg = Constants.errorcode_mssage_9018; break;
            case 9019: msg = Constants.errorcode_mssage_9019; break;
            default: msg = defaultMsg; break;
        }
        // A toast is shown for every code, mapped or not.
        ToastUtil.toast(msg);
    }
}
