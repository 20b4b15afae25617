/*
 * Runs report requests in the background on one cached thread pool. The constructor starts three
 * endless loops on that pool. One hands tasks from taskQueue to the pool, one hands ReportTasks
 * from delayQueue to the pool once their delay has run out, and one reloads pending events from
 * EventStore every two minutes and puts them on taskQueue. enqueue and enqueueDelayed are the
 * entry points, and the eagerly built INSTANCE owns the pool and both queues.
 */
package com.q1.sdk.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.q1.sdk.data.EventStore;
import com.q1.sdk.entity.DBEventEntity;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.SerializableUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueueManager {

    /**
     * 每次查库间隔时间
     */
    private final static long SLEEP_INTERVAL_MS = 1000 * 60 * 2L;    
    /**
     * Created when the class is initialised, so the pool and its three loops start as soon as
     * TaskQueueManager is first used.
     */
    private static TaskQueueManager INSTANCE = new TaskQueueManager();

    /**
     * Unbounded, so put in enqueue never waits for space.
     */
    private LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();
    private DelayQueue<ReportTask> delayQueue = new DelayQueue<ReportTask>();
    
    /**
     * Blocks on take and passes each task to the pool, so tasks start in queue order but run
     * concurrently.
     */
    public Runnable taskDispatcher = new Runnable() {
        Runnable task=null;
        @Override
        public void run() {
            while (true) {
                try {
                    task = taskQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                executor.execute(task);
            }
        }
    };
    private ExecutorService executor;
    
    public Runnable delayedDispatcher = new Runnable() {
        ReportTask current = null;
        @Override
        public void run() {
            while (true) {
                try {
                    current = delayQueue.take();
                    // A task runs from here only while its retry count is below 1. Once the count
                    // reaches 1, the task is taken off the queue and dropped, so it runs through
                    // this path at most once unless the count is reset.
                    if(current.getRetryCount()<1){
                        current.save();
                        executor.execute(current);                        
                        current.setRetryCount(current.getRetryCount() + 1);
                        Q1LogUtils.e("=========>"+current.getRetryCount() + " " + System.currentTimeMillis());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    /**
     * 查询数据库线程
     */
    public Runnable dbEventLoader = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    List<DBEventEntity> eventList = EventStore.getInstance().loadPendingEvents();
                    if(eventList!=null && eventList.size()>0){
                        for (DBEventEntity entity : eventList) {
                            // Params come back from stored bytes. A failure for one event jumps to
                            // the catch and skips the rest of that batch until the next pass.
                            Map params = SerializableUtils.deserialize( entity.getParamsBytes());
                            ReportTask task = new ReportTask(entity.getUrl(), params);
                            task.setTaskId(entity.getId());
                            enqueue(task);
                            Q1LogUtils.e("线程池添加请求---->>>"+" id:"+entity.getId()+", url:"+entity.getUrl()+", params:"+params.toString());
                        }
                    }
                    
                    // Waits 1000*60*2 = 120000 ms, which is two minutes, before the next read. The
                    // catch sleeps as well, so a failing read does not spin.
                    Thread.sleep(SLEEP_INTERVAL_MS);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(SLEEP_INTERVAL_MS);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }
    };

    private TaskQueueManager(){
        // The pool must exist before the loops are submitted. The queues and runnables are field
        // initialisers, so they are already set when this runs.
        executor = createExecutor();
        executor.execute(taskDispatcher);
        executor.execute(delayedDispatcher);
        executor.execute(dbEventLoader);
    }

    public static TaskQueueManager getInstance(){
        return INSTANCE;
    }
    
    public static Gson createGson(){
        // Registered for HashMap, the adapter puts each top-level key of a JSON object with its
        // raw JsonElement value: {"a":1} maps "a" to a JsonPrimitive, not to a number. Input that
        // is not a JSON object throws IllegalStateException from getAsJsonObject.
        return new GsonBuilder().registerTypeAdapter(HashMap.class, new JsonDeserializer<HashMap<String, Object>>() {
            public HashMap<String, Object> toMap(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                HashMap<String, Object> map = new HashMap<String, Object>();
                Set<Map.Entry<String, JsonElement>> entries = json.getAsJsonObject().entrySet();
                for (Map.Entry<String, JsonElement> entry : entries) {
                    map.put(entry.getKey(), entry.getValue());
                }
                return map;
            }

            @Override
            public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException { 
                return toMap(json, typeOfT, context);
            }
        }).create();
    }

    /**
     * 显示添加延迟任务
     * @param task
     */
    public void enqueueDelayed(ReportTask task){
        if(task != null){
            // DelayQueue.take hands out a task only after its delay has run out, so
            // delayedDispatcher picks this task up no sooner than that.
            task.setDelay(3000L);
            delayQueue.offer(task);
        }
    }
    
    /***
     * 添加普通任务
     * @param task
     */
    public void enqueue( Runnable task){
        if(task!=null){
            try {
                taskQueue.put(task);                    
            } catch (InterruptedException e) {
                e.printStackTrace();
            }             
        }
    }
    
    
    public ExecutorService createExecutor(){
        // Zero core threads, no upper limit and a SynchronousQueue mean each execute reuses an
        // idle thread or starts a new one, and idle threads end after 60 seconds. The three
        // endless loops each hold one thread permanently.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE,  
                60L, TimeUnit.SECONDS,  
                new SynchronousQueue<Runnable>());
    }
}
