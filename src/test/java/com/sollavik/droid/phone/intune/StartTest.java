package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.sollavik.droid.phone.intune.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app started from its launcher activity, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherShowsFunctionList() {
        MainActivity activity = start();
        StringBuilder shown = new StringBuilder("title: " + activity.getTitle());
        for (int id : new int[] {R.id.module_entry_document, R.id.module_entry_photo, R.id.module_entry_web}) {
            Button button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            shown.append("\nbutton: ").append(button.getText());
        }
        System.out.println(shown);
    }
}
