package com.hikvision.facerecognition.push.model;

/**
 * Declares an empty model type with no fields or methods.
 */
public class PushMessage {
}
