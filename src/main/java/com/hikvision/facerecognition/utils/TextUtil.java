/*
 * Checks user input (names, ID card numbers, integer text), formats similarity scores as
 * percentages and reads a stream into bytes. The methods are independent static helpers that share
 * only the constant tables.
 */
package com.hikvision.facerecognition.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文本工具: 输入校验, 相似度显示, 流读取
 */
public class TextUtil {

    /** 名称中允许的分隔符: 空格, 间隔号(少数民族姓名), 点, 连字符 */
    private static final String NAME_SEPARATORS = " ·•.-";

    /** 18位身份证前17位的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** 加权和模11的余数对应的校验码 */
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 名称(姓名, 车牌号, 处理结果)是否合法: 只含任意文字的字母, 数字和少量分隔符, 且不全是分隔符
     */
    public static boolean checkNameIsLegal(String name) {
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); ) {
            // Whole code points are tested so that letters outside the Basic Multilingual Plane,
            // stored as surrogate pairs, count as one character.
            int cp = name.codePointAt(i);
            // Non-spacing marks are allowed so that letters written with combining characters
            // still pass.
            if (!Character.isLetterOrDigit(cp) && Character.getType(cp) != Character.NON_SPACING_MARK
                    && NAME_SEPARATORS.indexOf(cp) < 0) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /**
     * 身份证号码是否合法: 15位数字, 或17位数字加校验码(0-9或X/x, 按加权和模11计算)
     */
    public static boolean checkCredentialNum(String num) {
        if (num == null) {
            return false;
        }
        // A 15-digit number has no check digit, so only its form is tested.
        if (num.matches("[0-9]{15}")) {
            return true;
        }
        if (!num.matches("[0-9]{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Digit i is weighted by ID_WEIGHTS[i]; the sum modulo 11 picks the expected last
            // character.
            sum += (num.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder indexes ID_CHECK_CODES, e.g. remainder 2 expects 'X'; toUpperCase lets a
        // lowercase x match too.
        return Character.toUpperCase(num.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 相似度(0~1)转百分比文字, 保留两位小数并去掉末尾的0, 如 0.618073 -> "61.81%", 0.85 -> "85%"
     */
    public static String modifySimilarity(double similarity) {
        // BigDecimal.valueOf goes through Double.toString, so 0.618073 becomes exactly 61.8073
        // before rounding to 61.81; for 1.0 the stripped value is 1E+2, which toPlainString prints
        // as "100".
        BigDecimal percent = BigDecimal.valueOf(similarity).multiply(BigDecimal.valueOf(100))
                .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return percent.toPlainString() + "%";
    }

    /**
     * 读出流中的全部字节; 流由调用者关闭
     */
    public static byte[] input2byte(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads until the end of the stream (-1); each chunk may be shorter than the buffer.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * 整数输入是否需要改写为规范形式, 如 "05" 或 "+5" 应写成 "5"; 不是整数的文字返回false
     */
    public static boolean needFilter(String str) {
        if (str == null) {
            return false;
        }
        try {
            // parseInt accepts a leading '+', '-' and leading zeros, so "+5", "05" and "-0" differ
            // from their canonical form; text outside the int range throws and gives false.
            return !str.equals(String.valueOf(Integer.parseInt(str)));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
