/*
 * Reusable OnCheckedListener singleton that only logs each checked-state change, at error level,
 * under the tag isChecked.
 */
package editor.listeners;

import android.util.Log;

import com.zhihu.matisse.listener.OnCheckedListener;

public final class LogCheckedListener implements OnCheckedListener {
    public static final LogCheckedListener instance = new LogCheckedListener();
    @Override
    public final void onCheck(boolean isChecked) {
        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
    }
}
