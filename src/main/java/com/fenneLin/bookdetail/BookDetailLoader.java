/*
 * Works through a list of book details one head entry at a time, turning each into a saved first
 * chapter, a stored book entry and a read record, then downloading missing covers. Each step is an
 * asynchronous request whose answer reaches OnNewDataArrived, which either issues the next request
 * for the head or saves it. saveBookContent and dropHead both remove the head and post message 0,
 * and onHandleMessage then starts on the new head. When the list is empty, it queues cover
 * downloads, reports to callbackHandler and stores the day, which tryForceRecommend reads to
 * decide whether to ask for a new list.
 */
package com.fenneLin.bookdetail;

import android.os.Message;
import android.text.format.Time;
import android.widget.ImageView;

import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.bookstore.BookMeta.MBookContent;
import com.fenneLin.bookstore.BookMeta.MOnlineBookDetailInfo;
import com.fenneLin.bookstore.BookMeta.MYdxBookDetailInfo;
import com.fenneLin.bookstore.BookstoreClient;
import com.fenneLin.bookstore.YdxBookClient;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.data.OnDataListener;
import com.fenneLin.fileio.FileHelper;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpEngine;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.record.ReadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BookDetailLoader extends BackgroundTask implements HttpCallback, OnDataListener {
   /**
    * The entry at index 0 is the book being processed; the callbacks replace or remove it.
    */
   List<MYdxBookDetailInfo> detailList;
   private YdxBookClient ydxClient = new YdxBookClient();
   /**
    * Maps each cover URL to the ImageView waiting for it, or to null while no view is attached.
    */
   private HashMap<String, Object> pendingCovers;
   /**
    * Set when a cover batch is queued; cleared when the last cover download completes.
    */
   private boolean requestQueued = false;

   /**
    * Book type 1 goes through BookstoreClient, which takes an int id; any other type goes through
    * YdxBookClient with its channel.
    */
   private void loadDetail(long bookId, int bookType, int channelId) {
      if (bookType == 1) {
         BookstoreClient.getInstance().requestBookDetail((int)bookId, 1, false, this);
      } else {
         this.ydxClient.requestBookDetail(bookId, channelId, 1, false, this);
      }
   }

   private synchronized void saveBookContent(StringBuilder content) {
      MYdxBookDetailInfo info = this.detailList.remove(0);
      // Each "*", "/" or "?" in the name becomes "_", so "a/b?" is saved as "a_b_".
      String name = info.bookName.replaceAll("[*\\/?]", "_");
      byte type;
      // Type 5 when status contains 连, otherwise 4; the same type goes into both the stored entry
      // and the read record.
      if (info.status.contains("连")) {
         type = 5;
      } else {
         type = 4;
      }

      Config.SaveOnlineContents(name, info.contents, info.author, info.bookId, type, info.channelId);
      String path = Ydx_BsBookDetail_v2.getBookFilePath(info.bookId, info.format, name);
      FileHelper.saveText(path, content);
      ReadRecord record = new ReadRecord();
      record.isFinished = false;
      record.isDownloaded = false;
      record.sortIndex = Integer.MAX_VALUE;
      record.type = type;
      record.path = path;
      record.progress = 0.0D;
      record.bookType = info.bookType;
      record.source = "在线阅读";
      record.extra = info.recordExtra;
      long[] result = Config.AddReadRecord(-1L, record, info);
      // A first result of -10 queues the cover URL for the download batch that starts once the
      // list is empty.
      if (result[0] == -10L) {
         if (this.pendingCovers == null) {
            this.pendingCovers = new HashMap<>();
         }

         this.pendingCovers.put(info.coverUrl, null);
      }

      // Posting message 0 makes onHandleMessage start on the next head.
      this.handler.sendEmptyMessage(0);
   }

   /**
    * A what of 1 tells callbackHandler the work is finished. It is sent when the list empties and
    * again when the last queued cover completes.
    */
   private void notifyFinished() {
      Message message = Message.obtain();
      message.what = 1;
      this.callbackHandler.sendMessage(message);
   }

   /**
    * Skips a head whose request failed, so one bad book does not stop the rest of the list.
    */
   private synchronized void dropHead() {
      this.detailList.remove(0);
      this.handler.sendEmptyMessage(0);
   }

   @Override
   public final boolean OnNewDataArrived(int what, int errorCode, Object data, Object... args) {
      // Only a what of 404, which carries a new list, returns true; every other code returns
      // false.
      boolean handled = false;
      if (what == 404) {
         if (errorCode == 0) {
            // A failed list leaves detailList unchanged and posts nothing, so no processing
            // starts.
            this.detailList = (List)data;
            this.handler.sendEmptyMessage(0);
         }
         handled = true;
      } else if (what == 100001) {
         if (errorCode == 0) {
            MYdxBookDetailInfo info = (MYdxBookDetailInfo)data;
            // Replaces the head with the newer info, keeping its place at index 0.
            this.detailList.remove(0);
            this.detailList.add(0, info);
            this.loadDetail(info.bookId, info.bookType, info.channelId);
         } else {
            this.dropHead();
         }
      } else if (what != 7 && what != 100116) {
         if (what != 6 && what != 100003) {
            if (what == 100109) {
               if (errorCode != 0) {
                  this.dropHead();
               } else {
                  this.saveBookContent((StringBuilder)((List)data).get(0));
               }
            }
         } else if (errorCode != 0) {
            this.dropHead();
         } else if (what == 100003) {
            // An args[2] of 1 means the returned text is a URL, which is fetched instead of being
            // saved.
            int mode = (Integer)args[2];
            StringBuilder content = (StringBuilder)((List)data).get(0);
            if (mode == 1) {
               String url = content.toString();
               this.ydxClient.requestContentByUrl(url, false, this);
            } else {
               this.saveBookContent(content);
            }
         } else {
            this.saveBookContent((StringBuilder)((List)data).get(0));
         }
      } else if (errorCode == 0) {
         MOnlineBookDetailInfo detail = (MOnlineBookDetailInfo)data;
         if (detail.contents != null && !detail.contents.isEmpty()) {
            // The head takes the chapter list, and only the first chapter is requested.
            this.detailList.get(0).contents = detail.contents;
            MOnlineBookDetailInfo head = this.detailList.get(0);
            MBookContent chapter = head.contents.get(0);
            if (head.bookType == 1) {
               BookstoreClient.getInstance().requestChapterContent((int)head.bookId, chapter.chapterId, chapter.chapterIndex, chapter.chapterTitle, false, this);
            } else {
               chapter.channelId = head.channelId;
               this.ydxClient.requestChapterContent(chapter, false, this);
            }
         } else {
            this.dropHead();
         }
      } else {
         this.dropHead();
      }

      return handled;
   }

   @Override
   protected final void onHandleMessage(Message message) {
      if (message.what == 0) {
         if (this.detailList != null && this.detailList.size() > 0) {
            MYdxBookDetailInfo info = this.detailList.get(0);
            // A head with bookType -1 and a channel goes straight to loadDetail, which routes it
            // to YdxBookClient; any other head calls requestYdxDetail first.
            if (info.bookType == -1 && info.channelId != 0) {
               this.loadDetail(info.bookId, info.bookType, info.channelId);
            } else {
               this.ydxClient.requestYdxDetail(info.bookId, info.bookType, this);
            }
         } else {
            if (this.pendingCovers != null && this.pendingCovers.size() > 0) {
               // request ids from 10000 up mark cover downloads
               int index = 0;
               for (String url : new ArrayList<>(this.pendingCovers.keySet())) {
                  HttpRequest request = new HttpRequest(index + 10000, url, HttpMethod.METHOD_GET, this, url);
                  String path = ImageCache.getInstance().getCachePath(url, ImageCache.coverDir);
                  // Covers already in the cache are not downloaded again, nor left pending.
                  if (!(new File(path)).exists()) {
                     request.setSavePath(path);
                     HttpEngine.getInstance().enqueue(request);
                     this.pendingCovers.put(url, null);
                  } else {
                     this.pendingCovers.remove(url);
                  }

                  ++index;
               }

               // Set even if every cover was already cached; no URL is pending then.
               this.requestQueued = true;
            }

            this.notifyFinished();
            Time now = new Time();
            now.setToNow();
            // Only the day of the month is stored; tryForceRecommend compares it with today.
            Config.PutInt("lastforcerecday", now.monthDay);
         }
      }
   }

   @Override
   public final void onComplete(int requestId, int status, Object data, Object tag) {
      // Ids of 10000 and above are the cover downloads queued by onHandleMessage.
      if (requestId >= 10000) {
         String url = (String)tag;
         Object target = this.pendingCovers.remove(url);
         if (target instanceof ImageView) {
            ImageView view = (ImageView)target;
            // The image is shown only if the view's tag still holds this URL, so a view that has
            // since been given another URL keeps its own image.
            if (url.equalsIgnoreCase((String)view.getTag(2131165211))) {
               ImageCache.getInstance().showCachedImage(view);
            }
         }

         // After the last cover, finish is reported again, and isCoverPending returns false for
         // every URL.
         if (this.pendingCovers.size() <= 0) {
            this.notifyFinished();
            this.requestQueued = false;
         }
      }

   }

   @Override
   public final void onUpdate(int requestId, int progress, int total, Object tag) {
   }

   /**
    * Attaches a view to a URL so that the URL's completed download shows the cached image in it.
    */
   public final void putCoverView(String url, ImageView view) {
      this.pendingCovers.put(url, view);
   }

   /**
    * Counts days from the stored day to today, treating every month as 30 days: last 28 and today
    * 3 gives 3 + 30 - 28 = 5. With no stored day, the default -interval gives at least interval,
    * so the first call always requests.
    */
   public final boolean tryForceRecommend() {
      int interval = OnlineParams.iForceRecDayInterval;
      int lastDay = Config.GetInt("lastforcerecday", -interval);
      Time now = new Time();
      now.setToNow();
      int elapsed;
      if (now.monthDay >= lastDay) {
         elapsed = now.monthDay - lastDay;
      } else {
         elapsed = now.monthDay + 30 - lastDay;
      }

      if (elapsed >= interval) {
         BookstoreClient.getInstance().requestForceRecommend(this);
         return true;
      } else {
         return false;
      }
   }

   /**
    * True only while a cover batch is queued and this URL's download has not completed.
    */
   public final boolean isCoverPending(String url) {
      return this.requestQueued && this.pendingCovers.containsKey(url);
   }
}
