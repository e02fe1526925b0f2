/*
 * Broadcast receiver that, on each intent it receives, checks whether any network listed by
 * ConnectivityManager is connected, and shows a long toast about the broken link if none is.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.bravivan.app.R;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("wangluocuowu", "1111111111111111111111");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // The first CONNECTED entry returns early, so the toast is shown only when no entry is
            // connected or when the manager or the array is null.
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        System.out.println("------------> Network is ok");
                        return;
                    }
                }
            }
        }
        Toast.makeText(context, context.getString(R.string.network_link_interruption), Toast.LENGTH_LONG).show();
        Log.e("wangluocuowu", "1111111111111111111111");
    }
}
