/*
 * Tasks wait in an unbounded queue behind the running one; a task that throws gets its thread
 * replaced for the rest.
 */
package mobi.zendanix.tj.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件上传队列：任务按提交顺序在一个后台线程上逐个执行
 */
public class EventExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
