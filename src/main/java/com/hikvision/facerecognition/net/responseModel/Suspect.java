/*
 * Simple holder for a suspect's image URL, name and age.
 */
package com.hikvision.facerecognition.net.responseModel;

public class Suspect {
    public String imageUrl;
    public String name;
    public int age;
}
