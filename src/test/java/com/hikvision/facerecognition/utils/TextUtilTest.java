package com.hikvision.facerecognition.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextUtilTest {

    @Test
    public void idNumberIs15DigitsOr18WithValidCheckDigit() {
        assertTrue(TextUtil.checkCredentialNum("110105491231002"));
        assertTrue(TextUtil.checkCredentialNum("11010519491231002X"));
        assertTrue(TextUtil.checkCredentialNum("11010519491231002x"));
        assertTrue(TextUtil.checkCredentialNum("440524188001010014"));
        assertFalse(TextUtil.checkCredentialNum("110105194912310021"));
        assertFalse(TextUtil.checkCredentialNum("11010549123100X"));
        assertFalse(TextUtil.checkCredentialNum("1101051949123100"));
    }

    @Test
    public void nameAllowsLettersOfAnyScriptDigitsAndNameDots() {
        assertTrue(TextUtil.checkNameIsLegal("张三"));
        assertTrue(TextUtil.checkNameIsLegal("买买提·艾力"));
        assertTrue(TextUtil.checkNameIsLegal("ئەخمەت"));
        assertTrue(TextUtil.checkNameIsLegal("京A12345"));
        assertFalse(TextUtil.checkNameIsLegal("张三<script>"));
        assertFalse(TextUtil.checkNameIsLegal("a'b"));
        assertFalse(TextUtil.checkNameIsLegal("  "));
    }

    @Test
    public void similarityIsPercentWithAtMostTwoDecimals() {
        assertEquals("61.81%", TextUtil.modifySimilarity(0.618073844909668));
        assertEquals("85.6%", TextUtil.modifySimilarity(0.856));
        assertEquals("85%", TextUtil.modifySimilarity(0.85));
    }
}
