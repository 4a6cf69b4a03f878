// Stand-in for OpenCV 2.4's org.opencv.highgui.Highgui (image files), over the served OpenCV's Imgcodecs.
package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class Highgui {

    /** 按文件扩展名编码并写入图片，成功返回 true */
    public static boolean imwrite(String filename, Mat img) {
        return Imgcodecs.imwrite(filename, img);
    }
}
