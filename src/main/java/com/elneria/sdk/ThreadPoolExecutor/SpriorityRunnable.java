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
	private  WeakReference<ExecutorInterface> callBackWeakReference;
	public PriorityRunnable2 getRunnable(Activity context,int requestCode,ExecutorInterface executorInterface){
		callBackWeakReference=new WeakReference<ExecutorInterface>(executorInterface);
		TextPriortity textPriortity = new TextPriortity(requestCode,this,context,executorInterface);
		Log.i("text668","textPriortity="+textPriortity);
		return textPriortity;
	}
	
	public static  class TextPriortity<T> extends PriorityRunnable2<T>{
		private MyHandler myHandler;
		 private SpriorityRunnable spriorityRunnableWeakReference;
		public TextPriortity(int priority,SpriorityRunnable spriorityRunnable,Activity mcontext,ExecutorInterface executorInterface) {
			super(priority);
			// A Handler needs a Looper on the constructing thread. Off the main thread prepare()
			// creates one, and it throws if that thread already has one.
			if(!isMainThread()){
				Looper.prepare();
			}
			myHandler=new MyHandler(this);
			spriorityRunnableWeakReference = spriorityRunnable;
		}
		public boolean isMainThread() {  
			  return Looper.getMainLooper().getThread() == Thread.currentThread();  
			} 
		protected void doUi(T t) {
			if(spriorityRunnableWeakReference!=null && spriorityRunnableWeakReference.callBackWeakReference.get()!=null){
				((ExecutorInterface) spriorityRunnableWeakReference.callBackWeakReference.get()).doUi(t);
			}
			// Cleared after the first delivery, so any later doUi call does nothing.
			spriorityRunnableWeakReference =null;
		}

		@Override
		public void run() {
			// doSth runs on the worker thread; its result is handed to the constructing thread's
			// Looper through myHandler.
			T t=doSth();
			Message message = new Message();
			message.what=1;
			message.obj=t;
			myHandler.sendMessage(message);
		}

		protected T doSth() {
			if(spriorityRunnableWeakReference!=null && spriorityRunnableWeakReference.callBackWeakReference.get()!=null){
				return (T) ((ExecutorInterface) spriorityRunnableWeakReference.callBackWeakReference.get()).doSth();
			}
			return null;
		}
		
		static class MyHandler extends Handler{
			private  WeakReference<TextPriortity> weakReference;
			public  MyHandler(TextPriortity textPriortity){
				weakReference=new WeakReference<TextPriortity>(textPriortity);
			}
			
			@Override
			public void handleMessage(Message msg) {
				TextPriortity textPriortity = weakReference.get();
				// A null result is dropped here, so doUi never receives null.
				if(textPriortity!=null && msg.obj!=null){
					switch (msg.what) {
					case 1:
						textPriortity.doUi(msg.obj);
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
