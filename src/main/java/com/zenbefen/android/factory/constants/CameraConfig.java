package com.zenbefen.android.factory.constants;

/**
 * 拍照/选图页面之间传递的参数名与拍摄结果
 */
public class CameraConfig {
    // bundle 参数名
    public static final String camera_button_color = "camera_button_color";
    public static final String camera_image_max_num = "camera_image_max_num";
    public static final String camera_current_position = "camera_current_position";
    // 拍摄完成后发出的广播
    public static final String camera_broadcast_action = "com.zenbefen.android.factory.camera.action";
    // 拍摄得到的视频路径，发广播前写入
    public static String video_url = "";

    // 清空上次拍摄的结果
    public static void cleanContainer() {
        video_url = "";
    }
}
