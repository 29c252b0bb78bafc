/*
 * Checks where TranslateUtils places its arrow popup, in both the coordinate form and the
 * rectangle form of translate, and that a popup dismissed before the reply stays empty. setUp
 * makes the first call so the popup exists. Full screen is set for each test and reset afterwards.
 */
package com.fenneLin.baidutranslate;

import static com.fenneLin.activityComm.MainActivityTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.view.*;
import android.widget.TextView;

import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.widget.ArrowPopupWindow;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TranslateUtilsTest {
    private TranslateUtils translateUtils;
    private ArrowPopupWindow popup;

    @Before
    public void setUp() {
        ReaderSec.iFullScreen = true;
        translateUtils = TranslateUtils.getInstance(Robolectric.setupActivity(Activity.class), null);
        translateUtils.translate("hello", 0, 0, 0, 0);
        // Later calls must reuse the popup from this call, since assertShown inspects this one.
        popup = (ArrowPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @After
    public void tearDown() {
        ReaderSec.iFullScreen = false;
        TranslateUtils.destroy();
    }

    // The popup's top, and only the arrow on the passage's side shows.
    private void assertShown(int y, boolean below) {
        ViewGroup layout = (ViewGroup) popup.getContentView();
        // The window's own layout params give its top, y.
        assertEquals(y, ((WindowManager.LayoutParams) layout.getRootView().getLayoutParams()).y);
        // Children 0 and 2 are the up and down arrows, in the order ArrowPopupWindow.create adds
        // them.
        assertEquals(below, layout.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals(below, layout.getChildAt(2).getVisibility() == View.GONE);
    }

    @Test
    public void placesPopupAboveBelowOrCentredInBothForms() {
        int total = popup.getTotalHeight(), screen = popup.getScreenHeight();
        // The expected top for a passage too tall for either side is half the screen, plus half
        // the content, minus the total height.
        int centred = screen / 2 + popup.getContentHeight() / 2 - total;
        // A passage at top total+10 with height 20 fits above, so the top is 10 and the down arrow
        // shows.
        translateUtils.translate("hello", 0, total + 10, 20, 50);
        assertShown(10, false);
        // Top 10 leaves no room above, so the popup goes below the passage's bottom, 10 + 20 = 30.
        translateUtils.translate("hello", 0, 10, 20, 50);
        assertShown(30, true);
        // A passage as high as the screen fits on neither side and is centred.
        translateUtils.translate("hello", 0, 10, screen, 50);
        assertShown(centred, false);
        // The rectangle form with an empty second rectangle gives the same place as the first
        // case.
        translateUtils.translate("hello", new RectF(0, total + 10, 40, total + 30), new RectF(), 20);
        assertShown(10, false);
        // A non-empty second rectangle moves the below placement to its bottom, 45.
        translateUtils.translate("hello", new RectF(0, 10, 40, 30), new RectF(0, 10, 300, 45), 20);
        assertShown(45, true);
        // With the passage rectangle's top at 10, the centred top moves down by 10.
        translateUtils.translate("hello", new RectF(0, 10, 40, 30), new RectF(), screen);
        assertShown(10 + centred, false);
    }

    @Test
    public void dismissBeforeAnswerKeepsItOut() throws Exception {
        // Dismissing before the reply arrives must keep the source text empty through the whole
        // wait.
        popup.dismiss();
        TextView source = popup.getContentView().findViewById(R.id.translate_layout_content_src_tv);
        assertFalse(await(() -> source.length() > 0));
    }
}
