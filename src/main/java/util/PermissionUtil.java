package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.bravivan.app.R;

/**
 * Permission checks and the prompt that sends the user to the app's settings.
 */
public class PermissionUtil {

    /**
     * The app-op mode of op (e.g. "android:write_external_storage") for this app:
     * AppOpsManager.MODE_ALLOWED (0) when allowed. An op the system does not know is not
     * policed there, so it counts as allowed.
     */
    public static int CheckLocationPermission(Context context, String op) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            return appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        } catch (IllegalArgumentException e) {
            return AppOpsManager.MODE_ALLOWED;
        }
    }

    /** Explains that a permission is needed and offers to open the app's settings page. */
    public static void showPermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.hint_msg))
                .setMessage(activity.getString(R.string.permission_tip))
                .setPositiveButton(activity.getString(R.string.app_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(activity.getString(R.string.app_cancel), null)
                .show();
    }
}
