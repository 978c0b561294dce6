package com.raldelio.digitalmapsuizhou;

import static org.junit.Assert.*;

import android.widget.GridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView g = a.findViewById(R.id.GridView_Channel_Item);
        assertEquals(7, g.getAdapter().getCount());
    }
}
