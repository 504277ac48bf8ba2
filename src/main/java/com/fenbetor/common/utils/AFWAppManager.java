/*
 * Process-wide singleton holding the open activities in one stack that callers push and pop; the
 * last element is the current page.
 */
package com.fenbetor.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 已打开页面的栈：页面在 onCreate 加入、onDestroy 移出，栈顶为当前页面
 */
public class AFWAppManager {
    private static final AFWAppManager instance = new AFWAppManager();
    private final Stack<Activity> stack = new Stack<Activity>();

    private AFWAppManager() {
    }

    public static AFWAppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        stack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry; an activity that is not in the stack is ignored.
        stack.remove(activity);
    }

    /**
     * 当前页面；没有时为 null
     */
    public Activity currentActivity() {
        return stack.isEmpty() ? null : stack.lastElement();
    }

    public Stack<Activity> getStack() {
        // Returns the live stack, not a copy.
        return stack;
    }

    /**
     * 关闭栈顶以外的全部页面
     */
    public void finishBeforeTopActivity() {
        // Works on a copy because finishing pages can lead them to remove themselves from the
        // stack while it is being walked.
        List<Activity> before = new ArrayList<Activity>(stack);
        if (!before.isEmpty()) {
            before.remove(before.size() - 1);
        }
        for (Activity activity : before) {
            activity.finish();
        }
    }

    /**
     * 退出应用：关闭全部页面（进程留在后台）
     */
    public void AppExit(Context context, boolean isBackground) {
        // Walks a copy for the same reason as finishBeforeTopActivity.
        for (Activity activity : new ArrayList<Activity>(stack)) {
            activity.finish();
        }
    }
}
