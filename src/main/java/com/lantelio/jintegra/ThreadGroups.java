package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;

import java.util.Vector;

/**
 * A worker thread of ExecutorImpl. A pooled thread runs the tasks queued for
 * it; a one-shot thread runs the task it is given and then waits on the
 * executor's idle list to be given another. After each task it goes back to
 * the executor (returnThread). A thread that waits for work longer than its
 * idle timeout (0: no limit), or that is released, leaves through the
 * executor's removeThread and ends. A repeating thread runs its task every
 * sleepTime milliseconds.
 */
class ThreadGroups extends Thread
{
	boolean pooled;
	private long idleTimeout;
	private ExecutorImpl executor;
	/** The tasks still to run, oldest first; also the lock the thread waits on. */
	private Vector tasks = new Vector();
	private boolean released;
	private Executable repeatingTask;
	private long sleepTime;

	ThreadGroups(long idleTimeout, ExecutorImpl executor, boolean pooled)
	{
		this.idleTimeout = idleTimeout;
		this.executor = executor;
		this.pooled = pooled;
	}

	/** Gives the thread its next task; the credentials are not kept. */
	void setTask(Executable executable, CallerCredentials callerCredentials)
	{
		enqueueTask(executable, callerCredentials);
	}

	void enqueueTask(Executable executable, CallerCredentials callerCredentials)
	{
		synchronized (tasks)
		{
			tasks.addElement(executable);
			tasks.notify();
		}
	}

	void setRepeatingTask(Executable executable, long sleepTime, CallerCredentials callerCredentials)
	{
		this.repeatingTask = executable;
		this.sleepTime = sleepTime;
	}

	/** Lets the thread end once the tasks already queued have run. */
	void release()
	{
		synchronized (tasks)
		{
			released = true;
			tasks.notify();
		}
	}

	public void run()
	{
		if (repeatingTask != null)
		{
			runRepeatingTask();
			return;
		}
		Executable task;
		while ((task = nextTask()) != null)
		{
			runTask(task);
			executor.returnThread(this);
		}
		executor.removeThread(this);
	}

	private void runRepeatingTask()
	{
		while (true)
		{
			runTask(repeatingTask);
			try
			{
				sleep(sleepTime);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}

	/** The next task, or null once the thread is released or has idled too long. */
	private Executable nextTask()
	{
		synchronized (tasks)
		{
			long idleSince = System.currentTimeMillis();
			while (tasks.isEmpty() && !released)
			{
				long wait = 0;
				if (idleTimeout > 0)
				{
					wait = idleTimeout - (System.currentTimeMillis() - idleSince);
					if (wait <= 0)
					{
						return null;
					}
				}
				try
				{
					tasks.wait(wait);
				}
				catch (InterruptedException ex)
				{
				}
			}
			if (tasks.isEmpty())
			{
				return null;
			}
			Executable task = (Executable)tasks.firstElement();
			tasks.removeElementAt(0);
			return task;
		}
	}

	private void runTask(Executable task)
	{
		try
		{
			task.execute();
		}
		catch (Throwable ex)
		{
			// a failed task must not end the thread: the executor still counts it
			Log.printStackTrace(ex);
		}
	}
}
