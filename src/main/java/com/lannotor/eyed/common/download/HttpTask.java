/*
 * Downloads one URL to a local path on a background TaskThread. It writes the bytes into mPath +
 * ".leodl" in 64 KiB blocks, and after each full block it saves the progress and that block's
 * CRC32 as JSON in mPath + ".leodl.cfg", so a later start() can resume with a Range request.
 * start() launches the thread and posts mRunnable on a Handler. That one-second tick samples
 * progress for getSpeed(), restarts the thread through retry() when it has ended short or has made
 * no progress, and calls complete() once mDownloaded reaches mFileSize. stop(), delete(), retry(),
 * complete() and error() all go through abort(), which disconnects, interrupts and joins the
 * running thread; the Handler side reads the thread's progress fields without locking.
 */
package com.lannotor.eyed.common.download;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.CRC32;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class HttpTask
{
	private static final String TAG = "HttpTask";
	
	public enum Status
	{
		NONE,
		STOPPED,
		DOWNLOADING,
		COMPLETED,
		ERROR;
	}
	
	/**
	 * OnTaskThreadComplete and OnTaskThreadFileSizeOnce are called on the download thread, while
	 * OnTaskStatusChange is called on the Handler's thread on every tick.
	 */
	public interface OnHttpTaskStatusListener
	{
		void OnTaskThreadComplete(HttpTask task);
		void OnTaskThreadFileSizeOnce(HttpTask task);
		void OnTaskStatusChange(HttpTask task);
	}
	
	/**
	 * Block size for reads, disk writes and the CRC: a block is written and checkpointed only once
	 * all 65536 bytes have arrived, except the final partial block.
	 */
	private static final int BUFFER_SIZE = 1024 * 64;
	
	/**
	 * Restarts retry() allows before error(); the count is reset only by stop(), complete() and
	 * error(), not by progress.
	 */
	private static final int MAX_RETRY_TIMES = 30;
	/**
	 * Samples the tick keeps; past this count the oldest is dropped, and an unchanged first and
	 * last sample triggers retry().
	 */
	private static final int MAX_NO_SPEED_WAIT_TIME = 30;
	/**
	 * Number of most recent samples getSpeed() averages over.
	 */
	private static final int SPEED_CALC_TIME = 5;
	
	private Status mStatus = Status.NONE;
	private String mUrl = "";
	private String mPath = "";
	private String mReferer = "";
	/**
	 * Bytes written to the data file, advanced by whole blocks except the last; this is the value
	 * persisted as "downloaded".
	 */
	private long mDownloaded = 0;
	/**
	 * Total expected size, 0 until the first response or the cfg sets it.
	 */
	private long mFileSize = 0;
	private long mElapsedTime = 0;
	/**
	 * CRC32 of the last full block written, which ends at mDownloaded.
	 */
	private long mLastBlockCRC = 0;
	private String mUserAgent = "";
	private TaskThread mTaskThread = null;
	private OnHttpTaskStatusListener mListener = null;
	private int mRetryTimes = 0;
	/**
	 * Stays set from connecting until abort(), even after the thread ends; start() does nothing
	 * while it is set.
	 */
	private HttpURLConnection mHttpUrlConnection = null;
	
	/**
	 * Bytes received, including those still in the buffer; the tick samples it for speed and stall
	 * detection.
	 */
	private long mDownloadedMemory = 0;
	
	private class TaskThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			
			download();
		}
		
		private synchronized void download()
		{
			File cfgFile = new File(mPath + ".leodl.cfg");
			File dataFile = new File(mPath + ".leodl");

			InputStream input = null;
			RandomAccessFile raf = null;
			byte[] buffer = null;

			try
			{
				loadCfg();
				
				Log.d(TAG, "connect");
				Log.d(TAG, "mUrl: "+mUrl);
				Log.d(TAG, "mPath: "+mPath);

				URL url = new URL(mUrl);
				URLConnection connection = url.openConnection();
				mHttpUrlConnection = (HttpURLConnection)connection;

				// Resume request: after 3 blocks mDownloaded is 196608 and the header is
				// "bytes=196608-", asking only for the rest.
				if (mDownloaded != 0)
				{
					final String ranges = String.valueOf(mDownloaded) + "-";
					mHttpUrlConnection.setRequestProperty("Range", "bytes=" + ranges);
				}
				if (!mUserAgent.isEmpty())
				{
					mHttpUrlConnection.setRequestProperty("User-Agent", mUserAgent);
				}
				if (!mReferer.isEmpty())
				{
					mHttpUrlConnection.setRequestProperty("Referer", mReferer);
				}
				mHttpUrlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				mHttpUrlConnection.setRequestProperty("Accept-Language", "en-us,en;q=0.5");

				final int responseCode = mHttpUrlConnection.getResponseCode();

				// 416 means the saved offset is beyond what the server has; deleting the temp
				// files makes the next retry start from zero.
				if (416 == responseCode)
				{
					deleteTempFile();
					throw new IOException("SC_REQUESTED_RANGE_NOT_SATISFIABLE");
				}

				if (responseCode >= 200 && responseCode <= 207)
				{
					// right. Do nothing
				}
				else
				{
					throw new IOException("response code:" + Integer.toString(responseCode));
				}

				// getContentLength() covers only this response (-1 if unknown), so the offset is
				// added back. Resuming at 196608 with a 100000-byte reply gives 296608, which must
				// equal the saved mFileSize; a server ignoring Range sends the whole file, the sum
				// is larger, and the temp files are dropped.
				final long contentLength = mDownloaded + mHttpUrlConnection.getContentLength();
				
				if(mFileSize == 0)
				{
					mFileSize = contentLength;
				}
				
				if (contentLength < 1 || contentLength != mFileSize)
				{
					deleteTempFile();
					throw new IOException("Content-Length is wrong value");
				}

				Log.d(TAG, "download");

				input = mHttpUrlConnection.getInputStream();
				buffer = new byte[BUFFER_SIZE];

				// "rwd" writes file content synchronously to storage before the checkpoint that
				// follows.
				raf = new RandomAccessFile(dataFile, "rwd");

				mDownloadedMemory = mDownloaded;
				int remainBytes = BUFFER_SIZE;
				int offset = 0;
				// Each read fills the buffer from offset, and remainBytes keeps it inside the free
				// part.
				for (int len = 0; (len = input.read(buffer, offset, remainBytes)) != -1; )
				{
					// If abort() interrupts during this sleep, it throws InterruptedException,
					// which ends the loop through the catch below.
					sleep(10);
					
					if(isInterrupted())
					{
						break;
					}

					mDownloadedMemory += len;
					offset += len;

					if(offset == BUFFER_SIZE)
					{
						// Fires only on a fresh download when the first full block arrives, so
						// never on resume or for a file under 64 KiB.
						if(mDownloaded == 0 && mListener != null)
						{
							mListener.OnTaskThreadFileSizeOnce(HttpTask.this);
						}
						
						CRC32 crc32 = new CRC32();
						crc32.update(buffer);
						mLastBlockCRC = crc32.getValue();
						
						// Writing at mDownloaded places the block right after the last checkpoint.
						raf.seek(mDownloaded);
						raf.write(buffer);
						mDownloaded += BUFFER_SIZE;

						// The checkpoint is saved only after a whole block, so the saved count
						// ends on a block boundary and its crc covers the 65536 bytes before it,
						// as loadCfg expects.
						saveCfg();
						
						offset = 0;
						remainBytes = BUFFER_SIZE - offset;
					}
					else if(mDownloaded + offset == mFileSize)
					{
						// Last block
						raf.seek(mDownloaded);
						// No checkpoint is saved for the partial last block; the cfg is deleted
						// after the rename instead.
						raf.write(buffer, 0, offset);
						mDownloaded += offset;
						break;
					}
					else
					{
						remainBytes = BUFFER_SIZE - offset;
					}
				}
				
				// A short or interrupted read leaves both temp files for resuming; the tick
				// decides between complete() and retry() from mDownloaded alone.
				if(mDownloaded == mFileSize)
				{
					if( dataFile.renameTo(new File(mPath)) )
					{
						// 通知上层完成
						if(mListener != null)
						{
							mListener.OnTaskThreadComplete(HttpTask.this);
						}
						
						if(!cfgFile.delete())
						{
							Log.e(TAG, "complete, delete cfg failed");
						}
					}
				}
			}
			catch (IOException ex)
			{
				// Errors are only logged; the thread ends, and the next tick sees it dead and
				// calls retry().
				Log.d(TAG, ex.getMessage());
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Log.d(TAG, "finally");

				if (input != null)
				{
					try
					{
						input.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (raf != null)
				{
					try
					{
						raf.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public HttpTask(String url, String path)
	{
		mUrl = url;
		mPath = path;
	}
	
	public void setListener(OnHttpTaskStatusListener listener)
	{
		mListener = listener;
	}
	
	public void setReferer(String referer)
	{
		mReferer = referer;
	}
	
	public void setUserAgent(String userAgent)
	{
		mUserAgent = userAgent;
	}
	
	public Status getStatus()
	{
		return mStatus;
	}
	
	public String getURL()
	{
		return mUrl;
	}

	public String getPath()
	{
		return mPath;
	}

	public long getDownloaded()
	{
		return mDownloaded;
	}
	
	public long getFileSize()
	{
		return mFileSize;
	}
	
	public long getElapsedTime()
	{
		return mElapsedTime;
	}
	
	/**
	 * Samples are cumulative byte counts, one per tick. [100000, 200000, 300000] gives
	 * (300000-100000)/3 = 66666; with 8 samples it takes indices 3 and 7 and divides by 5. The
	 * result is 0 if the earlier sample is larger.
	 */
	public long getSpeed()
	{
		long speed = 0;
		
		if(mSpeedList.size() < 2)
		{
			speed = 0;
		}
		else if(mSpeedList.size() <= SPEED_CALC_TIME)
		{
			long endBytes = mSpeedList.get(mSpeedList.size() - 1);
			long beginBytes = mSpeedList.get(0);

			if(beginBytes > endBytes)
			{
				speed = 0;
			}
			else
			{
				speed = (endBytes - beginBytes) / mSpeedList.size();
			}
		}
		else
		{
			long endBytes = mSpeedList.get(mSpeedList.size() - 1);
			long beginBytes = mSpeedList.get(mSpeedList.size() - SPEED_CALC_TIME);

			if(beginBytes > endBytes)
			{
				speed = 0;
			}
			else
			{
				speed = (endBytes - beginBytes) /  SPEED_CALC_TIME;
			}
		}
		
		return speed;
	}
	
	/**
	 * While a connection is recorded this does nothing; otherwise it clears progress (the thread
	 * reloads it from the cfg), starts a new thread and runs the tick at once.
	 */
	public void start()
	{
		if(mHttpUrlConnection == null)
		{
			resetData();
			setStatus(Status.DOWNLOADING);

			mTaskThread = new TaskThread();
			mTaskThread.start();

			mHandler.postDelayed(mRunnable, 0);
		}
	}
	
	/**
	 * Temp files are kept, so a later start() resumes from the checkpoint.
	 */
	public void stop()
	{
		abort();
		setStatus(HttpTask.Status.STOPPED);
		resetRetry();
	}
	
	/**
	 * The temp files are removed, so the next start() begins from zero; a finished file at mPath
	 * is left alone.
	 */
	public void delete()
	{
		abort();
		setStatus(HttpTask.Status.NONE);
		deleteTempFile();
	}
	
	private void abort()
	{
		mHandler.removeCallbacks(mRunnable);
		
		if(mHttpUrlConnection != null)
		{
			final HttpURLConnection connection = mHttpUrlConnection;
			
			// Closing the connection lets a read blocked in input.read return, which interrupt()
			// alone does not do, and running it on its own thread keeps this call from waiting on
			// it.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					connection.disconnect();
				}
			}).start();
			
			mTaskThread.interrupt();
			
			try
			{
				// Waits until download() has closed its files, so a following start() or
				// deleteTempFile() does not overlap the old thread.
				mTaskThread.join();
			}
			catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
			
			// Clearing this is what lets start() run again.
			mHttpUrlConnection = null;
		}
	}
	
	private void deleteTempFile()
	{
		File cfgFile = new File(mPath + ".leodl.cfg");
		File dataFile = new File(mPath + ".leodl");
		
		if(!cfgFile.delete())
		{
			Log.d(TAG, "delete cfg failed");
		}
		
		if(!dataFile.delete())
		{
			Log.d(TAG, "delete leodl failed");
		}
	}
	
	private void setStatus(Status status)
	{
		mStatus = status;
	}
	
	/**
	 * new Handler() binds to the Looper of the thread constructing HttpTask, so that thread needs
	 * a Looper, and ticks run there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs on the Handler's thread once a second for as long as the task is active; it
			// reposts itself first; abort() in retry(), complete() and error() removes that post,
			// so the timer stops there and only retry()'s start() posts it again.
			mHandler.postDelayed(this, 1000);
			++mElapsedTime;

			if(mTaskThread.isAlive())
			{
				// Zero is skipped, so no samples are added before the first bytes arrive and stall
				// detection only starts after that.
				if(mDownloadedMemory > 0)
				{
					mSpeedList.add(mDownloadedMemory);
				}

				// On the 31st sample the oldest is dropped; if the newest equals the oldest of the
				// remaining 30, nothing arrived over that span and the thread is restarted.
				if(mSpeedList.size() > MAX_NO_SPEED_WAIT_TIME)
				{
					mSpeedList.remove(0);

					if(mSpeedList.get(mSpeedList.size() - 1).
							equals(mSpeedList.get(0)))
					{
						retry();
					}
				}
			}
			else
			{
				// The thread has ended: full size means done, and anything else, including an
				// exception in download(), is retried.
				if (mDownloaded > 0 && mDownloaded == mFileSize)
				{
					complete();
				}
				else
				{
					retry();
				}
			}
			
			// Notifies the listener on every tick, including the one that completed or failed the
			// task.
			callback();
		}
	};
	
	private ArrayList<Long> mSpeedList = new ArrayList<>();
	
	/**
	 * Each restart resumes from the checkpoint, because start() clears progress and the new thread
	 * reloads it from the cfg.
	 */
	private void retry()
	{
		if(mRetryTimes < MAX_RETRY_TIMES)
		{
			Log.d(TAG, "retry");
			++mRetryTimes;
			abort();
			start();
		}
		else
		{
			Log.d(TAG, "max retry times, error");
			error();
		}
	}
	
	private void error()
	{
		Log.d(TAG, "error");
		abort();
		setStatus(HttpTask.Status.ERROR);
		resetRetry();
	}
	
	private void complete()
	{
		Log.d(TAG, "complete");
		abort();
		setStatus(HttpTask.Status.COMPLETED);
		resetRetry();
	}
	
	private void resetRetry()
	{
		mRetryTimes = 0;
	}
	
	private void callback()
	{
		if(mListener != null)
		{
			mListener.OnTaskStatusChange(this);
		}
	}
	
	private void resetData()
	{
		mDownloadedMemory = 0;
		mDownloaded = 0;
		mFileSize = 0;
		mElapsedTime = 0;
		mLastBlockCRC = 0;
		mSpeedList.clear();
	}
	
	/**
	 * Progress is restored only when both files exist, the URL matches and the last block's CRC
	 * matches; any failure clears progress and deletes both files, so the download starts over.
	 */
	private void loadCfg()
	{
		File cfgFile = new File(mPath + ".leodl.cfg");
		File dataFile = new File(mPath + ".leodl");

		RandomAccessFile rafCfg = null;
		RandomAccessFile rafData = null;
		
		try
		{
			if(cfgFile.exists() && dataFile.exists())
			{
				rafCfg = new RandomAccessFile(cfgFile, "r");
			
				long length = rafCfg.length();
				// A cfg over 32 KiB is treated as corrupt.
				if(length > 32 * 1024)
				{
					throw new IOException("cfg file size error");
				}

				byte[] infos = new byte[(int)length];
				rafCfg.read(infos);
				String string = EncodingUtils.getString(infos, "UTF-8");

				JSONObject jsonObject;
				jsonObject = new JSONObject(string);
				jsonObject = jsonObject.getJSONObject("taskinfo");

				String url = jsonObject.getString("url");
				if(!mUrl.equals(url))
				{
					throw new IOException("url error");
				}
				mDownloaded = jsonObject.getLong("downloaded");
				mFileSize = jsonObject.getLong("filesize");
				mElapsedTime = jsonObject.getLong("elapsed");

				mLastBlockCRC = jsonObject.getLong("crc");
				int crcSize = jsonObject.getInt("crcsize");
				rafData = new RandomAccessFile(dataFile, "r");

				if(rafData.length() < mDownloaded)
				{
					Log.e(TAG, "file size: "+rafData.length());
					Log.e(TAG, "downloaded: " + mDownloaded);
					throw new IOException("file size < downloaded");
				}
				
				// Example: with downloaded 196608 and crcsize 65536, this re-reads bytes 131072 to
				// 196607 and compares their CRC32 with the saved value.
				rafData.seek(mDownloaded - crcSize);
				byte[] datas = new byte[crcSize];
				rafData.read(datas);
				CRC32 crc32 = new CRC32();
				crc32.update(datas);

				if(mLastBlockCRC != crc32.getValue())
				{
					throw new IOException("crc error");
				}
			}
		}
		catch(Exception ex)
		{
			resetData();
			deleteTempFile();
			Log.e(TAG, ex.getMessage());
			ex.printStackTrace();
		}
		finally
		{
			if(rafCfg != null)
			{
				try
				{
					rafCfg.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if(rafData != null)
			{
				try
				{
					rafData.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Overwrites the cfg with the current progress; failures are only printed, leaving the
	 * previous checkpoint for the next resume.
	 */
	private void saveCfg()
	{
		File cfgFile = new File(mPath + ".leodl.cfg");

		FileOutputStream fos = null;
		try
		{
			JSONObject jsonObject = new JSONObject();

			JSONObject jsonTaskInfo = new JSONObject();
			jsonTaskInfo.put("url", mUrl);
			jsonTaskInfo.put("downloaded", mDownloaded);
			jsonTaskInfo.put("filesize", mFileSize);
			jsonTaskInfo.put("elapsed", mElapsedTime);
			jsonTaskInfo.put("crc", mLastBlockCRC);
			// Records the block length so loadCfg knows how many bytes before "downloaded" the crc
			// covers.
			jsonTaskInfo.put("crcsize", BUFFER_SIZE);
			jsonObject.put("taskinfo", jsonTaskInfo);

			fos = new FileOutputStream(cfgFile);
			fos.write(jsonObject.toString().getBytes());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
