/*
 * Tests BookDetailLoader's day counting across a month end and its cover handling. Cached covers
 * are placed first, so nothing needs downloading. A finished cover then fills only the view whose
 * tag still names it, and its pending mark is cleared. A main-looper callback handler counts the
 * messages the loader sends.
 */
package com.fenneLin.bookdetail;

import static com.fenneLin.activityComm.MainActivityTest.*;
import static org.junit.Assert.*;

import android.os.*;
import android.widget.ImageView;

import com.fenneLin.config.*;
import com.fenneLin.image.ImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.nio.file.*;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BookDetailLoaderTest {
    @Test
    public void countsDaysAcrossMonthEndAndShowsCoverOnlyInItsView() throws Exception {
        String[] covers = new String[3];
        for (int i = 0; i < 3; i++) {
            // Covers for books 101, 202 and 303, the same URLs MainActivityTest checks.
            covers[i] = "http://127.0.0.1:18765/cover/" + 101 * (i + 1) + ".png";
            Path path = Paths.get(ImageCache.getInstance().getCachePath(covers[i], ImageCache.coverDir));
            Files.createDirectories(path.getParent());
            // Copying a stub image into each cache file makes every cover count as cached.
            Files.copy(Paths.get("stubs/cover.png"), path);
        }
        AtomicInteger finished = new AtomicInteger();
        BookDetailLoader loader = new BookDetailLoader();
        // Every message raises the count, and the callback returns true to mark it handled.
        loader.setCallbackHandler(new Handler(Looper.getMainLooper(), message -> finished.incrementAndGet() > 0));
        OnlineParams.iForceRecDayInterval = 3;
        // Last run on the 28th, today the 1st: 1 + 30 - 28 = 3 days.
        Config.PutInt("lastforcerecday", today() + 28);
        assertFalse(loader.tryForceRecommend());
        // A stored day one earlier makes the counted gap one day longer, which is enough for the
        // loader to run.
        Config.PutInt("lastforcerecday", today() + 27);
        assertTrue(loader.tryForceRecommend());
        // The covers are cached, so none is downloaded or pending: two arrivals are handed in here.
        assertTrue(await(() -> finished.get() == 1));
        ImageView kept = new ImageView(RuntimeEnvironment.getApplication());
        // The tags use the key ImageCache reads: kept names the first cover, while reused names
        // the third but is registered for the second.
        kept.setTag(2131165211, covers[0]);
        ImageView reused = new ImageView(RuntimeEnvironment.getApplication());
        reused.setTag(2131165211, covers[2]);
        loader.putCoverView(covers[0], kept);
        loader.putCoverView(covers[1], reused);
        assertTrue(loader.isCoverPending(covers[0]));
        // Both completions are fed in directly with the URL as tag, as a finished download would
        // report them.
        loader.onComplete(10000, 200, null, covers[0]);
        loader.onComplete(10001, 200, null, covers[1]);
        assertNotNull(kept.getDrawable());
        // reused gets no image because its tag does not name the completed URL.
        assertNull(reused.getDrawable());
        assertFalse(loader.isCoverPending(covers[0]));
        assertTrue(await(() -> finished.get() == 2));
    }
}
