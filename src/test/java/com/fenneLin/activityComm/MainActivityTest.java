/*
 * Robolectric tests that drive MainActivity: translating a typed passage, leaving an empty passage
 * without an answer, and the start-up forced recommendation putting three books, their text and
 * their covers on the shelf. await lets the HttpEngine callbacks posted to the main looper run,
 * and the other test classes share it and today.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.format.Time;
import android.view.*;
import android.widget.*;

import com.fenneLin.baidutranslate.*;
import com.fenneLin.bookdetail.BookDetailLoader;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.record.ReadRecord;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // Runs the main looper until the condition holds, four seconds at most.
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps so the pool threads can finish, then idles the main looper to run what
        // they posted.
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    public static int today() {
        // today is the day of the month, the same number the tests store as lastforcerecday.
        Time now = new Time();
        now.setToNow();
        return now.monthDay;
    }

    @After
    public void tearDown() {
        TranslateUtils.destroy();
    }

    // Types the text and clicks "翻译" on a day whose books were recommended; answers the popup.
    private View translate(String text) {
        Config.PutInt("lastforcerecday", today());
        // The first child of the content frame is MainActivity's vertical layout, holding the text
        // box and then the button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) Robolectric.setupActivity(MainActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(text);
        layout.getChildAt(1).performClick();
        // The click makes TranslateUtils open a popup, which is read here as the latest one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void translatesTypedPassage() throws Exception {
        View popup = translate("hello world\ngood morning");
        TextView wait = popup.findViewById(R.id.translate_layout_wait_tv);
        TextView source = popup.findViewById(R.id.translate_layout_content_src_tv);
        TextView translation = popup.findViewById(R.id.translate_layout_content_des_tv);
        assertEquals("正在翻译...", wait.getText().toString());
        assertTrue(wait.isShown());
        // Waits for the reply to show the translation view, and the source view shows the passage
        // without its line break.
        assertTrue(await(translation::isShown));
        assertEquals("hello worldgood morning", source.getText().toString());
        assertEquals("你好世界好早上", translation.getText().toString());
    }

    @Test
    public void emptyPassageKeepsWaiting() throws Exception {
        // For an empty passage the translation view never shows within the wait.
        TextView translation = translate("").findViewById(R.id.translate_layout_content_des_tv);
        assertFalse(await(translation::isShown));
    }

    @Test
    public void putsRecommendedBooksOnShelf() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Two toasts are awaited, and the latest one must be the shelf message.
        assertTrue(await(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("推荐书籍已加入书架", ShadowToast.getTextOfLatestToast());
        String[][] books = {{"101", "春江花月", "春江潮水连海平。"}, {"202", "山居笔记", "山中无甲子。"}, {"303", "海上花", "海上繁华梦一场。"}};
        for (int i = 0; i < books.length; i++) {
            ReadRecord record = new ReadRecord();
            // The path is the one Ydx_BsBookDetail_v2 builds, such as 山居笔记_202.txt, and the file
            // must hold the chapter text.
            record.path = Ydx_BsBookDetail_v2.getBookFilePath(Long.parseLong(books[i][0]), "txt", books[i][1]);
            assertEquals(books[i][2], Files.readString(Paths.get(record.path)));
            // At 0, 1, 2 on the shelf, with no place for the books that the catalogue lacks or has no chapter of.
            assertEquals(i, Config.AddReadRecord(-1L, record, null)[0]);
            // The cover must sit in the cache file that ImageCache maps its URL to.
            String cover = ImageCache.getInstance().getCachePath("http://127.0.0.1:18765/cover/" + books[i][0] + ".png", ImageCache.coverDir);
            assertTrue(Files.exists(Paths.get(cover)));
        }
        // On the same day, a new loader declines to recommend again.
        assertFalse(new BookDetailLoader().tryForceRecommend());
    }
}
