package com.zennenor.android.inexviewer.redx;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.util.LocaleUtil;
import com.zennenor.android.redx.core.RCore;

/**
 * 동영상 View 제작시 필요한 ImageFormat 과 size 를 설정하는 함수 및
 * 그 밖의 다양한 설정을 하는 함수들을 모아놓은 클래스
 */
public class RCoreWrapper {
    public static final String TAG = RCoreWrapper.class.getSimpleName();
    private RCore core = null;

    private RCoreWrapper() {}

    private static final class InstanceHolder {
        private static final RCoreWrapper INSTANCE = new RCoreWrapper();
    }

    /**
     * RCore 고유 인스턴스 생성
     * @return : RCoreWrapper 자신의 객체
     */
    public static final RCoreWrapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * RCoreWrapper 고유 객체 생성 및 초기화
     */
    public synchronized void init() {
        if (core == null) core = new RCore();
    }

    /**
     * 영상 포멧 설정
     * @param image_format: 포멧 열거형값에 해당하는 값
     */
    public void setImageFormat(int image_format) {
        core.nativeSetImageFormat(image_format);
    }

    /**
     * 영상 사이즈 설정
     * 영상의 가로사이즈 및 세로사이즈를 설정한다.
     * @param width :가로 사이즈
     * @param height :세로 사이즈
     */
    public void setImageSize(int width, int height) {
        core.nativeSetImageSize(width, height);
    }

    /**
     * Push 알림 설정시에 Device Token 값 설정
     * @param device_token :Push 알림 설정시에 Device Token 값
     */
    public void setDeviceToken(String device_token) {
        core.nativeSetDeviceToken(device_token);
    }

    /**
     * DVRNS 서버 설정
     * DVRNS 서버의 host 정보와 port 를 설정한다.
     * @param host :host 정보 (String 형태)
     * @param port :port 정보
     */
    public void setDvrnsServer(String host, int port) {
        core.nativeSetDvrnsServer(host, port);
    }

    /**
     * 모드에 따른 영상 사이즈 설정
     * @param is_control_mode :Control 모드 사용 여부 : true = Control 모드 사용, false = Control 모드 사용 안함
     */
    public void setImageSizeByMode(boolean is_control_mode) {
        // Supported device models keep their current image size and skip both branches.
        if (AppEnv.DeviceFeatures.isSupportedDevice()) return; // 선정한 단말모델을 사용 할 경우 추가 사항 처리 없이 수행

        if (is_control_mode) {
            // Control mode requests 512x256; otherwise 0x0 is passed.
            core.nativeSetImageSize(512, 256);
        } else {
            core.nativeSetImageSize(0, 0);
        }
    }

    /**
     * 모바일 단말 이름 설정
     * @param device_name :모바일 단말 이름 문자열 (String형태)
     */
    public void setMobileDeviceName(String device_name) {
        core.nativeSetMobileDeviceName(device_name);
    }

    /**
     * 디와핑 활성화/비활성화 설정
     * @param enabled :사용 여부 : true = 사용 설정, false = 비활성화 설정
     */
    public void setDewarpingEnable(boolean enabled) {
        core.nativeSetDewarpingEnable(enabled);
    }

    /**
     * RCoreWrapper 의 고유 객체 해제
     */
    public synchronized void release() {
        // Safe to call repeatedly; a later init() creates a new RCore.
        if (core != null) core.close();
        core = null;
    }

    /**
     * 어플의 ID 문자열 설정
     * @param app_id :어플의 ID 문자열 (String 형태)
     */
    public void setAppId(String app_id) {
        core.nativeSetAppId(app_id);
    }

    /**
     * 현재 단말의 시스템 언어 설정
     */
    public void setLanguage() {
        core.nativeSetLanguage(LocaleUtil.getLanguageEnum().toInteger());
    }

    @Override
    protected void finalize() throws Throwable {
        // Only drops the reference; the native core is not closed here, so release() is still
        // required.
        super.finalize();

        if (core != null) core = null;
    }
}
