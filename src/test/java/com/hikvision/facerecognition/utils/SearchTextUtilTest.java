package com.hikvision.facerecognition.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTextUtilTest {

    @Test
    public void everyOccurrenceIsColouredIgnoringCase() {
        Spanned text = (Spanned) SearchTextUtil.highLightKeyWords("Car car CAR", "car", 0xFF3A9EEF);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(3, spans.length);
        assertEquals(4, text.getSpanStart(spans[1]));
        assertEquals(0xFF3A9EEF, spans[1].getForegroundColor());
    }

    @Test
    public void nullTextAndEmptyKeywordAreTolerated() {
        assertEquals("", SearchTextUtil.highLightKeyWords(null, "a", 0).toString());
        Spanned text = (Spanned) SearchTextUtil.highLightKeyWords("abc", "", 0);
        assertEquals(0, text.getSpans(0, 3, ForegroundColorSpan.class).length);
    }
}
