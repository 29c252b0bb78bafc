/*
 * Builds a screen with a text box and a button, and each click hands the typed text and the box's
 * place on screen to TranslateUtils, which shows the answer in a popup. At creation it also starts
 * a BookDetailLoader forced recommendation and shows a toast on the main thread for a callback
 * message whose what is 1. TranslateUtils is torn down when the activity goes.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.*;
import android.widget.*;

import com.fenneLin.baidutranslate.TranslateUtils;
import com.fenneLin.bookdetail.BookDetailLoader;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(this);
        Button button = new Button(this);
        button.setText("翻译");
        button.setOnClickListener(v -> {
            int[] location = new int[2];
            // getLocationOnScreen fills [x, y], and the last argument is the box's horizontal
            // middle, so a box at x 40 that is 200 wide gives 140.
            editText.getLocationOnScreen(location);
            TranslateUtils.getInstance(this, editText).translate(editText.getText().toString(),
                    location[0], location[1], editText.getHeight(), location[0] + editText.getWidth() / 2);
        });
        layout.addView(editText);
        layout.addView(button);
        setContentView(layout);

        BookDetailLoader loader = new BookDetailLoader();
        loader.setCallbackHandler(new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 1) {
                Toast.makeText(this, "推荐书籍已加入书架", Toast.LENGTH_SHORT).show();
            }
            return true;
        }));
        loader.tryForceRecommend();
    }

    @Override
    protected void onDestroy() {
        // The shared TranslateUtils is released before the activity finishes its own teardown.
        TranslateUtils.destroy();
        super.onDestroy();
    }
}
