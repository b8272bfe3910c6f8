package com.elneria.sdk.ThreadPoolExecutor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Keeps the callback only weakly, so a queued task does not hold it alive; a collected callback
 * makes the task produce null and skip the UI step.
 */
public class SpriorityRunnable<T>{
	public PlainPriorityRunnable getRunnable(Activity context,int requestCode,ExecutorInterface executorInterface){
		CallbackTask callbackTask = new CallbackTask(requestCode,this,context,executorInterface);
		Log.i("text668","callbackTask="+callbackTask);
		return callbackTask;
	}
	
	public static  class CallbackTask<T> extends PlainPriorityRunnable<T>{
		private MyHandler myHandler;
		 private SpriorityRunnable spriorityRunnable;
		// This task's own callback, so a later getRunnable on the same SpriorityRunnable does not
		// take over its result.
		private WeakReference<ExecutorInterface> callBackWeakReference;
		public CallbackTask(int priority,SpriorityRunnable spriorityRunnable,Activity mcontext,ExecutorInterface executorInterface) {
			super(priority);
			// The handler is bound to the main Looper, so doUi runs on the main thread whichever
			// thread constructs the task.
			myHandler=new MyHandler(this);
			this.spriorityRunnable = spriorityRunnable;
			callBackWeakReference=new WeakReference<ExecutorInterface>(executorInterface);
		}
		protected void doUi(T t) {
			if(spriorityRunnable!=null && callBackWeakReference.get()!=null){
				callBackWeakReference.get().doUi(t);
			}
			// Cleared after the first delivery, so any later doUi call does nothing.
			spriorityRunnable =null;
		}

		@Override
		public void run() {
			// doSth runs on the worker thread; its result is handed to the main Looper through
			// myHandler.
			T t=doSth();
			Message message = new Message();
			message.what=1;
			message.obj=t;
			myHandler.sendMessage(message);
		}

		protected T doSth() {
			if(spriorityRunnable!=null && callBackWeakReference.get()!=null){
				return (T) callBackWeakReference.get().doSth();
			}
			return null;
		}
		
		static class MyHandler extends Handler{
			// Held strongly: a posted message keeps its task until the result is delivered.
			private  CallbackTask callbackTask;
			public  MyHandler(CallbackTask callbackTask){
				super(Looper.getMainLooper());
				this.callbackTask=callbackTask;
			}
			
			@Override
			public void handleMessage(Message msg) {
				// A null result is dropped here, so doUi never receives null.
				if(callbackTask!=null && msg.obj!=null){
					switch (msg.what) {
					case 1:
						callbackTask.doUi(msg.obj);
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
