// Stand-in for OpenCV 2.4's Highgui, whose imwrite lives in Imgcodecs in the served OpenCV.
package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class Highgui {

    public static boolean imwrite(String filename, Mat img) {
        return Imgcodecs.imwrite(filename, img);
    }
}
