package com.eldanor.net.utils;

import java.io.File;

public class FileUtils {

    /** 创建目录（含上级目录） */
    public static boolean makeDirs(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }
}
