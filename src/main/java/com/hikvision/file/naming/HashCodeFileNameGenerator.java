/*
 * Names a file after the URI's String hash code in decimal, which can be negative.
 */
package com.hikvision.file.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
