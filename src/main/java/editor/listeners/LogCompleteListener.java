/*
 * Reusable Task completion listener singleton that logs the task's exception and, only when it
 * succeeded, its result; SavingActivity attaches it to the in-app review flow.
 */
package editor.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LogCompleteListener implements OnCompleteListener {
    public static final LogCompleteListener instance = new LogCompleteListener();

    @Override
    public final void onComplete(Task task) {
        Log.d("MainActivity", "showRateApp: low.addOnCompleteListener(task1 -> " + task.getException() + "  result" + (task.isSuccessful() ? task.getResult() : null));
    }
}
