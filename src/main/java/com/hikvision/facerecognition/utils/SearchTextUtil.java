/*
 * Colors every case-insensitive occurrence of a keyword in a text, scanning it from left to right.
 */
package com.hikvision.facerecognition.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 搜索结果文字处理
 */
public class SearchTextUtil {

    /**
     * 将 text 中出现的每个 keyWord(不区分大小写, 与数据库 like 查询一致)设为 color 颜色;
     * text 为null时返回空文字, keyWord 为空时原样返回
     */
    public static CharSequence highLightKeyWords(String text, String keyWord, int color) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (keyWord == null || keyWord.length() == 0) {
            return span;
        }
        int len = keyWord.length();
        int i = 0;
        while (i + len <= text.length()) {
            if (text.regionMatches(true, i, keyWord, 0, len)) {
                // Each match gets its own span object, because setting one span object again moves
                // it rather than adding a second one.
                span.setSpan(new ForegroundColorSpan(color), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Jumping past the match keeps matches from overlapping: in "aaa" with "aa" only
                // positions 0 to 2 are colored.
                i += len;
            } else {
                i++;
            }
        }
        return span;
    }
}
