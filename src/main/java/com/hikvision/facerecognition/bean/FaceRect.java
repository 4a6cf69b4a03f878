/*
 * Public float fields x, y, width and height describing one rectangle.
 */
package com.hikvision.facerecognition.bean;

public class FaceRect {

    public float x;
    public float y;
    public float height;
    public float width;
}
