/*
 * Handles the positive button of two dialogs, with kind choosing the branch and the type payload
 * must have. Kind 0 takes a MainActivity, copies the feedback address to the clipboard and then
 * offers a mail chooser. Any other kind takes a PathSettings, sets a fixed default save directory,
 * passes it to applyPath and notifyPathChanged, and stores it with first_run cleared under the
 * same app_settings keys that SavePathDialogListener writes.
 */
package ui.listeners;

import settings.PathSettings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.ixtevan.util.MainActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * A kind and payload that don't match, such as kind 0 with a PathSettings, throw
     * ClassCastException inside onClick.
     */
    public final int kind;
    public final Object payload;

    public DialogActionListener(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.payload;
        switch (kind) {
            case 0:
                Context context = (MainActivity) obj;

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("反馈邮箱", "feedback@mail.example");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "已复制邮箱", Toast.LENGTH_SHORT).show();

                // ACTION_SENDTO with a mailto Uri limits the chooser to mail handlers, and
                // EXTRA_EMAIL also pre-fills the recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                try {

                    // If no app can take the intent, the exception is caught and a toast is shown;
                    // the address is already on the clipboard by then.
                    context.startActivity(Intent.createChooser(emailIntent, "选择邮件应用"));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, "未找到邮件应用", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                PathSettings pathSettings = (PathSettings) obj;
                // The default ends in '/', like paths normalized by SavePathDialogListener, so
                // callers can append a file name without a separator.
                pathSettings.value = "/storage/emulated/0/图标着色Tool/";
                pathSettings.applyPath((String) pathSettings.value);
                pathSettings.notifyPathChanged((String) pathSettings.value);
                // The preferences are reached through the PathSettings owner cast to MainActivity,
                // not through the payload itself.
                Context context2 = (MainActivity) pathSettings.owner;
                SharedPreferences.Editor editor = context2.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                        .edit();
                editor.putBoolean("first_run", false);
                editor.putString("save_path", (String) pathSettings.value);
                // apply writes asynchronously; clearing first_run keeps the first-run path prompt
                // from counting as pending.
                editor.apply();
                Toast.makeText(context2, "使用默认路径: " + ((String) pathSettings.value), Toast.LENGTH_SHORT).show();
        }
    }
}
