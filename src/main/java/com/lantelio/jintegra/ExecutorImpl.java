/*
 * Runs Executable tasks on daemon ThreadGroups worker threads in three ways. Calls without a
 * context reuse an unbounded set of one-shot threads. Calls with a context either get one
 * dedicated thread per context (when threadPerContext is set) or share a pool of at most
 * maxThreads workers, where acquireThread blocks until returnThread frees one. executeRepeatedly
 * starts a separate untracked thread for each repeating task. Each worker is built with this
 * executor, and returnThread and removeThread update the busy/idle lists and context maps under
 * the executor's monitor.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;
import com.lantelio.spi.Executor;

import java.util.Hashtable;
import java.util.Vector;

public class ExecutorImpl implements Executor
{
	/**
	 * Read once at construction and fixed for the executor's lifetime; it selects the per-context
	 * branch in executeOnce and removeThread.
	 */
	private boolean threadPerContext = NetConfig.useContextThreads();
	/**
	 * Maps a context to its dedicated thread; threadContexts holds the reverse mapping, and both
	 * are written together in executeOnce so removeThread can clear both from the thread alone.
	 */
	private Hashtable contextThreads = new Hashtable();	
	private Hashtable threadContexts = new Hashtable();	
	private Vector busyThreads = new Vector();	
	private Vector idleThreads = new Vector();	
	private Vector busyOneShotThreads = new Vector();	
	private Vector idleOneShotThreads = new Vector();
	/**
	 * Used only to number the names of per-context threads; pooledThreadCount does the same for
	 * pooled threads.
	 */
	private int contextThreadCount;
	/**
	 * Passed to each ThreadGroups when it is built, so setIdleThreadTimeout affects only threads
	 * created afterwards.
	 */
	private long idleThreadTimeout;
	/**
	 * Caps busyThreads in pooled mode and the number of mapped contexts in per-context mode.
	 */
	private int maxThreads = NetConfig.getMaxThreads();
	private long pooledThreadCount = 0;
	
	public ExecutorImpl()
	{
		Log.logDebug(decodeString("") + maxThreads);
	}
		
	synchronized void removeThread(ThreadGroups executorThread)
	{
		Log.logDebug(decodeString("") + executorThread + decodeString(""));
		Object context = null;
		// In per-context mode a thread with no mapped context leaves both maps untouched;
		// otherwise the thread is removed from whichever busy or idle list holds it.
		if (executorThread.pooled)
		{
			if (threadPerContext)
			{
				context = threadContexts.remove(executorThread);
				if (context == null)
				{
					return;
				}
				contextThreads.remove(context);
				Log.logDebug(decodeString("") + executorThread + decodeString("") + context + decodeString(""));
				return;
			}
			busyThreads.removeElement(executorThread);
			idleThreads.removeElement(executorThread);
			return;
		}
		busyOneShotThreads.removeElement(executorThread);
		idleOneShotThreads.removeElement(executorThread);		
	}
	
	void returnThread(ThreadGroups executorThread)
	{
		Log.log(Log.LEVEL_INFO, decodeString("") + executorThread);
		boolean found = false;
		// A pooled thread that is not in busyThreads is ignored; otherwise it moves to idleThreads
		// and notify wakes one caller waiting in acquireThread. Logging happens after the lock is
		// released.
		if (executorThread.pooled)
		{
			synchronized (this)
			{
				if (busyThreads.removeElement(executorThread))
				{
					found = true;
					idleThreads.addElement(executorThread);
					notify();
				}
			}
			if (!found)
			{
				return;
			}
			Log.log(Log.LEVEL_INFO, decodeString("") + executorThread);
			return;
		}
		synchronized (this)
		{
			// One-shot threads need no notify because acquireOneShotThread never waits.
			if (busyOneShotThreads.removeElement(executorThread))
			{
				idleOneShotThreads.addElement(executorThread);
				Log.log(Log.LEVEL_INFO, decodeString("") + executorThread);
				return;
			}
		}
	}
	
	private synchronized ThreadGroups acquireThread()
	{
		Log.log(Log.LEVEL_INFO, decodeString("") + busyThreads.size() + decodeString(""));
		boolean tryAgain = true;
		// The loop exits only through the return below. When the pool is full, wait releases the
		// monitor until returnThread notifies, and an interrupt simply retries. With maxThreads 4
		// and 4 busy, a fifth caller blocks until one thread is returned.
		while (tryAgain)
		{
			ThreadGroups retValue = null;			
			if (busyThreads.size() != maxThreads)
			{
				tryAgain = false;
			
				// The first idle thread is reused before a new one is created. A new thread is not
				// started here; executeOnce starts it when it is not yet alive.
				if (idleThreads.size() == 0)
				{
					retValue = new ThreadGroups(idleThreadTimeout, this, true);
					retValue.setDaemon(true);
					retValue.setName(decodeString("") + pooledThreadCount++);
					Log.log(Log.LEVEL_INFO, decodeString("") + retValue);
				}
				else
				{
					Log.log(Log.LEVEL_INFO, decodeString("") + idleThreads.size() + decodeString(""));
					retValue = (ThreadGroups)idleThreads.firstElement();
					idleThreads.removeElementAt(0);
					Log.log(Log.LEVEL_INFO, decodeString("") + retValue);
				}
				busyThreads.addElement(retValue);	
				return retValue;	
			}
			
			Log.log(Log.LEVEL_INFO, decodeString(""));
			try
			{
				wait();				
			}
			catch (InterruptedException ex)
			{
				tryAgain = true;
			}
		}
		return null;
	}

	private synchronized ThreadGroups acquireOneShotThread()
	{
		ThreadGroups retValue = null;
		// The number of one-shot threads is unbounded: an idle one is reused, otherwise a fresh
		// unstarted thread is built and marked busy.
		if (idleOneShotThreads.size() == 0)
		{
			retValue = new ThreadGroups(idleThreadTimeout, this, false);
			retValue.setDaemon(true);
			retValue.setName(decodeString(""));
			Log.log(Log.LEVEL_INFO, decodeString("") + retValue);
		}
		else
		{
			retValue = (ThreadGroups)idleOneShotThreads.firstElement();
			idleOneShotThreads.removeElementAt(0);
			Log.log(Log.LEVEL_INFO, decodeString("") + retValue);
		}
		busyOneShotThreads.addElement(retValue);	
		return retValue;			
	}

	public boolean executeOnce(Executable executable, Object context, CallerCredentials callerCredentials)
	{
		ThreadGroups executorThread = null;
		if (context == null)
		{
			executorThread = acquireOneShotThread();
			executorThread.setTask(executable, callerCredentials);
			if (!executorThread.isAlive())
			{
				executorThread.start();
			}
			return true;
		}
		else
		{
			executorThread = null;
			// The lookup and the create-and-register steps share one lock, so two callers with the
			// same new context end up on one thread. enqueueTask runs after the lock is released.
			// With maxThreads 2 and contexts A and B already mapped, a task for C returns false,
			// while a task for A is queued on A's thread.
			if (threadPerContext)
			{
				synchronized (this)
				{
					Log.log(Log.LEVEL_INFO, decodeString("") + context);
					executorThread = (ThreadGroups)contextThreads.get(context);
					if (executorThread == null)
					{
						if (contextThreads.size() < maxThreads)
						{
							Log.log(Log.LEVEL_INFO, decodeString("") + context + decodeString(""));
							executorThread = new ThreadGroups(idleThreadTimeout, this, true);
							executorThread.setDaemon(true);
							executorThread.setName(decodeString("") + contextThreadCount++);
							executorThread.start();
							contextThreads.put(context, executorThread);
							threadContexts.put(executorThread, context);
						}
						else
						{
							Log.log(Log.LEVEL_INFO, decodeString("") + context + decodeString(""));
							return false;
						}
					}				
					Log.logDebug(decodeString("") + executorThread + decodeString("") + context);
				}
				executorThread.enqueueTask(executable, callerCredentials);
			}
			else
			{
				executorThread = acquireThread();
				if (executorThread != null)
				{
					executorThread.enqueueTask(executable, callerCredentials);
					if (!executorThread.isAlive())
					{
						executorThread.start();
					}
				}
				else
				{
					return false;
				}
			}
			
			return true;
		}
	}
	
	public Object getCurrentThreadContext()
	{
		// Returns null for any thread that has no entry.
		return threadContexts.get(Thread.currentThread());
	}

	public void setCurrentThreadContext(Object context)
	{
		// This uses the same threadContexts map that per-context bookkeeping uses, so clearing it
		// on a context worker also removes the entry removeThread relies on to find that thread's
		// context.
		threadContexts.put(Thread.currentThread(), context);
	}
	
	public void clearCurrentThreadContext()
	{
		threadContexts.remove(Thread.currentThread());
	}
	
	public void executeRepeatedly(Executable executable, long sleepTime)
	{
		// The thread is marked non-pooled but is added to no list, so this executor keeps no
		// reference to it.
		ThreadGroups executorThread = new ThreadGroups(idleThreadTimeout, this, false);
		executorThread.setDaemon(true);
		executorThread.setName(decodeString("") + executable);
		executorThread.setRepeatingTask(executable, sleepTime, null);
		executorThread.start();
	}
	
	public void releaseThreadContext(Object context)
	{
		// An unknown context does nothing; the maps are not changed here.
		ThreadGroups thread = (ThreadGroups)contextThreads.get(context);
		if (thread != null)
		{
			thread.release();
		}
	}

	public boolean isThreadingAvailable()
	{
		try
		{
			// The probe thread has no task, so it ends at once. Any Throwable thrown while
			// creating or starting it is reported as false.
			Thread t = new Thread(decodeString(""));
			t.setDaemon(true);
			t.start();
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}

	public void setIdleThreadTimeout(long time)
	{
		idleThreadTimeout = time;
	}

	// XOR-decodes an obfuscated string literal with a five-byte repeating key
	private static String decodeString(String s) {
		char[] array = s.toCharArray();
		int length = array.length;
		for (int y = 0; y < length; y++) {
			int key;
			switch (y % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 62;
					break;
			}
			array[y] = (char) (array[y] ^ key);
		}
		return new String(array);
	}
}
