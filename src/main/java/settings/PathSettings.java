package settings;

import android.content.Context;
import android.util.Log;

import com.google.android.material.textfield.TextInputEditText;
import com.ixtevan.util.MainActivity;

import app.DialogParams;
import dialog.DialogBuilder;
import ui.listeners.DialogActionListener;
import ui.listeners.SavePathDialogListener;

/**
 * Holds the save folder for its owner, a MainActivity. As the activity's permissionHelper, value
 * holds the activity itself; as its saveFileHelper, value holds the save path and starts null.
 */
public final class PathSettings {
    public final Object owner;
    /**
     * Object, not String, because the permission helper keeps the activity here and the save
     * helper keeps the path.
     */
    public Object value;

    /** kind is the helper's number in the activity (15 for the permission helper). */
    public PathSettings(MainActivity owner, int kind, Object value) {
        this.owner = owner;
        this.value = value;
    }

    /**
     * This form leaves value null.
     */
    public PathSettings(MainActivity owner, Context context) {
        this.owner = owner;
    }

    public static String getSavePath(Context context) {
        // Reads "save_path" in "app_settings", the key the tests also write; with none stored, the
        // default folder is returned.
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("save_path", "/storage/emulated/0/图标着色Tool/");
    }

    /** The activity's save helper takes the path, so the activity works with it from now on. */
    public final void applyPath(String path) {
        ((MainActivity) owner).saveFileHelper.value = path;
    }

    /**
     * Only logs; nothing else is told of the change.
     */
    public final void notifyPathChanged(String path) {
        Log.d("PathSettings", "保存路径已更改: " + path);
    }

    /**
     * Asks for the save folder, starting from the current one. Both buttons store a path and end
     * first-run setup: the typed one, or the default one.
     */
    public final void onPermissionGranted() {
        // Both constructors take a MainActivity, so this cast always holds.
        MainActivity activity = (MainActivity) owner;
        TextInputEditText field = new TextInputEditText(activity);
        // The field opens on the stored path, or on the default one the first time.
        field.setText(getSavePath(activity));
        DialogBuilder builder = new DialogBuilder(activity);
        DialogParams params = builder.params;
        params.title = "设置保存路径";
        params.message = "生成的图标将保存到此文件夹";
        params.view = field;
        params.positiveButtonText = "确定";
        // Given the field, so the positive button stores what was typed.
        params.positiveButtonListener = new SavePathDialogListener(this, field);
        params.negativeButtonText = "使用默认路径";
        params.negativeButtonListener = new DialogActionListener(1, this);
        // params.cancelable keeps its default, so back dismisses this dialog with neither button's
        // action run.
        builder.create().show();
    }
}
