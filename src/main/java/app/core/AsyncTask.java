/*
 * Runs the subclass's run method once on its own single-thread executor. start submits the wrapped
 * task and shuts the executor down, and await blocks until the task finishes, rethrowing any
 * failure as a RuntimeException.
 */
package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public abstract class AsyncTask 
{
  public final FutureTask<Object> future;

  public final ExecutorService executor;

  public AsyncTask() 
  {
    this.executor = Executors.newSingleThreadExecutor();

    this.future = new FutureTask<>(new Callable<Object>()
    {
      @Override
      public final Object call() throws Exception 
      {
        try
        {
          AsyncTask.this.run();
    
          return null;
        }
        catch (Exception ex)
        {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  public abstract void run() throws Exception;

  public final synchronized void start()
  {
    if (!this.executor.isShutdown())
    {
      this.executor.execute(this.future);
      // Shutting down after the first submission makes isShutdown true, so any later start call
      // does nothing.
      this.executor.shutdown();
    }
  }
  
  public final void await()
  {
    try
    {
      this.future.get();
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
}
