/*
 * Defines the disconnect callback per service type and the LIVE and PLAY types; MAX only counts
 * them.
 */
package com.zennenor.android.inexviewer.redx;

/**
 * 서비스 유형
 * 라이브 / 재생
 */
class ServiceTypes {
    public interface ServiceEventListener {
        public abstract void onServiceDisconnected(int reason);
    }

    public enum ServiceType {
        LIVE,
        PLAY,
        MAX;
    }
}
