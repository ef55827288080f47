package com.c.download;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one download on a worker thread. It resumes from the stored position and retries on
 * IOException until the configured retry limit is passed.
 */
public class DownloadTask implements Runnable {
    private DownloadManager manager;
    private DownloadInfo info;
    private int retryCount;
    private String filePath;
    /**
     * Both flags are written by other threads and read in the copy loop, so they are volatile.
     */
    private volatile boolean cancelled;
    private volatile boolean paused;
    
    /**
     * 1024 * 100 = 102,400 bytes between progress reports.
     */
    private static final long PROGRESS_STEP = 1024 * 100;
    
    DownloadTask(DownloadManager manager, DownloadInfo info) {
        this.manager = manager;
        this.info = info;
        this.retryCount = 0;
    }
    
    void pause() {
        if(! paused) {
            paused = true;
        }
    }
    
    /**
     * Wakes the copy loop parked in wait(). The flag is cleared under the lock, so the loop either
     * sees it cleared before it waits or is waiting when the notify comes.
     */
    void resume() {
        if(paused) {
            synchronized (this) {
                paused = false;
                this.notify();
            }
            
        }
    }
    
    /**
     * Clears a pause as well, so a parked thread wakes up and sees the cancel.
     */
    void cancel() {
        cancelled = true;
        resume();
    }

    @Override
    public void run() {
        while (true) {
            RandomAccessFile raf = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                raf = openFile();
                
                conn = openConnection();
                conn.connect();
                // A server that ignores the Range header sends the whole file, so it is written
                // from the start.
                if (info.getPosition() != 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    info.setPosition(0);
                    raf.seek(0);
                }
                info.setFilePath(filePath);
                // Zero means the size is unknown. A size that is already stored is kept.
                if (info.getTotalSize() == 0L) {
                    info.setTotalSize(conn.getContentLength());
                }
                if (TextUtils.isEmpty(info.getContentType())) {
                    info.setContentType(conn.getContentType());
                }
                info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
                
                manager.onStart(info);
                
                is = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int n;
                long lastPosition = info.getPosition();
                long position = info.getPosition();
                long stepStart = System.currentTimeMillis();
                // Cancel is checked only before each read. A buffer that was already read is still
                // written.
                while ((! cancelled) && (n = is.read(buffer)) != -1) {
                    // Block here while paused until resume() or cancel() notifies
                    while (paused) {
                        manager.onPause(info);
                        synchronized (this) {
                            try {
                                // Waiting inside the while loop re-checks paused after each
                                // wake-up, and paused is checked again under the lock before
                                // waiting. An interrupt is reported, and the thread waits again if
                                // still paused.
                                if (paused) {
                                    this.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                manager.onInterrupted(info);
                            }
                        }
                    }
                    raf.write(buffer, 0, n);
                    position += n;
                    
                    // Progress and speed are reported only after every PROGRESS_STEP bytes
                    long step = position - lastPosition;
                    if (step > PROGRESS_STEP) {
                        // Bytes per second. For example, 102,500 bytes in 500 ms gives 205,000. A
                        // step read within the same millisecond counts as 1 ms.
                        long speed = (step * 1000) / Math.max(1, System.currentTimeMillis() - stepStart);
                        stepStart = System.currentTimeMillis();
                        lastPosition = position;
                        info.setPosition(position);
                        info.setSpeed(speed);
                        manager.onProgress(info, position, speed);
                    }
                }
                
                // Stores the last partial step too, so a later retry resumes from the true end.
                info.setPosition(position);
                
                if (cancelled) {
                    manager.onCancelled(info);
                } else {
                    manager.onFinished(info);
                }
                break;
                
            } catch (IOException e) {
                e.printStackTrace();
                // With a configured count of 3, four retries follow the first failure. The fifth
                // failure ends with onError.
                if (retryCount <= manager.getConfig().getRetryCount()) {
                    retryCount++;
                    manager.onRetry(info);
                } else {
                    manager.onError(info);
                    break;
                }
            } finally {
                // Each run closes what it opened, so a retry starts with new ones.
                close(is);
                close(raf);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        
    }


    private RandomAccessFile openFile() throws IOException {
        // DownloadManager names the file by the URL's hash, so a restart reuses the partial file.
        File file = new File(info.getFilePath());
        if (! file.getParentFile().isDirectory()) {
            if (! file.getParentFile().mkdirs()) {
                throw new IOException("cannot create download folder");
            }
        }
        this.filePath = file.getAbsolutePath();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Writing starts where the last run stopped, matching the Range request.
        if (info.getPosition() != 0) {
            raf.seek(info.getPosition());
        }
        return raf;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private HttpURLConnection openConnection() throws IOException {
        URL url = new URL(info.getUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setUseCaches(true);
        // Resume from the stored position
        if (info.getPosition() != 0) {
            // Open-ended range: everything from the stored offset to the end.
            conn.setRequestProperty("Range", "bytes=" + info.getPosition() + "-");
        }
        return conn;
    }

}
