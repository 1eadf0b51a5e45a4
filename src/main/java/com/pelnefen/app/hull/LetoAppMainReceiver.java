/*
 * Relays actions between the app's processes with two broadcasts. ACTION_MAIN carries a process
 * name and asks the activity manager to start that process. ACTION_BACK carries a back intent. If
 * it names a task class, the task runs and is kept as pending until handleProcessTaskResult starts
 * its back intent with the result. Otherwise the intent is held until shareBackToWeApp starts it
 * with a share error code. The pending state is static, so every receiver instance in the process
 * shares it, and unregister clears it.
 */
package com.pelnefen.app.hull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.pelnefen.app.engine.AppActivityManager;
import com.pelnefen.app.engine.interfaces.ProcessTask;
import com.pelnefen.app.engine.process.ProcessUtils;
import com.pelnefen.app.engine.utils.AppLogger;

import java.util.HashMap;

public class LetoAppMainReceiver extends BroadcastReceiver {
    public static final String TAG = LetoAppMainReceiver.class.getSimpleName();
    // back intent kept until shareBackToWeApp starts it
    private static Intent pendingBackIntent;

    /**
     * Keyed by task name. A later task with the same name replaces the earlier one, and each entry
     * is removed when its result is handled.
     */
    private static HashMap<String, PendingTask> pendingTasks = new HashMap<String, PendingTask>();

    /**
     * Holds the back intent and request code returned with a task's result.
     */
    class PendingTask {
        Intent backIntent;
        int requestCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.d(TAG, "receive action:" + intent.getAction());
        if ("com.pelnefen.app.ACTION_MAIN".equals(intent.getAction())) {
            String process = intent.getStringExtra("process_name");
            // An empty or missing process name is ignored.
            if (!TextUtils.isEmpty(process)) {
                AppLogger.d(TAG, "receive main action, start process:" + process);
                AppActivityManager.get().startProcess(context, process);
            }
        } else if ("com.pelnefen.app.ACTION_BACK".equals(intent.getAction())) {
            // The back intent must be present, because its extras are read directly. An intent
            // that names a task class runs it now; any other one replaces a back intent already
            // waiting for a share result.
            Intent backIntent = intent.getParcelableExtra("back_intent");
            String taskClassName = backIntent.getStringExtra("task_class_name");
            if (!TextUtils.isEmpty(taskClassName)) {
                processTask(context, backIntent);
            } else {
                pendingBackIntent = backIntent;
            }
        }
    }

    /**
     * Drops the back intent and the tasks kept for the closing mini app.
     */
    public static void unregister(Context context) {
        pendingBackIntent = null;
        pendingTasks.clear();
    }

    public static void sendMainAction(Context context) {
        // Broadcasts the calling process's name so that onReceive starts that process.
        Intent intent = new Intent();
        intent.setAction("com.pelnefen.app.ACTION_MAIN");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("process_name",
                ProcessUtils.getCurrentProcessName(context));
        context.sendBroadcast(intent);
    }

    @Keep
    public static void sendBackAction(Context context, Intent backIntent) {
        // Sends nothing for a null intent. The broadcast is limited to this app's package.
        if (backIntent != null) {
            Intent intent = new Intent();
            intent.setAction("com.pelnefen.app.ACTION_BACK");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("back_intent", backIntent);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Keep
    public static void shareBackToWeApp(Context context, int errCode) {
        // Starts the held back intent at most once, with the error code and a share_back flag,
        // then forgets it. With no intent held it does nothing.
        if (pendingBackIntent != null) {
            pendingBackIntent.putExtra("share_error_code", errCode);
            pendingBackIntent.putExtra("share_back", true);
            context.startActivity(pendingBackIntent);
            pendingBackIntent = null;
        }
    }

    /**
     * Loads the named class by reflection, which needs an accessible no-argument constructor. A
     * class that is not a ProcessTask, a false result from processTask, or any exception is logged
     * and leaves no pending task. On success the back intent and request code are stored under
     * task_name, with the code defaulting to 0.
     */
    private void processTask(Context context, Intent intent) {
        String taskClassName = intent.getStringExtra("task_class_name");
        Intent params = intent.getParcelableExtra("task_data");

        try {
            Class clazz = Class.forName(taskClassName);
            if (clazz != null) {
                Object instance = clazz.newInstance();
                if (instance instanceof ProcessTask) {
                    ProcessTask processTask = (ProcessTask) instance;
                    if (!processTask.processTask(context, params)) {
                        AppLogger.d(TAG, "ProcessTask processTask failed");
                        return;
                    }
                    String taskName = intent.getStringExtra("task_name");
                    Intent backIntent = intent.getParcelableExtra("task_data_back_weapp");


                    PendingTask task = new PendingTask();
                    task.backIntent = backIntent;
                    task.requestCode = intent.getIntExtra("request_code", 0);
                    pendingTasks.put(taskName, task);

                    AppLogger.d(TAG, "ProcessTask processTask successful");
                } else {
                    AppLogger.d(TAG, "ProcessTask isnt processTask");
                }
            } else {
                AppLogger.d(TAG, "ProcessTask no processTask");
            }
        } catch (Exception e) {
            AppLogger.d(TAG, "ProcessTask Exception e=" + e.getMessage());
        }

    }


    @Keep
    public static void handleProcessTask(Context context, Intent intent) {
        // Wraps the given intent as the back intent of an in-app ACTION_BACK broadcast, so
        // onReceive runs its task_class_name. It builds the same broadcast as sendBackAction.
        Intent backIntent = new Intent();
        backIntent.setAction("com.pelnefen.app.ACTION_BACK");
        backIntent.addCategory(Intent.CATEGORY_DEFAULT);
        backIntent.putExtra("back_intent", intent);
        backIntent.setPackage(context.getPackageName());
        context.sendBroadcast(backIntent);
    }

    @Keep
    public static void handleProcessTaskResult(Context context, Intent result, String taskName) {
        // Each pending task is answered once, since remove drops it, and unknown names are
        // ignored. The back intent is started with the stored request code, the result and a
        // process_back flag.
        PendingTask task = pendingTasks.remove(taskName);
        if (task != null) {
            Intent backIntent = task.backIntent;
            backIntent.putExtra("request_code", task.requestCode);
            backIntent.putExtra("task_data_result", result);
            backIntent.putExtra("process_back", true);
            context.startActivity(backIntent);
        }

    }
}
