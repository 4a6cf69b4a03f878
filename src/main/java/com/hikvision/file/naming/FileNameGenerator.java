/*
 * Contract for mapping an image URI to a file name.
 */
package com.hikvision.file.naming;

public interface FileNameGenerator {
    
    String generate(String imageUri);
}
