/*
 * Writes text lines to files in the app's external cache directory through a single background
 * thread. Each FileLogger owns an appending, buffered writer to its file. Callers put LogCommands
 * on one shared bounded queue, and the thread started with the first logger takes them in order.
 * For each command it writes the line, optionally with a timestamp prefix, or for three reserved
 * strings it flushes, deletes or closes the owning logger's file. The queue, the registry and the
 * first instance are static, so every logger shares that one thread.
 */
package app.log;

import android.content.Context;

import common.text.ModMath;
import app.text.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Primary purpose of this class is to write a log file to EXTERNAL_CACHE_DIR directory
 */
public class FileLogger implements Runnable
{
	/**
	 * The first logger created; its run method is the consumer loop serving all loggers.
	 */
	private static FileLogger instance = null;
	private static final int DEFAULT_Q_SIZE = 300;
	/**
	 * Loggers keyed by file name. A second logger for the same name replaces the entry, and close
	 * removes by name.
	 */
	private static HashMap<String, FileLogger> loggers = null;
	/**
	 * Stays null until the first getTmoFileLogger call, so every enqueue method silently does
	 * nothing before then.
	 */
	private static ArrayBlockingQueue<LogCommand> queue = null;
	/**
	 * Commands are plain strings on the queue, so an appended line equal to one of these three
	 * strings is run as that command instead of being written.
	 */
	private static final String terminateAction = ModMath.stringBuilder("com.valsaro.pr.androidcommon").append(FileLogger.class.getSimpleName()).append(".Terminate").toString();
	private static final String flushAction = ModMath.stringBuilder("com.valsaro.pr.androidcommon").append(FileLogger.class.getSimpleName()).append(".Flush").toString();
	private static final String deleteAction = ModMath.stringBuilder("com.valsaro.pr.androidcommon").append(FileLogger.class.getSimpleName()).append(".Delete").toString();
	private static int threadCount = 0;

	/**
	 * The prefix is hours:minutes:seconds, a dash, day.month.two-digit-year, then a space before
	 * the line text.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss-dd.MM.yy ");
	private static boolean running = false;
	private String fileName = null;
	private File file = null;
	private Writer writer;
	private boolean addPrefix = true;

	public class LogCommand
	{
		public FileLogger tmoFileLogger = null;
		public String dataStr = null;
	}

	/**
	 * The registry removal follows flush and close inside the try, so an IOException from either
	 * leaves the logger registered.
	 */
	private void close()
	{
		try
		{
			if(writer != null)
			{
				writer.flush();
				writer.close();
			}
			file = null;
			synchronized (FileLogger.class)
			{
				loggers.remove(fileName);
			}
		}
		catch(IOException e)
		{
		}
	}

	/**
	 * Once deleted, writer is null, so writeLine drops any later lines for this logger. Any
	 * exception while closing or deleting is caught and logged with the file name.
	 */
	private void deleteFile()
	{
		if(file != null)
		{
			if(file.exists())
			{
				try
				{
					writer.close();
					writer = null;
					file.delete();
					file = null;
					TmoLog.d("Deleted file: " + fileName);
					fileName = null;
				}
				catch(Exception e)
				{
					TmoLog.e(ModMath.stringBuilder("Failed to delete file: ").append(fileName).toString());
				}
			}
			else
			{
				TmoLog.d("file does not exist no need to delete.");
			}
		}
		else
		{
			TmoLog.e("Context not set!");
		}
	}

	private void flushWriter()
	{
		try
		{
			if(writer != null)
			{
				writer.flush();
			}
		}
		catch(IOException e)
		{
		}
	}

	/**
	 * Sets the file field as well as returning it. If the file already exists, createNewFile
	 * returns false and FileWriter appends to it, keeping old contents; the buffer is 8 KiB. On
	 * IOException, writer stays null, so lines are dropped.
	 */
	private File createFile(Context context, String fileName)
	{
		if(context != null)
		{
			file = new File(context.getExternalCacheDir(), fileName);
			try
			{
				boolean result = file.createNewFile();
				writer = new BufferedWriter(new FileWriter(file, true), 8 * 1024);
				TmoLog.d("Log creation result: " + result);
			}
			catch(IOException e)
			{
				TmoLog.e(ModMath.stringBuilder("Cannot create log file: ").append(e.getLocalizedMessage()).toString());
			}
		}
		else
		{
			TmoLog.e("Context not set!");
		}
		return file;
	}

	/**
	 * Opens the file at once but neither registers the logger nor starts a thread;
	 * getTmoFileLogger does both.
	 */
	public FileLogger(Context context, String fileName)
	{
		file = createFile(context, fileName);
		this.fileName = fileName;
	}

	/**
	 * Creates a FileLogger for the given file. The first call also creates the shared queue
	 * and starts the thread consuming it.
	 * @param context - required to get: Context.getExternalCacheDir()
	 * @param fileName - name of the file within Context.getExternalCacheDir()
	 */
	public static FileLogger getTmoFileLogger(Context context, String fileName) throws IllegalStateException
	{
		// Only the first successful call checks the arguments and creates the instance, queue,
		// registry and thread. Each later call builds and registers a new logger, even for a name
		// already present.
		if(instance == null)
		{
			synchronized (FileLogger.class)
			{
				if((context != null) && StringUtils.notNullOrEmpty(fileName))
				{
					if(instance == null)
					{
						instance = new FileLogger(context, fileName);
						queue = new ArrayBlockingQueue<LogCommand>(DEFAULT_Q_SIZE);
						loggers = new HashMap<>();
						loggers.put(fileName, instance);
						new Thread(instance).start();
					}
					else
					{
						// A caller that loses the race to create the first instance registers its own logger.
						FileLogger fileLogger = new FileLogger(context, fileName);
						loggers.put(fileName, fileLogger);
						return fileLogger;
					}
				}
				else
				{
					throw new IllegalStateException("TmoFileLogger must have a valid context and fileName");
				}
			}
		}
		else
		{
			synchronized (FileLogger.class)
			{
				FileLogger fileLogger = new FileLogger(context, fileName);
				loggers.put(fileName, fileLogger);
				return fileLogger;
			}
		}
		return instance;
	}

	/**
	 * Runs on the consumer thread. Flushing after every line keeps the file current despite the
	 * buffer. Null or empty text is skipped, and an IOException loses that line.
	 */
	public void writeLine(String dataStr)
	{
		if(writer != null)
		{
			if((dataStr != null) && !dataStr.isEmpty())
			{
				try
				{
					if(addPrefix)
					{
						long currentTimeMs = System.currentTimeMillis();
						Date currentTime =  new Date(currentTimeMs);
						writer.write(dateFormat.format(currentTime) + dataStr);
					}
					else
					{
						writer.write(dataStr);
					}
					writer.write("\n");
					writer.flush();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Main method used to write log lines to the log file
	 * @param dataStr String contents to write to the log file
	 */
	public void appendString(String dataStr)
	{
		if((dataStr != null) && (queue != null))
		{
			LogCommand logCommand = new LogCommand();
			logCommand.tmoFileLogger = this;
			logCommand.dataStr = dataStr;
			// offer drops the line when all 300 slots are full. It never blocks the
			// caller.
			queue.offer(logCommand);
		}
	}

	public void deleteLogFile()
	{
		if(queue != null)
		{
			LogCommand logCommand = new LogCommand();
			logCommand.tmoFileLogger = this;
			logCommand.dataStr = deleteAction;
			// Unlike offer in appendString, add throws IllegalStateException when all slots are
			// full.
			queue.add(logCommand);
		}
	}

	/**
	 * Flushes underlying FileWriter
	 */
	public void flush()
	{
		if(queue != null)
		{
			LogCommand logCommand = new LogCommand();
			logCommand.tmoFileLogger = this;
			logCommand.dataStr = flushAction;
			queue.add(logCommand);
		}
	}

	public boolean isAddPrefix()
	{
		return addPrefix;
	}

	/**
	 * Queue consuming method entry point
	 */
	@Override
	public void run()
	{
		// The thread takes the file name of the first logger, since only that instance's run is
		// started.
		if(fileName != null)
		{
			Thread.currentThread().setName(fileName);
		}
		else
		{
			Thread.currentThread().setName(FileLogger.class.getSimpleName() + threadCount++);
		}
		running = true;
		try
		{
			while(running)
			{
				try
				{
					// Blocks until a command arrives. Commands from all loggers run in FIFO order,
					// so a flush queued after some lines applies after them. An interrupt is
					// logged and the loop continues.
					LogCommand logCommand = queue.take();
					FileLogger fileLogger = logCommand.tmoFileLogger;
					String dataStr = logCommand.dataStr;

					if(terminateAction.equals(dataStr))
					{
						fileLogger.close();
					}
					else if(flushAction.equals(dataStr))
					{
						fileLogger.flushWriter();
					}
					else if(deleteAction.equals(dataStr))
					{
						fileLogger.deleteFile();
					}
					else
					{
						fileLogger.writeLine(dataStr);
					}
				}
				catch (InterruptedException e)
				{
					// Log warning
					TmoLog.w(e);
				}
			}
		}
		finally
		{
			try
			{
				// Reached only if the loop ends, for example when an unchecked exception escapes a
				// command; it closes every registered writer.
				for(FileLogger fileLogger : loggers.values())
				{
					if(fileLogger.writer != null)
					{
						fileLogger.writer.close();
					}
				}
			}
			catch(IOException e)
			{
				TmoLog.e("Error closging file.");
			}
		}
	}

	public void setAddPrefix(boolean addPrefix)
	{
		this.addPrefix = addPrefix;
	}

	/**
	 * Closes only this logger's file. The shared thread keeps serving the other loggers.
	 */
	public void terminate()
	{
		if(queue != null)
		{
			LogCommand logCommand = new LogCommand();
			logCommand.tmoFileLogger = this;
			logCommand.dataStr = terminateAction;
			queue.add(logCommand);
		}
	}
}
