/*
 * Shows toasts, either a plain system toast or a custom one with an icon and a message. An
 * instance builds its custom toast lazily in ensureInitialized. After that, the setters and show
 * work on the stored views. showSuccess and showError each create a new instance on the
 * application context, initialize it, set the icon and message, and show it.
 */
package zhao.fenbei.ceshi.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zhao.fenbei.ceshi.App;
import zhao.fenbei.ceshi.R;

public class ToastUtils {
    /**
     * Only read inside ensureInitialized, where it is used to build the Toast and inflate its
     * layout.
     */
    private Context context;
    private Toast toast = null;
    private TextView messageView;
    private ImageView iconView;

    public ToastUtils(Context context) {
        this.context = context;
    }

    /**
     * 显示成功Toast
     */
    public static void showSuccess(String msg) {
        // A new instance is made on every call, so no toast view is reused between calls.
        ToastUtils toast = new ToastUtils(App.getInstance());
        toast.ensureInitialized();
        toast.setIconResource(R.mipmap.ic_toast_success);
        toast.setMessage(msg);
        toast.show();
    }

    /** A plain toast; an empty message shows none. */
    public static void showToast(String msg) {
        if (msg != null && !msg.isEmpty()) {
            android.widget.Toast.makeText(App.getInstance(), msg, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public static void showError(String msg) {
        ToastUtils toast = new ToastUtils(App.getInstance());
        toast.ensureInitialized();
        toast.setIconResource(R.mipmap.ic_toast_error);
        toast.setMessage(msg);
        toast.show();
    }

    /**
     * Must run before setGravity, setIconResource, setMessage, setDuration or show, because they
     * use fields that start as null. Later calls do nothing, so the toast is built once per
     * instance.
     */
    public void ensureInitialized() {
        if (toast == null) {
            toast = new Toast(context);
            // The custom_toast layout must contain views with ids msg and icon. Otherwise the
            // fields stay null and setMessage or setIconResource fails.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast, null, false);
            messageView = layout.findViewById(R.id.msg);
            iconView = layout.findViewById(R.id.icon);
            toast.setView(layout);
            // The defaults are centered with no offset and a short duration. Callers may change
            // them afterward through the setters.
            setGravity(Gravity.CENTER);
            setDuration(Toast.LENGTH_SHORT);
        }
    }

    /**
     * 自定义Toast位置
     *
     * @param gravity Gravity值
     */
    public void setGravity(int gravity) {
        // The x and y offsets are always 0, so only the gravity anchor changes.
        toast.setGravity(gravity, 0, 0);
    }

    /**
     * 自定义Toast图标
     *
     * @param resId 图标资源Id
     */
    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void show() {
        toast.show();
    }

}
