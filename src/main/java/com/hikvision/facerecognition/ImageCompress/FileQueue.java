/*
 * Feeds image files to a pool of four ImageCompressThread workers that all take from one shared
 * PriorityBlockingQueue. add records each file in the current set and, keyed by absolute path,
 * allows only one entry per path in the compression queue at a time, staging later duplicates.
 * Each worker calls finish after handling a file, and finish releases the next staged copy of that
 * path. start must run before anything is processed, and results reach the ResponseCallBack on the
 * worker threads.
 */
package com.hikvision.facerecognition.ImageCompress;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  文件队列
 *
 */
public class FileQueue {

	private AtomicInteger mSequenceGenerator = new AtomicInteger(); //线程安全

	/**
	 * 等待执行的文件
	 */
	private final Map<String, Queue<File>> mWaitingFiles = new HashMap<String, Queue<File>>();

	/**
	 * 当前执行的文件
	 */
	private final Set<File> mCurrentFiles = new HashSet<File>();

	/**
	 * 优先级文件队列
	 */
	private final PriorityBlockingQueue<File> mFileQueue;

	private ImageCompressThread imageCompressThread; //图片压缩线程

	private ImageCompressThread[] compressThreads; //图片压缩线程

	private final ResponseCallBack responseCallBack; //回调

	private Context context;

	private static final int THREAD_POOL_SIZE = 4;    //线程池

	/**
	 * 构造方法
	 * @param responseCallBack  响应回调
     * @param context  上下文
     */
	public FileQueue(ResponseCallBack responseCallBack, Context context) {
		// File is Comparable, so the queue hands out files in pathname order rather than in the
		// order they were added.
		this.mFileQueue = new PriorityBlockingQueue<File>();
		this.responseCallBack = responseCallBack;
		this.context = context;
		compressThreads = new ImageCompressThread[THREAD_POOL_SIZE];
    }



	/**
	 * 文件队列开始
	 */
	public void start() {
		// Calling stop first quits any workers from an earlier start, so repeated starts do not
		// leave extra threads taking from the same queue.
		stop(); // 停止压缩线程

		for (int i = 0; i < compressThreads.length; i++) {
			// Every worker gets the same queue and this FileQueue, so any of them can take any
			// file and report back through finish.
			ImageCompressThread imageCompressThread = new ImageCompressThread(mFileQueue, responseCallBack, context, this); //新建死循环压缩线程
			compressThreads[i] = imageCompressThread;
			imageCompressThread.start(); //启动压缩线程
		}
	}

	/**
	 * 停止线程压缩
	 */
	public void stop() {
		for (int i = 0; i < compressThreads.length; i++) {
			if (compressThreads[i] != null) {
				compressThreads[i].quit();
			}
		}
	}

	/**
	 * 将图片文件加入压缩队列
	 * @param imageFile 压缩的图片文件
	 * @return 传入的图片文件
     */
	public File add(File imageFile) {
		// finish() takes each file out again once it has been compressed.
		synchronized (mCurrentFiles) {
			mCurrentFiles.add(imageFile);  //添加到当前文件集合
		}


		// 相同路径的文件只进入压缩队列一次，其余放入等待队列
		synchronized (mWaitingFiles) {
			String cacheKey = imageFile.getAbsolutePath();
			// 如果相同文件已在等待中
			if (mWaitingFiles.containsKey(cacheKey)) {
				// The first add for a path stores null, so the second add finds the key with a
				// null value and creates the list. Adding A three times gives a null marker with A
				// in the queue, then [A], then [A, A].
				Queue<File> stagedFiles = mWaitingFiles.get(cacheKey);//相同文件的等待队列
				if (stagedFiles == null) {
					stagedFiles = new LinkedList<File>();
				}
				stagedFiles.add(imageFile);
				mWaitingFiles.put(cacheKey, stagedFiles);
			} else {
				// 插入一个null的标记，避免相同文件重复压缩
				mWaitingFiles.put(cacheKey, null);
				// 进入压缩队列
				mFileQueue.add(imageFile);
			}
		}
		return imageFile;
	}

	/**
	 * 文件压缩结束：移出当前文件集合，相同路径的下一个等待文件进入压缩队列
	 * @param imageFile 压缩结束的图片文件
	 */
	void finish(File imageFile) {
		synchronized (mCurrentFiles) {
			mCurrentFiles.remove(imageFile);
		}
		synchronized (mWaitingFiles) {
			// With A staged as [A, A], the first finish moves one A into the queue and puts back
			// [A]. The next finish leaves [], and the last finds the list empty, so the key is
			// dropped and a later add of A goes straight to the queue.
			Queue<File> stagedFiles = mWaitingFiles.remove(imageFile.getAbsolutePath());
			if (stagedFiles != null && !stagedFiles.isEmpty()) {
				mFileQueue.add(stagedFiles.poll());
				mWaitingFiles.put(imageFile.getAbsolutePath(), stagedFiles);
			}
		}
	}

}
