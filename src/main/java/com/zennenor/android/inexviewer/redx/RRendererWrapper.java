package com.zennenor.android.inexviewer.redx;

import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.renderer.RRenderer;
import com.zennenor.android.redx.renderer.RRendererListener;

/**
 * Bridges RRenderer callbacks to one RendererListener and records per-channel status and dewarp
 * info in a cache that can be read later without waiting for a callback.
 */
public class RRendererWrapper implements RRendererListener {
    private static final String TAG = RRendererWrapper.class.getSimpleName();

    private RRenderer renderer = null;
    private RendererInfoCache infoCache = null;
    private RendererListener listener = null;

    /**
     * RRendererWrapper 에 관한 리스너(Object 형태 RendererListener)
     */
    public interface RendererListener {
        public abstract void onRenderStatus(int channel, int status);

        public abstract void onScreenCapture(int channel, long timestamp, int status, RSize size);

        public abstract void onDewarpInfo(int channel, RVideoDewarpInfo video_info);

        public abstract void onTextureUpdate(int channel);
    }

    /**
     * RRendererWrapper 의 자신의 멤버 변수를 초기화 한 Object RRendererWrapper
     */
    public RRendererWrapper() {
        // The renderer is created here but does not report back until start() registers this
        // wrapper as its listener.
        renderer = new RRenderer();
        infoCache = new RendererInfoCache();
        listener = null;
    }

    /**
     * Holder idiom: the shared instance is built on the first getInstance() call, and class
     * initialisation makes that thread-safe. The public constructor still allows separate
     * instances.
     */
    private static final class InstanceHolder {
        private static final RRendererWrapper INSTANCE = new RRendererWrapper();
    }

    /**
     * RRendererWrapper 의 고유 인스턴스
     * @return :RRendererWrapper 의 고유 인스턴스
     */
    public static final RRendererWrapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 카메라 캡쳐
     * @param channel ::카메라 채널
     */
    public void captureCamera(int channel) {
        renderer.captureCamera(channel);
    }

    /**
     * Rendering 처리
     * @param channel :카메라 채널
     * @param camera_rect :카메라 영역(RectF)
     * @param screen_rect :카메라 화면영역(RectF)
     */
    public void setViewports(int channel, RectF camera_rect, RectF screen_rect) {
        renderer.setCameraRect(channel, camera_rect, screen_rect);
    }

    /**
     * 지정 카메라 채널 화면 표시
     * @param channel :카메라 채널
     * @param enabled :지정 카메라 채널 화면 표시 플래그, true = 화면 표시, false = 화면 비표시
     */
    public void setChannelEnabled(int channel, boolean enabled) {
        renderer.draw(channel, enabled);
    }

    /**
     * Rendering 처리를 하는 화면영역(RectF)
     * @param rect :화면영역(RectF)
     */
    public void setDisplayRect(RectF rect) {
        renderer.setScreenRect(rect);
    }

    /**
     * RRendererWrapper 에 관한 리스너(Object 형태 RendererListener)
     * @param listener :RRendererWrapper 에 관한 리스너(Object 형태 RendererListener)
     */
    public void setListener(RendererListener listener) {
        this.listener = listener;
    }

    /**
     * PiP 사용 여부 설정
     * @param enabled :사용 여부
     */
    public void setPiPEnabled(boolean enabled) {
        renderer.setPiPEnable(enabled);
    }

    /**
     * RRenderer 에 관한 카메라 리스트
     * @param camera_ids :카메라 id 리스트
     */
    public void setCameraList(int[] camera_ids) {
        renderer.setCameraList(camera_ids);
    }

    /**
     * RRendererWrapper 에 관한 현재 관련 정보 객체
     * @return :RendererInfoCache 의 고유 인스턴스
     */
    public RendererInfoCache getInfoCache() {
        return infoCache;
    }

    /**
     * RRendererWrapper 시작
     */
    public void start() {
        // reset() runs before setListener(this), so callbacks raised by the reset itself are not
        // forwarded.
        renderer.reset();
        renderer.setListener(this);
    }

    /**
     * RRendererWrapper 해제
     */
    public void release() {
        // After release() the renderer is null, so every other method except release() would throw
        // NullPointerException until a new wrapper is made.
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    /**
     * 스크린 화면 캡쳐
     */
    public void capture() {
        renderer.captureScreen();
    }

    /**
     * @param channel :카메라 채널
     * @param status :상태값
     * RRenderer 에 관한 상태값 로드완료 결과
     */
    @Override
    public void onRenderStatusLoaded(int channel, int status) {
        // The cache is updated before the listener is notified, so a listener that reads
        // getInfoCache() already sees the new status.
        infoCache.putRenderStatus(channel, status);

        if (listener != null)
            listener.onRenderStatus(channel, status);
    }

    /**
     * @param channel :카메라 채널
     * @param timestamp :캡쳐 타임스탬프
     * @param status :상태값
     * @param size :캡쳐 사이즈
     * RRenderer 에 관한 스크린 화면 캡쳐 결과
     */
    @Override
    public void onScreenCaptured(int channel, long timestamp, int status, RSize size) {
        if (listener != null)
            listener.onScreenCapture(channel, timestamp, status, size);
    }

    /**
     * Texture update failures are dropped; RendererListener has no matching method.
     */
    @Override
    public void onTextureUpdateFailed(int channel) {

    }

    /**
     * @param channel :카메라 채널
     * RRenderer 에 관한 카메라 화면 업데이트 결과
     */
    @Override
    public void onTextureUpdated(int channel) {
        if (listener != null)
            listener.onTextureUpdate(channel);
    }

    /**
     * @param channel :카메라 채널
     * @param dewarp_info :디와핑 RVideoDewarpInfo
     * 디와핑 변환 처리 로드완료 결과
     */
    @Override
    public void onVideoDewarpInfoLoaded(int channel, RVideoDewarpInfo dewarp_info) {
        // Stored before notifying, for the same reason as statuses; a null info is stored too.
        infoCache.putDewarpInfo(channel, dewarp_info);

        if (listener != null)
            listener.onDewarpInfo(channel, dewarp_info);
    }

    /**
     * RendererInfoCache 에 관한 정의
     */
    public class RendererInfoCache {
        private SparseIntArray statuses = null;

        private SparseArray<RVideoDewarpInfo> dewarpInfos = null;

        /**
         * RendererInfoCache 에 관한 정의(Object RendererInfoCache)
         */
        public RendererInfoCache() {
            statuses = new SparseIntArray();
            dewarpInfos = new SparseArray<>();
        }

        /**
         * 렌더러 상태
         * @param channel :카메라 채널
         * @param status :렌더러 상태값
         */
        public void putRenderStatus(int channel, int status) {
            synchronized (statuses) {
                statuses.put(channel, status);
            }
        }

        /**
         * 디와핑 정보
         * @param channel :카메라 채널
         * @param info RVideoDewarpInfo
         */
        public void putDewarpInfo(int channel, RVideoDewarpInfo info) {
            synchronized (dewarpInfos) {
                dewarpInfos.put(channel, info);
            }
        }

        /**
         * 디와핑 사용여부 확인
         * @param channel :카메라 채널
         * @return :사용여부 true, false
         */
        public final boolean isDewarpEnabled(int channel) {
            synchronized (dewarpInfos) {
                // A fresh default RVideoDewarpInfo is the fallback for a channel with no stored
                // info, so the result then depends on that default's isEnabled(). A stored null
                // would still be returned and throw here.
                RVideoDewarpInfo dewarp_info = new RVideoDewarpInfo();
                dewarp_info = dewarpInfos.get(channel, dewarp_info);

                return dewarp_info.isEnabled();
            }
        }

        /**
         * RRenderer 에 관한 카메라 상태값
         * @param channel :카메라 채널
         * @return :상태값
         */
        public final int getRenderStatus(int channel) {
            synchronized (statuses) {
                // A channel with no reported status reads as 1.
                return statuses.get(channel, 1);
            }
        }
    }
}
