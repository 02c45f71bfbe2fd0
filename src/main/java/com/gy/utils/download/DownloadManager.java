/*
 * Callers change a bean's state and save it, then startNext launches the first WAITING bean as the
 * only task. The task reports back through the OnDownloadListener methods. Finish, error and pause
 * go through taskEnded, which saves the bean, frees the slot and starts the next one. The beans
 * list mirrors the table in memory and its objects are compared by identity, so the DownloadJob
 * beans the older screens hold must be these same objects.
 */
package com.gy.utils.download;

import android.text.TextUtils;

import com.belnomex.bevatingting.activity.DownloadActivity;
import com.belnomex.bevatingting.downloadmanager.DownloadJob;
import com.belnomex.bevatingting.downloadmanager.DownloadManagerListener;
import com.belnomex.bevatingting.media.Track;
import com.gy.utils.database.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download queue: one BreakPointDownloadTask at a time, every record kept in the database ("Table_Downloads",
 * keyed by url) with the track it belongs to ("Table_Download_Tracks"), so finished files and unfinished jobs
 * survive a restart and unfinished ones resume where they stopped. It serves the newer calls (by DownloadBean)
 * and the older screens' calls (by media.Track and DownloadJob).
 */
public class DownloadManager implements OnDownloadListener {
    private static final String TABLE = "Table_Downloads";
    private static final String TRACK_TABLE = "Table_Download_Tracks";
    /**
     * Built with the DBHelper of the first getInstance call; helpers passed later are ignored.
     */
    private static DownloadManager mInstance;

    private final DBHelper db;
    private final List<DownloadBean> beans = new ArrayList<>();
    /**
     * Set and cleared together with running; startNext checks it to keep one download at a time.
     */
    private BreakPointDownloadTask task;
    private DownloadBean running;

    public static synchronized DownloadManager getInstance(DBHelper db) {
        if (mInstance == null) {
            mInstance = new DownloadManager(db);
        }
        return mInstance;
    }

    private DownloadManager(DBHelper db) {
        this.db = db;
        for (DownloadBean b : db.query(DownloadBean.class, "select * from " + TABLE, null)) {
            // A stored RUNNING state means the process stopped mid-download. As WAITING it resumes
            // the next time startNext runs, which the constructor itself does not call.
            if (b.state == DownloadBean.STATE_RUNNING) {
                b.state = DownloadBean.STATE_WAITING;
            }
            beans.add(b);
        }
    }

    private DownloadBean find(String url) {
        for (DownloadBean b : beans) {
            if (b.url != null && b.url.equals(url)) {
                return b;
            }
        }
        return null;
    }

    private void save(DownloadBean bean) {
        db.insertOrReplace(TABLE, bean);
    }

    /** Starts the first waiting job when none runs. */
    private synchronized void startNext() {
        if (task != null) {
            return;
        }
        // List order is queue order: rows loaded at startup first, then beans in the order they
        // were added.
        for (DownloadBean b : beans) {
            if (b.state == DownloadBean.STATE_WAITING) {
                running = b;
                b.state = DownloadBean.STATE_RUNNING;
                // The row says RUNNING before the task starts, so after a restart the constructor
                // finds it and requeues it.
                save(b);
                task = new BreakPointDownloadTask(b, this);
                task.execute();
                return;
            }
        }
    }

    public synchronized void startAll() {
        for (DownloadBean b : beans) {
            if (b.state == DownloadBean.STATE_PAUSED || b.state == DownloadBean.STATE_ERROR) {
                b.state = DownloadBean.STATE_WAITING;
                save(b);
            }
        }
        startNext();
    }

    public synchronized void pauseAll() {
        for (DownloadBean b : beans) {
            if (b.state == DownloadBean.STATE_WAITING) {
                b.state = DownloadBean.STATE_PAUSED;
                save(b);
            }
        }
        // The running bean is only marked paused in memory; its row is written when a callback
        // from the task reaches taskEnded.
        if (task != null) {
            running.state = DownloadBean.STATE_PAUSED;
            task.cancel(false);
        }
    }

    /** The finished file of the bean's url, "" unless it is downloaded. */
    public synchronized String getFinishedLocalPath(DownloadBean bean) {
        // Looked up by url in the own list, so any bean with the same url works. A finished row
        // whose file is gone from disk still gives "".
        DownloadBean b = bean == null ? null : find(bean.url);
        if (b != null && b.state == DownloadBean.STATE_FINISHED) {
            File file = new File(b.storePath, b.fileName);
            if (file.isFile()) {
                return file.getPath();
            }
        }
        return "";
    }

    public boolean isDownloaded(DownloadBean bean) {
        return !TextUtils.isEmpty(getFinishedLocalPath(bean));
    }

    /**
     * Start and progress change nothing here; the bean is saved only when its task ends.
     */
    @Override
    public void onDownloadStart(DownloadBean bean) {
    }

    @Override
    public void onDownloadProgress(DownloadBean bean) {
    }

    @Override
    public synchronized void onDownloadFinished(DownloadBean bean) {
        taskEnded(bean);
    }

    @Override
    public synchronized void onDownloadError(DownloadBean bean) {
        taskEnded(bean);
    }

    /**
     * E.g. 5000 of 5000 bytes becomes FINISHED; 4000 of 5000, or an unknown length of 0, becomes
     * PAUSED.
     */
    @Override
    public synchronized void onDownloadPause(DownloadBean bean) {
        // every byte stored before the pause was seen: the download is finished
        bean.state = bean.contentLen > 0 && bean.storedLen == bean.contentLen ? DownloadBean.STATE_FINISHED : DownloadBean.STATE_PAUSED;
        taskEnded(bean);
    }

    private void taskEnded(DownloadBean bean) {
        // A bean already taken out by remove() is not written back, so its deleted row stays
        // deleted.
        if (beans.contains(bean)) {
            save(bean);
        }
        // Only the end of the running bean frees the slot; startNext then does nothing while
        // another task is still set.
        if (running == bean) {
            task = null;
            running = null;
        }
        startNext();
    }

    /*------------------------------ the older screens' calls ------------------------------*/

    /** Queues the track; false when it is queued or downloaded already, or the listener forbids the network. */
    public synchronized boolean addOneInQueued(Track track, DownloadManagerListener listener) {
        if (track == null || checkExistInDownloadQueue(track)) {
            return false;
        }
        // Refused before anything is stored when the listener's onNetState() is false.
        if (listener != null && !listener.onNetState()) {
            return false;
        }
        com.belnomex.bevatingting.beans.media.Track t = DownloadJob.toBeansTrack(track);
        DownloadBean bean = DownloadActivity.getDownloadBean(t);
        // Whatever state the new bean carried, it enters the queue as WAITING.
        bean.state = DownloadBean.STATE_WAITING;
        // The track row lets trackOf rebuild the older Track later, matching its mp3Url to the
        // bean's url.
        db.insertOrReplace(TRACK_TABLE, t);
        beans.add(bean);
        save(bean);
        startNext();
        return true;
    }

    /** @return how many tracks were newly queued */
    public synchronized int addALLInQueued(List<Track> tracks, DownloadManagerListener listener) {
        int count = 0;
        // The network check is asked once for the whole list; each add then passes null so it is
        // not asked again. E.g. three tracks with one already queued return 2.
        if (tracks == null || (listener != null && !listener.onNetState())) {
            return 0;
        }
        for (Track t : tracks) {
            if (addOneInQueued(t, null)) {
                count++;
            }
        }
        return count;
    }

    public synchronized boolean checkExistInDownloadQueue(Track track) {
        return track != null && find(track.getUrl()) != null;
    }

    private Track trackOf(DownloadBean bean) {
        // A bean without a matching track row gives null and is left out of the lists built below.
        List<com.belnomex.bevatingting.beans.media.Track> rows = db.query(com.belnomex.bevatingting.beans.media.Track.class,
                "select * from " + TRACK_TABLE + " where mp3Url=?", new String[]{bean.url});
        return rows.isEmpty() ? null : DownloadJob.toMediaTrack(rows.get(0));
    }

    public synchronized List<Track> getCompletedJobs() {
        List<Track> tracks = new ArrayList<>();
        for (DownloadBean b : beans) {
            Track t = b.state == DownloadBean.STATE_FINISHED ? trackOf(b) : null;
            if (t != null) {
                tracks.add(t);
            }
        }
        return tracks;
    }

    public synchronized List<DownloadJob> getQueuedJobs() {
        List<DownloadJob> jobs = new ArrayList<>();
        for (DownloadBean b : beans) {
            Track t = b.state != DownloadBean.STATE_FINISHED ? trackOf(b) : null;
            if (t != null) {
                jobs.add(new DownloadJob(t, b));
            }
        }
        return jobs;
    }

    public synchronized DownloadJob getRunningJob() {
        Track t = running == null ? null : trackOf(running);
        return t == null ? null : new DownloadJob(t, running);
    }

    public synchronized void pauseOneInQueued(DownloadJob job) {
        DownloadBean b = job.getBean();
        // The running bean stops through its task and is saved when that ends; a waiting one is
        // paused and saved at once; others are untouched.
        if (b == running && task != null) {
            b.state = DownloadBean.STATE_PAUSED;
            task.cancel(false);
        } else if (b.state == DownloadBean.STATE_WAITING) {
            b.state = DownloadBean.STATE_PAUSED;
            save(b);
        }
    }

    public synchronized void startOneInQueued(DownloadJob job) {
        DownloadBean b = job.getBean();
        // Only paused or failed jobs go back to waiting; running, waiting and finished ones are
        // ignored.
        if (b.state == DownloadBean.STATE_PAUSED || b.state == DownloadBean.STATE_ERROR) {
            b.state = DownloadBean.STATE_WAITING;
            save(b);
            startNext();
        }
    }

    private void remove(DownloadBean b) {
        if (b == null) {
            return;
        }
        // The bean leaves the list first so the cancelled task's late callback does not save it
        // again. Then both rows and the file, partial or finished, are deleted.
        beans.remove(b);
        if (b == running && task != null) {
            task.cancel(false);
        }
        db.delete(TABLE, "url=?", new String[]{b.url});
        db.delete(TRACK_TABLE, "mp3Url=?", new String[]{b.url});
        new File(b.storePath, b.fileName).delete();
    }

    public synchronized void deleteOneInQueued(DownloadJob job) {
        remove(job.getBean());
    }

    public synchronized void deleteOneInCompleted(Track track) {
        remove(find(track.getUrl()));
    }
}
